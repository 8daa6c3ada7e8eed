/*
 * Gives Robolectric a DexFile whose listing comes from the test class path rather than from the
 * file it was opened on. The constructor and close do nothing, so no file is read and the file
 * name is ignored. entries() does all the work: it scans every class-path root that holds the
 * route package and passes each path found to add, which keeps only class files and turns them
 * into class names.
 */
package com.telbenix.mihua;

import com.alibaba.android.arouter.utils.Consts;

import dalvik.system.DexFile;

import java.io.File;
import java.io.IOException;
import java.net.JarURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import java.util.jar.JarEntry;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * ARouter finds its routes (the classes arouter-compiler generates in Consts.ROUTE_ROOT_PAKCAGE) by
 * opening the APK named by ApplicationInfo.sourceDir as a DexFile and listing its classes. Under
 * Robolectric that file is the resource APK, with no dex, and DexFile's natives answer nothing, so
 * no route is found. This shadow lists, for any file, the classes of that package on the test class
 * path: the only package that ARouter's ClassUtils asks a DexFile for. Registered in
 * robolectric.properties.
 */
@Implements(DexFile.class)
public class ShadowDexFile {

    @Implementation
    protected void __constructor__(String fileName) {}

    @Implementation
    protected Enumeration<String> entries() throws IOException {
        String dir = Consts.ROUTE_ROOT_PAKCAGE.replace('.', '/');
        List<String> names = new ArrayList<>();
        // getResources returns every root that holds the directory, so classes spread over build
        // folders and jars are all collected; a class present in two roots is listed twice.
        for (URL url : Collections.list(ShadowDexFile.class.getClassLoader().getResources(dir))) {
            if ("file".equals(url.getProtocol())) {
                String[] files = new File(url.getPath()).list();
                // list() returns null when the path is not a readable directory, and that root
                // then adds nothing; only the directory's direct entries are read.
                for (String file : files == null ? new String[0] : files) add(names, dir + "/" + file);
            } else if ("jar".equals(url.getProtocol())) {
                for (JarEntry entry : Collections.list(((JarURLConnection) url.openConnection()).getJarFile().entries())) {
                    // Jar entries are slash-separated paths and include the directory entry
                    // itself, which add drops because it does not end in .class.
                    if (entry.getName().startsWith(dir + "/")) add(names, entry.getName());
                }
            }
        }
        return Collections.enumeration(names);
    }

    @Implementation
    protected void close() {}

    private static void add(List<String> names, String path) {
        // Cuts the six characters of ".class" and swaps slashes for dots, e.g. "a/b/Foo$1.class"
        // becomes "a.b.Foo$1".
        if (path.endsWith(".class")) names.add(path.substring(0, path.length() - 6).replace('/', '.'));
    }
}
