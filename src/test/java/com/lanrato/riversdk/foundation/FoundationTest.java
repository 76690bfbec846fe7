/*
 * Checks three SDK building blocks apart from the example game: the router resolves a path to a
 * handler object, the igniter orders tasks by their dependencies, also a dependency named before
 * its task is added, and LogHelper logs before the SDK's init. Each test stands alone. The igniter
 * test reuses Game.waitFor to idle the main looper until all four tasks have recorded their names.
 */
package com.lanrato.riversdk.foundation;

import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.core.igniter.IgniterManager;
import com.lanrato.riversdk.core.igniter.Task;
import com.lanrato.riversdk.example.Game;
import com.lanrato.riversdk.functions.googleplay.handler.GooglePlayPurchaseHandlerV9;
import com.lanrato.riversdk.router.RiverRouter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.net.URL;
import java.net.URLClassLoader;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The rules every job rests on: router tables, the igniter's task order, logging before init. */
@RunWith(RobolectricTestRunner.class)
public class FoundationTest {

    @Test
    public void routerFindsTheHandlerOfAPathInTheRouteTables() {
        RiverRouter.getInstance().init(RuntimeEnvironment.getApplication());
        // navigation() hands back the object for the path; on failure the message prints what came
        // back.
        Object handler = RiverRouter.getInstance().build("/googleplay/purchasev9").navigation();
        assertTrue(String.valueOf(handler), handler instanceof GooglePlayPurchaseHandlerV9);
    }

    @Test
    public void igniterRunsATaskAfterItsDependenciesEvenOnesNamedBeforeTheyAreAdded() throws Exception {
        // A CopyOnWriteArrayList lets tasks append while the test reads, whatever thread they run
        // on.
        List<String> ran = new CopyOnWriteArrayList<>();
        IgniterManager igniter = new IgniterManager();
        // The 300 ms sleep means a dependent that started too early would record before slow.
        Task slow = task("slow", ran, 300);
        igniter.addTask(slow);
        igniter.addTask(task("afterSlow", ran, 0)).dependsOn(slow);
        // The dependency is named "late", a task the igniter does not hold yet.
        igniter.addTask(task("afterLate", ran, 0)).dependsOn("late");
        igniter.start();
        // late is added after start; refresh is called so the running igniter takes it up and can
        // release afterLate.
        igniter.addTask(task("late", ran, 0)).refresh();
        // Four names: slow, afterSlow, late and afterLate.
        Game.waitFor(() -> ran.size() == 4);
        assertTrue(ran.toString(), ran.indexOf("slow") < ran.indexOf("afterSlow"));
        assertTrue(ran.toString(), ran.indexOf("late") < ran.indexOf("afterLate"));
        assertTrue(igniter.findTaskByTaskName("slow").isFinished());
    }

    @Test
    public void logHelperLogsBeforeInit() throws Exception {
        // A fresh copy of the log classes, as before the SDK's init ran.
        String file = LogHelper.class.getName().replace('.', '/') + ".class";
        // The classes root is the resource URL with the class's relative path cut off, e.g.
        // ".../classes/com/lanrato/riversdk/common/log/LogHelper.class" becomes ".../classes/".
        URL classes = new URL(getClass().getClassLoader().getResource(file).toString().replace(file, ""));
        ClassLoader fresh = new URLClassLoader(new URL[] {classes}, getClass().getClassLoader()) {
            @Override
            protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
                // Classes outside the log package come from the parent, so only the log classes
                // are loaded anew, with fresh static state.
                if (!name.startsWith("com.lanrato.riversdk.common.log.")) {
                    return super.loadClass(name, resolve);
                }
                // Reusing a class already defined by this loader avoids defining it twice, which
                // throws LinkageError.
                Class<?> loaded = findLoadedClass(name);
                return loaded != null ? loaded : findClass(name);
            }
        };
        Class<?> log = fresh.loadClass(LogHelper.class.getName());
        // Reflection is needed because this LogHelper comes from another loader and is not the
        // type compiled here; the varargs go as one Object[].
        log.getMethod("i", String.class, Object[].class).invoke(null, "BeforeInit", new Object[] {"started", 1});
        log.getMethod("d").invoke(null);
        // The message pieces are expected joined by one space.
        assertEquals("started 1", ShadowLog.getLogsForTag("BeforeInit").get(0).msg);
    }

    private static Task task(String name, List<String> ran, long millis) {
        return new Task(name) {
            @Override
            public void execute() {
                try {
                    Thread.sleep(millis);
                } catch (InterruptedException e) {
                    // execute declares no checked exceptions, so the interruption is rethrown
                    // unchecked.
                    throw new IllegalStateException(e);
                }
                ran.add(name);
            }
        };
    }
}
