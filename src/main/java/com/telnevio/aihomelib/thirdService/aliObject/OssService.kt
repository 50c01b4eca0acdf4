/*
 * Uploads local files to object storage through an injected OSS client and exposes each upload as
 * an RxJava Observable. One of the init methods must run first: it stores the client, context,
 * bucket name and optional endpoint that the upload paths read. Each single upload builds an
 * object key from a directory and file name and starts asyncPutObject. It keeps the running task
 * in uploadTasks under that key until its callback removes it, and reports the result through the
 * Observable emitter. The batch entry points validate paired arrays and merge per-file uploads
 * with flatMap on the io scheduler. They write each result back into the slot of its input and
 * emit the whole array once all uploads finish.
 */
package com.telnevio.aihomelib.thirdService.aliObject

import android.annotation.SuppressLint
import android.content.Context
import com.alibaba.sdk.android.oss.ClientException
import com.alibaba.sdk.android.oss.OSS
import com.alibaba.sdk.android.oss.ServiceException
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback
import com.alibaba.sdk.android.oss.common.HttpMethod
import com.alibaba.sdk.android.oss.internal.OSSAsyncTask
import com.alibaba.sdk.android.oss.model.GeneratePresignedUrlRequest
import com.alibaba.sdk.android.oss.model.PutObjectRequest
import com.alibaba.sdk.android.oss.model.PutObjectResult
import com.telnevio.aihomelib.R
import com.telnevio.aihomelib.thirdService.aliLog.Logger
import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.schedulers.Schedulers
import java.util.Date
import java.util.concurrent.ConcurrentHashMap
import unnamed.ApiResponse2
import unnamed.ContextHolder
import unnamed.GHException
import unnamed.OssConstants
import com.alibaba.sdk.android.oss.ClientConfiguration
import unnamed.PathUtils

@SuppressLint("StaticFieldLeak")
object OssService {

    /**
     * Null until an init method runs; while null, asyncPutObject is never called, no task is
     * stored, and the upload Observables emit nothing.
     */
    var ossClient: OSS? = null
        private set
    /**
     * Read only by uploadImage; the batch and presign paths take a bucket name per call instead.
     */
    private var bucketName: String = ""
    /**
     * Non-null only when initPublic gets a non-null keyPrefix, which is stored here.
     */
    private var endpoint: String? = null
    private var appContext: Context? = null

    /**
     * Uses the fixed bucket name "public", and keyPrefix is passed through as the endpoint.
     */
    fun initPublic(context: Context, client: OSS, keyPrefix: String?) {
        initOSS(context, client, "public", keyPrefix, null)
    }

    fun initWithBucket(context: Context, client: OSS, bucketName: String, config: ClientConfiguration?) {
        initOSS(context, client, bucketName, null, config)
    }

    /**
     * Each call overwrites all four fields, so a later init replaces the client and bucket used by
     * any upload started afterwards.
     */
    private fun initOSS(context: Context, client: OSS, bucketName: String, endpoint: String?, config: ClientConfiguration?) {
        this.appContext = context
        this.ossClient = client
        this.bucketName = bucketName
        this.endpoint = endpoint
    }

    /**
     * Running uploads keyed by object key; a second upload to the same key replaces the earlier
     * entry, and each completion callback removes its key.
     */
    private val uploadTasks = ConcurrentHashMap<String, OSSAsyncTask<PutObjectResult>>()

    private fun describeServiceException(ex: ServiceException): String {
        // Joins error code, request id, host id and raw message into one log string, separated by
        // a newline, semicolons and tabs.
        val detailRaw = "Error-Code:${ex.errorCode}\nRequestId:${ex.requestId};" +
                "\tHostId:${ex.hostId};\tRawMessage:${ex.rawMessage}"

        return detailRaw
    }

    fun uploadImageObservable(directory: String?, fileName: String?, filePath: String): Observable<ApiResponse2<String, String>> {
        // Nothing uploads until subscription; each subscriber starts a new upload through
        // uploadImage.
        return Observable.create { uploadImage(directory, fileName, filePath, it) }
    }

    private fun uploadFileObservable(bucketName: String, targetDirectory: String, fileName: String, filePath: String): Observable<ApiResponse2<String, String>> {
        return Observable.create {  uploadFileToBucket(targetDirectory, fileName, bucketName, filePath, it)}
    }

    /**
     * Streams percentage progress paired with a presigned GET URL, then completes on success or
     * errors with a GHException holding the R.string.k3 text on failure.
     */
    private fun uploadFileWithPresign(directory: String?, fileName: String, bucketName: String?, filePath: String, emitter: ObservableEmitter<ApiResponse2<Float, String>>) {
        val keyResult = PathUtils.buildFilePath(directory, fileName)

        val expirationTime = Date(System.currentTimeMillis() + 60 * 60 * 1000)  // 链接一个小时候失效
        // The request signs GET access for 3600 seconds, one hour.
        val request = GeneratePresignedUrlRequest(bucketName, keyResult, 3600, HttpMethod.GET)
        val presignedUrl = ossClient?.presignConstrainedObjectURL(request) ?: ""
        val req = PutObjectRequest(bucketName, keyResult, filePath)

        req.progressCallback = OSSProgressCallback { _, currentSize, totalSize ->
            Logger.debug(OssConstants.serviceName, "UploadFile-$filePath:\t currentSize: $currentSize; totalSize: $totalSize")
            // Percent is currentSize * 100 / totalSize as a float; for example, 512 of 2048 bytes
            // gives 25.0.
            emitter.onNext(ApiResponse2(currentSize * 100.0f / totalSize, presignedUrl))
        }
        val task = ossClient?.asyncPutObject(req, object : OSSCompletedCallback<PutObjectRequest, PutObjectResult> {
            override fun onSuccess(request: PutObjectRequest, result: PutObjectResult) {
                Logger.debug(OssConstants.serviceName, "UploadFile-$filePath:\tUploadSuccess")
                Logger.debug(OssConstants.serviceName, "UploadFile-$filePath:\t ResultTag: ${result.eTag}")
                Logger.debug(OssConstants.serviceName, "UploadFile-$filePath:\t RequestId: ${result.requestId}")
                if (uploadTasks.containsKey(keyResult)) {
                    uploadTasks.remove(keyResult)
                }
                emitter.onComplete()
            }

            override fun onFailure(request: PutObjectRequest?, clientEx: ClientException?, serviceEx: ServiceException?) {
                clientEx?.printStackTrace()
                if (serviceEx != null) {
                    val ref = describeServiceException(serviceEx)
                    Logger.debug(OssConstants.serviceName, "UploadFile->$filePath:\t UploadFailure")
                    Logger.debug(OssConstants.serviceName, ref)
                }
                if (uploadTasks.containsKey(keyResult)) {
                    uploadTasks.remove(keyResult)
                }

                // Unlike the other two upload paths, a failure here ends the stream with an error
                // instead of an empty result.
                emitter.onError(GHException(appContext?.getString(R.string.k3)))
            }
        })
        if (task != null) {
            uploadTasks[keyResult] = task
        }
    }

    /**
     * Uploads one file into the given bucket and, once the client runs the request, emits one pair
     * of local path and result, then completes. The result is the object key on success and an
     * empty string on failure, so batch callers see no error from a single file.
     */
    private fun uploadFileToBucket(targetDirectory: String, fileName: String, bucketName: String, filePath: String, emitter: ObservableEmitter<ApiResponse2<String, String>>) {

        val keyResult = PathUtils.buildFilePath(targetDirectory, fileName)

        // 私有读写的文件访问方式
        var accessUrl = if (endpoint != null) {
            ossClient?.presignConstrainedObjectURL(bucketName, keyResult, 1800)
        } else {
            keyResult
        }

        val req = PutObjectRequest(bucketName, keyResult, filePath)

        // Holding the lock across asyncPutObject and the map insert makes the callbacks, which
        // lock the same map, wait until the task is stored, so the remove cannot run before the
        // put.
        synchronized(uploadTasks) {
        val task = ossClient?.asyncPutObject(req, object : OSSCompletedCallback<PutObjectRequest, PutObjectResult> {
            override fun onSuccess(request: PutObjectRequest, result: PutObjectResult) {
                synchronized(uploadTasks) {
                    if (uploadTasks.containsKey(keyResult)) {
                        uploadTasks.remove(keyResult)
                    }
                }
                emitter.onNext(ApiResponse2(filePath, keyResult))
                emitter.onComplete()
            }

            override fun onFailure(request: PutObjectRequest?, clientEx: ClientException?, serviceEx: ServiceException?) {
                clientEx?.printStackTrace()
                if (serviceEx != null) {
                    val ref = describeServiceException(serviceEx)
                    Logger.debug(OssConstants.serviceName, "UploadFile->$filePath:\t UploadFailure")
                    Logger.debug(OssConstants.serviceName, ref)
                }
                synchronized(uploadTasks) {
                    if (uploadTasks.containsKey(keyResult)) {
                        uploadTasks.remove(keyResult)
                    }
                }
                // An empty result marks failure on this path; storeKeyResult still fills the slot
                // with it.
                emitter.onNext(ApiResponse2(filePath, ""))
                emitter.onComplete()
            }
        })
        if (task != null) {
            uploadTasks[keyResult] = task
        }
        }
    }

    private fun uploadImage(directory: String?, fileName: String?, filePath: String, emitter: ObservableEmitter<ApiResponse2<String, String>>) {
        // The key comes from PathUtils.buildPath, while the other upload paths use buildFilePath.
        val keyResult = PathUtils.buildPath(directory, fileName)

        // A null presign result falls back to the bare key, so the emitted string is a public URL
        // or the key, followed by the image-processing query; for example, key dir/a.jpg ends with
        // &name=name/dir/a.jpg.
        var accessUrl = ossClient?.presignPublicObjectURL(bucketName, keyResult)
        if (accessUrl == null) {
            accessUrl = keyResult    // 失败则直接返回文件的 key
        }

        // 可以在 accessUrl 后面追加一些处理参数，对图片进行一些处理，例如：
        accessUrl += "?x-oss-process=image/auto-orient,0/resize,m_lfit,h_2000,w_2000,limit_1/auto-orient,1/&name=name/$keyResult"
        val req = PutObjectRequest(bucketName, keyResult, filePath)
        val task = ossClient?.asyncPutObject(req, object : OSSCompletedCallback<PutObjectRequest, PutObjectResult> {
            override fun onSuccess(request: PutObjectRequest, result: PutObjectResult) {
                if (uploadTasks.containsKey(keyResult)) {
                    uploadTasks.remove(keyResult)
                }
                // Success emits the processed URL built before the upload started; failure below
                // emits an empty string instead.
                emitter.onNext(ApiResponse2(filePath, accessUrl))
                emitter.onComplete()
            }

            override fun onFailure(request: PutObjectRequest?, clientEx: ClientException?, serviceEx: ServiceException?) {
                clientEx?.printStackTrace()
                if (serviceEx != null) {
                    val ref = describeServiceException(serviceEx)
                    Logger.debug(OssConstants.serviceName, "UploadFile->$filePath:\t UploadFailure")
                    Logger.debug(OssConstants.serviceName, ref)
                }
                if (uploadTasks.containsKey(keyResult)) {
                    uploadTasks.remove(keyResult)
                }
                emitter.onNext(ApiResponse2(filePath, ""))
                emitter.onComplete()
            }
        })
        if (task != null) {
            uploadTasks[keyResult] = task
        }
    }

    /**
     * Emits one pair, the slot count and the keys in input order, or an error when the inputs are
     * invalid.
     */
    fun uploadFilesObservable(bucketName: String, targetDirectory: String, fileName: Array<String>, filePath: Array<String>): Observable<ApiResponse2<Int, Array<String?>>> {
        return Observable.create { uploadFilesBatch(bucketName, targetDirectory, fileName, filePath, it) }
    }

    /**
     * Validated pairs of bucketName and objectKey entries go through presignOneObservable, and
     * results are placed back by matching objectKey.
     */
    private fun generateUrlsBatch(bucketName: Array<String>?, objectKey: Array<String>?, appContext: String?, emitter: ObservableEmitter<ApiResponse2<Int, Array<String?>>>) {
        // Rejects null, empty or unequal-length arrays with a GHException carrying the R.string.n3
        // text before any upload starts.
        if (bucketName == null || bucketName.isEmpty() || objectKey == null || objectKey.isEmpty() || (bucketName.size != objectKey.size)) {
            emitter.onError(GHException(ContextHolder.appContext?.getString(R.string.n3)))
            return
        }
        val sourceList = bucketName.mapIndexed { index, k -> ApiResponse2(k, objectKey[index]) }
        val distinctUrls = arrayOfNulls<String>(bucketName.size)
        // flatMap lets the uploads overlap, so results arrive in completion order and
        // storeUrlResult maps each one back to its index.
        Observable.fromIterable(sourceList).flatMap { presignOneObservable(appContext, it) }.subscribeOn(Schedulers.io())
            .subscribe({ storeUrlResult(distinctUrls, objectKey, it) },
                { forwardUrlError(emitter, it) },
                { completeWithUrls(emitter, distinctUrls) })
    }

    private fun uploadFilesBatch(bucketName: String, targetDirectory: String, fileName: Array<String>, filePath: Array<String>, emitter: ObservableEmitter<ApiResponse2<Int, Array<String?>>>) {
        // Any empty argument or a fileName/filePath size mismatch fails with the R.string.l3 text;
        // for example, two names with three paths fail.
        if (bucketName.isEmpty() || targetDirectory.isEmpty() || fileName.isEmpty() || filePath.isEmpty() || (fileName.size != filePath.size)) {
            val exReason = ContextHolder.appContext?.getString(R.string.l3)
            emitter.onError(GHException(exReason))
            return
        }
        val sourceList = fileName.mapIndexed { index, k -> ApiResponse2(k, filePath[index]) }
        // One slot per input; the completion handler emits the array even when some slots hold
        // empty strings from failed uploads.
        val distinctUrls = arrayOfNulls<String>(filePath.size)
        Observable.fromIterable(sourceList).flatMap { uploadOneObservable(bucketName, targetDirectory, it) }.subscribeOn(Schedulers.io())
            .subscribe({ storeKeyResult(distinctUrls, filePath, it) },
                { forwardUploadError(emitter, it) },
                { completeWithKeys(emitter, distinctUrls) })
    }

    private fun uploadOneObservable(bucketName: String, targetDirectory: String, k: ApiResponse2<String, String>): Observable<ApiResponse2<String, String>> {
        return uploadFileObservable(bucketName, targetDirectory, k.data, k.listResult)
    }

    private fun storeKeyResult(keyList: Array<String?>, filePath: Array<String>, k: ApiResponse2<String, String>) {
        // Takes the first slot with this path that is still empty, so duplicate paths each
        // receive their own slot.
        val ip = filePath.indices.first { filePath[it] == k.data && keyList[it] == null }
        keyList[ip] = k.listResult
    }

    private fun forwardUploadError(emitter: ObservableEmitter<ApiResponse2<Int, Array<String?>>>, e: Throwable) {
        // The throw and catch hand the same throwable to onError unchanged.
        try {
            throw e
        } catch (ex: Throwable) {
            emitter.onError(ex)
        }
    }

    private fun completeWithKeys(emitter: ObservableEmitter<ApiResponse2<Int, Array<String?>>>, keyList: Array<String?>) {
        // The count is the array size, not the number of successful uploads.
        emitter.onNext(ApiResponse2(keyList.size, keyList))
        emitter.onComplete()
    }

    private fun presignOneObservable(appContext: String?, k: ApiResponse2<String, String>): Observable<ApiResponse2<String, String>> {
        // Each pair triggers uploadImage with appContext as the directory, data as the file name
        // and listResult as the local path.
        return uploadImageObservable(appContext, k.data, k.listResult)
    }

    private fun storeUrlResult(urlList: Array<String?>, objectKey: Array<String>, k: ApiResponse2<String, String>) {
        // Matched by local path, taking the first matching slot that is still empty.
        val ip = objectKey.indices.first { objectKey[it] == k.data && urlList[it] == null }
        urlList[ip] = k.listResult
    }

    private fun forwardUrlError(emitter: ObservableEmitter<ApiResponse2<Int, Array<String?>>>, e: Throwable) {
        try {
            throw e
        } catch (ex: Throwable) {
            emitter.onError(ex)
        }
    }

    private fun completeWithUrls(emitter: ObservableEmitter<ApiResponse2<Int, Array<String?>>>, urlList: Array<String?>) {
        // Emitted only after every inner upload completes; failed entries hold an empty string.
        emitter.onNext(ApiResponse2(urlList.size, urlList))
        emitter.onComplete()
    }

    fun uploadPresignedFileObservable(i: Int, bucketName: String?, directory: String?, fileName: String, filePath: String): Observable<ApiResponse2<Float, String>> {
        // Each subscription starts its own upload of filePath under directory and fileName.
        return Observable.create { uploadFileWithPresign(directory, fileName, bucketName, filePath, it) }
    }

    fun generateUrlsObservable(appContext: String?, bucketName: Array<String>?, objectKey: Array<String>?): Observable<ApiResponse2<Int, Array<String?>>> {
        return Observable.create { generateUrlsBatch(bucketName, objectKey, appContext, it) }
    }
}
