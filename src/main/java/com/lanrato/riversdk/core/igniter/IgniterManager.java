package com.lanrato.riversdk.core.igniter;

import android.os.Handler;
import android.os.Looper;

import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.common.utils.SDKExecutorService;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Task graph: addTask(t).dependsOn(...) declares a task and what it waits for; start()/refresh()
 * dispatch every task whose dependencies have finished. A dependency is a task (that instance must
 * finish) or a task name (any task of that name must finish, even one added later). Background
 * tasks run on the SDK thread pool, main-thread tasks on the main looper.
 */
public class IgniterManager {

    private static final String TAG = "IgniterManager";

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    // waiting task -> its dependencies (Task or String)
    private final Map<Task, List<Object>> waiting = new LinkedHashMap<>();
    // last task added under each name, finished ones included
    private final Map<String, Task> tasksByName = new LinkedHashMap<>();
    private final Set<String> finishedNames = new HashSet<>();
    private Task lastAdded;

    public synchronized IgniterManager addTask(Task task) {
        if (task != null) {
            waiting.put(task, new ArrayList<>());
            tasksByName.put(task.getTaskName(), task);
        }
        lastAdded = task;
        return this;
    }

    public synchronized IgniterManager dependsOn(Task... tasks) {
        if (lastAdded != null && waiting.containsKey(lastAdded) && tasks != null) {
            for (Task dependency : tasks) {
                if (dependency != null && dependency != lastAdded) {
                    waiting.get(lastAdded).add(dependency);
                }
            }
        }
        return this;
    }

    public synchronized IgniterManager dependsOn(String... taskNames) {
        if (lastAdded != null && waiting.containsKey(lastAdded) && taskNames != null) {
            for (String name : taskNames) {
                if (name != null) {
                    waiting.get(lastAdded).add(name);
                }
            }
        }
        return this;
    }

    public synchronized Task findTaskByTaskName(String taskName) {
        return tasksByName.get(taskName);
    }

    public void start() {
        refresh();
    }

    public synchronized void refresh() {
        lastAdded = null;
        dispatchReady();
    }

    // the task still being declared (lastAdded) waits for the next start()/refresh() or addTask()
    private synchronized void dispatchReady() {
        List<Task> ready = new ArrayList<>();
        Iterator<Map.Entry<Task, List<Object>>> it = waiting.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<Task, List<Object>> entry = it.next();
            if (entry.getKey() != lastAdded && isSatisfied(entry.getValue())) {
                ready.add(entry.getKey());
                it.remove();
            }
        }
        Collections.sort(ready, new Comparator<Task>() {
            @Override
            public int compare(Task a, Task b) {
                return b.getPriority() - a.getPriority();
            }
        });
        for (Task task : ready) {
            dispatch(task);
        }
    }

    private boolean isSatisfied(List<Object> dependencies) {
        for (Object dependency : dependencies) {
            if (dependency instanceof Task ? !((Task) dependency).isFinished() : !finishedNames.contains(dependency)) {
                return false;
            }
        }
        return true;
    }

    private void dispatch(final Task task) {
        LogHelper.i(TAG, "dispatch " + task.getTaskName());
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                task.run();
                onFinished(task);
            }
        };
        if (task.isRunOnMainThread()) {
            mainHandler.post(runnable);
        } else {
            SDKExecutorService.getInstance().execute(runnable);
        }
    }

    private synchronized void onFinished(Task task) {
        task.finished = true;
        finishedNames.add(task.getTaskName());
        dispatchReady();
    }
}
