/*
 * Runnable posted to the UI thread that asks the activity for fine location permission and passes
 * the answer to a PermissionResultListener.
 */
package com.telnevio.community.ui.smarthome.apartment;

import android.Manifest;

public class PermissionRequestTask implements Runnable {

    public final NetworkStateCallback callback;

    public PermissionRequestTask(NetworkStateCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        callback.activity.requestPermissions(new PermissionResultListener(this), new String[]{Manifest.permission.ACCESS_FINE_LOCATION});
    }
}
