/*
 * Acts as the process-wide Android Application that wires up the app's background services, push
 * messaging, object storage, logging, image loading and video SDK. onCreate prepares preferences
 * and context holders, registers a broadcast receiver and asks GHServiceManager to start
 * GHService. When the matching start broadcast arrives, the receiver binds that service, and its
 * ServiceConnection stores the bound instance in ghService and hands it the shared OssService. The
 * other init methods are public and called from outside; initConfig applies cached server
 * addresses before creating the web and RCS clients, and initOss only reaches storage once
 * ghService is bound.
 */
package com.telnevio.aihomelib

import android.app.Application
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.BroadcastReceiver
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.ServiceConnection
import android.graphics.Color
import android.os.Build
import android.os.HandlerThread
import android.os.IBinder
import android.os.StrictMode

import cn.finalteam.galleryfinal.CoreConfig
import cn.finalteam.galleryfinal.FunctionConfig
import cn.finalteam.galleryfinal.GalleryFinal
import cn.finalteam.galleryfinal.ThemeConfig

import com.alibaba.sdk.android.oss.ClientConfiguration
import com.alibaba.sdk.android.oss.OSSClient
import com.alibaba.sdk.android.oss.common.auth.OSSPlainTextAKSKCredentialProvider
import com.alibaba.sdk.android.push.CommonCallback
import com.alibaba.sdk.android.push.huawei.HuaWeiRegister
import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory
import com.alibaba.sdk.android.push.register.MiPushRegister
import com.alibaba.sdk.android.push.register.OppoRegister
import com.alibaba.sdk.android.push.register.VivoRegister
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache
import com.nostra13.universalimageloader.core.ImageLoader
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration
import com.nostra13.universalimageloader.core.assist.QueueProcessingType
import com.orhanobut.logger.AndroidLogAdapter
import com.orhanobut.logger.CsvFormatStrategy
import com.orhanobut.logger.DiskLogAdapter
import com.orhanobut.logger.PrettyFormatStrategy
import com.telnevio.aihomelib.constant.Constants
import com.telnevio.aihomelib.http.RCSApi
import com.telnevio.aihomelib.http.WebApi
import com.telnevio.aihomelib.model.GHALiPush
import com.telnevio.aihomelib.model.GHALiStorage
import com.telnevio.aihomelib.model.decodeGHGetDomainQ
import com.telnevio.aihomelib.service.GHNsdpService
import com.telnevio.aihomelib.service.GHService
import com.telnevio.aihomelib.service.GHServiceManager
import com.telnevio.aihomelib.thirdService.aliLog.Logger
import com.telnevio.aihomelib.thirdService.aliObject.OssService
import com.telnevio.aihomelib.utils.JsonUtil
import com.telnevio.aihomelib.utils.SharePreferenceHelper
import com.telnevio.aihomelib.utils.SharePreferenceUtils
import com.telnevio.aihomelib.utils.UILImageLoader
import com.videogo.openapi.EZOpenSDK

import io.reactivex.functions.Consumer
import io.reactivex.plugins.RxJavaPlugins

import java.io.File

import unnamed.AppContextHolder
import unnamed.ContextHolder

/**
 * Declared open so an app module can subclass it and override the service start, web and RCS init
 * hooks.
 */
open class BaseApplication : Application() {

    /**
     * Set only by ghConnection or updateGhService; stays null until the bind completes, so callers
     * such as initOss and registerPush skip their service work while it is null.
     */
    var ghService: GHService? = null
        private set
    var nsdpService: GHNsdpService? = null
        private set
    /**
     * Filled from the cloud push service only after registerPush's register call succeeds; null
     * before that.
     */
    var deviceId: String? = null
        private set

    /**
     * Created lazily by whichever of startServices or startNsdpServices runs first, then shared by
     * both.
     */
    private var serviceManager: GHServiceManager? = null

    val ossService = OssService
    /**
     * Tags confirmed bound by bindTags, so stopPushService can unbind them later; an ArrayList, so
     * binding the same tag twice stores it twice.
     */
    private val tags = ArrayList<String>()

    // Define ServiceConnection
    private val ghConnection = object : ServiceConnection {
        // Accepts only GHService.LocalBinder; any other binder is ignored and ghService keeps its
        // previous value.
        override fun onServiceConnected(name: ComponentName, service: IBinder) {

            if (service is GHService.LocalBinder) {
                ghService = service.service
                // Gives the bound service the application's OssService, so initOss can later reach
                // it through ghService.
                ghService?.ossService = ossService
                Logger.info("BaseApplication", "onServiceConnected:" + name)
            }
        }

        // Only logs; ghService is not cleared, so it keeps pointing at the last bound instance
        // after a disconnect.
        override fun onServiceDisconnected(name: ComponentName) {
            Logger.info("BaseApplication", "onNHServiceDisconnected:" + name)
        }
    }

    // Define ServiceConnection
    private val nsdpConnection = object : ServiceConnection {
        // Same pattern as ghConnection, but for GHNsdpService and without OSS wiring.
        override fun onServiceConnected(name: ComponentName, service: IBinder) {
            if (service is GHNsdpService.LocalBinder) {
                nsdpService = service.getService()
                Logger.info("BaseApplication", "onNsdpServiceConnected:" + name)
            }
        }

        override fun onServiceDisconnected(name: ComponentName) {
            Logger.info("BaseApplication", "onNHNsdpServiceDisconnected:" + name)
        }
    }

    /**
     * Each broadcast with one of the two start actions binds the matching service with
     * BIND_AUTO_CREATE; a repeated broadcast calls bindService again with the same connection.
     * Other actions are ignored.
     */
    private val serviceBindReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            if (intent.action == Constants.ghServiceStartAction) {
                Logger.info("BaseApplication", "bind GHServer")
                // Bind to Service
                val mIntent = Intent(this@BaseApplication, GHService::class.java)
                bindService(mIntent, ghConnection, Context.BIND_AUTO_CREATE)
            } else if (intent.action == Constants.ghNsdpServiceStartAction) {
                Logger.info("BaseApplication", "bind GHNsdpServer")
                // Bind to Service
                val mIntent = Intent(this@BaseApplication, GHNsdpService::class.java)
                bindService(mIntent, nsdpConnection, Context.BIND_AUTO_CREATE)
            }
        }
    }

    /**
     * Lets a subclass or caller replace the bound service directly, bypassing ghConnection.
     */
    open fun updateGhService(service: GHService) {
        ghService = service
    }

    /**
     * Only requests a delayed start through the manager; the actual bind happens later, when the
     * NSDP start broadcast reaches serviceBindReceiver.
     */
    fun startNsdpServices() {
        if (serviceManager == null) {
            serviceManager = GHServiceManager.getOrCreate(this)
        }
        serviceManager?.startNsdpServiceDelayed()
        Logger.debug("BaseApplication", "startNsdpServices")
    }

    /**
     * Called from onCreate; the bind into ghService happens later, through serviceBindReceiver.
     */
    open fun startServices() {
        if (serviceManager == null) {
            serviceManager = GHServiceManager.getOrCreate(this)
        }
        serviceManager?.startGHServiceDelayed()
        Logger.debug("BaseApplication", "startServices")
    }

    /**
     * Turns the push channel off, then unbinds every tag recorded by bindTags. Both calls are
     * asynchronous and independent; the tag list is emptied only when the unbind reports success,
     * so a failed unbind keeps the tags for the next attempt.
     */
    fun stopPushService() {
        val pushService = PushServiceFactory.getCloudPushService()
        pushService.turnOffPushChannel(object : CommonCallback {
            override fun onSuccess(response: String) {
                Logger.debug("BaseApplication", "Turn off Push Service Success")
            }

            override fun onFailed(errorCode: String, errorMessage: String) {
                Logger.warn("BaseApplication", "Turn off Push Service Fail")

            }
        })
        // With no recorded tags the unbind call is skipped entirely.
        if (tags.size > 0) {
            val tagArray = tags.toTypedArray()
            pushService.unbindTag(1, tagArray, null, object : CommonCallback {
                override fun onSuccess(response: String) {
                    Logger.debug("BaseApplication", "Unbind Tags(" + tags + ") Success")
                    tags.clear()
                }

                override fun onFailed(errorCode: String, errorMessage: String) {
                    Logger.warn("BaseApplication", "Unbind Tags(" + tags + ") Fail")
                }
            })
        }
    }

    /**
     * Asks for the channel status and turns the channel on only when the reported status string is
     * exactly "off"; any other status, or a failed check, leaves it unchanged.
     */
    fun resumePushService() {
        val pushService = PushServiceFactory.getCloudPushService()
        pushService.checkPushChannelStatus(object : CommonCallback {
            override fun onSuccess(status: String) {
                Logger.debug("BaseApplication", "Check Push Service Status $status")
                if (status == "off") {
                    pushService.turnOnPushChannel(object : CommonCallback {
                        override fun onSuccess(response: String) {
                            Logger.debug("BaseApplication", "Turn on Push Service Success")
                        }

                        override fun onFailed(errorCode: String, errorMessage: String) {
                            Logger.warn("BaseApplication", "Turn on Push Service Fail")
                        }
                    })
                }

            }

            override fun onFailed(errorCode: String, errorMessage: String) {
                Logger.warn("BaseApplication", "Check Push Service Status Fail")
            }
        })
    }

    /**
     * Tags are recorded locally only after the server reports success. A null list is still passed
     * to bindTag as a null array, and then nothing is recorded.
     */
    fun bindTags(tagList: List<String>?) {
        val pushService = PushServiceFactory.getCloudPushService()
        // 绑定标签
        val tagArray = tagList?.toTypedArray()
        pushService.bindTag(1, tagArray, null, object : CommonCallback {
            override fun onSuccess(s: String) {
                Logger.debug("BaseApplication", "Bind Tags($tagList) Success")
                if (tagList != null) {
                    for (tag in tagList) {
                        if (tag != null) {
                            tags.add(tag)
                        }
                    }
                }
            }

            override fun onFailed(s: String, s1: String) {
                Logger.warn("BaseApplication", "Bind Tags($tagList) Fail")
            }
        })
    }

    /**
     * Configures GalleryFinal for single selection with camera, edit, crop, rotate and preview all
     * enabled, and uses one theme color resource for all five themed elements. Images load through
     * UILImageLoader, so initImageLoader has to run first; initConfig calls them in that order.
     */
    fun initGallery() {
        val themeConfig = ThemeConfig.Builder()
                .setTitleBarBgColor(getColor(R.color.gallery_theme_color))
                .setFabNornalColor(getColor(R.color.gallery_theme_color))
                .setFabPressedColor(getColor(R.color.gallery_theme_color))
                .setCheckSelectedColor(getColor(R.color.gallery_theme_color))
                .setCropControlColor(getColor(R.color.gallery_theme_color))
                .build()
        val functionConfig = FunctionConfig.Builder()
                .setMutiSelect(false)
                .setEnableCamera(true)
                .setEnableEdit(true)
                .setEnableCrop(true)
                .setEnableRotate(true)
                .setEnablePreview(true)
                .build()
        val imageLoader = UILImageLoader()

        val cameraConfig = CoreConfig.Builder(this, imageLoader, themeConfig).setFunctionConfig(functionConfig).build()
        GalleryFinal.init(cameraConfig)

        var builder = StrictMode.VmPolicy.Builder()
        StrictMode.setVmPolicy(builder.build())
        builder.detectFileUriExposure()
    }

    /**
     * The order matters: preferences and AppContextHolder are set first for code that reads them,
     * and the receiver is registered before startServices so a start broadcast sent afterwards
     * finds it in place.
     */
    override fun onCreate() {
        super.onCreate()
        SharePreferenceUtils.init(applicationContext)
        AppContextHolder.setAppContext(applicationContext)
        registerServiceReceiver()
        startServices()
        ContextHolder.appContext = this
    }

    /**
     * Three loader threads with LIFO order, so the most recently requested image is fetched first.
     * The LRU memory cache holds 2 * 1024 * 1024 = 2,097,152 bytes, and the disk cache is capped
     * at 50 * 1024 * 1024 = 52,428,800 bytes, with files named by MD5 of the URI.
     */
    fun initImageLoader() {
        val config = ImageLoaderConfiguration.Builder(this)
                .threadPoolSize(3)
                .threadPriority(3).denyCacheImageMultipleSizesInMemory()
                .diskCacheFileNameGenerator(Md5FileNameGenerator())
                .memoryCacheExtraOptions(720, 1080)
                .memoryCache(LruMemoryCache(2 * 1024 * 1024))
                .memoryCacheSizePercentage(10)
                .tasksProcessingOrder(QueueProcessingType.LIFO)
                .diskCacheExtraOptions(720, 1080, null)
                .diskCacheSize(50 * 1024 * 1024)
                .build()

        ImageLoader.getInstance().init(config)
    }

    /**
     * Adds two orhanobut logger adapters: a pretty console one without thread info or stack
     * frames, and a CSV one written to disk through DiskLogStrategy on its own HandlerThread. Each
     * call adds another pair of adapters and starts another thread.
     */
    fun initLogger() {
        val formatStrategy = PrettyFormatStrategy.newBuilder()
                .showThreadInfo(false)
                .methodCount(0)
                .methodOffset(5)
                .tag("ExampleApp")
                .build()

        com.orhanobut.logger.Logger.addLogAdapter(AndroidLogAdapter(formatStrategy))

        // Initialize Logger With File
        val fileStoragePath = applicationContext.getExternalFilesDir(null)?.path.toString() + File.separatorChar + "logger"
        var handleThread = HandlerThread("AndroidFileLogger.$fileStoragePath")
        handleThread.start()
        // The size argument is 512 * 1000 = 512,000.
        var writer = DiskLogStrategy.LogFileWriter(handleThread.looper, fileStoragePath, 512 * 1000)
        var diskLogStrategy = DiskLogStrategy(writer)

        var csvFormatStrategy = CsvFormatStrategy.newBuilder()
                .tag("ExampleApp")
                .logStrategy(diskLogStrategy)
                .build()
        com.orhanobut.logger.Logger.addLogAdapter(DiskLogAdapter(csvFormatStrategy))

    }

    /**
     * Builds an OSS client and passes it to the bound service's OssService. Storage credentials
     * are used only when both key and secret are present; otherwise the push credentials are used,
     * which may themselves be null. The endpoint argument is passed only when the storage endpoint
     * is non-null.
     */
    fun initOss(storage: GHALiStorage?, push: GHALiPush?) {
        Logger.debug("BaseApplication", "Init Oss Service")
        val conf = ClientConfiguration()
        // 15 * 1000 = 15,000 ms, for both the connection and the socket timeouts.
        conf.connectionTimeout = 15 * 1000 // 连接超时时间
        conf.socketTimeout = 15 * 1000 // socket超时时间
        conf.maxConcurrentRequest = 5 // 最大并发请求数
        conf.maxErrorRetry = 2 // 失败后最大重试次数

        var credential: OSSPlainTextAKSKCredentialProvider
        if (storage?.accessKey != null && storage?.accessSecret != null) {
            credential = OSSPlainTextAKSKCredentialProvider(storage?.accessKey, storage?.accessSecret)
        } else {
            credential = OSSPlainTextAKSKCredentialProvider(push?.accessKey, push?.accessKeySecret)
        }

        val oss = if (storage?.endPoint != null) OSSClient(getApplicationContext(), storage.endPoint, credential, conf) else OSSClient(getApplicationContext(), credential, conf)
        // Without a bucket name, or while ghService is still unbound, the client is built but
        // never handed over, so nothing is initialized.
        val bucketName = storage?.bucketName;
        if (bucketName != null) {
            ghService?.ossService?.initWithBucket(this, oss, bucketName, null)
        }
    }

    open fun initRcs() {
        RCSApi.getOrCreate(applicationContext)
    }

    /**
     * Delegates unchanged to Application; subclasses can still override it, because override
     * members stay open.
     */
    override fun startService(service: Intent): ComponentName? {
        return super.startService(service)
    }

    /**
     * Registered from onCreate and never unregistered here, so it lives for the whole process.
     */
    fun registerServiceReceiver() {
        val filter = IntentFilter()
        filter.addAction(Constants.ghServiceStartAction)
        filter.addAction(Constants.ghNsdpServiceStartAction)
        this.registerReceiver(serviceBindReceiver, filter)
    }


    /**
     * Applies server addresses from the cached domain JSON before initWebApi and initRcs run, so
     * those clients are created after Constants is updated. Each address overrides its constant
     * only when non-null; with no cache the constants keep their current values.
     */
    fun initConfig() {
        if (!SharePreferenceHelper.getCachedJson().isNullOrEmpty()) {
            val gh = JsonUtil.decodeGHGetDomainQ(SharePreferenceHelper.getCachedJson())
            gh?.saasAddress?.let { Constants.saasUrl = it }
            gh?.rcsAddress?.let { Constants.rcsUrl = it }
            gh?.ysAddress?.let { Constants.ysUrl = it }
        }
        initWebApi()
        initRcs()
        initImageLoader()
        initGallery()
        initLogger()

        // RxJavaPlugins.setErrorHandler throws IllegalStateException once the plugins are locked
        // down; the catch keeps initConfig from failing in that case.
        try {
            RxJavaPlugins.setErrorHandler { e -> logUncaughtError(e) }
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    private fun logUncaughtError(throwable: Throwable) {
        Logger.warn("Application", "Detail Uncaught Error!!!")
        throwable.printStackTrace()
    }

    /**
     * Registers with the cloud push channel. The vendor channels for Xiaomi, Huawei, OPPO and vivo
     * are registered only inside the success callback, after deviceId is known. The notification
     * channel and the NSDP service start run at once, without waiting for that asynchronous
     * result.
     */
    fun registerPush(xiaomiPushId: String, xiaomiPushKey: String, oppoAppKey: String, oppoAppSecret: String) {
        val pushService = PushServiceFactory.getCloudPushService()

        // SDK 调试日志开关
        pushService.setLogLevel(2)

        //推送通道注册
        pushService.register(applicationContext, object : CommonCallback {
            override fun onSuccess(response: String) {
                deviceId = pushService.deviceId
                Logger.debug("BaseApplication", "init cloud channel success : devId = " + deviceId)

                MiPushRegister.register(applicationContext, xiaomiPushId, xiaomiPushKey)
                HuaWeiRegister.register(this@BaseApplication)
                OppoRegister.register(applicationContext, oppoAppKey, oppoAppSecret)
                VivoRegister.register(applicationContext)

                // Reporting device info needs an access token; without one the callback stops
                // after the vendor registration, and the report is not retried here.
                if (WebApi.getInstance().token == null) {
                    Logger.debug("BaseApplication", "AccessToken is not ready")
                    return
                }
                // Subscribes with onNext ignored, onError logged as a failure and onComplete
                // logged as success; with ghService null the report is skipped without a log.
                ghService?.reportDeviceInfo()?.subscribe(
                        Consumer<Unit> { value -> ignoreUnit(value) },
                        Consumer<Throwable> { e -> logRegisterFailure(e) }
                ) {
                    logRegisterSuccess()
                }
            }

            override fun onFailed(errorCode: String, errorMessage: String) {
                Logger.error("BaseApplication", "init cloudchannel failed -- errorcode:$errorCode -- errorMessage:$errorMessage")
            }

            private fun ignoreUnit(value: Unit) {}

            private fun logRegisterFailure(e: Throwable) {
                Logger.warn("BaseApplication", "Push-DevId register Fail: " + e.message)
            }

            private fun logRegisterSuccess() {
                Logger.debug("BaseApplication", "Push-DevId register Success")
            }
        })
        // NotificationChannel exists only from API 26; below that the block is skipped. Creating a
        // channel with an existing ID updates only some of its settings rather than making a
        // duplicate.
        if (Build.VERSION.SDK_INT >= 26) {
            val mNotificationManager = getSystemService(NOTIFICATION_SERVICE) as NotificationManager
            val notificationChannel = NotificationChannel("com.example.aihome", "AIHome", NotificationManager.IMPORTANCE_HIGH)
            notificationChannel.description = "AIHome msg push"
            notificationChannel.enableLights(true)
            notificationChannel.lightColor = Color.RED
            notificationChannel.enableVibration(true)
            // Android reads this pattern as alternating off and on durations in milliseconds,
            // starting with a 100 ms wait.
            notificationChannel.vibrationPattern = longArrayOf(100, 200, 300, 400, 500, 400, 300, 200, 400)
            mNotificationManager.createNotificationChannel(notificationChannel)
        }
        startNsdpServices()
    }

    open fun initWebApi() {
        WebApi.getOrCreate(applicationContext)
    }

    /**
     * Turns off SDK logging and P2P streaming before initLib, then passes appKey to the SDK
     * unchanged, even when null.
     */
    fun initVideoSdk(appKey: String?) {
        EZOpenSDK.showSDKLog(false)
        /**
         * 设置是否支持P2P取流
         */
        EZOpenSDK.enableP2P(false)
        EZOpenSDK.initLib(this, appKey)
    }
}
