/*
 * Manages one family member's registered face by extending the base face-registration screen.
 * onPreInit reads the member id, SMS code, phone and asset id from the launching intent. The load,
 * delete and bind calls all pass the phone, SMS code and member id to the service. Loading a face
 * shows the image, the delete subtitle and the permission panel, deleting resets them, and binding
 * an uploaded image reloads the face. On error, each call shows the message and closes the screen
 * when the code is SYS_0079.
 */
package com.telnevio.community.ui.personal

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.telnevio.aihomelib.constant.GHErrorCode
import com.telnevio.community.pro.R.id
import com.telnevio.community.pro.R
import com.telnevio.community.ui.widget.ShadowLayout
import com.telnevio.community.util.ImageUtility
import com.telnevio.community.util.IntentKey
import com.telnevio.community.util.ProgressUtil
import com.telnevio.communitylib.model.CHFamilyInfo
import de.hdodenhof.circleimageview.CircleImageView
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import io.reactivex.disposables.Disposable
import unnamed.GHException
import unnamed.ResultObserver

class RegisterFamilyFaceActivity : RegisterFaceActivity() {

    var memberId: String? = null
    var smsCode: String? = null
    var phone: String? = null
    var assetId: String? = null

    /**
     * Any extra missing from the intent leaves its field null, and that null is then passed on to
     * every service call.
     */
    override fun onPreInit(savedInstanceState: Bundle?) {
        memberId = intent.getStringExtra(IntentKey.ID.value)
        smsCode = intent.getStringExtra(IntentKey.SMS.value)
        phone = intent.getStringExtra(IntentKey.PHONE.value)
        assetId = intent.getStringExtra(IntentKey.VALUE.value)
    }

    // The member's face is loaded whether or not the signed-in user has one.
    override fun fetchFaceInfo() {
        getFace()
    }

    override fun deleteFace() {
        // The four lambdas are onNext (ignored), onError, onComplete and onSubscribe, so the
        // loading indicator appears at subscribe and is hidden on either error or completion.
        service.deleteFamilyFace(phone, smsCode, memberId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindToLifecycle())
                .subscribe({
                }, {
                    hideLoading()
                    showToastText(it.message)
                    // Only SYS_0079 closes the screen after the message is shown; any other error
                    // code keeps it open for another try.
                    if ((it as GHException).errorCode == GHErrorCode.SYS_0079) {
                        finish()
                    }
                }, {
                    hideLoading()
                    findViewById<CircleImageView>(id.image_face).setImageResource(R.drawable.ic_default_face)
                    showToast(R.string.delete_successfully)
                    // Clearing the subtitle removes the delete action that a loaded face offers,
                    // and hiding the permission panel matches having no face.
                    setRightSubtitle("")
                    findViewById<ShadowLayout>(id.layout_face_permission).visibility = View.INVISIBLE
                }, {
                    showLoading()
                })
    }

    override fun getFace(openPermission: Boolean) {
        // The UI changes only when faceUrl is non-null, so a member with no face keeps the default
        // image and the hidden panel.
        service.getFamilyInfo(phone, smsCode, memberId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : ResultObserver<CHFamilyInfo>() {
                    override fun onComplete() {
                        hideLoading()
                    }

                    override fun onSubscribe(d: Disposable) {
                        showLoading()
                    }

                    override fun onError(e: Throwable) {
                        hideLoading()
                        showToastText(e.message)
                        if ((e as GHException).errorCode == GHErrorCode.SYS_0079) {
                            finish()
                        }
                    }

                    override fun onNext(value: CHFamilyInfo) {
                        value.faceUrl?.let {
                            ImageUtility.displayImage(findViewById<CircleImageView>(id.image_face), it, ImageUtility.TYPE_URL)
                            setRightSubtitle(R.string.delete_face)
                            // The permission text is tapped only when openPermission is set and
                            // the panel is still hidden, which is the first time a face appears;
                            // once the panel is made visible, later loads do not tap it again.
                            if (findViewById<ShadowLayout>(id.layout_face_permission).visibility == View.INVISIBLE && openPermission) {
                                findViewById<TextView>(id.text_face_permission).performClick()
                            }
                            findViewById<ShadowLayout>(id.layout_face_permission).visibility = View.VISIBLE
                        }
                    }
                })
    }

    override fun bindFaceImage(faceImageKey: String) {
        // Progress is shown through ProgressUtil rather than showLoading, and on completion
        // getFace reloads the member so the newly bound face appears.
        service.bindRoom(faceImageKey = faceImageKey, phone = phone, smsCode = smsCode, memberId = memberId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : ResultObserver<Unit>() {
                    override fun onComplete() {
                        getFace()
                    }

                    override fun onSubscribe(d: Disposable) {
                        ProgressUtil.showProgressById(this@RegisterFamilyFaceActivity, R.string.uploading_image)
                    }

                    override fun onError(e: Throwable) {
                        hideLoading()
                        showToastText(e.message)
                        if ((e as GHException).errorCode == GHErrorCode.SYS_0079) {
                            finish()
                        }
                    }

                    override fun onNext(value: Unit) {
                    }
                })
    }

    override fun onBackPressed() {
        // initView changes the selected asset in the shared asset store, and its default flags are
        // updated before the screen closes.
        service.assetStore.updateDefaultFlags()
        super.onBackPressed()
    }

    override fun initView(savedInstanceState: Bundle?) {
        super.initView(savedInstanceState)
        // Select the asset whose id was passed in, or none if it is not found
        service.assetStore.setSelectedAsset(service.assetStore.assets?.firstOrNull { it.id == assetId })


        // The permission screen receives the member id under the same ID key this screen was
        // started with.
        findViewById<TextView>(id.text_face_permission).setOnClickListener {
            val intent = Intent(this, FacePermissionActivity::class.java)
            intent.putExtra(IntentKey.ID.value, memberId)
            startActivity(intent)
        }
    }
}
