/*
 * Builds JSON requests to the service and sends them over one shared OkHttp client, then turns
 * each reply into an RxJava Observable. A public call (request, requestUnit, callForResult or
 * callForUnit) wraps one of the per-verb builders in Observable.create. That builder picks the
 * URL, adds headers from the session fields and passes the request to execute, which enqueues it
 * with a ResponseCallback. The callback hands the reply to processResponse, which checks the
 * status and decodes the envelope; handleSaasBody then emits the transformed result or routes the
 * error code through handleErrorCode. Session fields are read each time headers are built, and the
 * single instance must exist through getOrCreate before instance or getInstance is read.
 */
package com.telnevio.aihomelib.http

import io.reactivex.ObservableEmitter
import android.content.Context
import android.net.Uri
import android.provider.Settings
import com.facebook.stetho.okhttp3.StethoInterceptor
import com.telnevio.aihomelib.BaseApplication
import com.telnevio.aihomelib.BuildConfig
import com.telnevio.aihomelib.R
import com.telnevio.aihomelib.constant.Constants
import com.telnevio.aihomelib.constant.GHErrorCode
import com.telnevio.aihomelib.gen.ClientPlatform
import com.telnevio.aihomelib.gen.toOsCode
import com.telnevio.aihomelib.http.download.DownloadManager
import com.telnevio.aihomelib.model.GHSaasResponseBody
import com.telnevio.aihomelib.model.decodeGHSaasListResult
import com.telnevio.aihomelib.model.decodeGHSaasResponseBody
import com.telnevio.aihomelib.service.ServiceEventHub
import com.telnevio.aihomelib.thirdService.aliLog.Logger
import com.telnevio.aihomelib.utils.JsonUtil
import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers
import okhttp3.Call
import okhttp3.Callback
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response
import org.json.JSONObject
import java.io.IOException
import java.util.Date
import java.util.concurrent.TimeUnit
import unnamed.ApiResponse2
import unnamed.AppInfoUtils
import unnamed.ContextHolder
import unnamed.GHException
import unnamed.WebApiTag
import unnamed.subscribeToEmitter

/**
 * The constructor is private, so getOrCreate is the only way to build an instance. Both values are
 * var: execute reads httpClient on every call, so replacing it affects later requests only.
 */
class WebApi private constructor(var httpClient: OkHttpClient?, var context: Context?) {

    /**
     * Sent as the Authorization header only while non-null. addHeaders reads it each time a
     * request is built, so a new value applies to requests built after it is set.
     */
    var token: String? = null
    var appId:String = Constants.appId
    /**
     * This and the two fields below become the UserApartmentId, Community-Id and Customer-Id
     * headers, each only when non-null. handleErrorCode reads UserApartmentId back from the sent
     * request for WISP_SMARTHOME_1009.
     */
    var apartmentId: String? = null
    var communityId:String? = null
    var customerId:String? = null
    /**
     * The RequestId header is this prefix followed by the current time in milliseconds in
     * parentheses; for example, prefix "abc" at time 1700 gives "abc(1700)".
     */
    var requestIdPrefix: String? = null
    /**
     * Computed on every access, like versionCode below, so each request reads the version from the
     * context again.
     */
    val appVersion: String
        get() = AppInfoUtils.getVersionName(context)

    val versionCode:Int
        get() = AppInfoUtils.getVersionCode(context)

    /**
     * When set, it is sent as the DeviceOs header after conversion by toOsCode; when null, no
     * DeviceOs header is sent.
     */
    var deviceOs: ClientPlatform? = null
    /**
     * Becomes true the first time WISP_SMARTHOME_1101 fires startSubject. Nothing in this class
     * resets it, clearSession included, so later 1101 errors only fail their call.
     */
    private var permissionPrompted = false

    private val downloadManager = DownloadManager

    /**
     * Used when a caller passes no host. For Gateway calls it is also used when the current
     * message has no location.
     */
    val baseUrl: String
        get() {
            return Constants.saasUrl
        }

    /**
     * Assigned once in init and sent as both the Accept and the Content-Type header.
     */
    val acceptType: String

    val apiVersion: String
        get() = Constants.apiVersion

    /**
     * Read from system settings on every request to fill the UUID header.
     */
    val androidId: String
        get() = Settings.Secure.getString(context?.contentResolver, Settings.Secure.ANDROID_ID)


    /**
     * Runs once per instance. Since getOrCreate builds only one instance, DownloadManager.init
     * receives the context given to the first getOrCreate call.
     */
    init {
        this.acceptType = Constants.contentType
        downloadManager.init(context)
    }


    // Make GET-type Http Request
    private fun <T, Q> doGet(
        catalogue: ServiceType,
        emitter: ObservableEmitter<T>,
        host: String? = null,
        path: String? = null,
        jsonParam: String? = null,
        transform: ((json: String) -> Q)?,
        returnList: Boolean? = false) {
        // Gateway calls go to the location of the current ServiceEventHub message when there is
        // one. Any other catalogue, or a Gateway call with no current message, uses host or else
        // baseUrl. path is joined by plain string concatenation, with no separator added.
        val currentGatewayMessage = ServiceEventHub.findCurrentMessage()
        val pathUrl = if (catalogue == ServiceType.Gateway && currentGatewayMessage != null) {
            (currentGatewayMessage.location ?: baseUrl) + path
        }
        else {
            (host ?: baseUrl) + path
        }
        // Any exception while building the request or inside execute becomes one GHException
        // carrying a fixed string resource; the cause is only printed. An example is OkHttp's
        // url() rejecting a malformed address.
        try {
            val request = Request.Builder()
                .addHeaders()
                .url(pathUrl.appendQueryParams(jsonParam))
                .get().build()
            Logger.debug(WebApiTag.tag,"HttpDoGet: PATH = ${path};\n JsonParam={$jsonParam}\n Header=${request.headers}")
            execute(HttpMethod2.GET, request, emitter, transform, returnList, catalogue)
        }
        catch (e: Exception) {
            e.printStackTrace()
            emitter.onError(GHException(context?.getString(R.string.m3)))
        }
    }


    // Make POST-type Http Request
    private fun <T, Q> doPost(
        catalogue: ServiceType,
        emitter: ObservableEmitter<T>,
        host: String? = null,
        path: String? = null,
        jsonParam: String? = null,
        transform: ((json:String) -> Q)?,
        returnList: Boolean? = false) {
        val currentGatewayMessage = ServiceEventHub.findCurrentMessage()
        val pathUrl = if (catalogue == ServiceType.Gateway && currentGatewayMessage != null) {
            (currentGatewayMessage.location ?: baseUrl) + path
        }
        else {
            (host ?: baseUrl) + path
        }
        try {
            // A null jsonParam sends an empty body rather than none, because OkHttp's post, put
            // and patch each need a body object.
            val RequestBody = (jsonParam ?: "").toRequestBody("application/json; charset=utf-8".toMediaType())
            val request = Request.Builder()
                .addHeaders()
                .url(pathUrl)
                .post(RequestBody).build()
            Logger.debug(WebApiTag.tag,"HttpDoPost: PATH = ${path};\n JsonParam={${jsonParam}};\n header=${request.headers}")
            execute(HttpMethod2.POST, request, emitter, transform, returnList, catalogue)
        }
        catch (e: Exception) {
            e.printStackTrace()
            emitter.onError(GHException(context?.getString(R.string.m3)))
        }
    }

    // Make PUT-type Http Request
    private fun <T, Q> doPut(
        catalogue: ServiceType,
        emitter: ObservableEmitter<T>,
        host: String? = null,
        path: String? = null,
        jsonParam: String? = null,
        transform: ((json:String) -> Q)?,
        returnList: Boolean? = false) {
        val currentGatewayMessage = ServiceEventHub.findCurrentMessage()
        // URL choice and body handling are the same as in doPost; only the verb passed to the
        // builder and to execute differs.
        val pathUrl = if (catalogue == ServiceType.Gateway && currentGatewayMessage != null) {
            (currentGatewayMessage.location ?: baseUrl) + path
        }
        else {
            (host ?: baseUrl) + path
        }

        try {
            val RequestBody = (jsonParam ?: "").toRequestBody("application/json; charset=utf-8".toMediaType())
            val request = Request.Builder()
                .addHeaders()
                .url(pathUrl)
                .put(RequestBody).build()
            Logger.debug(WebApiTag.tag,"HttpDoPut: PATH = ${path};\n JsonParam={${jsonParam}};\n header=${request.headers}")

            execute(HttpMethod2.PUT, request, emitter, transform, returnList, catalogue)
        }
        catch (e: Exception) {
            e.printStackTrace()
            emitter.onError(GHException(context?.getString(R.string.m3)))
        }
    }

    // Make Patch-type Http Request
    private fun <T, Q> doPatch(
        catalogue: ServiceType,
        emitter: ObservableEmitter<T>,
        host: String? = null,
        path: String? = null,
        jsonParam: String? = null,
        transform: ((json:String) -> Q)?,
        returnList: Boolean? = false) {
        val currentGatewayMessage = ServiceEventHub.findCurrentMessage()
        // Same URL and body handling as doPost and doPut, but sent with the PATCH verb.
        val pathUrl = if (catalogue == ServiceType.Gateway && currentGatewayMessage != null) {
            (currentGatewayMessage.location ?: baseUrl) + path
        }
        else {
            (host ?: baseUrl) + path
        }

        try {
            val RequestBody = (jsonParam ?: "").toRequestBody("application/json; charset=utf-8".toMediaType())
            val request = Request.Builder()
                .addHeaders()
                .url(pathUrl)
                .patch(RequestBody).build()

            Logger.debug(WebApiTag.tag,"HttpDoPatch: PATH = ${path};\n JsonParam={${jsonParam}};\n header=${request.headers}")

            execute(HttpMethod2.PATCH, request, emitter, transform, returnList, catalogue)
        }
        catch (e: Exception) {
            e.printStackTrace()
            emitter.onError(GHException(context?.getString(R.string.m3)))
        }
    }

    // Make DELETE-type Http Request
    private fun <T, Q> doDelete(
        catalogue: ServiceType,
        emitter: ObservableEmitter<T>,
        host: String? = null,
        path: String? = null,
        jsonParam: String? = null,
        transform: ((json:String) -> Q)?,
        returnList: Boolean? = false) {
        val currentGatewayMessage = ServiceEventHub.findCurrentMessage()
        val pathUrl = if (catalogue == ServiceType.Gateway && currentGatewayMessage != null) {
            (currentGatewayMessage.location ?: baseUrl) + path
        }
        else {
            (host ?: baseUrl) + path
        }

        try {
            val RequestBody = (jsonParam ?: "").toRequestBody("application/json; charset=utf-8".toMediaType())
            val request = Request.Builder()
                .addHeaders()
                .url(pathUrl.appendQueryParams(jsonParam))
                .delete(RequestBody).build()
            Logger.debug(WebApiTag.tag,"HttpDoDelete: PATH = ${path};\n JsonParam={${jsonParam}};\n header=${request.headers}")

            execute(HttpMethod2.DELETE, request, emitter, transform, returnList, catalogue)
        }
        catch (e: Exception) {
            e.printStackTrace()
            emitter.onError(GHException(context?.getString(R.string.m3)))
        }
    }

    // Execute HttpRequest
    fun <T, Q> execute(
        method: HttpMethod2,
        request: Request,
        emitter: ObservableEmitter<T>,
        transform: ((json:String) -> Q)?,
        returnList: Boolean?,
        catalogue: ServiceType) {
        var isDebugMode:Boolean = BuildConfig.Local
        // When the build flag Local is set, any request aimed at Constants.saasUrl fails at once
        // with an empty-message GHException and is never sent.
        if (isDebugMode && request.url.toString().startsWith(Constants.saasUrl)) {
            emitter.onError(GHException(""))
            return
        }
        // newCall is skipped only when httpClient is null. enqueue runs asynchronously on OkHttp's
        // dispatcher threads, so the emitter is later driven from those threads, not from the
        // thread that subscribed.
        val call = this.httpClient?.newCall(request)
        if (call != null) {
            call.enqueue(ResponseCallback(method, emitter, this, transform, returnList, catalogue))
        }
        else {
            Logger.error(WebApiTag.tag,"WebApi Not Ready!!!")
            emitter.onError(GHException(context?.getString(R.string.v3)))
        }
    }

    // Get: Unit.result
    fun callForUnit(
        catalogue: ServiceType,
        method: HttpMethod2,
        host: String? = null,
        path: String,
        jsonParam: String? = null): Observable<Unit> {
        // The transform given here is a lambda returning Unit. A code "0" reply with a result
        // therefore emits one Unit before completing, and one without a result only completes. A
        // method outside the five handled ones leaves the Observable without any emission or
        // termination.
        return Observable.create<Unit> { emitter ->
            when (method) {
                HttpMethod2.GET -> this.doGet(catalogue, emitter, host, path, jsonParam, {}, false)
                HttpMethod2.POST -> this.doPost(catalogue, emitter, host, path, jsonParam, {}, false)
                HttpMethod2.PUT -> this.doPut(catalogue, emitter, host, path, jsonParam, {}, false)
                HttpMethod2.DELETE -> this.doDelete(catalogue, emitter, host, path, jsonParam, {}, false)
                HttpMethod2.PATCH -> this.doPatch(catalogue, emitter, host, path, jsonParam, {}, false)
                else -> {}
            }
        }
    }

    // Get: String Result / Json Object Result / Json List Result
    fun <T, Q> callForResult(
        catalogue: ServiceType,
        method: HttpMethod2,
        host: String? = null,
        path: String,
        jsonParam: String? = null,
        transform: ((json:String) -> Q)? = null,
        returnList: Boolean? = false): Observable<T> {

        // Nothing is sent until subscription, and each subscription runs the block again and sends
        // a new request. The transformed value is cast to T unchecked, so T must match what
        // transform returns, or be ApiResponse2 when returnList is true.
        return Observable.create<T> { emitter ->
            when (method) {
                HttpMethod2.GET -> this.doGet(catalogue, emitter, host, path, jsonParam, transform, returnList)
                HttpMethod2.POST -> this.doPost(catalogue, emitter, host, path, jsonParam, transform, returnList)
                HttpMethod2.PUT -> this.doPut(catalogue, emitter, host, path, jsonParam, transform, returnList)
                HttpMethod2.DELETE -> this.doDelete(catalogue, emitter, host, path, jsonParam, transform, returnList)
                HttpMethod2.PATCH -> this.doPatch(catalogue, emitter, host, path, jsonParam, transform, returnList)
                else -> {}
            }
        }
    }

    // The form the API files call: body (or params) is the JSON text, parser decodes the result
    // (the elements when isList is true, which emits ApiResponse2(elements, page info)); without a
    // parser it is a unit call, as in callForUnit.
    fun <T> request(
        serviceType: ServiceType,
        httpMethod: HttpMethod2,
        path: String,
        body: String? = null,
        params: String? = null,
        parser: ((json: String) -> Any?)? = null,
        isList: Boolean? = false,
        host: String? = null): Observable<T> =
        callForResult(serviceType, httpMethod, host, path, body ?: params, parser ?: {}, isList)

    // Unit calls: a result, when the server sends one, is emitted as Unit; then the call completes.
    fun requestUnit(
        serviceType: ServiceType,
        httpMethod: HttpMethod2,
        path: String,
        body: String? = null,
        params: String? = null,
        host: String? = null): Observable<Unit> =
        callForUnit(serviceType, httpMethod, host, path, body ?: params)

    // Get: Float
    fun downloadFile(url: String, outDirectory: String, fileName: String?, resumable: Boolean): Observable<Float> {
        // The download Observable from DownloadManager is subscribed on the io scheduler and
        // handed to subscribeToEmitter together with this call's emitter.
        return Observable.create<Float> {emitter ->
            val observableDestination = downloadManager.createDownloadObservable(this.httpClient, url, outDirectory, fileName, resumable)
                .subscribeOn(Schedulers.io())
            observableDestination.subscribeToEmitter(emitter)
        }
    }



    // Clear - userSession
    fun clearSession() {

        // After this, later requests carry no Authorization, UserApartmentId, Community-Id or
        // Customer-Id header. appId, deviceOs and permissionPrompted are kept.
        token = null
        requestIdPrefix = null

        apartmentId = null
        communityId = null
        customerId = null

    }

    // Append the JSON params as a query string; on any parse failure the url is returned unchanged
    fun String.appendQueryParams(jsonParam: String?): String {
        // A null jsonParam or the exact text "{}" leaves the URL untouched. For example,
        // {"a":1,"b":"x y"} appended to base/p gives base/p?a=1&b=x%20y.
        if (jsonParam != null) {
            try {
                if (jsonParam != "{}") {
                    val json = JSONObject(jsonParam)
                    val buffer = StringBuffer(this)
                    buffer.append("?")
                    for (key in json.keys()) {
                        // Keys are appended unencoded and values are encoded with Uri.encode. A
                        // nested object or array value is first turned into its JSON text. The
                        // pairs follow JSONObject's key iteration order.
                        buffer.append("$key=${Uri.encode(json.get(key).toString())}&")
                    }
                    // This drops the separator left after the last pair.
                    if (buffer.last() == '&') buffer.deleteCharAt(buffer.length-1)
                    return buffer.toString()
                }
            } catch (e: Exception) {

            }
        }
        return this
    }

    // Emit the SAAS body result into the 'Emitter':
    //      code "0" ====> transform(result), or ApiResponse2 of the transformed elements when returnList is true; then complete
    //      code null ====> error
    //      other code ====> handleErrorCode(...)
    // A null result reaches RxJava, which turns it into onError; RxJava's @NonNull would reject it
    // at compile time, hence TYPE_MISMATCH.
    @Suppress("UNCHECKED_CAST", "TYPE_MISMATCH")
    private fun <T, Q> handleSaasBody(
        body: GHSaasResponseBody?,
        emitter: ObservableEmitter<T>,
        transform: ((json: String) -> Q)?,
        returnList: Boolean?,
        catalogue: ServiceType,
        request: Request?) {
        // A null body, as when the envelope cannot be decoded, takes the same branch as a body
        // whose code is null.
        when (body?.code) {

            "0" -> {
                // With a null transform, a code "0" reply only completes. request() always passes
                // a non-null transform (parser or an empty lambda); callForResult's default is
                // null.
                if (transform != null) {
                    // A null result skips onNext, so the call completes with no value.
                    body?.result?.let { result ->
                        when (returnList) {
                            true -> {
                                // The result text is decoded as the paged list envelope. Its
                                // elements go to transform, and the envelope itself goes into
                                // ApiResponse2 beside them.
                                val saasLRB = JsonUtil.decodeGHSaasListResult(result)
                                saasLRB?.elements?.let {
                                    transform(it)
                                }.let {
                                    emitter.onNext(ApiResponse2(it, saasLRB) as T)
                                }
                            }
                            else -> {
                                emitter.onNext(transform(result) as T)
                            }
                        }
                    }
                }
                // An exception thrown by transform never reaches this line; it rises to
                // onResponse, whose catch reports it through tryOnError.
                emitter.onComplete()
            }

            null -> {
                emitter.onError(GHException(context?.getString(R.string.w3)))
            }

            else -> {
                // Codes other than "0" are decoded together with desc. handleErrorCode also
                // receives the original request so it can read headers that were sent.
                val errorCode = GHErrorCode.decode(body?.code, body?.desc)
                errorCode.let {
                    handleErrorCode(it, emitter, request)
                }
            }
        }
    }

    // Http Request:
    // Add Request Header - key:value
    fun Request.Builder.addHeaders(s: String? = null): Request.Builder {
        // Authorization - {Jwt Token Value}
        // Content-Type - {MIME Type}
        // Version - {App Version Name}
        // Language - {Language Code}
        // VersionCode - {App Version Code}
        // AppId - {APPId}
        // Time - {Unix timestamp}
        // Password - md5(md5(sn)+md5(unix timestamp))

        val initTime = Date().time.toString()

        // OkHttp's header() replaces any earlier value with the same name, so calling addHeaders
        // twice on one builder does not duplicate headers. RequestId takes its own clock reading,
        // which can differ from the Time value.
        val headersBuilder = this.header("AppId", appId)
            .header("Accept", this@WebApi.acceptType)
            .header("Content-Type", this@WebApi.acceptType)
            .header("ApiVersion", this@WebApi.apiVersion)
            .header("Version", this@WebApi.appVersion)
            .header("VersionCode", this@WebApi.versionCode.toString())
            .header("UUID",androidId)
            .header("Language", AppInfoUtils.getLanguageCode())
            .header("Time", initTime)
            .header("RequestId", this@WebApi.requestIdPrefix + "(${Date().time})")

        // A non-null s takes precedence over the serial number of the current message. The
        // per-verb builders call addHeaders() with no argument, so they always use the serial
        // number.
        val md5Pwd: String? = (if (s == null) null else AppInfoUtils.md5(s))
            ?: ServiceEventHub.findCurrentMessage()?.model?.sn?.let { AppInfoUtils.md5(it) }

        headersBuilder.header("Password", AppInfoUtils.md5(md5Pwd + AppInfoUtils.md5(initTime)))

        this@WebApi.deviceOs?.let {
            headersBuilder.header("DeviceOs", JsonUtil.toOsCode(it).toString())
        }

        token?.let {
            headersBuilder.header("Authorization", it)
        }

        apartmentId?.let {
            headersBuilder.header("UserApartmentId", it)
        }

        communityId?.let {
            headersBuilder.header("Community-Id",it)
        }

        customerId?.let {
            headersBuilder.header("Customer-Id",it)
        }

        return headersBuilder
    }

    // Handle HttpResponse Message
    // RequestCode:
    //      Success ====> { handleSaasBody(...) }
    //      other ====> { emitter.onError(GHException(GHErrorCode.HttpFail)) }
    private fun <T, Q> processResponse(
        response: Response,
        emitter: ObservableEmitter<T>,
        transform: ((json: String) -> Q)?,
        returnList: Boolean?,
        catalogue: ServiceType) {

        // string() reads the whole body and closes it. It runs before the status check, so non-200
        // replies are drained as well.
        val result: String? = response.body?.string()
        val headers = response.headers.toString()
        val code = response.code

        // Only exactly 200 counts as success. Any other status, 204 included, becomes HttpFail
        // with the status number stored as its cachedText.
        when (code) {
            200 -> {
                Logger.debug(WebApiTag.tag,"HTTP 200OK -- RequestId: ${response.request.header("RequestId")} --> ${result}")
                val saasResponseBody = JsonUtil.decodeGHSaasResponseBody(result)
                this.handleSaasBody(saasResponseBody, emitter, transform, returnList, catalogue, response.request)
            }
            else -> {
                Logger.warn(WebApiTag.tag, "HTTP Response Code :" + code.toString())
                val errorCode = GHErrorCode.HttpFail
                errorCode.cachedText = code.toString()
                emitter.onError(GHException(errorCode))
            }
        }

    }

    /**
     * Each branch ends the call with onError. Some branches first post to a ServiceEventHub
     * subject or start a token refresh, so other parts of the app can react.
     */
    private fun <T> handleErrorCode(code: GHErrorCode, emitter: ObservableEmitter<T>, request: Request?) {
        when(code) {
            GHErrorCode.SYS_0051 -> {
                val app = ContextHolder.appContext as BaseApplication
                // The refresh runs in the background and is not awaited. The current call still
                // fails with SYS_0051, and a caller must retry after a new token is in place.
                app.ghService?.refreshToken()?.subscribe({
                },{
                    Logger.warn(WebApiTag.tag, it.message)
                },{
                })
                emitter.onError(GHException(code))
            }

            GHErrorCode.SYS_0050, GHErrorCode.SYS_0052 -> {
                val subject = ServiceEventHub.logSubject
                val app = (ContextHolder.appContext as BaseApplication)
                subject.onNext(app.getString(R.string.B3))
                // The call fails with a bare Throwable that has no message, as in the SYS_0020,
                // WISP_ESTATE_1001 and WISP_SMARTHOME_1101 branches below, so subscribers get no
                // GHException code in these cases.
                emitter.onError(Throwable())
            }

            GHErrorCode.SYS_0020 -> {
                // Unlike the branch above, this one and WISP_ESTATE_1001 post an empty string to
                // logSubject.
                ServiceEventHub.logSubject.onNext("")
                emitter.onError(Throwable())
            }

            GHErrorCode.WISP_ESTATE_1001 -> {
                ServiceEventHub.logSubject.onNext("")
                emitter.onError(Throwable())
            }

            GHErrorCode.WISP_SMARTHOME_1101 -> {
                if (!this.permissionPrompted) {
                    this.permissionPrompted = true
                    ServiceEventHub.startSubject.onNext(Unit)
                }
                emitter.onError(Throwable())
            }

            GHErrorCode.WISP_SMARTHOME_1009 -> {
                // The id comes from the header of the request that was sent. It is therefore the
                // apartment in effect when the request was built, even if apartmentId has changed
                // since.
                val existApartmentId = request?.header("UserApartmentId")
                Logger.error("===", "Apartment(${existApartmentId}) Permission Miss, Del Apartment")
                ServiceEventHub.responseSubject.onNext(existApartmentId?:"")
                emitter.onError(GHException(code))
            }

            else -> {
                emitter.onError(GHException(code))
            }
        }
    }

    // Http Request Response-Callback
    private class ResponseCallback<T, Q>(
        val method: HttpMethod2,
        val emitter: ObservableEmitter<T>,
        val api: WebApi,
        val transform: ((json: String) -> Q)?,
        val returnList: Boolean?,
        val catalogue: ServiceType) : Callback
    {
        // Every IOException is reported as Timeout, whether it comes from a failed lookup, a
        // refused connection, a read timeout or a cancelled call.
        override fun onFailure(call: Call, e: IOException) {

            Logger.debug(WebApiTag.tag,"Http do $method Failure!!! msg = ${e.message}")
            e.printStackTrace()
            val errorCode: GHErrorCode = GHErrorCode.Timeout
            emitter.onError(GHException(errorCode))
        }

        // tryOnError is used so that an exception thrown after the emitter has already terminated
        // or been disposed is dropped. A plain onError would pass it to the global error handler.
        override fun onResponse(call: Call, response: Response) {
            Logger.debug(WebApiTag.tag,"Http do $method Success!!! response = $response")
            try {
                api.processResponse(response, emitter, transform, returnList, catalogue)
            } catch (e: Exception) {
                e.printStackTrace()
                emitter.tryOnError(e)
            }
        }
    }

    companion object {
        /**
         * Set only by getOrCreate; it stays null until that first call.
         */
        private var created: WebApi? = null

        /** The same client as getInstance(), in the property form the API files use. */
        @get:JvmName("instance")
        val instance: WebApi
            get() = created!!

        /**
         * Like the instance property, this throws NullPointerException if getOrCreate has not run
         * yet.
         */
        fun getInstance(): WebApi {
            return created!!
        }

        /**
         * Only the first call builds the client; later calls ignore their context and return that
         * instance. The client retries on connection failure, keeps cookies in MyCookieJar, passes
         * traffic through the Stetho network interceptor and waits up to 30 s to connect. Read and
         * write timeouts keep OkHttp's defaults.
         */
        fun getOrCreate(context: Context): WebApi {
            if (created == null) {
                created = WebApi(OkHttpClient.Builder()
                    .retryOnConnectionFailure(true)
                    .cookieJar(MyCookieJar())

                    // Http Request Debug S
                    .addNetworkInterceptor(StethoInterceptor())
                    .connectTimeout(30_000, TimeUnit.MILLISECONDS)
                    .build(), context)
            }

            return created!!
        }
    }
}
