// Stand-in for AppUpdate's UpdateCallback (com.vector.update_app, not served here): the steps of
// a version check, all on the main thread.
package com.vector.update_app;

public abstract class UpdateCallback {
    /** Reads the server's reply; setUpdate("Yes") means there is a new version. */
    protected abstract UpdateAppBean parseJson(String json);

    protected void hasNewApp(UpdateAppBean updateApp, UpdateAppManager updateAppManager) {
        updateAppManager.showDialogFragment();
    }

    protected void onBefore() {
    }

    protected void onAfter() {
    }

    protected void noNewApp(String error) {
    }
}
