/*
 * OkHttp response body over a given source that reports the supplied length; its media type is
 * parsed from text, and null or unparsable text gives no type.
 */
package unnamed

import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.ResponseBody
import okio.BufferedSource

class RawResponseBody(private val mediaType: String?, private val contentLength: Long, private val source: BufferedSource) : ResponseBody() {

    override fun contentLength() = contentLength

    override fun contentType() = mediaType?.toMediaTypeOrNull()

    override fun source() = source

}
