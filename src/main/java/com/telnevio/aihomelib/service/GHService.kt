/*
 * An Android service that is both bound and started, through which the app's screens reach
 * account, device, camera, weather, version and preference operations. Most methods return RxJava
 * Observables, either from WebApi or from the implementation objects of the interfaces it
 * implements. A few wrap a request in Observable.create so the session manager sees the result,
 * such as a new token or version info. Shared state lives outside the class: device maps and
 * subjects in service.impl, the key-name map deviceNames, and the current message in
 * ServiceEventHub, all exposed through getters. A device command flows from dispatchDeviceCommand,
 * sometimes through an IR template fetch handled by IrTemplateCallback, into the device manager's
 * getPropertyDescription, which receives the TextCallback.
 */
package com.telnevio.aihomelib.service

import android.app.Service
import android.content.Intent
import android.os.Binder
import android.os.IBinder
import com.telnevio.aihomelib.constant.Constants
import com.telnevio.aihomelib.gen.ClientPlatform
import com.telnevio.aihomelib.http.WebApi
import com.telnevio.aihomelib.manager.AppSessionManager
import com.telnevio.aihomelib.manager.GHDeviceManager
import com.telnevio.aihomelib.manager.deviceNames
import com.telnevio.aihomelib.model.GHBoolEnum
import com.telnevio.aihomelib.model.GHDeviceProperty
import com.telnevio.aihomelib.model.GHDeviceStatus
import com.telnevio.aihomelib.model.GHGetDeviceRealPropertiesValQ
import com.telnevio.aihomelib.model.GHIrTemplatesDetail
import com.telnevio.aihomelib.model.GHLogoffCheckResult
import com.telnevio.aihomelib.model.GHLoginResult
import com.telnevio.aihomelib.model.GHPhoneAreaCode
import com.telnevio.aihomelib.model.GHTemplateItem
import com.telnevio.aihomelib.model.GHToken
import com.telnevio.aihomelib.model.GHUserApartment
import com.telnevio.aihomelib.model.GHUserInfo
import com.telnevio.aihomelib.model.GHVerifyType
import com.telnevio.aihomelib.model.GHVersionInfo
import com.telnevio.aihomelib.model.GHWeather
import com.telnevio.aihomelib.model.YSDeviceMobile
import com.telnevio.aihomelib.model.YSDeviceExtraCapacity
import com.telnevio.aihomelib.model.YSDeviceScene
import com.telnevio.aihomelib.model.YSMirrorCommand
import com.telnevio.aihomelib.model.encodeGHIrTemplatesDetail
import com.telnevio.aihomelib.model.getLatestVersion
import com.telnevio.aihomelib.model.getMsgList
import com.telnevio.aihomelib.model.getWeather
import com.telnevio.aihomelib.model.refreshToken
import com.telnevio.aihomelib.model.setPassword
import com.telnevio.aihomelib.service.impl.ApartmentSync
import com.telnevio.aihomelib.service.impl.AppConfigInterface
import com.telnevio.aihomelib.service.impl.DeviceInterface
import com.telnevio.aihomelib.service.impl.LinkageApi
import com.telnevio.aihomelib.service.impl.OssInterface
import com.telnevio.aihomelib.service.impl.SceneApi
import com.telnevio.aihomelib.service.impl.YsCloudService
import com.telnevio.aihomelib.service.impl.deviceAliasMap
import com.telnevio.aihomelib.service.impl.fetchRealProperties
import com.telnevio.aihomelib.service.impl.updateSubject
import com.telnevio.aihomelib.service.impl.YsCloudService.YsCloudServiceImpls.fetchYsAccessToken
import com.telnevio.aihomelib.service.impl.YsCloudService.YsCloudServiceImpls.fetchMobileDevice
import com.telnevio.aihomelib.service.impl.YsCloudService.YsCloudServiceImpls.setDeviceEnable
import com.telnevio.aihomelib.service.impl.YsCloudService.YsCloudServiceImpls.sendMirrorCommand
import com.telnevio.aihomelib.service.impl.YsCloudService.YsCloudServiceImpls.unbindDevice
import com.telnevio.aihomelib.service.impl.YsCloudService.YsCloudServiceImpls.validateYsCode
import com.telnevio.aihomelib.service.impl.YsCloudService.YsCloudServiceImpls.getCachedYsValue
import com.telnevio.aihomelib.service.impl.YsCloudService.YsCloudServiceImpls.fetchExtraCapacity
import com.telnevio.aihomelib.service.impl.YsCloudService.YsCloudServiceImpls.fetchDeviceScene
import com.telnevio.aihomelib.service.impl.YsCloudService.YsCloudServiceImpls.setDeviceOption
import com.telnevio.aihomelib.thirdService.aliLog.Logger
import com.telnevio.aihomelib.thirdService.aliObject.OssService
import com.telnevio.aihomelib.utils.JsonUtil
import com.telnevio.aihomelib.utils.SharePreferenceHelper
import com.telnevio.aihomelib.utils.SharePreferenceUtils
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.PublishSubject
import kotlin.jvm.internal.Ref
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import unnamed.AccountApi
import unnamed.AppInfoUtils
import unnamed.ResultObserver
import io.reactivex.disposables.Disposable
import unnamed.TextCallback
import unnamed.ServiceInitializer
import unnamed.subscribeForwarding
import unnamed.subscribeIgnoring
import unnamed.subscribeToEmitter

open class GHService : Service(), AccountApi, DeviceInterface, SceneApi, LinkageApi, AppConfigInterface,
    ApartmentSync, OssInterface, YsCloudService {

    /**
     * A single LocalBinder is returned from every onBind, so all bound clients in this process
     * reach the same service instance through LocalBinder.service.
     */
    private val binder = LocalBinder()
    val defaultOss: OssService = OssService

    /**
     * Observer for an IR template detail fetch started by dispatchDeviceCommand. It receives that
     * method's arguments in order, so productId arrives as propertyIdentifier, keyId as
     * propertyAlias and value as propertyValue. code is the caller's Ref, so the product id read
     * before the fetch is seen here.
     */
    class IrTemplateCallback(
        private val item: GHTemplateItem,
        private val service: GHService,
        private val address: String?,
        private val propertyIdentifier: String?,
        private val propertyAlias: String?,
        private val propertyValue: String?,
        private val code: Ref.ObjectRef<String?>,
        private val callback: TextCallback?) : ResultObserver<GHIrTemplatesDetail>() {

        /**
         * Each template key's keyName becomes the displayName of the detail key with the same
         * keyId. For example, item key {keyId "k1", keyName "Power"} renames detail key k1 to
         * "Power". The renamed detail is then cached and the description requested. Any exception
         * along the way is printed, and getPropertyDescription is not called.
         */
        override fun onNext(it: GHIrTemplatesDetail) {
            try {
                // The template's keys take over the names of the device's own keys
                val itemKeys = item.keys
                if(null != itemKeys) {
                    // A detail whose keys are null throws here and lands in the catch below.
                    val keys = it.keys?.toList()!!
                    itemKeys.filterNotNull().forEach {
                        // The inner forEach rebinds it, so the outer key is held in itemKey for
                        // the comparison.
                        val itemKey = it
                        keys.forEach { if(it.keyId == itemKey.keyId) it.displayName = itemKey.keyName }
                    }
                }
                val templateJson = JsonUtil.encodeGHIrTemplatesDetail(it)
                // service.service is this same GHService, because the service property returns
                // this.
                service.service.cacheKeyNames(address!!, templateJson)
                service.deviceManager?.getPropertyDescription(address, propertyIdentifier,
                    propertyAlias, propertyValue, code.element!!, callback)
            }catch (e: Exception) {
                e.printStackTrace()
            }
        }

        override fun onComplete() {}

        /**
         * The Disposable is not kept, so nothing here can cancel the template fetch.
         */
        override fun onSubscribe(d: Disposable) {}

        /**
         * Completion is ignored. On a failed template fetch the description is built without template key names.
         */
        override fun onError(e: Throwable) {
            // Unlike onNext, a null code falls back to "11000", the same default
            // dispatchDeviceCommand uses in its other branch.
            e.printStackTrace()
            // Without the template detail the description falls back to the device's own key names.
            service.deviceManager?.getPropertyDescription(address, propertyIdentifier,
                propertyAlias, propertyValue, code.element ?: "11000", callback)
        }
    }

    /**
     * Returns this instance, so calls written against the implemented interfaces, such as
     * service.getPhysicalDevice below, act on this service.
     */
    override val service: GHService get() = this

    /**
     * The session manager is not assigned anywhere in this class. While it is null, the safe calls
     * on it do nothing and deviceManager and cachedUserInfo are null.
     */
    var manager: AppSessionManager? = null

    /**
     * Device state is cleared before the new apartment is set, so the previous apartment's state
     * is not carried over. The other observables are then re-initialised and their results
     * ignored.
     */
    fun switchApartment(apartment: GHUserApartment) {
        manager?.clearDeviceState()
        service.manager?.switchApartment(apartment)
        ServiceInitializer.initOtherObservable(this).subscribeIgnoring()
    }

    fun getFileInfo(url: String, outDirectory: String, md5: String?, isSign: Boolean): Observable<Float> =
        WebApi.getInstance().downloadFile(url, outDirectory, md5, isSign)

    /**
     * Keys without a keyName field are skipped. For the rest, keyName in temp is overwritten with
     * displayName, so each branch stores the displayName. For example, address "A1", keyId
     * "Custom1", displayName "Fan" gives deviceNames["A1Custom1"] = "Fan". A key missing keyId or
     * displayName throws a JSONException, which is caught and ends the loop early.
     */
    fun cacheKeyNames(address: String, temp: JSONObject) {
        try {
            val keys = temp.getJSONArray("keys")
            if(keys.length() == 0) return

            for (i in 0 until keys.length()) {
                val key = keys.getJSONObject(i)
                val keyId = key.getString("keyId")
                if(!key.has("keyName")) continue
                key.put("keyName", key.getString("displayName"))
                if(keyId.contains("Custom"))
                    deviceNames["$address$keyId"] = key.getString("keyName")
                else
                    deviceNames["$address$keyId"] = key.getString("displayName")
            }
        }catch (e: JSONException) {
            e.printStackTrace()
        }
    }

    // Keeps only the properties that declare an accessMode other than the given one
    fun excludeAccessMode(jsonStr: String, accessMode: Int): String {
        val obj = JSONObject(jsonStr)
        val properties = obj.getJSONArray("properties")
        val filtered = JSONArray()
        for (i in 0 until properties.length()) {
            val property = properties.getJSONObject(i)
            // A property with no accessMode is dropped as well. With accessMode 2 and properties
            // whose modes are 1, 2 and absent, only the mode-1 property is kept. A missing
            // properties array throws, because no catch surrounds this parsing.
            if (property.has("accessMode") && property.getInt("accessMode") != accessMode) {
                filtered.put(property)
            }
        }
        obj.put("properties", filtered)
        return obj.toString()
    }

    /**
     * code starts as the device's product id. It takes one of two paths: an asynchronous template
     * fetch whose result reaches tc via IrTemplateCallback, or a direct getPropertyDescription
     * call.
     */
    fun dispatchDeviceCommand(address : String?, productId: String?, keyId: String?, value: String?, tc: TextCallback?) {
        val code = Ref.ObjectRef<String?>()
        code.element = getProductId(address)

        val itemDevice  = service.getPhysicalDevice(address)
        val item = itemDevice?.template
        // IR remotes without a custom template load their key names from the template first
        if(!deviceManager!!.isCustomTemplate(item) && (code.element == "136" || code.element == "116" || code.element == "20" || code.element == "19")) {
            // If the device has no template or the template has no templateId, nothing is
            // requested and tc is never called.
            if (item != null) {
                val templateId = item.templateId
                if (templateId != null) {
                    // The fetch runs on the io scheduler and the callback runs on the main thread.
                    service.getIrTemplateDetail(templateId).subscribeOn(Schedulers.io()).observeOn(
                        AndroidSchedulers.mainThread()
                    ).subscribe(IrTemplateCallback(item, this, address, productId, keyId, value, code, tc))
                }
            }
        } else {
            if(code.element == null) code.element = "11000"
            deviceManager?.getPropertyDescription(address, productId,
                keyId, value, code.element!!, tc)
        }
    }

    /**
     * location and deviceSn are read from the current ServiceEventHub message on each access, and
     * are null when there is none.
     */
    val location: String?
        get() = ServiceEventHub.findCurrentMessage()?.location

    val deviceSn: String?
        get() = ServiceEventHub.findCurrentMessage()?.model?.sn

    // Real-time property values read from a gateway: the one found at baseUrl for sn, or the
    // current gateway.
    fun getDeviceRealPropertiesVal(properties: List<GHDeviceProperty>?, baseUrl: String?, sn: String): Observable<GHGetDeviceRealPropertiesValQ> =
        WebApi.fetchRealProperties(properties?.toTypedArray(), baseUrl, sn)

    /**
     * Uses the current message's location as baseUrl. When the message has no sn, an empty string
     * is passed.
     */
    fun getRealPropertiesOf(properties: List<GHDeviceProperty>?): Observable<GHGetDeviceRealPropertiesValQ> =
        getDeviceRealPropertiesVal(properties, location, deviceSn ?: "")

    val cachedUserInfo: GHUserInfo?
        get() = manager?.userInfo

    /**
     * Separate from defaultOss and nullable; nothing in this class assigns it.
     */
    var ossService: OssService? = null

    /**
     * This is the same map cacheKeyNames writes, keyed by address followed directly by keyId.
     */
    val keyNameMap: HashMap<String, String>
        get() = deviceNames

    // The shared device maps and subjects of service.impl, as the smart-home screens read them.
    val deviceStatusMap: HashMap<String, GHDeviceStatus>
        get() = com.telnevio.aihomelib.service.impl.deviceStatusMap

    val deviceOnlineMap: HashMap<String, Boolean>
        get() = com.telnevio.aihomelib.service.impl.deviceOnlineMap

    val deviceDisplayNames: HashMap<String, String>
        get() = deviceAliasMap

    val deviceChangedSubject: PublishSubject<Unit>
        get() = com.telnevio.aihomelib.service.impl.refreshSubject

    val deviceUpdateSubject: PublishSubject<Unit>
        get() = updateSubject

    /**
     * Not the same subject as deviceChangedSubject: this one is ServiceEventHub's, while that one
     * is service.impl's refreshSubject.
     */
    val refreshSubject: PublishSubject<Unit>
        get() = ServiceEventHub.refreshSubject

    /**
     * Each subscription sends a new getMsgList(0, 1) request. It emits the first message's id, or
     * an empty string when the list is null or empty, then completes.
     */
    val latestMessageId: Observable<String>
        get() = Observable.create<String> { emitter ->
            WebApi.getMsgList(0, 1).subscribe(
                { emitter.onNext(it.data?.firstOrNull()?.id ?: "") },
                { emitter.onError(it) },
                { emitter.onComplete() })
        }

    /**
     * Reads the privacy-policy flag that saveFirstLaunchFlag writes, and returns false when
     * nothing is stored.
     */
    fun isFirstLaunch() : Boolean {
       return SharePreferenceHelper.getPreferenceValue(Constants.privacyPolicyKey, false) as Boolean
    }

    /**
     * commit() writes synchronously and reports success. The result is null when preferences have
     * not been initialised, because every call is a safe call.
     */
    fun saveFirstLaunchFlag() : Boolean? {
        var flag  = SharePreferenceUtils.preferences?.edit()?.putBoolean(
            Constants.privacyPolicyKey, true)?.commit()
        return flag
    }

    // The names the launcher screen uses for the privacy-policy flag.
    fun isPrivacyAccepted(): Boolean = isFirstLaunch()

    /**
     * Writes the privacy-policy flag as true, exactly like saveFirstLaunchFlag.
     */
    fun refreshState(): Boolean? = saveFirstLaunchFlag()

    /**
     * Only replaces the apartment field. Unlike switchApartment, it neither clears device state
     * nor re-initialises observables.
     */
    override fun setCurrentApartment(apartment: GHUserApartment) {
        manager?.currentApartment = apartment
    }

    override fun getYsAccessToken2(apartmentId: String?): Observable<String> = fetchYsAccessToken(apartmentId)

    // The camera calls the screens make, each handed to its implementation in YsCloudServiceImpls.
    fun getDeviceMobile(deviceSerial: String?): Observable<YSDeviceMobile> = fetchMobileDevice(deviceSerial)

    fun setDeviceMobile(deviceSerial: String?, channel: Int?, enable: GHBoolEnum?): Observable<Unit> =
        setDeviceEnable(deviceSerial, channel, enable)

    fun setMirror(deviceSerial: String?, channel: Int?, command: YSMirrorCommand?): Observable<Unit> =
        sendMirrorCommand(deviceSerial, channel, command)

    fun openEncryption(deviceSerial: String?): Observable<Unit> = unbindDevice(deviceSerial)

    fun closeEncryption(deviceSerial: String?, validateCode: String?): Observable<Unit> =
        validateYsCode(deviceSerial, validateCode)

    /**
     * Unlike the calls around it, this is synchronous and returns the cached value directly.
     */
    fun getVerifyCode(key: String?, apartmentId: String?): String? = getCachedYsValue(key, apartmentId)

    // The camera screen's lens cover: whether the camera has one, and its switch.
    fun getDeviceCapacity(deviceSerial: String?): Observable<YSDeviceExtraCapacity> = fetchExtraCapacity(deviceSerial)

    fun getDeviceScene(deviceSerial: String?): Observable<YSDeviceScene> = fetchDeviceScene(deviceSerial)

    fun setDeviceScene(deviceSerial: String?, channel: Int?, enable: GHBoolEnum?): Observable<Unit> =
        setDeviceOption(deviceSerial, channel, enable)

    override fun getUserInfo(): Observable<GHUserInfo> = AccountApi.AccountApiImpl.getUserInfo(this)

    // The account calls the screens make, each handed to its implementation in AccountApiImpl.
    fun sendVerifyCode(phone: String?, mobileArea: String?, mail: String?, type: GHVerifyType?): Observable<Unit> =
        AccountApi.AccountApiImpl.getSmsVerifyCode(this, phone, mobileArea, mail, type)

    fun fetchPhoneAreaCodes(): Observable<Array<GHPhoneAreaCode>> = AccountApi.AccountApiImpl.getPhoneAreaCodes(this)

    fun identifyMobilePhone(phone: String?, mobileArea: String?, smsCode: String?): Observable<Unit> =
        AccountApi.AccountApiImpl.identifyMobilePhone(this, phone, mobileArea, smsCode)

    /**
     * setAccountInfo and updateUserInfo both call updateAccountInfo. The first passes phone and
     * email in the positions where the second passes avatar and avatarKey.
     */
    override fun setAccountInfo(name: String, phone: String?, email: String?): Observable<Unit> =
        AccountApi.AccountApiImpl.updateAccountInfo(this, name, phone, email)

    fun updateUserInfo(nickName: String?, avatar: String? = null, avatarKey: String? = null): Observable<Unit> =
        AccountApi.AccountApiImpl.updateAccountInfo(this, nickName, avatar, avatarKey)

    fun logout(): Observable<Unit> = AccountApi.AccountApiImpl.logout(this)

    fun logoff(phone: String?, mail: String?, smsCode: String): Observable<Unit> =
        AccountApi.AccountApiImpl.logoff(this, phone, mail, smsCode)

    fun checkLogoff(): Observable<GHLogoffCheckResult> = AccountApi.AccountApiImpl.checkLogoff(this)

    fun register(phone: String?, areaCode: String?, verifyCode: String?, pwd: String?, email: String?): Observable<GHLoginResult> =
        AccountApi.AccountApiImpl.register(this, phone, areaCode, verifyCode, pwd, email)

    fun resetPassword(phone: String?, areaCode: String?, email: String?, newPassword: String?): Observable<Unit> =
        AccountApi.AccountApiImpl.resetPassword(this, phone, areaCode, email, newPassword)

    fun verifySmsCode(phone: String?, mobileArea: String?, type: GHVerifyType?, smsCode: String?, mail: String?): Observable<Unit> =
        AccountApi.AccountApiImpl.verifySmsCode(this, phone, mobileArea, type, smsCode, mail)

    // Sets the password of an account that has none (POST /users/password); sent as md5 like every password.
    // Once set, it is stored with the login flag like PasswordApiImpl's change, so the next start auto-logs in.
    fun setPassword(password: String): Observable<Unit> =
        WebApi.setPassword(AppInfoUtils.md5(password), AppInfoUtils.md5(password))
            .doOnComplete { SharePreferenceHelper.savePassword(AppInfoUtils.md5(password), true) }

    /**
     * Exposes ServiceEventHub's log subject.
     */
    val messageSubject: PublishSubject<String>
        get() = ServiceEventHub.logSubject

    val deviceManager: GHDeviceManager?
        get() = manager?.deviceManager

    /**
     * Each subscription starts a new refresh. The block passes each received token to
     * manager.updateWebToken, which is skipped when manager is null.
     */
    fun refreshToken(): Observable<GHToken> = Observable.create<GHToken> { emitter ->
        WebApi.refreshToken().subscribeForwarding(emitter) { manager?.updateWebToken(it) }
    }

    /**
     * Wrapping the call in Observable.create means each subscription issues its own weather
     * request.
     */
    fun getWeather(province: String?, city: String?): Observable<GHWeather> =
        Observable.create<GHWeather> { emitter -> WebApi.getWeather(province, city).subscribeToEmitter(emitter) }


    override fun onBind(intent: Intent): IBinder {
        return binder
    }
    override fun onRebind(intent: Intent){ }

    /**
     * Each received version info is also handed to manager.onVersionInfo, unless manager is null.
     */
    fun fetchLatestVersion(platform : ClientPlatform?, version: String?) : Observable<GHVersionInfo> = Observable.create<GHVersionInfo> { emitter ->
        WebApi.getLatestVersion(platform, version).subscribeForwarding(emitter) { manager?.onVersionInfo(it) }
    }

    /**
     * Returning true makes Android call onRebind, here a no-op, when clients bind again after all
     * have unbound.
     */
    override fun onUnbind(intent: Intent): Boolean {
        return true
    }
    /**
     * Every start command logs and broadcasts the start action. START_STICKY asks Android to
     * recreate the service after it is killed, redelivering a null intent.
     */
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        super.onStartCommand(intent, flags, startId)
        Logger.info(ServiceEventHub.serviceName, "StartCommand")
        sendBroadcast(Intent(Constants.ghServiceStartAction))
        return START_STICKY
    }

    /**
     * Hands the enclosing service to clients bound in the same process.
     */
    inner class LocalBinder : Binder() {
        val service: GHService
            get() = this@GHService
    }

    companion object {
        /**
         * Intent(String) sets the action, so this value is used as an action string, and a new
         * Intent is built on each read.
         */
        val startIntent: Intent
            get() = Intent(Constants.ghServiceClassName)
    }
}
