/*
 * Shows the user's registered face photo and lets them replace or delete it. On start,
 * fetchFaceInfo loads the stored faceImageKey, and getFace turns it into a URL to display. A new
 * photo goes through a permission request, the gallery and rotate-and-compress into a sibling
 * file. uploadToOss then uploads that file under the USER_FACE storage catalogue, and
 * bindFaceImage registers the uploaded path and shows the local compressed copy. The right title
 * action reads "delete" once a face exists, and it opens a confirm dialog that leads to
 * deleteFace.
 */
package com.telnevio.community.ui.personal

import android.Manifest
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import cn.finalteam.galleryfinal.GalleryFinal
import cn.finalteam.galleryfinal.model.PhotoInfo
import com.telnevio.aihomelib.model.GHGetOssUrlR
import com.telnevio.aihomelib.thirdService.aliLog.Logger
import com.telnevio.aihomelib.utils.FileUtil
import com.telnevio.community.pro.R
import com.telnevio.community.ui.base.BaseTopActivity
import com.telnevio.community.ui.dialog.ConfirmDialog
import com.telnevio.community.util.ImageUtility
import com.telnevio.community.util.ProgressUtil
import com.telnevio.community.util.RequestCode
import com.telnevio.communitylib.model.CHUserFaceDetailInfo
import com.tbruyelle.rxpermissions2.RxPermissions
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.util.UUID
import kotlinx.android.synthetic.main.activity_register_face.*
import io.reactivex.disposables.Disposable
import unnamed.ApiResponse2
import unnamed.PathUtils
import unnamed.ResultObserver

open class RegisterFaceActivity : BaseTopActivity() {

    /**
     * This key is set by fetchFaceInfo, and getFace does nothing while it is null.
     */
    var faceImageKey: String? = null
    /**
     * This is the path of the compressed copy made while picking; bindFaceImage displays it once
     * the bind succeeds.
     */
    var localFilePath: String? = null
    /**
     * The dialog is built on the first right click and then reused. Its callback ignores the code
     * and data arguments and calls deleteFace.
     */
    private var confirmDialog: ConfirmDialog? = null

    override fun onPreInit(savedInstanceState: Bundle?) {
    }

    override fun initView(savedInstanceState: Bundle?) {
        setTitleText(R.string.face_register)
        btn_register.setOnClickListener {
            requestPermissionsAndPickImage()
        }

        text_face_permission.setOnClickListener {
            startActivity(Intent(this, FacePermissionActivity::class.java))
        }

        fetchFaceInfo()
    }

    override fun onRightClicked() {
        if (confirmDialog == null) {
            confirmDialog = ConfirmDialog(this, { code, data ->
                deleteFace()}, RequestCode.COMMON)
        }
        confirmDialog?.show()
        confirmDialog?.setMessage(getString(R.string.confirm_to_delete_face))
    }

    override fun getContainerLayoutRes(): Int {
        return R.layout.activity_register_face
    }

    open fun fetchFaceInfo() {

        service.getFaceDetails()
            .compose(bindToLifecycle())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : ResultObserver<CHUserFaceDetailInfo>() {
                override fun onComplete() {
                    hideLoading()
                    // getFace runs from onComplete, after onNext has stored the key. If the
                    // response carried no key, no image is requested.
                    if (this@RegisterFaceActivity.faceImageKey != null) {
                        getFace()
                    }
                }

                override fun onNext(t: CHUserFaceDetailInfo) {
                    this@RegisterFaceActivity.faceImageKey = t.faceImageKey
                    // The key is also written into cachedUserInfo, but only when that object is
                    // non-null.
                    this@RegisterFaceActivity.service.cachedUserInfo?.faceImageKey = t.faceImageKey
                }

                override fun onSubscribe(d: Disposable) {
                    showLoading()
                }

                override fun onError(e: Throwable) {
                    hideLoading()
                    showToastText(e.message)
                }

            })

    }

    /**
     * A URL is fetched for faceImageKey and displayed. The delete action and the permission
     * section appear only when a URL comes back. fetchFaceInfo calls this with the default false,
     * so the permission screen is not opened automatically on load.
     */
    open fun getFace(triggerPermission: Boolean = false) {
        if (service == null || faceImageKey == null) {
            return
        }
        service.getOssUrl(faceImageKey!!, "USER_FACE")
            .compose(bindToLifecycle())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : ResultObserver<GHGetOssUrlR>() {
                override fun onComplete() {
                    hideLoading()
                }

                override fun onNext(t: GHGetOssUrlR) {
                    t.url?.let {
                        ImageUtility.displayImage(
                            this@RegisterFaceActivity.image_face,
                            it, ImageUtility.TYPE_URL
                        )
                        setRightSubtitle(R.string.delete_face)

                        // This check runs before the section is set VISIBLE. As a result, the
                        // permission screen is opened only on the change from hidden to shown, and
                        // only when the caller asked for it.
                        if (layout_face_permission.visibility == View.INVISIBLE && triggerPermission) {
                            text_face_permission.performClick()
                        }
                        layout_face_permission.visibility = View.VISIBLE
                    }
                }

                override fun onSubscribe(d: Disposable) {
                    showLoading()
                }

                override fun onError(e: Throwable) {
                    hideLoading()
                    showToastText(e.message)
                }

            })
    }

    fun requestPermissionsAndPickImage() {
        // This holds the activity so uploadToOss can be called from inside the anonymous gallery
        // callback.
        var activity = this
        RxPermissions(this)
            .request(
                Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            )
            .subscribe { granted ->
                if (granted) {
                    GalleryFinal.openGallerySingle(RequestCode.SELECT_FORM_GALLERY.code, object : GalleryFinal.OnHanlderResultCallback {
                        override fun onHanlderSuccess(reqeustCode: Int, resultList: List<PhotoInfo>) {
                            // In single-select mode, the first entry is the photo that was picked.
                            val originFilePath = resultList[0].photoPath
                            // The last dot of the file name is replaced, e.g. "IMG.jpg" becomes "IMG_compress.jpg".
                            // The compressed copy is what gets uploaded.
                            localFilePath = originFilePath.replace(Regex("\\.(?=[^./]*$)"), "_compress.")
                            //rename compressed file
                            FileUtil.rotateAndCompress(originFilePath, localFilePath)
                            localFilePath?.run {
                                activity.uploadToOss(this)
                            }
                        }

                        override fun onHanlderFailure(reqeustCode: Int, errorMsg: String) {
                            Log.i(tag, "onHanlderFailure:$errorMsg")
                        }

                    })
                } else {
                    showToast(R.string.get_camera_failed1)
                }
            }
    }

    fun uploadToOss(localFilePath: String) {
        // The catalogue and bucket come from the first config entry whose code is USER_FACE. If
        // any step of the config chain is null, both stay null and are passed on as null.
        val ossList =
            service.manager?.appConfig?.storage?.ossCatalogueConfigList?.filter { it.code == "USER_FACE" }
        val catalogue = ossList?.get(0)?.catalogue
        val bucketName = ossList?.get(0)?.bucketName
        // The extension is the text after the last dot, or "jpg" when the path has no dot. For
        // example, "/x/IMG_compress.png" gives "png".
        val extension = localFilePath.substringAfterLast('.', "jpg")
        // randomStart, in 0..16, picks a 16-character window from the 32 hex characters of a UUID
        // with its dashes removed. With a start of 16, the window covers indices 16 to 31, the
        // last valid index.
        val randomStart = (0..16).random()
        // format: {timestamp}_{random string}.{extension}
        val fileName =
            "${System.currentTimeMillis()}_${UUID.randomUUID().toString().trim().replace("-", "")
                .substring(randomStart..randomStart + 15)}.${extension}"

        // Each emission is only logged. Binding waits for onComplete, which passes
        // PathUtils.buildFilePath(catalogue, fileName) to bindFaceImage as the new face key.
        service.simpleUploadFile(0, bucketName, catalogue, fileName, localFilePath)
            .compose(bindToLifecycle())
            ?.subscribeOn(Schedulers.io())
            ?.observeOn(AndroidSchedulers.mainThread())
            ?.subscribe(object : ResultObserver<ApiResponse2<Float, String?>>() {
                override fun onComplete() {
                    hideLoading()
                    bindFaceImage(PathUtils.buildFilePath(catalogue, fileName))
                }

                override fun onNext(t: ApiResponse2<Float, String?>) {
                    Logger.debug(tag, "progress:${t.data} url:${t.listResult}")
                }

                override fun onSubscribe(d: Disposable) {
                    ProgressUtil.showProgressById(
                        this@RegisterFaceActivity,
                        R.string.uploading_image
                    )
                }

                override fun onError(e: Throwable) {
                    hideLoading()
                    showToastText(e.message)
                }
            })
    }

    /**
     * The uploaded key is registered with the service. On success, the local compressed file is
     * shown rather than a freshly fetched URL. After that, the permission screen is opened through
     * performClick whatever the section's visibility was.
     */
    open fun bindFaceImage(faceImageKey: String) {
        service.updateFaceImage(faceImageKey = faceImageKey)
            .compose(bindToLifecycle())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : ResultObserver<Unit>() {
                override fun onSubscribe(d: Disposable) {
                    ProgressUtil.showProgressById(this@RegisterFaceActivity, R.string.uploading_image)
                }

                override fun onComplete() {
                    localFilePath?.run {
                        showFaceImage(this, false)
                    }
                    setRightSubtitle(R.string.delete_face)
                    text_face_permission.performClick()
                    layout_face_permission.visibility = View.VISIBLE
                    hideLoading()
                }

                override fun onError(e: Throwable) {
                    hideLoading()
                    showToastText(e.message)
                }

                override fun onNext(value: Unit) {}

            })
    }

    /**
     * With the default triggerPermission of true, the permission screen opens only if the section
     * was hidden before this call.
     */
    fun showFaceImage(localFile: String, triggerPermission: Boolean = true) {
        ImageUtility.displayImage(
            image_face,
            localFile, ImageUtility.TYPE_LOCAL
        )
        setRightSubtitle(R.string.delete_face)

        if (layout_face_permission.visibility == View.INVISIBLE && triggerPermission) {
            text_face_permission.performClick()
        }
        layout_face_permission.visibility = View.VISIBLE
    }

    /**
     * The four lambdas are onNext, onError, onComplete and onSubscribe, in that order. Resetting
     * to the default image, clearing the delete subtitle and hiding the permission section happen
     * only on completion.
     */
    open fun deleteFace() {
        //called when delete button clicked in popup dialog
        service.deleteUserFace()
            .compose(bindToLifecycle())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                {},
                {
                    hideLoading()
                    showToastText(it.message)
                },
                {
                    hideLoading()
                    image_face.setImageResource(R.drawable.ic_default_face)
                    showToast(R.string.delete_successfully)
                    setRightSubtitle("")
                    layout_face_permission.visibility = View.INVISIBLE
                }, { showLoading() }
            )

    }
}
