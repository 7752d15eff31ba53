// Stand-in for jlog's Logger (com.jiongbull:jlog, not served): logs to logcat, appends chosen levels to per-segment files and hands finished files to an IStorage.
package com.jiongbull.jlog;

import android.content.Context;
import android.util.Log;

import com.jiongbull.jlog.util.LogUtils;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

public class Logger {
    /** Level names in order; setPackagedLevel takes an index into this list. */
    private static final List<String> LEVELS = java.util.Arrays.asList("VERBOSE", "DEBUG", "INFO", "WARN", "ERROR", "WTF");

    private final Context context;
    private final String tag;
    private boolean writeToFile;
    private String logDir = "";
    private String logPrefix = "";
    private int logSegment = 24;
    private List<String> logLevelsForFile = new ArrayList<>();
    private long zoneOffset;
    private String timeFormat = "yyyy-MM-dd HH:mm:ss";
    private int packagedLevel;
    private IStorage storage;
    /** The file written last; when a write goes to another file, the earlier ones are finished. */
    private String lastFileName;

    private Logger(Context context, String tag) {
        this.context = context;
        this.tag = tag;
    }

    public Context getContext() {
        return context;
    }

    public String getLogDir() {
        return logDir;
    }

    public String getLogPrefix() {
        return logPrefix;
    }

    public int getLogSegment() {
        return logSegment;
    }

    public long getZoneOffset() {
        return zoneOffset;
    }

    public void e(String msg) {
        log(Log.ERROR, "ERROR", msg);
    }

    public void wtf(String msg) {
        log(Log.ASSERT, "WTF", msg);
    }

    private void log(int priority, String level, String msg) {
        msg = String.valueOf(msg);
        Log.println(priority, tag, msg);
        if (writeToFile && logLevelsForFile.contains(level)) {
            writeFile(level, msg);
        }
    }

    /**
     * Appends one line to the current segment's file. The first write to a new file (also the
     * first one of the process) hands the finished files to the storage, when the level is at
     * least the packaged level.
     */
    private synchronized void writeFile(String level, String msg) {
        long now = System.currentTimeMillis();
        File dir = new File(LogUtils.genDirPath(logDir));
        dir.mkdirs();
        String fileName = LogUtils.genFileName(logPrefix, now, zoneOffset, logSegment);
        SimpleDateFormat format = new SimpleDateFormat(timeFormat, Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        String line = format.format(new Date(now + zoneOffset)) + " " + level + "/" + tag + ": " + msg + "\n";
        try (FileWriter writer = new FileWriter(new File(dir, fileName), true)) {
            writer.write(line);
        } catch (IOException ex) {
            Log.e(tag, "log file write failed: " + ex.getMessage());
        }
        boolean newFile = !fileName.equals(lastFileName);
        lastFileName = fileName;
        if (newFile && storage != null && LEVELS.indexOf(level) >= packagedLevel) {
            storage.upload(this);
        }
    }

    public static class Builder {
        private final Logger logger;

        private Builder(Context context, String tag) {
            logger = new Logger(context, tag);
        }

        public static Builder newBuilder(Context context, String tag) {
            return new Builder(context, tag);
        }

        public Builder setWriteToFile(boolean writeToFile) {
            logger.writeToFile = writeToFile;
            return this;
        }

        public Builder setLogDir(String logDir) {
            logger.logDir = logDir;
            return this;
        }

        public Builder setLogPrefix(String logPrefix) {
            logger.logPrefix = logPrefix;
            return this;
        }

        /** Hours covered by one log file (a divisor of 24). */
        public Builder setLogSegment(int logSegment) {
            logger.logSegment = logSegment;
            return this;
        }

        /** Level names ("ERROR", "WTF", ...) that are also written to the file. */
        public Builder setLogLevelsForFile(List<String> levels) {
            logger.logLevelsForFile = levels;
            return this;
        }

        /** Offset from UTC in milliseconds, used for file names and line times. */
        public Builder setZoneOffset(long zoneOffset) {
            logger.zoneOffset = zoneOffset;
            return this;
        }

        public Builder setTimeFormat(String timeFormat) {
            logger.timeFormat = timeFormat;
            return this;
        }

        /** Index of the lowest level (0 = VERBOSE ... 5 = WTF) whose file writes may trigger an upload. */
        public Builder setPackagedLevel(int packagedLevel) {
            logger.packagedLevel = packagedLevel;
            return this;
        }

        public Builder setStorage(IStorage storage) {
            logger.storage = storage;
            return this;
        }

        public Logger build() {
            LogUtils.init(logger.context);
            return logger;
        }
    }
}
