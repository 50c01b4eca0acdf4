// Stand-in for AliyunPlayer (com.aliyun.sdk.android:AliyunPlayer, Aliyun's own repository only).
// There is no media decoder here: the player takes its source (state initalized), and prepare() reports that it
// cannot play it (state error, then the error listener), on the main thread as the real player reports.
// start/pause/stop/release only move the state; nothing is drawn on the display.
package com.aliyun.player;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceHolder;

import com.aliyun.player.bean.ErrorInfo;
import com.aliyun.player.source.UrlSource;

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
            handler.post(() -> {
                if (state == initalized || state == stopped || state == completion) {
                    moveTo(error);
                    if (errorListener != null) {
                        ErrorInfo info = new ErrorInfo();
                        info.setMsg("cannot play " + uri + ": no media decoder on this device");
                        errorListener.onError(info);
                    }
                }
            });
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

        @Override
        public void setOnLoadingStatusListener(OnLoadingStatusListener listener) {
        }

        @Override
        public void setOnErrorListener(OnErrorListener listener) {
            this.errorListener = listener;
        }

        @Override
        public void setOnPreparedListener(OnPreparedListener listener) {
        }
    }
}
