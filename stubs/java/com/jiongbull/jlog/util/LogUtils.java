// Stand-in for jlog's util.LogUtils (com.jiongbull:jlog, not served): log directory, segment file names, filtering and zipping of log files.
package com.jiongbull.jlog.util;

import android.content.Context;

import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class LogUtils {
    private static final String SUFFIX = ".log";
    /** Set by Logger.Builder.build(): external files dir if there is one, else the internal one. */
    private static File baseDir;

    public static void init(Context context) {
        File external = context.getExternalFilesDir(null);
        baseDir = external != null ? external : context.getFilesDir();
    }

    /** The absolute path of a logger's directory, relative dirs being under the app's files dir. */
    public static String genDirPath(String logDir) {
        return new File(baseDir, logDir).getAbsolutePath();
    }

    /** File name of the segment holding the time: [prefix_]yyyy-MM-dd_HH.log, HH being the segment's first hour. */
    public static String genFileName(String prefix, long timeMillis, long zoneOffset, int segment) {
        long local = timeMillis + zoneOffset;
        int hour = (int) (local / 3600000L % 24);
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        String start = String.format(Locale.US, "%02d", hour - hour % segment);
        return (prefix == null || prefix.isEmpty() ? "" : prefix + "_") + format.format(new Date(local)) + "_" + start + SUFFIX;
    }

    /** The log files in a directory, or null if it can't be listed. */
    public static File[] getLogFiles(File dir) {
        return dir.listFiles(new FileFilter() {
            @Override
            public boolean accept(File file) {
                return file.isFile() && file.getName().endsWith(SUFFIX);
            }
        });
    }

    /**
     * Keeps the files named for this prefix and segment length, except the current segment's
     * file, which is still being written.
     */
    public static File[] filterLogFiles(File[] files, long zoneOffset, String prefix, int segment) {
        String head = prefix == null || prefix.isEmpty() ? "" : prefix + "_";
        String current = genFileName(prefix, System.currentTimeMillis(), zoneOffset, segment);
        List<File> kept = new ArrayList<>();
        for (File file : files) {
            String name = file.getName();
            if (!name.startsWith(head) || name.equals(current)) {
                continue;
            }
            String rest = name.substring(head.length());
            if (rest.matches("\\d{4}-\\d{2}-\\d{2}_\\d{2}\\" + SUFFIX)
                    && Integer.parseInt(rest.substring(11, 13)) % segment == 0) {
                kept.add(file);
            }
        }
        return kept.toArray(new File[0]);
    }

    /** Writes the file into name.zip beside it and returns the zip file. */
    public static File zipLogs(File logFile) throws IOException {
        File zip = new File(logFile.getPath() + ".zip");
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip));
             InputStream in = new FileInputStream(logFile)) {
            out.putNextEntry(new ZipEntry(logFile.getName()));
            byte[] buffer = new byte[8192];
            int count;
            while ((count = in.read(buffer)) != -1) {
                out.write(buffer, 0, count);
            }
            out.closeEntry();
        }
        return zip;
    }
}
