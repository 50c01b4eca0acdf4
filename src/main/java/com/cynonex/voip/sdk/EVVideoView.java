/*
 * Fragment that hosts a call's video surfaces and reports when the first frame has been rendered.
 * onCreateView supplies the FrameLayout, and onCreateView must run before onResume or
 * newAndroidVideoWindow, which use that layout. onResume builds fresh surfaces, wraps them in an
 * AndroidVideoWindowImpl and hands that to the core, then polls itself as a Runnable every 200 ms
 * until the window reports a rendered frame. onPause detaches the window from the core, releases
 * it and stops the polling.
 */
package com.cynonex.voip.sdk;

import android.app.Fragment;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import org.linphone.mediastream.video.AndroidVideoWindowImpl;
import org.linphone.mediastream.video.display.GL2JNIView;
import org.linphone.sdk.LinphoneManager;

public final class EVVideoView extends Fragment implements Runnable 
{
	private FrameLayout       contentView;
	private SurfaceView       captureView;
	private SurfaceView       displayView;
	private AndroidVideoWindowImpl androidVideoWindowImpl;
	private final Handler     mHandler = new Handler();
	private boolean           mAlwaysVisible = false;
	private OnFirstFrameListener mListener;
	
	/**
	 * Removes earlier surfaces, then stacks a full-size GL2JNIView for display under a 1x1 capture
	 * surface pinned to the right edge, which is set on top and as a media overlay. The returned
	 * window's listener passes each surface to the core once it reports ready, and ignores destroy
	 * events.
	 */
	public AndroidVideoWindowImpl newAndroidVideoWindow()
	{
		contentView.removeAllViews();
        displayView = new GL2JNIView(getActivity());
        captureView = new SurfaceView(getActivity());
        contentView.addView(displayView, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(1,1);
        lp.gravity = Gravity.RIGHT;
        contentView.addView(captureView, lp);
        displayView.setZOrderOnTop(false);
        captureView.setZOrderOnTop(true);                   
        captureView.setZOrderMediaOverlay(true); 
        contentView.requestLayout();
        return new AndroidVideoWindowImpl(displayView, captureView, new AndroidVideoWindowImpl.VideoWindowListener()
        {
			public void onVideoRenderingSurfaceDestroyed(AndroidVideoWindowImpl vw) {
			}

			public void onVideoRenderingSurfaceReady(AndroidVideoWindowImpl vw, SurfaceView surface) {
				if(surface != null)
					LinphoneManager.getLc().setVideoWindow(vw);
			}

			public void onVideoPreviewSurfaceReady(AndroidVideoWindowImpl vw, SurfaceView surface) {
				if(surface != null)
					LinphoneManager.getLc().setPreviewWindow(surface);
			}

			public void onVideoPreviewSurfaceDestroyed(AndroidVideoWindowImpl vw) {
			}
        });
	}
	
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) 
	{
        return contentView = new FrameLayout(getActivity());
    }
	
	public void onPause() 
	{
		if (androidVideoWindowImpl != null) {
			synchronized (androidVideoWindowImpl) {
				// The core is detached before release. The field is cleared so the next onResume
				// starts from a new window.
				LinphoneManager.getLc().setVideoWindow(null);
				androidVideoWindowImpl.release();
				androidVideoWindowImpl = null;
			}
		}
		
		// Stops the first-frame polling, because run reads androidVideoWindowImpl without a null
		// check and the field is now null.
		mHandler.removeCallbacks(this);
		
		super.onPause();
	}
	
	public void onResume()
	{
		androidVideoWindowImpl = newAndroidVideoWindow();
		
		if (androidVideoWindowImpl != null) {
			synchronized (androidVideoWindowImpl) {
				LinphoneManager.getLc().setVideoWindow(androidVideoWindowImpl);
			}
			// The first check runs 200 ms after resume.
			mHandler.postDelayed(this, 200);
		}
		
		super.onResume();
	}

	@Override
	public void run() 
	{
		// Reschedules itself every 200 ms until a first frame is rendered, then calls the listener
		// once and stops. A new cycle starts only on the next onResume.
		if(androidVideoWindowImpl.isFirstFrameRender())
		{
			if(mListener != null)
				mListener.onFirstFrame();
		}
		else
			mHandler.postDelayed(this, 200);
	}
	
	public void setAlwaysVisible(boolean visible)
	{
		mAlwaysVisible = visible;
	}
	
	public void setOnFirstFrameListener(OnFirstFrameListener listener)
	{
		mListener = listener;
	}
	
	public void setVisibility(int visibility)
	{
		// After setAlwaysVisible(true), every call here is ignored and the content view keeps its
		// current visibility.
		if(mAlwaysVisible)
			return;
		
		contentView.setVisibility(visibility);
	}
}
