// Stand-in for AliyunPlayer (com.aliyun.sdk.android:AliyunPlayer, Aliyun's own repository only): the player
// interface with its state codes and the listeners the app sets.
package com.aliyun.player;

import android.view.SurfaceHolder;

import com.aliyun.player.bean.ErrorInfo;

/**
 * Declares far fewer calls and listeners than AliyunPlayer's IPlayer (no seekTo, for one), so code
 * using the rest of that interface won't build against this stub.
 */
public interface IPlayer {

    int unknow = -1;
    int idle = 0;
    int initalized = 1;
    int prepared = 2;
    int started = 3;
    int paused = 4;
    int stopped = 5;
    int completion = 6;
    int error = 7;

    void setDisplay(SurfaceHolder holder);

    void redraw();

    void prepare();

    void start();

    void pause();

    void stop();

    void release();

    void setOnStateChangedListener(OnStateChangedListener listener);

    void setOnLoadingStatusListener(OnLoadingStatusListener listener);

    void setOnErrorListener(OnErrorListener listener);

    void setOnPreparedListener(OnPreparedListener listener);

    interface OnStateChangedListener {
        void onStateChanged(int newState);
    }

    interface OnLoadingStatusListener {
        void onLoadingBegin();

        void onLoadingProgress(int percent, float netSpeed);

        void onLoadingEnd();
    }

    interface OnErrorListener {
        void onError(ErrorInfo errorInfo);
    }

    interface OnPreparedListener {
        void onPrepared();
    }
}
