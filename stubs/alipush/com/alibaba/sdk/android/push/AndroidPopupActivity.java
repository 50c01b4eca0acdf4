// Stand-in for Alibaba Cloud Push (com.aliyun.ams:alicloud-android-push, Aliyun's own repository only): the
// activity a vendor-channel notification opens. The stand-in reads the notification from the intent's string
// extras "title", "summary" and the rest as the extra map, and hands it to onSysNoticeOpened; an intent without
// a title and summary is not a push notification, and the activity just closes.
package com.alibaba.sdk.android.push;

import android.app.Activity;
import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

public abstract class AndroidPopupActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle extras = getIntent() == null ? null : getIntent().getExtras();
        if (extras == null || extras.getString("title") == null || extras.getString("summary") == null) {
            finish();
            return;
        }
        Map<String, String> extMap = new HashMap<>();
        for (String key : extras.keySet()) {
            Object value = extras.get(key);
            if (!"title".equals(key) && !"summary".equals(key) && value instanceof String) {
                extMap.put(key, (String) value);
            }
        }
        onSysNoticeOpened(extras.getString("title"), extras.getString("summary"), extMap);
    }

    protected abstract void onSysNoticeOpened(String title, String summary, Map<String, String> extMap);
}
