package com.telnevio.aihomelib.http;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;

/**
 * One list is shared by all hosts; each request gets only the unexpired cookies that match its url.
 */
public class MyCookieJar implements CookieJar {

    public List<Cookie> cookies = new ArrayList<>();

    @Override
    public synchronized void saveFromResponse(HttpUrl url, List<Cookie> cookies) {
        // Each response replaces only the cookies of the same name, domain and path.
        for (Cookie cookie : cookies) {
            Iterator<Cookie> stored = this.cookies.iterator();
            while (stored.hasNext()) {
                Cookie old = stored.next();
                if (old.name().equals(cookie.name()) && old.domain().equals(cookie.domain()) && old.path().equals(cookie.path())) {
                    stored.remove();
                }
            }
            this.cookies.add(cookie);
        }
    }

    @Override
    public synchronized List<Cookie> loadForRequest(HttpUrl url) {
        List<Cookie> matching = new ArrayList<>();
        for (Cookie cookie : this.cookies) {
            if (cookie.expiresAt() > System.currentTimeMillis() && cookie.matches(url)) {
                matching.add(cookie);
            }
        }
        return matching;
    }

}
