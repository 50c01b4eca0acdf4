package com.telnevio.aihomelib.http;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;

/**
 * One list is shared by all hosts, and the url argument is ignored on both save and load.
 */
public class MyCookieJar implements CookieJar {

    public List<Cookie> cookies = new ArrayList<>();

    @Override
    public void saveFromResponse(HttpUrl url, List<Cookie> cookies) {
        // Each response replaces the whole list instead of merging into it.
        this.cookies = cookies;
    }

    @Override
    public List<Cookie> loadForRequest(HttpUrl url) {
        return this.cookies;
    }

}
