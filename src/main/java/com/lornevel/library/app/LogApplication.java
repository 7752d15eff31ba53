/*
 * Application subclass that builds one process-wide jlog Logger, kept in a static field.
 * initLogger must run before getLogger, otherwise getLogger logs an error through LogUtil and
 * returns null. Subclasses change the log folder, file prefix, segment, file levels and storage by
 * overriding the getter methods that initLogger reads.
 */
package com.lornevel.library.app;

import android.app.Application;

import com.jiongbull.jlog.IStorage;
import com.jiongbull.jlog.Logger;
import com.lornevel.library.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class LogApplication extends Application {

    private static Logger logger = null;
    public static Logger getLogger() {
        if (logger == null) {
            LogUtil.error("please init logger first!!!!");
        }
        return logger;
    }

    /**
     * Only ERROR and WTF entries are written to the log file. A new list is built on each call.
     */
    public List<String> getFileLogLevels() {
        List<String> logLevels = new ArrayList<>();
        logLevels.add("ERROR");
        logLevels.add("WTF");
        return logLevels;
    }

    public void initLogger() {
        // The zone offset 8*60*60*1000 = 28,800,000 ms puts timestamps at UTC+8. Calling this
        // again replaces the shared logger.
        logger = Logger.Builder.newBuilder(getApplicationContext(), "log")
                .setWriteToFile(true)
                .setLogDir(getLogDir())
                .setLogPrefix(getLogPrefix())
                .setLogSegment(getLogSegment())
                .setLogLevelsForFile(getFileLogLevels())
                .setZoneOffset(8*60*60*1000L)
                .setTimeFormat("yyyy-MM-dd HH:mm:ss")
                .setPackagedLevel(0)
                .setStorage(getStorage())
                .build();
    }

    public String getLogDir() {
        return "LorneVel";
    }

    public String getLogPrefix() {
        return "";
    }

    /**
     * Returns null here. Subclasses override it to pass their own IStorage to the builder.
     */
    public IStorage getStorage() {
        return null;
    }

    public int getLogSegment() {
        return 1;
    }
}
