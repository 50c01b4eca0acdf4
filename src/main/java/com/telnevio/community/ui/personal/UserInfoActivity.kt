/*
 * Shows and edits the signed-in user's account page. It fills in the name, phone and avatar from
 * cached or freshly fetched user info, and turns the stored avatar key into a URL it can display.
 * It shows the face-registration row only when a community config and the asset store both allow
 * it. Tapping the avatar opens a popup whose choice returns through onSelected, which asks for
 * permissions and opens the camera or gallery. PhotoPickListener then puts the picked path in
 * imagePath and calls uploadAvatarFile, which uploads the file and hands the stored path to
 * saveAvatarKey.
 */
package com.telnevio.community.ui.personal

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View

import cn.finalteam.galleryfinal.FunctionConfig
import cn.finalteam.galleryfinal.GalleryFinal
import cn.finalteam.galleryfinal.model.PhotoInfo

import com.telnevio.aihomelib.model.GHGetOssUrlR
import com.telnevio.aihomelib.model.GHUserInfo
import com.telnevio.aihomelib.thirdService.aliLog.Logger
import com.telnevio.community.event.UserInfoUpdateEvent
import com.telnevio.community.pro.R
import com.telnevio.community.ui.base.BaseTopActivity
import com.telnevio.community.ui.dialog.PopupDialog
import com.telnevio.community.util.ImageUtility
import com.telnevio.community.util.RequestCode
import com.telnevio.communitylib.model.CHCommunityFunctionCode

import com.tbruyelle.rxpermissions2.RxPermissions

import io.reactivex.ObservableSource
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Function
import io.reactivex.schedulers.Schedulers

import java.io.File
import java.util.UUID

import kotlin.ranges.IntRange

import kotlinx.android.synthetic.main.activity_user_info.*

import org.greenrobot.eventbus.EventBus
import org.json.JSONObject

import unnamed.ApartmentSelectListener
import unnamed.ApiResponse2
import unnamed.ResultObserver
import unnamed.PathUtils

// 个人信息
class UserInfoActivity : BaseTopActivity(), ApartmentSelectListener<PopupDialog> {

    companion object {
        /**
         * Request codes that onActivityResult uses to tell the name screen's result apart from the
         * phone screen's.
         */
        private val REQUEST_CODE_NAME = 2110
        private val REQUEST_CODE_PHONE = 2111
    }

    /**
     * Starts as an empty object and is replaced by the cached or fetched user info. Its nickName
     * is also updated when the name screen returns.
     */
    private var userInfo = GHUserInfo()
    /**
     * Set to the local file's URI only after an upload completes, and sent with the sticky
     * UserInfoUpdateEvent.
     */
    var avatarUri: Uri? = null
    /**
     * Written by PhotoPickListener before it calls uploadAvatarFile, which reads it for the
     * upload, the file name extension and the local preview.
     */
    var imagePath: String = ""
    /**
     * Filled from the upload response and passed as the "avatar" extra to the name screen, so it
     * stays empty until an upload succeeds.
     */
    var avatarUrl: String = ""
    /**
     * Set by showUserInfo whenever the user info carries a key. loadAvatar does nothing while it
     * is null.
     */
    private var avatarKey: String? = null

    override fun getContainerLayoutRes(): Int = R.layout.activity_user_info

    override fun onPreInit(savedInstanceState: Bundle?) {}

    override fun initView(savedInstanceState: Bundle?) {
        setTitleText(R.string.my_account)
        // One dialog is created here and reused for every avatar tap. Its selection comes back to
        // onSelected, since this activity is the listener.
        val popupDialog = PopupDialog(this, this)
        // Cached info counts only if it has a loginName, and otherwise the info is fetched again.
        // showUserInfo must run before loadAvatar, because it is what sets avatarKey.
        if (service.cachedUserInfo != null && service.cachedUserInfo!!.loginName != null) {
            userInfo = service.cachedUserInfo!!
            showUserInfo(userInfo)
            loadAvatar()
        } else fetchUserInfo()
        loadFaceConfig()
        nick_name_layout.setOnClickListener {
            startActivityForResult(Intent(this, ModifyUserNameActivity::class.java).apply {
                putExtra("name", userInfo.nickName)
                putExtra("avatar", avatarUrl)
            }, REQUEST_CODE_NAME)
        }
        avatar_layout.setOnClickListener {
            // Keeps the popup from being shown over an activity that is already closing.
            if (!isFinishing) {
                popupDialog.show()
            }
        }
        text_register_face.setOnClickListener {
            startActivity(Intent(this, RegisterFaceActivity::class.java))
        }
        layout_phone.setOnClickListener {
            startActivityForResult(Intent(this, ModifyPhoneActivity::class.java), REQUEST_CODE_PHONE)
        }
    }

    private fun loadAvatar() {
        // The local values shadow the field and the inherited service, so the call goes ahead only
        // when both are non-null.
        val avatarKey = avatarKey ?: return
        val service = service ?: return
        service.getOssUrl(avatarKey, "USER_AVATAR")
            .compose(bindToLifecycle())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : ResultObserver<GHGetOssUrlR>() {

                override fun onSubscribe(d: Disposable) {
                    showLoading()
                }

                override fun onComplete() {
                    hideLoading()
                }

                override fun onError(e: Throwable) {
                    hideLoading()
                    showToastText(e.message)
                }

                override fun onNext(ghGetOssUrlR: GHGetOssUrlR) {
                    // A response without a url leaves the current avatar image unchanged.
                    ghGetOssUrlR.url?.let {
                        ImageUtility.displayImage(user_info_avatar, it, ImageUtility.TYPE_URL)
                    }
                }

            })
    }

    private fun fetchUserInfo() {
        service
            .getUserInfo()
            .flatMap(object : Function<GHUserInfo, ObservableSource<GHGetOssUrlR>> {

                // This mapper runs before observeOn moves work to the main thread, so the field
                // and view updates are posted through runOnUiThread. Calling showUserInfo also
                // fills the avatarKey field for later loadAvatar calls.
                override fun apply(t: GHUserInfo): ObservableSource<GHGetOssUrlR>? {
                    runOnUiThread {
                        userInfo = t
                        showUserInfo(t)
                    }
                    val obs: ObservableSource<GHGetOssUrlR>? = if (t.avatarKey != null) {
                        service.getOssUrl(t.avatarKey!!, "USER_AVATAR")
                    } else null
                    return obs
                }

            })
            .compose(bindToLifecycle())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : ResultObserver<GHGetOssUrlR>() {

                override fun onSubscribe(d: Disposable) {
                    showLoading()
                }

                override fun onComplete() {
                    hideLoading()
                }

                override fun onError(e: Throwable) {
                    hideLoading()
                    // a missing avatar key ends the chain with a NullPointerException
                    if (e is NullPointerException) {
                        return
                    }
                    showToastText(e.message)
                }

                override fun onNext(ghGetOssUrlR: GHGetOssUrlR) {
                    ghGetOssUrlR.url?.let {
                        ImageUtility.displayImage(user_info_avatar, it, ImageUtility.TYPE_URL)
                    }
                }

            })
    }

    private fun loadFaceConfig() {
        var faceEnable = false
        // The success lambda parses the config's values as JSON. faceEnable is true only when its
        // "faceEnable" entry is exactly the string "1". A null values field or a missing key
        // throws inside the lambda, and that error only reaches the logging handler.
        service.getCommunityConfigs("SPWC001")
            .subscribe({
                faceEnable = "1" == JSONObject(it.values!!).getString("faceEnable")
                // The face rows appear only if some category in the asset store lists FUN02008 and
                // the config flag is on. The phone row's background is switched at the same time:
                // it gets the bottom-corner resource only when the face rows are hidden.
                val item = service.assetStore.categoryMap.values.find {
                    it.functionList?.any { it.functionCode == CHCommunityFunctionCode.FUN02008 } == true
                }
                if (item != null && faceEnable) {
                    layout_phone.setBackgroundResource(R.drawable.bg_rect_white_pressed)
                    text_register_face.visibility = View.VISIBLE
                    image_arrow_face.visibility = View.VISIBLE
                } else {
                    layout_phone.setBackgroundResource(R.drawable.bg_rect_white_bottom_corners_15_pressed)
                    text_register_face.visibility = View.GONE
                    image_arrow_face.visibility = View.GONE
                }
            }, { Logger.debug(tag, "loadFaceConfig:${it.message}") })
    }

    /**
     * Each field overwrites its view only when it is non-null, so missing values leave whatever
     * text the view already shows.
     */
    private fun showUserInfo(it: GHUserInfo) {
        it.loginName?.let { my_telephone_number.text = it }
        it.nickName?.let { my_name.text = it }
        it.name?.let { text_name.text = it }
        it.avatarKey?.let { avatarKey = it }
    }

    /**
     * A null code or any code other than the two handled ones is ignored. Both branches need the
     * permissions granted before they open the picker. Either way the result reaches
     * PhotoPickListener keyed by requestCode.code.
     */
    override fun onSelected(requestCode: RequestCode?, dialog: PopupDialog) {
        when (requestCode) {
            RequestCode.TAKE_PHOTO -> {//获取相机权限
                // The camera path also asks for storage permissions, and all of them must be
                // granted together, or the camera-failure toast is shown.
                RxPermissions(this)
                    .request(
                        Manifest.permission.CAMERA,
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                    )
                    .subscribe {
                        if (it) {
                            openGallery(requestCode)
                        } else {
                            showToast(R.string.get_camera_failed1)
                        }
                    }
            }
            RequestCode.SELECT_FORM_GALLERY -> {//获取相册权限
                RxPermissions(this).request(
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                ).subscribe {
                    if (it) {
                        // Single selection with square cropping, the same settings openGallery
                        // uses for the camera.
                        val functionConfig = FunctionConfig.Builder()
                            .setMutiSelect(false)
                            .setEnableCamera(true)
                            .setEnableEdit(true)
                            .setEnableCrop(true)
                            .setEnableRotate(true)
                            .setCropSquare(true)
                            .setEnablePreview(true)
                            .build()

                        GalleryFinal.openGallerySingle(
                            requestCode.code,
                            functionConfig,
                            PhotoPickListener(
                                requestCode,
                                this
                            )
                        )
                    } else {
                        showToast(R.string.open_gallery_failed)
                    }
                }
            }
            else -> {}
        }
    }

    /**
     * Opens the camera, not the gallery, despite the name, using single-photo settings with square
     * cropping.
     */
    private fun openGallery(requestCode: RequestCode) {
        val functionConfig = FunctionConfig.Builder()
            .setMutiSelect(false)
            .setEnableCamera(true)
            .setEnableEdit(true)
            .setEnableCrop(true)
            .setEnableRotate(true)
            .setCropSquare(true)
            .setEnablePreview(true)
            .build()
        GalleryFinal.openCamera(

            requestCode.code,
            functionConfig,
            PhotoPickListener(
                requestCode,
                this
            )
        )
    }

    /**
     * Sends only the avatar key, with null for the first argument. The loading message appears in
     * onNext and is cleared in onComplete or onError. Success shows a toast and posts a sticky
     * event carrying avatarUri.
     */
    fun saveAvatarKey(avatarImageKey: String) {
        service.updateUserInfo(null, avatarKey = avatarImageKey).compose(bindToLifecycle())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : ResultObserver<Unit>() {

                override fun onSubscribe(d: Disposable) {

                }

                override fun onComplete() {
                    hideLoading()
                    showToast(R.string.save_successfully)
                    EventBus.getDefault().postSticky(UserInfoUpdateEvent(null, avatarUri))
                }

                override fun onError(e: Throwable) {
                    hideLoading()
                    showToastText(e.message)
                }

                override fun onNext(t: Unit) {
                    showLoadingWithMessage(R.string.saving)
                }

            })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A returned name updates both the view and userInfo, so the next launch of the name
        // screen gets the new value.
        if (requestCode == REQUEST_CODE_NAME) {
            if (resultCode == Activity.RESULT_OK) {
                my_name.text = data?.getStringExtra("modifiedName")
                userInfo.nickName = data?.getStringExtra("modifiedName")
            }
        } else if (requestCode == REQUEST_CODE_PHONE) {
            if (resultCode == Activity.RESULT_OK) {
                // The new phone number is read back from the service's cached user info, not from
                // the result intent.
                my_telephone_number.text = service?.cachedUserInfo?.loginName
            }
        }
    }

    fun uploadAvatarFile() {
        //获得OssConfig
        val manager = service.manager
        val appConfig = manager?.appConfig
        val storage = appConfig?.storage
        val catalogueList = storage?.ossCatalogueConfigList
        //获得USER_AVATAR的BucketName和path
        val currentOssCatalogue = if (manager != null &&
            appConfig != null &&
            storage != null &&
            catalogueList != null
        ) {
            // Takes the entries of the app's OSS catalogue list whose code is "USER_AVATAR". If
            // any link in the config chain is null, both classify and bucketName become null.
            catalogueList.filter {
                it.code == "USER_AVATAR"
            }
        } else null
        //该用户头像存入指定位置（路径）,需要知道classify，根据code来获得classify（code，path,classify）
        val classify = currentOssCatalogue?.let { it[0]?.catalogue }
        val bucketName = currentOssCatalogue?.let { it[0]?.bucketName }
        //文件名：时间戳_16位随机串.扩展名
        val start = IntRange(0, 16).random()
        val userImgName = System.currentTimeMillis().toString() + "_" + UUID.randomUUID().toString().trim().replace("-", "").slice(IntRange(start, start + 15)) + "." + imagePath.substringAfterLast('.', "jpg")
        service
            .simpleUploadFile(
                type = 1, bucketName = bucketName, targetDirectory = classify,
                fileName = userImgName,
                filePath = imagePath
            )

            .compose(bindToLifecycle())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : ResultObserver<ApiResponse2<Float, String>>() {

                override fun onSubscribe(d: Disposable) {
                    showLoadingWithMessage(R.string.uploading_image)
                }

                // The preview comes from the local file, not from the uploaded copy. The key saved
                // to the user profile is classify joined with the generated name by
                // PathUtils.buildFilePath. That is the same name that was sent to
                // simpleUploadFile.
                override fun onComplete() {
                    hideLoading()
                    avatarUri = Uri.fromFile(File(imagePath))
                    user_info_avatar.setImageURI(avatarUri)
                    //Ali返回头像的路径保存
                    val path = PathUtils.buildFilePath(classify, userImgName)
                    saveAvatarKey(path)
                }

                override fun onError(e: Throwable) {
                    hideLoading()
                    showToastText(e.message)
                }

                // The response's listResult is cast to String and kept as avatarUrl. Its data
                // value is only logged.
                override fun onNext(it: ApiResponse2<Float, String>) {
                    Logger.debug(tag, "progress:${it.data} url:${it.listResult}")
                    avatarUrl = it.listResult as String
                }

            })
    }

    /**
     * Sends the first picked photo's path to the activity and starts the upload. The activity is
     * passed in explicitly, even though an inner class could reach the outer instance itself.
     */
    inner class PhotoPickListener(
        private val requestCode: RequestCode,
        private val activity: UserInfoActivity
    ) :
        GalleryFinal.OnHanlderResultCallback {
        override fun onHanlderSuccess(code: Int, photoList: MutableList<PhotoInfo>?) {
            // A callback whose code differs from the code this listener was created with is
            // ignored, and so is a null photo list.
            if (requestCode.code == code && photoList != null) {
                photoList[0]?.let {
                    it.photoPath?.let {
                        activity.imagePath = it
                        activity.uploadAvatarFile()
                    }
                }
            }
        }

        override fun onHanlderFailure(code: Int, message: String?) {
            // A failed or cancelled pick is only logged, and the user sees nothing.
            Logger.debug(tag, "onHanlderFailure:$message")
        }
    }

}
