/*
 * Writes a file or a directory tree into one zip archive. The public entry creates the target's
 * parent directories and opens the stream, then a recursive helper adds entries named relative to
 * the source's own name.
 */
package com.lanrato.riversdk.common.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class ZipUtils {

    /**
     * Zips a file or a whole directory into zipPath. False when the source does not exist.
     */
    public static boolean zipFile(String srcPath, String zipPath) throws IOException {
        File src = new File(srcPath);
        if (!src.exists()) {
            return false;
        }
        File zip = new File(zipPath);
        if (zip.getParentFile() != null) {
            // The result of mkdirs is not checked; if the directory cannot be made, opening the
            // output stream throws instead.
            zip.getParentFile().mkdirs();
        }
        // try-with-resources finishes and closes the archive even when adding an entry throws. The
        // IOException still reaches the caller, and a partial archive may be left behind.
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            // Entry names start at the source's name, so zipping /data/logs gives "logs/",
            // "logs/a.txt" and so on.
            add(out, src, src.getName());
        }
        return true;
    }

    private static void add(ZipOutputStream out, File file, String name) throws IOException {
        if (file.isDirectory()) {
            // listFiles returns null for an unreadable directory. Its entry is still written, but
            // with no children.
            File[] children = file.listFiles();
            // The trailing slash marks a directory entry, so empty directories are kept in the
            // archive.
            out.putNextEntry(new ZipEntry(name + "/"));
            out.closeEntry();
            if (children != null) {
                for (File child : children) {
                    add(out, child, name + "/" + child.getName());
                }
            }
            return;
        }
        out.putNextEntry(new ZipEntry(name));
        try (InputStream in = new FileInputStream(file)) {
            // Copies in 8 KB chunks, writing only the n bytes read each time.
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
        }
        out.closeEntry();
    }
}
