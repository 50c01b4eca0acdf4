/*
 * Prepares Alibaba Cloud OSS with STS credentials and runs uploads through the service's shared
 * OSS holder. Credentials are read from shared preferences under "oss_authentication" and reused
 * while they are more than ten minutes from expiry. Otherwise they are fetched from WebApi, saved
 * back and used. The credentials create the OSS client on the first call, and later calls only
 * swap the credential provider. Each upload method runs this credential step first and then
 * subscribes to the upload on the io scheduler. getOssUrl only forwards a web call.
 */
package com.telnevio.aihomelib.service.impl

import android.util.Log
import com.alibaba.sdk.android.oss.ClientConfiguration
import com.alibaba.sdk.android.oss.OSSClient
import com.alibaba.sdk.android.oss.common.auth.OSSStsTokenCredentialProvider
import com.telnevio.aihomelib.R
import com.telnevio.aihomelib.http.WebApi
import com.telnevio.aihomelib.model.GHGetOssUrlR
import com.telnevio.aihomelib.model.GHOssAuthenticationInfo
import com.telnevio.aihomelib.model.decodeGHOssAuthenticationInfo
import com.telnevio.aihomelib.model.encodeGHOssAuthenticationInfo
import com.telnevio.aihomelib.model.getOssAuthentication
import com.telnevio.aihomelib.model.getOssUrl
import com.telnevio.aihomelib.service.GHService
import com.telnevio.aihomelib.utils.JsonUtil
import com.telnevio.aihomelib.utils.SharePreferenceHelper
import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers
import unnamed.ApiResponse2
import io.reactivex.disposables.Disposable
import unnamed.GHException
import unnamed.ResultObserver
import unnamed.subscribeForwardingWithError
import unnamed.subscribeToEmitter

interface OssInterface {

    val service: GHService

    /**
     * Same credential step with no-op callbacks; callers observe only the returned Observable.
     */
    fun getAliOssAuthentication(): Observable<Boolean> = fetchAliOssAuthentication({}, {})

    /**
     * 获取阿里云对象存储OSS STS授权码 使用密钥初始化
     */
    private fun fetchAliOssAuthentication(
        onSuccess: (Boolean) -> Unit,
        onError: (Throwable) -> Unit
    ): Observable<Boolean> {
        // Cache is reused only if all four credential fields are present and now < expireTime −
        // 600000 ms: with expireTime 1,000,000 a clock of 399,999 reuses it, while 400,000 fetches
        // anew.
        return Observable.create { subscribe ->
            val ossInfo = SharePreferenceHelper.getPreferenceValue(
                "oss_authentication",
                ""
            ) as String
            val cache = JsonUtil.decodeGHOssAuthenticationInfo(ossInfo)
            if (cache != null && cache.accessKeyId != null && cache.accessKeySecret != null
                && cache.securityToken != null && cache.expireTime != null &&
                System.currentTimeMillis() < (cache.expireTime!! - 10 * 60 * 1000)
            ) {
                // Cache available and not expired
                initAliOssService(
                    cache.accessKeyId!!,
                    cache.accessKeySecret!!,
                    cache.securityToken!!,
                    cache.aliOssEndpoint
                ).subscribeForwardingWithError(subscribe, onSuccess, onError)
                // Skips the network fetch entirely when the cached credentials are used.
                return@create
            }

            WebApi.getOssAuthentication().subscribeOn(Schedulers.io()).subscribe(object : ResultObserver<GHOssAuthenticationInfo>() {
                override fun onNext(value: GHOssAuthenticationInfo) {
                    val accessKeyId = value.accessKeyId
                    val accessKeySecret = value.accessKeySecret
                    val securityToken = value.securityToken
                    val ossEndpoint = value.aliOssEndpoint
                    // A response missing any key or the token errors out without being cached; a
                    // null aliOssEndpoint is allowed and passed on.
                    if (accessKeyId == null || accessKeySecret == null
                        || securityToken == null
                    ) {
                        subscribe.onError(GHException(service.getString(R.string.x3)))
                        return
                    }
                    // The whole response, including expireTime, is stored before client setup so
                    // the next call can take the cached path.
                    val ossInfo = JsonUtil.encodeGHOssAuthenticationInfo(value).toString()
                    SharePreferenceHelper.setPreferenceValue("oss_authentication", ossInfo)
                    // 刷新Token
                    initAliOssService(
                        accessKeyId,
                        accessKeySecret,
                        securityToken,
                        ossEndpoint
                    ).subscribeForwardingWithError(subscribe, onSuccess, onError)
                }

                override fun onError(t: Throwable) {
                    // The original throwable is replaced by a localized GHException, so callers
                    // see only the generic message.
                    subscribe.onError(GHException(service.getString(R.string.o3)))
                }

                // This observer never completes the emitter itself; completion can only come
                // through the forwarded init Observable.
                override fun onComplete() {}

                override fun onSubscribe(d: Disposable) {}
            })
        }
    }

    /**
     * OSS密钥初始化，使用STS
     */
    private fun initAliOssService(
        accessKeyId: String,
        accessKeySecret: String,
        securityToken: String,
        endpoint: String?
    ): Observable<Boolean> {
        return Observable.create { subscribe ->
            try {
                Log.d("OssInterface",  "Init Oss Service By STS")
                val ossConfig = ClientConfiguration()
                ossConfig.connectionTimeout = 15 * 1000 // 连接超时，15秒
                ossConfig.socketTimeout = 15 * 1000 // socket超时，15秒
                ossConfig.maxConcurrentRequest = 5 // 最大并发请求数，5个
                ossConfig.maxErrorRetry = 2 // 失败后最大重试次数，2次
                val credentialProvider =
                    OSSStsTokenCredentialProvider(accessKeyId, accessKeySecret, securityToken)
                // The first call builds the client, using the endpoint only when it is non-null;
                // later calls reuse that client and its first endpoint, and only the credentials
                // change.
                if (service.defaultOss.ossClient == null) {
                    val ossClient: OSSClient = if (endpoint != null) {
                        OSSClient(service.applicationContext, endpoint, credentialProvider, ossConfig)
                    } else {
                        OSSClient(service.applicationContext, credentialProvider, ossConfig)
                    }
                    service.defaultOss.initPublic(
                        service.applicationContext, ossClient,
                        endpoint
                    )
                } else {
                    service.defaultOss.ossClient!!.updateCredentialProvider(credentialProvider)
                }
                // Emits a single true, then completes; any exception thrown while building the
                // client goes to onError instead.
                subscribe?.onNext(true)
                subscribe?.onComplete()
            } catch (ex: Exception) {
                subscribe?.onError(ex)
            }
        }
    }

    /**
     *
     * 批量对文件上传
     *
     * @param bucketName 桶名称
     * @param targetDirectory 目标文件夹
     * @param fileName 文件名称
     * @param filePath 本地文件路径
     */
    fun simpleBatchUploadFiles(
        bucketName: String,
        targetDirectory: String,
        fileName: Array<String>,
        filePath: Array<String>
    ):
            Observable<ApiResponse2<Int, Array<String?>>> {
        // The upload starts only after the credential callback reports true, and its events are
        // forwarded into this emitter.
        return Observable.create<ApiResponse2<Int, Array<String?>>> { subscribe ->
            fetchAliOssAuthentication({
                if (it) {
                    val uploadObservable = service.defaultOss
                        .uploadFilesObservable(bucketName, targetDirectory, fileName, filePath)
                        .subscribeOn(Schedulers.io())
                    uploadObservable.subscribeToEmitter(subscribe)
                }
            }, {
                // Both error paths use tryOnError, so after the first error the second call does
                // not throw on the already-terminated emitter.
                subscribe.tryOnError(GHException("获取MinIO凭证失败，请重试"))
            }).subscribe({}, { subscribe.tryOnError(GHException("获取MinIO凭证失败，请重试")) })
        }
    }

    /**
     *
     * 对文件上传
     *
     * @param type 上传类型
     * @param bucketName 桶名称
     * @param targetDirectory 目标文件夹
     * @param fileName 文件名称
     * @param filePath 本地文件路径
     */
    fun simpleUploadFile(
        type: Int,
        bucketName: String?,
        targetDirectory: String?,
        fileName: String,
        filePath: String
    ):
            Observable<ApiResponse2<Float, String>> {
        // Same credential-then-upload sequence as the batch method, but for one file via a
        // presigned upload, with type passed through unchanged.
        return Observable.create<ApiResponse2<Float, String>> { subscribe ->
            fetchAliOssAuthentication({
                if (it) {
                    val uploadObservable = service.defaultOss
                        .uploadPresignedFileObservable(type, bucketName, targetDirectory, fileName, filePath)
                        .subscribeOn(Schedulers.io())
                    uploadObservable.subscribeToEmitter(subscribe)
                }
            }, {
                subscribe.tryOnError(GHException("获取阿里Oss授权凭证失败，请重试"))
            }).subscribe({}, { subscribe.tryOnError(GHException("获取阿里Oss授权凭证失败，请重试")) })
        }
    }

    /**
     * 获取大文件上传的URL
     * key: 文件标志
     * code: 住户组织编码
     * return 返回oss-url地址
     */
    fun getOssUrl(key:String, code:String): Observable<GHGetOssUrlR>
    {
        // No credential step here; the web call's events go straight to the emitter.
        return Observable.create { subscribe ->
            WebApi.getOssUrl(key,code).subscribeToEmitter(subscribe)
        }
    }
}
