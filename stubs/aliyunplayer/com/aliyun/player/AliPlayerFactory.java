// Stand-in for AliyunPlayer (com.aliyun.sdk.android:AliyunPlayer, Aliyun's own repository only).
// The player takes its source (state initalized); prepare() opens it: an http(s) source that answers 200 is
// prepared (state prepared, then the prepared listener), any other (an error status, no answer, another scheme)
// is not (state error, then the error listener with the cause), on the main thread as the real player reports.
// There is no media decoder: start/pause/stop/release only move the state; nothing is drawn on the display.
package com.aliyun.player;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceHolder;

import com.aliyun.player.bean.ErrorInfo;
import com.aliyun.player.source.UrlSource;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class AliPlayerFactory {

    public static AliPlayer createAliPlayer(Context context) {
        return new Player();
    }

    private static final class Player implements AliPlayer {

        private final Handler handler = new Handler(Looper.getMainLooper());
        private int state = idle;
        private UrlSource source;
        private OnStateChangedListener stateListener;
        private OnErrorListener errorListener;
        private OnPreparedListener preparedListener;

        @Override
        public void setDisplay(SurfaceHolder holder) {
        }

        @Override
        public void redraw() {
        }

        @Override
        public void setDataSource(UrlSource source) {
            this.source = source;
            moveTo(initalized);
        }

        @Override
        public void prepare() {
            if (state == idle || state == error) {
                return;
            }
            final String uri = source == null ? null : source.getUri();
            new Thread(() -> {
                final String failure = open(uri);
                handler.post(() -> {
                    if (state != initalized && state != stopped && state != completion) {
                        return;
                    }
                    if (failure == null) {
                        moveTo(prepared);
                        if (preparedListener != null) {
                            preparedListener.onPrepared();
                        }
                        return;
                    }
                    moveTo(error);
                    if (errorListener != null) {
                        ErrorInfo info = new ErrorInfo();
                        info.setMsg("cannot play " + uri + ": " + failure);
                        errorListener.onError(info);
                    }
                });
            }, "aliplayer-prepare").start();
        }

        /** Opens the source; null when it can be played, else why not. */
        private static String open(String uri) {
            if (uri == null || !(uri.startsWith("http://") || uri.startsWith("https://"))) {
                return "unsupported source";
            }
            try {
                HttpURLConnection c = (HttpURLConnection) new URL(uri).openConnection();
                c.setConnectTimeout(5000);
                c.setReadTimeout(5000);
                int code = c.getResponseCode();
                InputStream in = code < 400 ? c.getInputStream() : c.getErrorStream();
                if (in != null) {
                    in.close();
                }
                c.disconnect();
                return code == 200 ? null : "HTTP " + code;
            } catch (IOException e) {
                return e.toString();
            }
        }

        @Override
        public void start() {
            if (state == prepared || state == paused) {
                moveTo(started);
            }
        }

        @Override
        public void pause() {
            if (state == started) {
                moveTo(paused);
            }
        }

        @Override
        public void stop() {
            if (state != idle && state != stopped) {
                moveTo(stopped);
            }
        }

        @Override
        public void release() {
            state = idle;
            stateListener = null;
            errorListener = null;
            preparedListener = null;
            handler.removeCallbacksAndMessages(null);
        }

        private void moveTo(int newState) {
            state = newState;
            if (stateListener != null) {
                stateListener.onStateChanged(newState);
            }
        }

        @Override
        public void setOnStateChangedListener(OnStateChangedListener listener) {
            this.stateListener = listener;
        }

        /**
         * The listener is dropped, so loading begin, progress and end are never reported here,
         * whereas the AliyunPlayer SDK reports buffering through this listener.
         */
        @Override
        public void setOnLoadingStatusListener(OnLoadingStatusListener listener) {
        }

        @Override
        public void setOnErrorListener(OnErrorListener listener) {
            this.errorListener = listener;
        }

        @Override
        public void setOnPreparedListener(OnPreparedListener listener) {
            this.preparedListener = listener;
        }
    }
}
