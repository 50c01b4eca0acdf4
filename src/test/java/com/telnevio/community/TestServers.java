package com.telnevio.community;

import android.content.Context;

/**
 * Points the app at a replacement server through the app's own setting: the cached domain answer
 * in SharedPreferences gh_preferences (key domain), which BaseApplication.initConfig reads (ysAddress: the Ezviz
 * open platform), and the NSDP gateway search (key nsdp) at loopback instead of the LAN broadcast.
 */
public final class TestServers {

    private TestServers() {
    }

    public static void pointAppAt(Context context, String url) {
        String json = "{\"saasAddress\":\"" + url + "\",\"rcsAddress\":\"" + url + "\",\"ysAddress\":\"" + url + "\"}";
        context.getSharedPreferences("gh_preferences", Context.MODE_PRIVATE).edit().putString("domain", json)
                .putString("nsdp", "127.0.0.1:1912").commit();
    }
}
