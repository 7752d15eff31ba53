// Stand-in for the Chinaums pay SDK's ForegroundWatcher (missing from the tree): passes a session change on to its callback.
package com.chinaums.pppay.app;

public class ForegroundWatcher implements AppSession.Callback {
    private final AppSession.Callback callback;

    public ForegroundWatcher(AppSession.Callback callback) {
        this.callback = callback;
    }

    @Override
    public void onStateChanged() {
        callback.onStateChanged();
    }
}
