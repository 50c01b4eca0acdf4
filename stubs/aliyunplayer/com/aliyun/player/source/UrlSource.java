// Stand-in for AliyunPlayer (com.aliyun.sdk.android:AliyunPlayer, Aliyun's own repository only): a URL source.
package com.aliyun.player.source;

public class UrlSource {

    private String mUri;

    public String getUri() {
        return mUri;
    }

    public void setUri(String uri) {
        this.mUri = uri;
    }
}
