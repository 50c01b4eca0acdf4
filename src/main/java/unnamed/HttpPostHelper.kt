/*
 * Adds a JSON POST helper to WebApi. It builds the request URL for a device serial, attaches
 * headers, logs the request and passes it to execute together with the caller's emitter. Failures
 * while building or sending are reported as a GHException through the emitter instead of being
 * thrown.
 */
package unnamed

import com.telnevio.aihomelib.R
import com.telnevio.aihomelib.constant.Constants
import com.telnevio.aihomelib.http.HttpMethod2
import com.telnevio.aihomelib.http.ServiceType
import com.telnevio.aihomelib.http.WebApi
import com.telnevio.aihomelib.service.ServiceEventHub
import com.telnevio.aihomelib.thirdService.aliLog.Logger
import io.reactivex.ObservableEmitter
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody

/**
 * Used here only as the log tag for each POST.
 */
const val SUB_DEVICE_HEADER = "Web-Api-SubDevice"


fun <T, Q> WebApi.doPost(
    sn: String?,
    emitter: ObservableEmitter<T>,
    baseUrl: String? = null,
    path: String? = null,
    jsonParam: String? = null,
    transform: ((String) -> Q)?,
    enableRetry: Boolean? = false,
) {

    val url = baseUrl ?: Constants.saasUrl
    val msg = ServiceEventHub.findMessageBySn(sn)
    // When a message is found for sn and its location is set, that location replaces the base URL.
    // path is appended with no separator, so location L and path /p give L/p.
    val urlfinal = if (msg != null) {
        "${msg.location ?: url}${path ?: ""}"
    } else {
        "${url}${path ?: ""}"
    }

    try {

        // A null jsonParam sends an empty JSON body rather than failing.
        val body: RequestBody =
            (jsonParam ?: "").toRequestBody("application/json; charset=utf-8".toMediaTypeOrNull());

        val requestBuilder = Request.Builder()
            .addHeaders(sn)

        val request = requestBuilder
            .url(urlfinal)
            .post(body)
            .build()


        Logger.debug(
            SUB_DEVICE_HEADER,
            "HttpDoPost: PATH = ${path};\n JsonParam={${jsonParam}};\n header=${request.headers}"
        )
        execute(HttpMethod2.POST, request, emitter, transform, enableRetry, ServiceType.Saas)
    } catch (e: Exception) {

        e.printStackTrace()
        // Any exception here, including one from execute, reaches the caller only through the
        // emitter.
        emitter.onError(GHException(context?.getString(R.string.m3)))
    }

}
