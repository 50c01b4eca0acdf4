/*
 * Android application base class that records itself in NcApplicationHolder, configures WebApi,
 * and controls NCService through NCServiceManager. On create it registers a receiver for
 * serviceStartAction. That broadcast binds the service, and on connection the service instance is
 * stored, given ossService and passed to updateGhService. serviceBound records whether a binding
 * exists, so stopServices unbinds only when there is something to release.
 */
package com.telnevio.lib

import android.content.BroadcastReceiver
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.ServiceConnection
import android.os.IBinder
import com.telnevio.aihomelib.BaseApplication
import com.telnevio.aihomelib.gen.ClientPlatform
import com.telnevio.aihomelib.http.WebApi
import com.telnevio.aihomelib.thirdService.aliLog.Logger
import com.telnevio.communitylib.Constants
import com.telnevio.communitylib.service.NCService
import com.telnevio.communitylib.service.NCServiceManager
import unnamed.NcApplicationHolder

/**
 * The service is bound only when the serviceStartAction broadcast arrives; startServices only
 * starts it, and stopServices unbinds it before stopping it.
 */
open class NCApplication : BaseApplication() {
    private val bindReceiver: ServiceBindReceiver = ServiceBindReceiver()
    private var serviceManager2: NCServiceManager? = null
    var service: NCService? = null
    private val serviceConnection: ServiceLinkConnection = ServiceLinkConnection()
    /**
     * Set to true only when bindService returns true; it guards unbindService, which throws
     * IllegalArgumentException for a connection that is not bound.
     */
    private var serviceBound = false

    override fun onCreate() {
        super.onCreate()

        // The holder is filled before the receiver is registered, so it is already set when
        // onReceive logs with its tag.
        NcApplicationHolder.applicationContext = this

        registerBindReceiver()
    }

    private fun registerBindReceiver() {
        val filter = IntentFilter()
        filter.addAction(Constants.serviceStartAction)
        registerReceiver(bindReceiver, filter)
    }

    override fun initWebApi() {
        super.initWebApi()

        // 初始化 WebApi
        setupWebApi("YOUR_APP_ID", ClientPlatform.Android)
    }

    /**
     * The manager is fetched lazily; getOrCreate returns the same instance on every call after the
     * first.
     */
    override fun startServices() {
        if (null == this.serviceManager2) {
            this.serviceManager2 = NCServiceManager.getOrCreate(this)
        }
        val i: NCServiceManager? = this.serviceManager2

        if (null != i) i.start()
        // The log line appears before the service is actually started, because start posts the
        // work 100 ms later.
        Logger.debug(NcApplicationHolder.applicationTag, "startServices")
    }

    fun stopServices() {
        if (null == this.serviceManager2) {
            this.serviceManager2 = NCServiceManager.getOrCreate(this)
        }
        val i = this.serviceManager2

        // A bound service outlives stopService, so the binding is released first.
        if (serviceBound) {
            unbindService(serviceConnection)
            serviceBound = false
        }
        if (null != i) i.stop()
        if (null != this.serviceManager2) {
            // Reset here because NCServiceManager.stop leaves isRunning unchanged.
            this.serviceManager2!!.isRunning = false
        }
        Logger.debug(NcApplicationHolder.applicationTag, "stopServices")
    }

    // 服务是否处于运行状态
    open fun isServiceRunning(): Boolean? {
        // null means neither startServices nor stopServices has run yet. Otherwise it is true
        // after a delayed start succeeded and false before that or after stopServices.
        return if (null == this.serviceManager2) null else serviceManager2!!.isRunning
    }

    /**
     * A null appId leaves any appId already set on WebApi unchanged, while deviceOs is always
     * assigned.
     */
    open fun setupWebApi(appId: String?, deviceOs: ClientPlatform) {
        // 初始化 WebApi
        if (appId != null) WebApi.getOrCreate(this).appId = appId
        WebApi.getOrCreate(this).deviceOs = deviceOs
    }

    private inner class ServiceBindReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            if (intent.action == Constants.serviceStartAction) {
                Logger.info(NcApplicationHolder.applicationTag, "bind NCServer")
                val newIntent: Intent = Intent(this@NCApplication, NCService::class.java)
                // BIND_AUTO_CREATE creates the service if it is not running, and serviceBound
                // changes only when the bind request is accepted.
                if (bindService(newIntent, serviceConnection, Context.BIND_AUTO_CREATE)) serviceBound = true
            }
        }
    }

    private inner class ServiceLinkConnection : ServiceConnection {
        override fun onServiceConnected(name: ComponentName, service: IBinder) {
            // Binders of any other type are ignored, so service stays as it was.
            if (service is NCService.LocalBinder) {
                this@NCApplication.service = service.getService()
                this@NCApplication.service?.ossService = this@NCApplication.ossService
                this@NCApplication.updateGhService(service.getService())
                Logger.info(NcApplicationHolder.applicationTag, "onServiceConnected:" + name)
            }
        }

        override fun onServiceDisconnected(name: ComponentName) {
            // Only logs; service and serviceBound keep their current values.
            Logger.info(NcApplicationHolder.applicationTag, "onNHServiceDisconnected:" + name)
        }
    }
}
