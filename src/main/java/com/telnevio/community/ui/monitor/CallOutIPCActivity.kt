/*
 * Plays a device's video stream in an AliPlayer and keeps it alive by renewing the stream before
 * it expires. The stream, name and id come from the intent in onPreInit, before initView creates
 * the player and calls preparePlayer. Each preparePlayer call loads the current stream's path and
 * restarts a 5-second timer. The timer renews the stream when less than 10 s remain, and the
 * renewal prepares the player again. The player listeners keep the shared paused flag and the
 * retry layout in step, and on failure the retry button stops the old stream and fetches a new
 * one.
 */
package com.telnevio.community.ui.monitor

import android.os.Bundle
import android.view.SurfaceHolder
import android.view.SurfaceView
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.aliyun.player.AliPlayer
import com.aliyun.player.AliPlayerFactory
import com.aliyun.player.IPlayer
import com.aliyun.player.source.UrlSource
import com.telnevio.community.pro.R.id
import com.telnevio.community.pro.R
import com.telnevio.community.ui.base.BaseActivity
import com.telnevio.community.util.IntentKey
import com.telnevio.communitylib.model.CHDeviceVideoStream

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.util.concurrent.TimeUnit

import unnamed.ResultObserver
import io.reactivex.disposables.Disposable

class CallOutIPCActivity : BaseActivity() {

    lateinit var player: AliPlayer
    /**
     * Set only by the player's listeners: true on state 4 or on an error, and false on state 3.
     * onPause, onResume and the refresh tick all read it.
     */
    private var paused = false

    var deviceName: String? = null
    var deviceId: String? = null
    var stream: CHDeviceVideoStream? = null

    /**
     * The one running renewal timer. scheduleRefresh and both error handlers dispose it.
     */
    var refreshSubscription: Disposable? = null


    override fun onPreInit(extras: Bundle?) {
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        if (intent != null) {
            // This cast needs the extra to be present and to be a CHDeviceVideoStream.
            stream = intent.getSerializableExtra(IntentKey.VALUE.value) as CHDeviceVideoStream
            deviceName = intent.getStringExtra(IntentKey.NAME.value)
            deviceId = intent.getStringExtra(IntentKey.ID.value)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        refreshSubscription?.let { if (!it.isDisposed) it.dispose() }
        // The server is told to stop the stream, and success and failure are both ignored because
        // the screen is being torn down.
        service.stopVideoStream(deviceId, stream?.streamCode)
            .subscribe({ }, { })
        player.stop()
        player.release()
    }

    override fun onPause() {
        super.onPause()
        // If the player already reported a pause or an error, pause is not called again.
        if (!paused) player.pause()
    }

    override fun onResume() {
        super.onResume()
        if (paused) {
            // Returning from a pause with under 10 s left (for example expiry at now + 8000 ms)
            // gets a fresh stream first. With more time left (say 15000 ms), playback just starts
            // again.
            if (stream!!.expiredTime!! - System.currentTimeMillis() <= 10000) {
                service.renewVideoStream(
                    deviceId,
                    stream?.streamCode
                )
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(
                        { t ->
                            if (!isDestroyed) {
                                stream = t
                                // The results are dropped if the activity was destroyed while the
                                // request was in flight, so a released player is never prepared.
                                preparePlayer()
                            }
                        },
                        { throwable ->
                            onResumeRefreshError(throwable)
                        }
                    )
            } else {
                player.start()
            }
        }
    }

    override fun initView(savedInstanceState: Bundle?) {

        findViewById<TextView>(id.text_title).text = deviceName

        findViewById<ImageView>(id.image_left).setOnClickListener {
            finish()
        }

        findViewById<ImageView>(id.image_retry).setOnClickListener {
            retryLoad()
        }

        player = AliPlayerFactory.createAliPlayer(applicationContext)

        // The player's display follows the surface's lifetime, and is set to null when the surface
        // is destroyed so the player does not draw to a dead surface.
        findViewById<SurfaceView>(id.texture_view).holder.addCallback(object : SurfaceHolder.Callback {
            override fun surfaceCreated(holder: SurfaceHolder) {
                player.setDisplay(holder)
            }

            override fun surfaceChanged(holder: SurfaceHolder, format: Int, width: Int, height: Int) {
                player.redraw()
            }

            override fun surfaceDestroyed(holder: SurfaceHolder) {
                player.setDisplay(null)
            }
        })

        player.setOnStateChangedListener { newState ->
            when (newState) {
                1 -> {
                    showLoading()
                }
                // States 2 and 7 both hide the loading indicator.
                2, 7 -> {
                    hideLoading()
                }
                3 -> {
                    paused = false
                }
                4 -> {
                    paused = true
                }
                else -> {}
            }
        }

        player.setOnLoadingStatusListener(object : IPlayer.OnLoadingStatusListener {
            override fun onLoadingBegin() {
                showLoading()
            }

            override fun onLoadingProgress(p0: Int, p1: Float) = Unit

            override fun onLoadingEnd() {
                hideLoading()
            }

        })

        player.setOnErrorListener { errorInfo ->
            paused = true
            // Errors swap the video surface for the retry layout. The retry button in that layout
            // calls retryLoad.
            findViewById<ConstraintLayout>(id.layout_retry).visibility = View.VISIBLE
            findViewById<SurfaceView>(id.texture_view).visibility = View.INVISIBLE
            showToastText(errorInfo?.msg)
        }

        player.setOnPreparedListener {
            // Playback starts only after prepare completes, so every preparePlayer call leads
            // here.
            player.start()
        }

        preparePlayer()
    }

    override fun getLayoutRes(): Int {
        return R.layout.activity_call_out_ipc
    }

    override fun getContainerLayoutRes(): Int {
        return 0
    }

    fun scheduleRefresh() {
        refreshSubscription?.let { if (!it.isDisposed) it.dispose() }
        // The first tick comes after 5000 ms and then every 5000 ms, and ticks are handled on the
        // main thread. With a 10 s renewal window, at least one tick falls inside that window
        // before expiry.
        refreshSubscription = Observable.interval(
            5000,
            TimeUnit.MILLISECONDS
        )
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { l -> onRefreshTick(l) }
    }

    private fun onRefreshTick(l: Long?) {
        // Fetch a new stream shortly before the current one expires
        if (stream!!.expiredTime!! - System.currentTimeMillis() <= 10000) {
            // While paused, no renewal is made on the tick, and onResume handles a near-expired
            // stream instead.
            if (!paused) {
                service.renewVideoStream(
                    deviceId, 
                    stream?.streamCode
                )
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(
                        { t ->
                            if (!isDestroyed) {
                                stream = t
                                preparePlayer()
                            }
                        },
                        { throwable ->
                            onRefreshError(throwable)
                        }
                    )
            }
        }
    }

    private fun onRefreshError(throwable: Throwable) {
        showToastText(throwable.message)
        refreshSubscription?.let { if (!it.isDisposed) it.dispose() }
        findViewById<ConstraintLayout>(id.layout_retry).visibility = View.VISIBLE
        findViewById<SurfaceView>(id.texture_view).visibility = View.INVISIBLE
        // The timer is disposed here and is not restarted until preparePlayer runs again after a
        // retry succeeds.
        player.stop()
    }

    private fun onResumeRefreshError(throwable: Throwable) {
        showToastText(throwable.message)
        refreshSubscription?.let { if (!it.isDisposed) it.dispose() }
        findViewById<ConstraintLayout>(id.layout_retry).visibility = View.VISIBLE
        findViewById<SurfaceView>(id.texture_view).visibility = View.INVISIBLE
        player.stop()
    }

    fun retryLoad() {
        // stopVideoStream is chained to getIpcStream. The resulting stream is prepared in onNext,
        // and the loading indicator covers the whole request.
        service.stopVideoStream(deviceId, stream?.streamCode)
            .flatMap { service.getIpcStream(deviceId) }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : ResultObserver<CHDeviceVideoStream>() {

                override fun onComplete() {
                    hideLoading()
                    // onComplete runs after onNext, so the retry layout is hidden only once the
                    // new stream has been handed to the player.
                    findViewById<ConstraintLayout>(id.layout_retry).visibility = View.INVISIBLE
                    findViewById<SurfaceView>(id.texture_view).visibility = View.VISIBLE
                }

                override fun onError(e: Throwable) {
                    hideLoading()
                    showToastText(e.message)
                    findViewById<ConstraintLayout>(id.layout_retry).visibility = View.VISIBLE
                    findViewById<SurfaceView>(id.texture_view).visibility = View.INVISIBLE
                }

                override fun onNext(t: CHDeviceVideoStream) {
                    stream = t
                    preparePlayer()
                }

                override fun onSubscribe(d: Disposable) {
                    showLoading()
                }
            })
    }

    /**
     * This is called at start, after every renewal and after a retry. Each call replaces the data
     * source and restarts the timer, and scheduleRefresh disposes the old timer so no two run at
     * once.
     */
    fun preparePlayer() {
        val source = UrlSource()
        source.uri = stream?.path
        player.setDataSource(source)
        player.prepare()
        scheduleRefresh()
    }

}
