/*
 * Handles file system chores: choosing a cache sub-directory, making directories, copying a file
 * by streaming and deleting recursively. copy and deleteFile report failure as false instead of
 * throwing, and copy logs the cause. Paths are taken as given; nothing here checks that src and
 * dst differ.
 */
package com.lanrato.riversdk.common.utils;

import android.content.Context;

import com.lanrato.riversdk.common.log.LogHelper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtil {
    private static final String TAG = "FileUtil";

    /**
     * Sub-directory of the external cache dir (internal cache when there is none), created if needed.
     */
    public static File getCacheDirectory(Context context, String sub) {
        File base = context.getExternalCacheDir();
        if (base == null) {
            base = context.getCacheDir();
        }
        File dir = new File(base, sub);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    public static boolean mkdir(String path) {
        File dir = new File(path);
        // True when the directory already exists or was just created; false when the path names a
        // regular file.
        return dir.isDirectory() || dir.mkdirs();
    }

    public static boolean copy(String src, String dst) {
        File out = new File(dst);
        // Parent directories are created first; a dst with no parent part skips this.
        if (out.getParentFile() != null) {
            out.getParentFile().mkdirs();
        }
        // try-with-resources closes both streams, output before input, even when copying fails; an
        // existing dst is overwritten.
        try (InputStream in = new FileInputStream(src); OutputStream os = new FileOutputStream(out)) {
            byte[] buf = new byte[8192];
            int n;
            // read returns -1 at end of file, and only the n bytes actually read are written.
            while ((n = in.read(buf)) != -1) {
                os.write(buf, 0, n);
            }
            return true;
        } catch (IOException e) {
            LogHelper.e(TAG, "copy failed " + src + " -> " + dst, e);
            return false;
        }
    }

    /** Deletes a file, or a directory with its content. */
    public static boolean deleteFile(String path) {
        return path != null && delete(new File(path));
    }

    private static boolean delete(File file) {
        // listFiles returns null for a plain file or an unreadable directory, which ends the
        // recursion there.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        // Children go first because File.delete fails on a non-empty directory; a child that could
        // not be deleted therefore makes this delete return false.
        return file.delete();
    }
}
