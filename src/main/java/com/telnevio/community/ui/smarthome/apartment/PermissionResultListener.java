/*
 * Opens the page in the activity's pendingUrl only if permission was granted, reading the URL when
 * the result arrives; a denial does nothing.
 */
package com.telnevio.community.ui.smarthome.apartment;

import com.telnevio.community.ui.base.BaseActivity;
import com.telnevio.community.util.ActivityUtil;

public class PermissionResultListener implements BaseActivity.PermissionCallback {

    public final PermissionRequestTask task;

    public PermissionResultListener(PermissionRequestTask task) {
        this.task = task;
    }

    @Override
    public void onResult(boolean isGrant) {
        if (isGrant) {
            ActivityUtil.openCordovaPage(task.callback.context, task.callback.activity.pendingUrl);
        }
    }
}
