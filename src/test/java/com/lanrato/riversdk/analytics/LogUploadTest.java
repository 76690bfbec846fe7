/*
 * Robolectric tests of the SDK's log upload against the test server's AnalyticsRoutes. Each test
 * writes a large log into the SDK's log directory before start, then finds the completed upload
 * whose reassembled zip holds that file. uploadHolding concatenates an upload's parts and lists
 * the zip entries. requests filters the server's logged request lines by path and uploadId,
 * reading fields with a regex. The resume test has the server refuse a part, then starts the game
 * again.
 */
package com.lanrato.riversdk.analytics;

import com.lanrato.riversdk.common.log.logger.FileLog;
import com.lanrato.riversdk.core.net.chunks.NetTaskPoolExecutor;
import com.lanrato.riversdk.example.Game;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import gameserver.AnalyticsRoutes;

import static org.junit.Assert.assertEquals;

/** The day's logs go up at start in 5 MiB parts; an upload broken off resumes at the next start. */
@RunWith(RobolectricTestRunner.class)
public class LogUploadTest {

    private File log;

    @After
    public void tearDown() throws Exception {
        // Clears the refusal so no later test has a part refused.
        AnalyticsRoutes.refusePart = 0;
        // Waits before deleting so no running upload is still reading the file.
        noUploadRunning();
        log.delete();
    }

    /** Waits until the SDK runs no upload task (an upload of an earlier start may still be going). */
    private static void noUploadRunning() throws Exception {
        // allTasks is private, and its being empty is taken to mean no upload task is running.
        Field tasks = NetTaskPoolExecutor.class.getDeclaredField("allTasks");
        tasks.setAccessible(true);
        Map<?, ?> running = (Map<?, ?>) tasks.get(NetTaskPoolExecutor.getInstance());
        Game.waitFor(running::isEmpty);
    }

    /** A log bigger than one part (random bytes do not shrink in the zip), written before the game starts. */
    private String writeBigLog() throws Exception {
        noUploadRunning();
        // nanoTime keeps each test's file name distinct, so uploadHolding cannot match an earlier
        // test's upload.
        log = new File(FileLog.getDirPath(), "RiverLog_" + System.nanoTime() + ".log");
        // 6 MiB is more than one 5 MiB part, so the zip goes up as two parts: 5 MiB and the rest,
        // a little over 1 MiB.
        byte[] bytes = new byte[6 * 1024 * 1024];
        // Seed 1 gives the same bytes on every run.
        new Random(1).nextBytes(bytes);
        try (FileOutputStream out = new FileOutputStream(log)) {
            out.write(bytes);
        }
        return log.getName();
    }

    /** The upload whose zip holds the named log; waits until the server has all of it. */
    private static String uploadHolding(String log) throws Exception {
        String[] found = new String[1];
        Game.waitFor(() -> {
            for (String id : AnalyticsRoutes.UPLOADS.keySet()) {
                AnalyticsRoutes.Upload upload = AnalyticsRoutes.UPLOADS.get(id);
                // Only complete uploads are read, so all their parts are present before the zip is
                // rebuilt.
                if (upload.complete && entries(upload).contains("log/" + log)) {
                    found[0] = id;
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    private static List<String> entries(AnalyticsRoutes.Upload upload) throws Exception {
        ByteArrayOutputStream all = new ByteArrayOutputStream();
        // Holds the upload's lock while copying so a writer that synchronizes on it cannot change
        // the parts map mid-iteration.
        synchronized (upload) {
            for (byte[] part : upload.parts.values()) {
                all.write(part);
            }
        }
        List<String> names = new ArrayList<>();
        try (ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(all.toByteArray()))) {
            for (ZipEntry e; (e = zip.getNextEntry()) != null; ) {
                names.add(e.getName());
            }
        }
        return names;
    }

    /** A field of a request as the server logged it ("path?{key=value, ...}"). */
    private static String field(String request, String key) {
        // The key must follow { or a space, and the value runs to the next comma or }. For
        // example, uploadPart?{uploadId=7, partNumber=2, isLast=1} yields 2 for partNumber.
        Matcher m = Pattern.compile("[{ ]" + key + "=([^,}]*)").matcher(request);
        return m.find() ? m.group(1) : null;
    }

    private static List<String> requests(String path, String uploadId) throws Exception {
        List<String> found = new ArrayList<>();
        for (String r : Game.server().requests) {
            // Requiring path plus ? avoids matching a longer path that shares the prefix.
            if (r.startsWith(path + "?") && uploadId.equals(field(r, "uploadId"))) {
                found.add(r);
            }
        }
        return found;
    }

    @Test
    public void logsAreUploadedInParts() throws Exception {
        String name = writeBigLog();
        Game.start();
        String id = uploadHolding(name);
        List<String> parts = requests("sdkLog/uploadPart", id);
        assertEquals(2, parts.size());
        // Part 1 is sent as not last (0) and part 2 as last (1).
        assertEquals("1/0", field(parts.get(0), "partNumber") + "/" + field(parts.get(0), "isLast"));
        assertEquals("2/1", field(parts.get(1), "partNumber") + "/" + field(parts.get(1), "isLast"));
    }

    @Test
    public void brokenUploadResumesAtNextStart() throws Exception {
        String name = writeBigLog();
        // The server refuses part 2 and sets refusePart back to 0 once it has done so, which the
        // following wait relies on.
        AnalyticsRoutes.refusePart = 2;
        Game.start();
        Game.waitFor(() -> AnalyticsRoutes.refusePart == 0);
        // The broken upload's task must end before the second start, so the two starts never
        // upload at once.
        noUploadRunning();
        Game.start();
        String id = uploadHolding(name);
        // The second start resumes the same uploadId once rather than opening a new upload.
        assertEquals(1, requests("sdkLog/resumeUpload", id).size());
        List<String> parts = requests("sdkLog/uploadPart", id);
        // Three part requests for one id: part 1, the refused part 2, and part 2 again after the
        // resume, hence index 2 is part 2.
        assertEquals(3, parts.size());
        assertEquals("2", field(parts.get(2), "partNumber"));
    }
}
