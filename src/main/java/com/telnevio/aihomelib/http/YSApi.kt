/*
 * Sends form-encoded POST requests to the YS open API through one shared OkHttp client and reports
 * each result through an RxJava emitter. getOrCreate must run with a Context before
 * requireInstance is used, and accessToken must be set before anyone subscribes to postUnit or
 * postDecoded. Each subscription runs doPost, which turns a JSON string into form fields and
 * enqueues the call. The OkHttp callback then passes the response to dispatchResponse, which
 * checks the HTTP status first and then the code inside the body, and emits either the decoded
 * data field or an error.
 */
package com.telnevio.aihomelib.http

import io.reactivex.ObservableEmitter
import android.content.Context
import com.facebook.stetho.okhttp3.StethoInterceptor
import com.telnevio.aihomelib.R
import com.telnevio.aihomelib.constant.GHErrorCode
import com.telnevio.aihomelib.model.decodeYSHttpResponse
import com.telnevio.aihomelib.thirdService.aliLog.Logger
import com.telnevio.aihomelib.utils.JsonUtil
import io.reactivex.Observable
import java.io.IOException
import okhttp3.Call
import okhttp3.Callback
import okhttp3.FormBody
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import org.json.JSONObject
import unnamed.GHException

/**
 * The constructor is private, so instances come only from getOrCreate, which keeps one per process
 * in instance.
 */
class YSApi private constructor(private var httpClient: OkHttpClient?, private var context: Context?) {
    private val logTag = "YSApi"

    /**
     * doPost reads this at subscribe time, not when the Observable is built.
     */
    var accessToken : String? = null

    companion object {
        private var instance: YSApi? = null

        /**
         * The !! throws NullPointerException if getOrCreate has not run yet.
         */
        fun requireInstance(): YSApi {
            return instance!!
        }

        /**
         * The first call builds the client and keeps ctx for error texts. Later calls return the
         * same instance and ignore their ctx.
         */
        fun getOrCreate(ctx: Context): YSApi {
            var api = instance
            if (api == null) {
                api = YSApi(OkHttpClient.Builder().retryOnConnectionFailure(true)
                        .cookieJar(MyCookieJar())
                        .addNetworkInterceptor(StethoInterceptor())
                        .build(), ctx)
                instance = api
            }
            return api
        }
    }

    private fun <T, Q> dispatchResponse(response: Response, emitter: ObservableEmitter<T>, decode: ((String)->Q)?) {
        val body = response.body
        // The body can be read only once, so it is kept as a string for both logging and decoding.
        val stringBody = body?.string()
        val headers = response.headers.toString()
        val respondCode = response.code
        if(respondCode == 200){
            //TODO:200先把输出内容打印下
            Logger.debug(logTag, "HTTP 200OK: $stringBody")
            val respObj = JsonUtil.decodeYSHttpResponse(stringBody)
            // This is the API's own code inside a 200 reply, compared as a string. For example,
            // HTTP 200 with body code "10002" still ends in onError.
            if(respObj?.code == "200"){
                // For a success with a null data field, only onComplete is sent and no item, so a
                // subscriber's onNext never runs.
                if (decode != null) {
                    val data = respObj?.data
                    if (data != null) {
                        // A null decode result reaches RxJava, which turns it into onError.
                        @Suppress("UNCHECKED_CAST", "TYPE_MISMATCH")
                        emitter.onNext(decode.invoke(data) as T)
                    }
                }
                emitter.onComplete()
            }else {
                if(respObj?.code == null){
                    emitter.onError(GHException(context?.getString(R.string.y3)))
                }else {
                    // Maps the body's code and msg onto a GHErrorCode so that callers see the
                    // API's failure reason.
                    var gheCode:GHErrorCode = GHErrorCode.decode(respObj!!.code, respObj!!.msg)
                    emitter.onError(GHException(gheCode))
                }
            }

        }else{
            Logger.warn(logTag, "HTTP Response Code :$respondCode")
            val gheCode = GHErrorCode.HttpFail
            // Puts the HTTP status into the error text, so 404 becomes "404".
            gheCode.cachedText = respondCode.toString()
            emitter.onError(GHException(gheCode))
        }
    }

    private fun <T, Q> doPost(emitter: ObservableEmitter<T>, url: String?, jsonParam: String?, decode: ((String)->Q)?) {
        // Fails at once without touching the network when no token has been set.
        if (this.accessToken == null) {
            emitter.onError(GHException(context?.getString(R.string.g3)))
            return
        }
        try{
            val bodyBuilder = FormBody.Builder()
            // A null or malformed jsonParam throws here, and the catch at the bottom reports it as
            // an error instead of crashing.
            val jsonObject = JSONObject(jsonParam)
            val iterator = jsonObject.keys()
            var key: String
            var value: String
            while (iterator.hasNext()) {
                key = iterator.next()
                // getString turns every value into text, so 1 becomes "1" and a nested object
                // becomes its JSON text in the form field.
                value = jsonObject.getString(key)
                bodyBuilder.add(key, value)
            }

            // A null url leaves request null, which leads to the "not ready" error below.
            val request = url?.let {
                Request.Builder().url(it).post(bodyBuilder.build()).build()
            }

            // The parameters carry the access token, so they are not logged
            Logger.debug(logTag, "YS HttpDoPost: url = $url;\n header=" + request?.headers)
            val call = if (request != null && httpClient != null) httpClient?.newCall(request) else null

            if (call != null) {
                // Disposing the subscription cancels the HTTP call that is still in flight.
                emitter.setCancellable { call.cancel() }
                call.enqueue(object : Callback {
                    override fun onFailure(call: Call, e: IOException) {
                        Logger.debug(logTag, "Http do POST Failure!!! msg = " + e.message)
                        e.printStackTrace()
                        try {
                            call.execute().code
                        } catch (e1: Exception) {
                        }
                        // No error is sent to a subscriber that has already disposed.
                        if (!emitter.isDisposed) {
                            emitter.onError(GHException(GHErrorCode.Timeout))
                        }
                    }

                    override fun onResponse(call: Call, response: Response) {
                        Logger.debug(logTag, "Http do POST Success!!! response = " + response)
                        // dispatchResponse ends the stream on every path, with onNext plus
                        // onComplete or with onError.
                        dispatchResponse(response, emitter, decode)
                    }
                })
            } else {
                Logger.error(logTag, "WebApi Not Ready!!!")
                emitter.onError(GHException(context?.getString(R.string.v3)))
            }
        } catch (e: Exception) {
            e.printStackTrace()
            emitter.onError(GHException(context?.getString(R.string.m3)))
        }
    }


    fun postUnit(url: String?, jsonParam: String?): Observable<Unit> {
        return Observable.create{
            // The empty lambda returns Unit, so a success with a data field emits one Unit before
            // completion.
            doPost(it, url, jsonParam, decode = {})
        }
    }

    /**
     * The decode result is cast to T without a check, so the lambda must return the type the
     * caller expects; decode is also how T is inferred at call sites.
     */
    fun <T, Q> postDecoded(url: String?, jsonParam: String?, decode: ((String)->Q)?): Observable<T> {
        return Observable.create{
            doPost<T, Q>(it, url, jsonParam, decode)
        }
    }
}
