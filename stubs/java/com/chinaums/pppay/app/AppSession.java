// Stand-in for the Chinaums pay SDK's AppSession (missing from the tree): the SDK session's key and id; a new session is told to the registered watcher.
package com.chinaums.pppay.app;

public class AppSession {
    private static final AppSession instance = new AppSession();
    private static String sessionKey = "";
    private static String sessionId = "";
    private ForegroundWatcher watcher;

    public static AppSession getInstance() {
        return instance;
    }

    public static String getSessionKey() {
        return sessionKey;
    }

    public static String getSessionId() {
        return sessionId;
    }

    public synchronized void register(ForegroundWatcher watcher) {
        this.watcher = watcher;
    }

    public synchronized void unregister() {
        watcher = null;
    }

    /** The SDK's sign-in is not in the tree: whoever gets a session (a test) sets it here; the watcher is told. */
    public synchronized void setSession(String key, String id) {
        sessionKey = key;
        sessionId = id;
        if (watcher != null) {
            watcher.onStateChanged();
        }
    }

    public interface Callback {
        void onStateChanged();
    }
}
