// Stand-in for jlog's util.FileUtils (com.jiongbull:jlog, not served): file checks used by log uploads.
package com.jiongbull.jlog.util;

import java.io.File;
import java.io.FileFilter;

public class FileUtils {
    public static boolean isExist(File file) {
        return file != null && file.exists();
    }

    /** The zip files made by LogUtils.zipLogs in a log directory, or null if it can't be listed. */
    public static File[] getZipFiles(File dir) {
        return dir.listFiles(new FileFilter() {
            @Override
            public boolean accept(File file) {
                return file.isFile() && file.getName().endsWith(".zip");
            }
        });
    }
}
