/*
 * Collects the fully qualified class names of one package from three sources in turn, stopping at
 * the first that yields any. The first source is the class-loader resources for the package
 * directory, then the code-source location of ClassUtils itself, then, given a Context, the dex
 * file at the app's sourceDir. Class-path URLs go through scan, which reads jars through
 * addJarEntries or lists a directory. Those two paths keep only direct members of the package.
 */
package com.lanrato.riversdk.router.utils;

import android.content.Context;

import java.io.File;
import java.net.JarURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.security.CodeSource;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Set;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

import dalvik.system.DexFile;

/**
 * Finds the classes of a package: on the JVM class path (directories and jars), else in the APK's
 * dex file.
 */
public class ClassUtils {

    private static final String TAG = "ClassUtils";

    public static Set<String> getFileNameByPackageName(Context context, String packageName) throws Exception {
        Set<String> classNames = new HashSet<>();
        String dir = packageName.replace('.', '/');
        // One package can map to several roots, such as a classes directory and a jar, so every
        // URL returned is scanned into the same set.
        Enumeration<URL> urls = ClassUtils.class.getClassLoader().getResources(dir);
        while (urls.hasMoreElements()) {
            scan(urls.nextElement(), packageName, dir, classNames);
        }
        // Falls back only when the resource lookup found nothing.
        if (classNames.isEmpty()) {
            CodeSource source = ClassUtils.class.getProtectionDomain().getCodeSource();
            if (source != null && source.getLocation() != null) {
                scan(source.getLocation(), packageName, dir, classNames);
            }
        }
        if (classNames.isEmpty() && context != null) {
            DexFile dexFile = new DexFile(context.getApplicationInfo().sourceDir);
            try {
                Enumeration<String> entries = dexFile.entries();
                while (entries.hasMoreElements()) {
                    String name = entries.nextElement();
                    // Unlike the jar and directory scans, this prefix match also keeps subpackage
                    // classes, so a.b.c.D counts for package a.b.
                    if (name.startsWith(packageName + ".")) {
                        classNames.add(name);
                    }
                }
            } finally {
                dexFile.close();
            }
        }
        Logger.i(TAG, "package " + packageName + " has " + classNames.size() + " classes");
        return classNames;
    }

    private static void scan(URL url, String packageName, String dir, Set<String> classNames) throws Exception {
        if ("jar".equals(url.getProtocol())) {
            addJarEntries(((JarURLConnection) url.openConnection()).getJarFile(), dir, classNames);
        } else if ("file".equals(url.getProtocol())) {
            // URL paths are percent-encoded, so a space arrives as %20 and must be decoded before
            // a File can find the path.
            File file = new File(URLDecoder.decode(url.getPath(), "UTF-8"));
            if (file.isFile()) {
                JarFile jar = new JarFile(file);
                try {
                    addJarEntries(jar, dir, classNames);
                } finally {
                    jar.close();
                }
            } else {
                // A code-source location is the class-path root, not the package directory, so the
                // package path is appended unless the URL already ends with it.
                if (!file.getPath().replace(File.separatorChar, '/').endsWith(dir)) {
                    file = new File(file, dir);
                }
                String[] names = file.list();
                if (names != null) {
                    for (String name : names) {
                        if (name.endsWith(".class")) {
                            // Drops the six-character .class suffix, so Foo.class becomes
                            // packageName.Foo.
                            classNames.add(packageName + "." + name.substring(0, name.length() - 6));
                        }
                    }
                }
            }
        }
    }

    private static void addJarEntries(JarFile jar, String dir, Set<String> classNames) {
        Enumeration<JarEntry> entries = jar.entries();
        while (entries.hasMoreElements()) {
            String name = entries.nextElement().getName();
            // direct members of the package only
            if (name.startsWith(dir + "/") && name.endsWith(".class") && name.indexOf('/', dir.length() + 1) < 0) {
                // Drops .class and turns slashes into dots, so a/b/C.class becomes a.b.C, while
                // a/b/c/D.class was rejected above because a slash follows the package prefix.
                classNames.add(name.substring(0, name.length() - 6).replace('/', '.'));
            }
        }
    }
}
