/*
 * Application base. It stores itself in a static field during onCreate, so getInstance returns
 * null before that. It then starts the LogApplication logger with the directory, file prefix and
 * storage supplied here. Subclasses must supply getAppId.
 */
package com.lornevel.parentxstudy.parentlibs.base;

import android.text.TextUtils;

import com.jiongbull.jlog.IStorage;
import com.lornevel.library.app.LogApplication;
import com.lornevel.parentxstudy.parentlibs.log.LogUploader;
import com.lornevel.parentxstudy.parentlibs.utils.UserInfo;

import java.io.File;

public abstract class BaseApplication extends LogApplication {
    private static BaseApplication instance;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        super.initLogger();
    }

    public static BaseApplication getInstance() {
        return instance;
    }

    @Override
    public String getLogDir() {
        // Relative directory; with the default separator this gives LorneVel/ParentLorneVel.
        return "LorneVel" + File.separator + "ParentLorneVel";
    }

    @Override
    public String getLogPrefix() {
        // The stored login account prefixes the log files, and the prefix is empty when no account
        // is stored.
        return !TextUtils.isEmpty(UserInfo.getInstance().getLoginAccount()) ? UserInfo.getInstance().getLoginAccount() : "";
    }

    @Override
    public IStorage getStorage() {
        return new LogUploader();
    }

    public abstract int getAppId();
}
