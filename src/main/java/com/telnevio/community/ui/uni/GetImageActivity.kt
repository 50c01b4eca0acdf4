/*
 * Handles an image request that arrives as an intent extra naming "camera" or "album". The
 * activity asks for the needed runtime permissions, then takes a photo or lets the user pick
 * photos. Every path ends with exactly one UniAppUtil.sendResult call and finish(): on success it
 * sends the compressed images encoded to Base64, and on failure it sends an error string. The
 * camera path asks for camera permission and then storage permission in sequence, while the album
 * path asks only for storage permission. Each subscription is added to compositeDisposable.
 */
package com.telnevio.community.ui.uni

import android.Manifest
import android.os.Bundle
import com.telnevio.community.pro.R
import com.telnevio.community.ui.base.BaseActivity
import com.telnevio.community.util.UniAppUtil
import com.telnevio.communitylib.utils.ImageUtil
import com.telnevio.community.util.IntentKey
import io.reactivex.rxkotlin.addTo


class GetImageActivity : BaseActivity() {


    /**
     * Unlike the other exit paths, cancelling sends no result through UniAppUtil.
     */
    override fun onCancel() {
        super.onCancel()
        finish()
    }

    override fun getLayoutRes(): Int = R.layout.activity_transparency

    fun getTitleId(): Int = 0

    override fun initView(savedInstanceState: Bundle?) {
        val intent = intent

        // A missing extra reports miss_parameter and finishes before any permission dialog is
        // shown.
        if (!intent.hasExtra(IntentKey.UNI_GET_IMAGE.value)) {
            UniAppUtil.instance.sendResult(false, null, getString(R.string.miss_parameter))
            finish()
            return
        }

        val method = intent.getStringExtra(IntentKey.UNI_GET_IMAGE.value)

        when (method) {
            "camera" -> { // open camera
                // flatMap asks for storage permission only after camera permission emits, so both
                // are needed, and a failure in either step reaches onCameraPermissionFailed.
                checkUserPermission(R.string.use_camera_title, R.string.use_camera_content,
                    R.string.change_avatar, Manifest.permission.CAMERA)
                    .flatMap(this::requestStoragePermission)
                    .subscribe(this::onCameraPermissionGranted, this::onCameraPermissionFailed)
                    .addTo(compositeDisposable)
            }
            "album" -> { // open album
                // When the count extra is absent, one photo is requested.
                val count = intent.getIntExtra(IntentKey.UNI_GET_IMAGE_COUNT.value, 1)
                checkUserPermission(R.string.use_storage_title,
                    R.string.use_storage_content, R.string.change_avatar,
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    .subscribe({ onAlbumPermissionGranted(count, it) },
                        this::onAlbumPermissionFailed).addTo(compositeDisposable)
            }
            else -> {
                // Any other method value, including null, fails in the same way as a missing
                // extra.
                UniAppUtil.instance.sendResult(false, null, getString(R.string.miss_parameter))
                finish()
            }
        }
    }

    /**
     * The captured photos are compressed first and then Base64-encoded for the success result. A
     * capture error and a compression error send different messages.
     */
    private fun takePhoto() {
        ImageUtil.openCamera(this, "com.telnevio.community.pro.file.provider", object : ImageUtil.ImageCallback {
            override fun onError(e: Throwable) {
                UniAppUtil.instance.sendResult(false, null, getString(R.string.fail_to_take_photo))
                finish()
            }

            override fun onSuccess(photos: List<String>) {
                ImageUtil.compressImages(this@GetImageActivity, photos, object : ImageUtil.ImageCallback {
                    override fun onError(e: Throwable) {
                        UniAppUtil.instance.sendResult(false, null, getString(R.string.fail_to_compress))
                        finish()
                    }

                    override fun onSuccess(photos: List<String>) {
                        UniAppUtil.instance.sendResult(true, ImageUtil.encodeImagesToBase64(photos), null)
                        finish()
                    }
                })
            }
        })
    }

    /**
     * Follows the same compress, encode and send steps as takePhoto, but passes count to
     * ImageUtil.selectPhotos and reports fail_to_select_picture when selection fails.
     */
    fun selectPhotos(count: Int) {
        ImageUtil.selectPhotos(this, "com.telnevio.community.pro.file.provider", count, object : ImageUtil.ImageCallback {
            override fun onError(e: Throwable) {
                UniAppUtil.instance.sendResult(false, null, getString(R.string.fail_to_select_picture))
                finish()
            }

            override fun onSuccess(photos: List<String>) {
                ImageUtil.compressImages(this@GetImageActivity, photos, object : ImageUtil.ImageCallback {
                    override fun onError(e: Throwable) {
                        UniAppUtil.instance.sendResult(false, null, getString(R.string.fail_to_compress))
                        finish()
                    }

                    override fun onSuccess(photos: List<String>) {
                        UniAppUtil.instance.sendResult(true, ImageUtil.encodeImagesToBase64(photos), null)
                        finish()
                    }
                })
            }
        })
    }

    /**
     * The Unit parameter only lets this method reference fit flatMap, and its value is ignored.
     */
    private fun requestStoragePermission(function: Unit) = checkUserPermission(R.string.use_storage_title,
        R.string.use_storage_content, R.string.change_avatar,
        Manifest.permission.READ_EXTERNAL_STORAGE,
        Manifest.permission.WRITE_EXTERNAL_STORAGE)

    /**
     * The emitted Unit is ignored, and emission alone means permission was granted.
     */
    private fun onCameraPermissionGranted(function: Unit) {
        takePhoto()
    }

    /**
     * Both permission-failure handlers send the same request_permission_fail message.
     */
    private fun onCameraPermissionFailed(e: Throwable) {
        UniAppUtil.instance.sendResult(false, null, getString(R.string.request_permission_fail))
        finish()
    }

    /**
     * count is captured by the lambda in initView, and the Unit argument is ignored.
     */
    private fun onAlbumPermissionGranted(count: Int, function: Unit) {
        selectPhotos(count)
    }

    private fun onAlbumPermissionFailed(e: Throwable) {
        UniAppUtil.instance.sendResult(false, null, getString(R.string.request_permission_fail))
        finish()
    }

}
