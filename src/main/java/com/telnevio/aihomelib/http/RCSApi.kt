/*
 * Turns REST calls into cold RxJava Observables over one shared OkHttp client. A call goes from
 * createObservable to a per-method builder. The builder resolves the URL, stamps headers from the
 * mutable session fields, and hands off to send. send enqueues the call with a ResponseCallback,
 * which passes the reply to parseResponse. parseResponse picks the RCS or SaaS decoder by
 * ServiceType, then the body handler emits the transformed data and completes, or routes a server
 * error code to handleErrorCode. handleErrorCode raises events on ServiceEventHub and always ends
 * the stream with an error. getOrCreate must run before requireInstance.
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
import com.telnevio.aihomelib.model.GHRCSResponseBody
import com.telnevio.aihomelib.model.GHSaasResponseBody
import com.telnevio.aihomelib.model.decodeGHRCSListResult
import com.telnevio.aihomelib.model.decodeGHRCSResponseBody
import com.telnevio.aihomelib.model.decodeGHSaasListResult
import com.telnevio.aihomelib.model.decodeGHSaasResponseBody
import com.telnevio.aihomelib.service.ServiceEventHub
import com.telnevio.aihomelib.thirdService.aliLog.Logger
import com.telnevio.aihomelib.utils.JsonUtil
import io.reactivex.Observable
import java.io.IOException
import java.util.Date
import java.util.concurrent.TimeUnit
import okhttp3.Call
import okhttp3.Callback
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.Response
import org.json.JSONObject
import unnamed.ApiResponse2
import unnamed.AppInfoUtils
import unnamed.ContextHolder
import unnamed.GHException
import unnamed.LogTag

/**
 * The constructor is private, so instances come from the companion's getOrCreate. A null
 * httpClient is reported as an error by send instead of failing at construction.
 */
class RCSApi private constructor(private var httpClient: OkHttpClient?, private var context: Context?) {
    /**
     * DownloadManager is initialised with this instance's context in the init block, once per
     * constructed RCSApi.
     */
    private val downloadManager: DownloadManager = DownloadManager
    /**
     * The same value is sent as both Accept and Content-Type headers, while request bodies carry
     * their own JSON media type.
     */
    private val contentType = Constants.contentType
    private val appId = Constants.appId

    /**
     * The session fields are read each time addHeaders runs, so a change affects only requests
     * built afterwards, and a null field means its header is left out.
     */
    var token: String? = null
    var apartmentId: String? = null
    var communityId: String? = null
    var customerId: String? = null
    /**
     * Sent as the prefix of the RequestId header with a millisecond timestamp: "abc" becomes
     * "abc(123)". A null value yields the text "null(123)".
     */
    var requestId: String? = null
    var deviceInfo: ClientPlatform? = null
    /**
     * Set to true by the first WISP_SMARTHOME_1101 error and never reset in this class, so that
     * event fires at most once per instance.
     */
    private var permissionNotified: Boolean = false

    init {
        downloadManager.init(context)
    }

    /**
     * The host, API version, Android ID and app version getters re-read their source on every
     * access rather than caching it.
     */
    private val defaultHost: String
        get() = Constants.rcsUrl

    private val apiVersion: String
        get() = Constants.apiVersion

    private val androidId: String
        get() = Settings.Secure.getString(context?.contentResolver, Settings.Secure.ANDROID_ID)

    private val appVersionName: String
        get() = AppInfoUtils.getVersionName(context)

    private val appVersionCode: Int
        get() = AppInfoUtils.getVersionCode(context)

    /**
     * For RCS replies, a non-null errorCode means failure whatever data holds. Otherwise data is
     * optionally transformed and emitted. A null body, null data or null transform completes the
     * stream with no item.
     */
    private fun <T, Q> handleRcsBody(
        body: GHRCSResponseBody?,
        emitter: ObservableEmitter<T>,
        transform: ((String) -> Q)?,
        isList: Boolean?,
        catalogue: ServiceType,
        request: Request
    ) {
        // The let block returns handleErrorCode's Unit, which is non-null, so the run branch
        // executes only when errorCode is null.
        body?.errorCode?.let {
            // 身份认证相关错误码处理
            val error = GHErrorCode.decode(it, body.message)
            handleErrorCode(error, emitter, request)
        } ?: run {
            transform?.let {
                body?.data?.let {
                    if (isList == true) {
                        // In list mode the data is decoded as a paged result, and only its
                        // elements string goes through transform. The page info and transformed
                        // elements are then wrapped together in ApiResponse2, which is why the
                        // emitter is cast to Any.
                        val result = JsonUtil.decodeGHRCSListResult(it)
                        // If the page decode or its elements is null, ApiResponse2 is still
                        // emitted with null elements.
                        val elements = result?.elements?.let { elements -> transform.invoke(elements) }
                        (emitter as ObservableEmitter<Any>).onNext(ApiResponse2(elements, result))
                    } else {
                        // A null result reaches RxJava, which turns it into onError.
                        @Suppress("UNCHECKED_CAST", "TYPE_MISMATCH")
                        emitter.onNext(transform.invoke(it) as T)
                    }
                }
            }
            // Completion follows any emitted item and is also reached when there was nothing to
            // emit.
            emitter.onComplete()
        }
    }

    /**
     * For SaaS replies, the code string decides the outcome: "0" is success, a null code
     * (including a null body) gives the generic w3 error, and any other code is decoded and
     * handled like an RCS error code.
     */
    private fun <T, Q> handleSaasBody(
        body: GHSaasResponseBody?,
        emitter: ObservableEmitter<T>,
        transform: ((String) -> Q)?,
        isList: Boolean?,
        catalogue: ServiceType,
        request: Request
    ) {
        when (body?.code) {
            "0" -> {
                transform?.let {
                    // body is known non-null here because its code matched "0".
                    body.result?.let {
                        if (isList == true) {
                            val result = JsonUtil.decodeGHSaasListResult(it)
                            val elements = result?.elements?.let { elements -> transform.invoke(elements) }
                            (emitter as ObservableEmitter<Any>).onNext(ApiResponse2(elements, result))
                        } else {
                            // A null result reaches RxJava, which turns it into onError.
                            @Suppress("UNCHECKED_CAST", "TYPE_MISMATCH")
                            emitter.onNext(transform.invoke(it) as T)
                        }
                    }
                }
                emitter.onComplete()
            }
            null -> {
                emitter.onError(GHException(context?.getString(R.string.w3)))
            }
            else -> {
                // 身份认证相关错误码处理
                val error = GHErrorCode.decode(body.code, body.desc)
                handleErrorCode(error, emitter, request)
            }
        }
    }

    /**
     * Every branch ends with onError, so a call that reaches this method never emits data or
     * completes normally. Several branches raise a message-less Throwable rather than a
     * GHException, which subscribers must allow for.
     */
    private fun handleErrorCode(error: GHErrorCode, emitter: ObservableEmitter<*>, request: Request?) {
        var message: String? = null
        when (error) {
            GHErrorCode.SYS_0050, GHErrorCode.SYS_0052 -> {
                // ContextHolder.appContext is cast to BaseApplication to fetch the text pushed to
                // the log subject.
                ServiceEventHub.logSubject.onNext((ContextHolder.appContext as BaseApplication).getString(R.string.B3))
                emitter.onError(Throwable())
            }
            GHErrorCode.SYS_0051 -> {
                (ContextHolder.appContext as BaseApplication).ghService?.refreshToken()?.subscribe({
                    // the item was successfully emitted
                }, {
                    // something went wrong during the emission
                    Logger.warn(LogTag.get(), it.message)
                }, {
                    // the sequence has ended
                }).also { emitter.onError(GHException(error)) }
            }
            GHErrorCode.SYS_0020 -> {
                // This code pushes an empty string to the log subject, unlike SYS_0050 and
                // SYS_0052, which push a localised text.
                ServiceEventHub.logSubject.onNext("")
                emitter.onError(Throwable())
            }

            // WISP错误码处理
            GHErrorCode.WISP_ESTATE_1001 -> {
                ServiceEventHub.logSubject.onNext("")
                emitter.onError(Throwable())
            }
            // The startSubject event fires only on the first occurrence per instance, but every
            // occurrence still fails its own request.
            GHErrorCode.WISP_SMARTHOME_1101 -> {
                // 只通知一次
                if (!permissionNotified) {
                    permissionNotified = true
                    ServiceEventHub.startSubject.onNext(Unit)
                }
                emitter.onError(Throwable())
            }
            GHErrorCode.WISP_SMARTHOME_1009 -> {
                // The apartment ID comes from the header of the failing request, not from the
                // current apartmentId field, so it names the apartment that call was made for. A
                // missing header posts an empty string.
                val apartmentId = request?.header("UserApartmentId")
                message = "Apartment(${apartmentId}) Permission Miss, Del Apartment"
                Logger.error("===", message)
                ServiceEventHub.responseSubject.onNext(apartmentId ?: "")
                emitter.onError(GHException(error))
            }
            else -> {
                emitter.onError(GHException(error))
            }
        }
    }

    /**
     * Gateway calls use the location of the current hub message when one exists. All other cases
     * use urlBase, or defaultHost when urlBase is null. The path is appended with no separator, so
     * base "X" and path "/a" give "X/a", and one side must supply the slash.
     */
    private fun buildUrl(catalogue: ServiceType, urlBase: String?, path: String?): String {
        val message = ServiceEventHub.findCurrentMessage()
        return if (catalogue == ServiceType.Gateway && message != null) {
            (message.location ?: defaultHost) + path
        } else {
            (urlBase ?: defaultHost) + path
        }
    }

    /**
     * A null jsonParam is sent as an empty body. Any exception while building the request, such as
     * OkHttp rejecting a malformed URL, is reported as the m3 error instead of escaping the
     * Observable.
     */
    private fun <T, Q> doPut(
        catalogue: ServiceType,
        emitter: ObservableEmitter<T>,
        urlBase: String?,
        path: String,
        jsonParam: String?,
        transform: ((String) -> Q)?,
        isList: Boolean?
    ) {
        val url = buildUrl(catalogue, urlBase, path)
        try {
            val body = RequestBody.create("application/json; charset=utf-8".toMediaType(), jsonParam ?: "")
            Request.Builder().addHeaders()
                .url(url)
                .put(body)
                .build().let {
                    Logger.debug(
                        LogTag.get(),
                        "HttpDoPut: PATH = $path;\n JsonParam={$jsonParam};\n header=${it.headers.names()}"
                    )
                    send(HttpMethod.PUT, it, emitter, transform, isList, catalogue)
                }
        } catch (e: Exception) {
            e.printStackTrace()
            emitter.onError(GHException(context?.getString(R.string.m3)))
        }
    }

    private fun <T, Q> doPatch(
        catalogue: ServiceType,
        emitter: ObservableEmitter<T>,
        urlBase: String?,
        path: String,
        jsonParam: String?,
        transform: ((String) -> Q)?,
        isList: Boolean?
    ) {
        // This repeats buildUrl's rule inline, so Gateway calls with a current message use its
        // location here too.
        val message = ServiceEventHub.findCurrentMessage()
        val url = if (catalogue == ServiceType.Gateway && message != null) {
            (message.location ?: defaultHost) + path
        } else {
            (urlBase ?: defaultHost) + path
        }
        try {
            val body = RequestBody.create("application/json; charset=utf-8".toMediaType(), jsonParam ?: "")
            Request.Builder().addHeaders()
                .url(url)
                .patch(body)
                .build().let {
                    Logger.debug(
                        LogTag.get(),
                        "HttpDoPatch: PATH = $path;\n JsonParam={$jsonParam};\n header=${it.headers.names()}"
                    )
                    send(HttpMethod.PATCH, it, emitter, transform, isList, catalogue)
                }
        } catch (e: Exception) {
            e.printStackTrace()
            emitter.onError(GHException(context?.getString(R.string.m3)))
        }
    }

    /**
     * The parameters go both into the query string and, unchanged, into the request body.
     */
    private fun <T, Q> doDelete(
        catalogue: ServiceType,
        emitter: ObservableEmitter<T>,
        urlBase: String?,
        path: String,
        jsonParam: String?,
        transform: ((String) -> Q)?,
        isList: Boolean?
    ) {
        val url = buildUrl(catalogue, urlBase, path)
        try {
            val param = jsonParam ?: ""
            val body = RequestBody.create("application/json; charset=utf-8".toMediaType(), param)
            Request.Builder().addHeaders()
                // 将 Json 格式的参数拼接到url中, 以 ? 为起始添加
                .url(url.appendQuery(jsonParam))
                .delete(body)
                .build().let {
                    Logger.debug(LogTag.get(), "HttpDoDelete: PATH = $path;\n JsonParam={$jsonParam};\n header=${it.headers.names()}")
                    send(HttpMethod.DELETE, it, emitter, transform, isList, catalogue)
                }
        } catch (e: Exception) {
            e.printStackTrace()
            emitter.onError(GHException(context?.getString(R.string.m3)))
        }
    }

    /**
     * GET carries no body, so jsonParam reaches the server only through the query string.
     */
    private fun <T, Q> doGet(
        catalogue: ServiceType,
        emitter: ObservableEmitter<T>,
        urlBase: String?,
        path: String,
        jsonParam: String?,
        transform: ((String) -> Q)?,
        isList: Boolean?
    ) {
        val url = buildUrl(catalogue, urlBase, path)
        try {
            Request.Builder().addHeaders()
                // 将 Json 格式的参数拼接到url中, 以 ? 为起始添加
                .url(url.appendQuery(jsonParam))
                .get()
                .build().let {
                    Logger.debug(LogTag.get(), "HttpDoGet: PATH = $path;\n JsonParam={$jsonParam}\n Header=${it.headers.names()}")
                    send(HttpMethod.GET, it, emitter, transform, isList, catalogue)
                }
        } catch (e: Exception) {
            e.printStackTrace()
            emitter.onError(GHException(context?.getString(R.string.m3)))
        }
    }

    /**
     * 将 Json 对象中的参数以 key=value 形式拼接到 url 的 query 中
     */
    private fun String.appendQuery(params: String?): String {
        // The literal "{}" or null leaves the URL untouched. Any other text is parsed as a JSON
        // object.
        if (params == null || params == "{}") {
            return this
        }
        return try {
            val json = JSONObject(params)
            val keys = json.keys()
            val sb = StringBuffer(this)
            sb.append("?")
            while (keys.hasNext()) {
                val key = keys.next()
                // Keys and values are percent-encoded, and non-string values use their JSON text.
                // {"a":1,"b":"x y"} appends "?a=1&b=x%20y".
                sb.append("${Uri.encode(key)}=${Uri.encode(json.get(key).toString())}&")
            }
            // This strips the trailing separator left by the loop.
            if (sb.last() == '&') {
                sb.deleteCharAt(sb.length - 1)
            }
            sb.toString()
        } catch (e: Exception) {
            // Text that does not parse as a JSON object leaves the URL unchanged, so its
            // parameters are dropped without an error.
            this
        }
    }

    /**
     * POST sends the JSON text as the body, with an empty body when jsonParam is null.
     */
    private fun <T, Q> doPost(
        catalogue: ServiceType,
        emitter: ObservableEmitter<T>,
        urlBase: String?,
        path: String,
        jsonParam: String?,
        transform: ((String) -> Q)?,
        isList: Boolean?
    ) {
        val url = buildUrl(catalogue, urlBase, path)
        try {
            val body = RequestBody.create("application/json; charset=utf-8".toMediaType(), jsonParam ?: "")
            Request.Builder().addHeaders()
                .url(url)
                .post(body)
                .build().let {
                    Logger.debug(
                        LogTag.get(),
                        "HttpDoPost: PATH = $path;\n JsonParam={$jsonParam};\n header=${it.headers.names()}"
                    )
                    send(HttpMethod.POST, it, emitter, transform, isList, catalogue)
                }
        } catch (e: Exception) {
            e.printStackTrace()
            emitter.onError(GHException(context?.getString(R.string.m3)))
        }
    }

    /**
     * Nothing is sent until subscription, and each subscriber triggers its own HTTP call. An
     * HttpMethod outside the five handled values reaches the empty else branch, and that emitter
     * never gets any signal.
     */
    fun <T, Q> createObservable(
        catalogue: ServiceType,
        method: HttpMethod,
        urlBase: String? = null,
        path: String,
        jsonParam: String? = null,
        transform: ((String) -> Q)? = null,
        isList: Boolean? = false
    ): Observable<T> {
        return Observable.create<T> { emitter ->
            when (method) {
                HttpMethod.GET -> {
                    doGet(catalogue, emitter, urlBase, path, jsonParam, transform, isList)
                }
                HttpMethod.POST -> {
                    doPost(catalogue, emitter, urlBase, path, jsonParam, transform, isList)
                }
                HttpMethod.PATCH -> {
                    doPatch(catalogue, emitter, urlBase, path, jsonParam, transform, isList)
                }
                HttpMethod.PUT -> {
                    doPut(catalogue, emitter, urlBase, path, jsonParam, transform, isList)
                }
                HttpMethod.DELETE -> {
                    doDelete(catalogue, emitter, urlBase, path, jsonParam, transform, isList)
                }
                else -> {
                }
            }
        }
    }

    // The form the RCS API files call: params is the JSON text, decode parses data (the elements
    // when isList is true, which emits ApiResponse2(elements, page info)).
    fun <T> request(
        serviceType: ServiceType,
        method: HttpMethod,
        path: String,
        params: String? = null,
        decode: ((String) -> Any?)? = null,
        isList: Boolean? = false,
        host: String? = null
    ): Observable<T> = createObservable(serviceType, method, host, path, params, decode, isList)

    /**
     * In a Local build, any request to the SaaS URL fails at once with an empty-message
     * GHException and never reaches the network.
     */
    private fun <T, Q> send(method: HttpMethod, request: Request, emitter: ObservableEmitter<T>, transform: ((String) -> Q)?, isList: Boolean?, catalogue: ServiceType) {
        if (BuildConfig.Local && request.url.toString().startsWith(Constants.saasUrl)) {
            emitter.onError(GHException(""))
            return
        }

        // enqueue returns Unit, so the run branch executes only when httpClient is null. Otherwise
        // the response arrives later on an OkHttp thread through ResponseCallback.
        httpClient?.newCall(request)?.enqueue(ResponseCallback(method, emitter, this, transform, isList, catalogue)) ?: run {
            Logger.error(LogTag.get(), "WebApi Not Ready!!!")
            emitter.onError(GHException(context?.getString(R.string.v3)))
        }
    }

    /**
     * Time and Password share currentTime, but RequestId calls Date().time again, so its stamp can
     * differ slightly. Callers here pass no phone, so Password always uses the current hub
     * message's serial number.
     */
    private fun Request.Builder.addHeaders(phone: String? = null): Request.Builder = apply {
        val currentTime = Date().time
        addHeader("AppId", appId)
            .addHeader("Accept", contentType)
            .addHeader("Content-Type", contentType)
            .addHeader("ApiVersion", apiVersion)
            .addHeader("Version", appVersionName)
            .addHeader("VersionCode", appVersionCode.toString())
            .addHeader("UUID", androidId)
            // 添加请求语言版本
            .addHeader("Accept-Language", AppInfoUtils.getLanguageTag())
            .addHeader("Time", currentTime.toString())
            .addHeader("RequestId", "$requestId(${Date().time})")
            .addHeader("Password", let {
                // Password is md5(md5(id) + md5(time)). When no serial number is available, the
                // null inner part is concatenated as the text "null".
                AppInfoUtils.md5((phone?.let(AppInfoUtils::md5) ?: run {
                    ServiceEventHub.findCurrentMessage()?.model?.sn?.let(AppInfoUtils::md5)
                }) + AppInfoUtils.md5(currentTime.toString()))
            }).also {
                // 以下头部仅在对应值存在时添加
                deviceInfo?.let { device -> it.addHeader("DeviceOs", JsonUtil.toOsCode(device).toString()) }
                // The Bearer token is added only while token is set, so requests before login
                // carry no Authorization header.
                token?.let { token -> it.addHeader("Authorization", "Bearer $token") }
                apartmentId?.let { apartmentId -> it.addHeader("UserApartmentId", apartmentId) }
                communityId?.let { communityId-> it.addHeader("Community-Id", communityId) }
                customerId?.let { customerId-> it.addHeader("Customer-Id", customerId) }
            }
    }

    /**
     * RCS replies are judged by their body alone, so any non-blank body is decoded whatever the
     * status code. Other catalogues need status 200 before decoding. The body is read once by
     * string(), and later reads are not possible.
     */
    private fun <T, Q> parseResponse(
        response: Response,
        emitter: ObservableEmitter<T>,
        transform: ((String) -> Q)?,
        isList: Boolean?,
        catalogue: ServiceType
    ) {
        val responseString = response.body?.string()
        val responseHeader = response.headers.toString()
        // get status code
        val statusCode = response.code
        if (catalogue == ServiceType.RCS) {
            // Response Body 为空时按请求失败处理
            if (responseString.isNullOrBlank()) {
                Logger.warn(LogTag.get(), "HTTP Response Code :$statusCode")
                // An empty RCS body becomes HttpFail, with the status code stored as its text.
                emitter.onError(GHException(GHErrorCode.HttpFail.also { it.cachedText = statusCode.toString() }))
            } else {
                // The RequestId is read back from the sent request so the log line can be matched
                // to that request.
                val requestId = response.request.header("RequestId")
                Logger.debug(LogTag.get(), "HTTP 200OK -- RequestId: $requestId --> $responseString")
                val body = JsonUtil.decodeGHRCSResponseBody(responseString)

                handleRcsBody(body, emitter, transform, isList, catalogue, response.request)
            }
        } else {
            if (statusCode == 200) {
                val requestId = response.request.header("RequestId")
                Logger.debug(LogTag.get(), "HTTP 200OK -- RequestId: $requestId --> $responseString")
                val body = JsonUtil.decodeGHSaasResponseBody(responseString)

                // The SaaS handler treats a body that fails to decode, or lacks a code, as the w3
                // error.
                handleSaasBody(body, emitter, transform, isList, catalogue, response.request)
            } else {
                Logger.warn(LogTag.get(), "HTTP Response Code :$statusCode")
                emitter.onError(GHException(GHErrorCode.HttpFail.apply { cachedText = "$statusCode" }))
            }
        }
    }

    /**
     * Bridges OkHttp's callbacks to one emitter. As a nested class it can call the outer
     * instance's private parseResponse through api.
     */
    private class ResponseCallback<T, Q>(
        private val method: HttpMethod,
        private val emitter: ObservableEmitter<T>,
        private val api: RCSApi,
        private val transform: ((String) -> Q)?,
        private val isList: Boolean?,
        private val catalogue: ServiceType
    ) : Callback {

        override fun onFailure(call: Call, e: IOException) {
            Logger.debug(LogTag.get(), "Http do $method Failure!!! msg = ${e.message}")
            e.printStackTrace()
            // Every IOException, including connection or DNS failures, is reported as
            // GHErrorCode.Timeout.
            emitter.onError(GHException(GHErrorCode.Timeout))
        }
        override fun onResponse(call: Call, response: Response) {
            Logger.debug(LogTag.get(), "Http do $method Success!!! response = $response")
            try {
                api.parseResponse(response, emitter, transform, isList, catalogue)
            } catch (e: Exception) {
                e.printStackTrace()
                // tryOnError is used because the emitter may already be terminated or disposed
                // when parsing throws. In that case the error is dropped instead of going to
                // RxJava's global error handler.
                emitter.tryOnError(e)
            }
        }
    }

    companion object {
        /**
         * Holds the single shared instance. Only getOrCreate assigns it.
         */
        private var instance: RCSApi? = null

        /**
         * The first call builds the client: connection retries, a cookie jar, the Stetho network
         * interceptor and a 30 s connect timeout. Later calls return the same instance and ignore
         * their ctx.
         */
        fun getOrCreate(ctx: Context): RCSApi = instance ?: RCSApi(
            OkHttpClient.Builder()
                .retryOnConnectionFailure(true)
                .cookieJar(MyCookieJar())
                .addNetworkInterceptor(StethoInterceptor())
                .connectTimeout(30000, TimeUnit.MILLISECONDS)
                .build(),
            ctx
        ).also {
            instance = it
        }

        fun requireInstance(): RCSApi {
            // The !! throws NullPointerException if getOrCreate has not run yet.
            return instance!!
        }
    }
}
