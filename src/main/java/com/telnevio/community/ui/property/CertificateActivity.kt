/*
 * Runs a form that certifies the logged-in user against an apartment or a parking asset. The
 * launching intent supplies the certification kind and, depending on the first character of its
 * identify-type extra, either community and customer ids or encrypted data with a preselected
 * apartment. initView wires the views, an identity chooser dialog, a property picker and a
 * verification-code field, and every edit calls updateSubmitState, which enables the submit button
 * only when isFormValid passes. Submitting sends the name, identity, login phone, code, asset
 * type, asset id and decoded identify type through the service, showing loading and closing the
 * screen on completion. Codes are requested through createVerifyObservable, which bridges the
 * service call into an Observable the custom edit text consumes.
 */
package com.telnevio.community.ui.property

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView

import androidx.constraintlayout.widget.Group

import com.telnevio.aihomelib.model.GHVerifyType
import com.telnevio.aihomelib.utils.JsonUtil
import com.telnevio.community.pro.R as CommunityR
import com.telnevio.community.pro.R
import com.telnevio.community.ui.base.BaseTopActivity
import com.telnevio.community.ui.dialog.NewGridChooseDialog
import com.telnevio.community.ui.widget.MyCustomEditText
import com.telnevio.community.ui.widget.ShadowLayout
import com.telnevio.community.util.IntentKey
import com.telnevio.community.util.RequestCode
import com.telnevio.communitylib.model.CHAssetsPropertiesR
import com.telnevio.communitylib.model.CHAssetsType
import com.telnevio.communitylib.model.CHCommunity
import com.telnevio.communitylib.model.CHUserType
import com.telnevio.communitylib.model.CHWeijuApartmentInfo
import com.telnevio.communitylib.model.decodeCHIdentifyType

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import unnamed.ApartmentSelectListener
import unnamed.ResultObserver
import io.reactivex.disposables.Disposable
import unnamed.TypeNameProvider

/**
 * 房产、车位认证页
 */
class CertificateActivity : BaseTopActivity() {
    /**
     * Matched by prefix against the apartment and parking keys in initView; if it matches neither,
     * no title is set and assetsType stays null.
     */
    private var certificateType: String? = null
    /**
     * Required before submitting; filled either from the property picker result or, on the
     * encrypted-data path, from apartmentInfo.id.
     */
    private var assetsId: String? = null
    /**
     * Null until the user picks in the identity dialog; the choice also decides whether the phone
     * tip is shown.
     */
    private var selectedUserType: CHUserType? = null
    private var typeChooseListener: ApartmentSelectListener<CHUserType>? = null
    private var typeNameProvider: TypeNameProvider<CHUserType>? = null

    private var assetsType: CHAssetsType? = null

    private var communityId: String? = null
    private var customerId: String? = null
    /**
     * Its first character chooses which extras onPreInit reads: one starting with 0 loads the
     * community ids, one starting with 1 loads the encrypted data and apartment, and any other
     * leaves both sets null. It is also sent, decoded, with the submission.
     */
    private var identifyType: String? = null
    private var community: CHCommunity? = null // 小区信息
    private var encryptedData: String? = null
    private var apartmentInfo: CHWeijuApartmentInfo? = null

    /**
     * Built once in initView and reused; each open calls setSelected to restore the last choice.
     */
    private var typeDialog: NewGridChooseDialog<CHUserType>? = null // 身份类型选择弹框

    /**
     * initView reads the fields set here. The DATA extra is cast to a different class on each
     * branch, so the same key carries either a community or an apartment.
     */
    override fun onPreInit(data: Bundle?) {
        super.onPreInit(data)
        certificateType = intent.getStringExtra(IntentKey.VALUE.value)
        identifyType = intent.getStringExtra(IntentKey.IDENTIFY_TYPE.value)
        if (identifyType?.startsWith(0.toString()) == true) {
            communityId = intent.getStringExtra(IntentKey.COMMUNITY_ID.value)
            customerId = intent.getStringExtra(IntentKey.CUSTOMER_ID.value)
            community = intent.getSerializableExtra(IntentKey.DATA.value) as CHCommunity?
        } else if (identifyType?.startsWith(1.toString()) == true) {
            encryptedData = intent.getStringExtra(IntentKey.ENCRYPT_DATA.value)
            apartmentInfo = intent.getSerializableExtra(IntentKey.DATA.value) as CHWeijuApartmentInfo?
        }
    }

    override fun getContainerLayoutRes(): Int = R.layout.activity_properties_certification

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The request code is not checked, so any OK result, such as from the picker started with
        // code 1, fills the chosen property text.
        if (resultCode == Activity.RESULT_OK) {
            val name = data?.getStringExtra("name")
            findViewById<TextView>(CommunityR.id.text_choosed_property).text = name

            findViewById<TextView>(CommunityR.id.text_choosed_property).setTextColor(getColor(R.color.general_title))
            // A result without assetsId keeps the previous id, so the form can stay invalid even
            // though a name is shown.
            data?.getStringExtra("assetsId")?.let {
                assetsId = it
            }

            updateSubmitState()
        }
    }

    override fun initView(savedInstanceState: Bundle?) {
        super.initView(savedInstanceState)


        // Only on the 0-prefix path with both ids present is the asset-selection group made
        // visible and filled from the community name and address, blanking them when no community
        // came with the intent.
        if (communityId != null && customerId != null && identifyType?.startsWith(0.toString()) == true) {
            findViewById<Group>(CommunityR.id.gp_select_assets).visibility = View.VISIBLE
            val text_community_name = findViewById<TextView>(CommunityR.id.text_community_name)
            val tv_assets_full_name = findViewById<TextView>(CommunityR.id.tv_assets_full_name)
            if (community != null) {
                text_community_name.text = community?.name ?: ""
                tv_assets_full_name.text = community?.address ?: ""
            } else {
                text_community_name.text = ""
                tv_assets_full_name.text = ""
            }
        }
        val text_community_name = findViewById<TextView>(CommunityR.id.text_community_name)
        val tv_assets_full_name = findViewById<TextView>(CommunityR.id.tv_assets_full_name)
        // On the 1-prefix path the apartment is already chosen, so assetsId is preset here and the
        // picker is not needed to make the form valid.
        if (encryptedData != null && identifyType?.startsWith(1.toString()) == true) {
            assetsId = apartmentInfo?.id
            text_community_name.text = apartmentInfo?.communityName ?: ""
            tv_assets_full_name.text = apartmentInfo?.apartmentfullName ?: ""
        }

        // Selecting a type stores it, shows the phone tip only for Owner, writes the type name
        // into the hint and closes the dialog before revalidating.
        typeChooseListener = object : ApartmentSelectListener<CHUserType> {
            override fun onSelected(requestCode: RequestCode, type: CHUserType?) {
                if (type == CHUserType.Owner) {
                    findViewById<TextView>(CommunityR.id.tv_authentication_phone_tips).visibility = View.VISIBLE
                } else {
                    findViewById<TextView>(CommunityR.id.tv_authentication_phone_tips).visibility = View.GONE
                }
                selectedUserType = type
                findViewById<TextView>(CommunityR.id.tv_identify_hint).text =
                    typeNameProvider?.getTypeName(type ?: CHUserType.Property)
                findViewById<TextView>(CommunityR.id.tv_identify_hint)
                    .setTextColor(resources.getColor(R.color.item_title, null))
                typeDialog?.dismiss()
                updateSubmitState()
            }
        }
        typeNameProvider = object : TypeNameProvider<CHUserType> {
            override fun getTypeName(item: CHUserType): String {
                return when (item) {
                    CHUserType.Owner -> "业主"
                    CHUserType.Family -> "家人"
                    CHUserType.Tenant -> "租客"
                    else -> ""
                }
            }
        }
        // Only the first three declared constants of CHUserType are offered; any constant other
        // than Owner, Family and Tenant would be shown with an empty name.
        val identifyValues = CHUserType.values().toList().subList(0, 3)
        typeDialog = NewGridChooseDialog(
            this,
            identifyValues,
            "选择身份",
            typeChooseListener,
            typeNameProvider,
            RequestCode.CHOOSE_TYPE
        )
        // 手机号
        findViewById<TextView>(CommunityR.id.text_phone_number).text = service.cachedUserInfo?.loginName
        // The picker receives communityId and customerId, which are set only on the 0-prefix path
        // and are otherwise passed as null.
        if (certificateType?.startsWith(IntentKey.AUTH_APARTMENT.value) == true) {
            setTitleText(R.string.residential_certification)
            assetsType = CHAssetsType.Apartment
            findViewById<TextView>(CommunityR.id.text_choosed_property).setOnClickListener {
                val intent = Intent(this, ChooseHouseActivity::class.java)
                intent.putExtra(IntentKey.COMMUNITY_ID.value, communityId)
                intent.putExtra(IntentKey.CUSTOMER_ID.value, customerId)
                startActivityForResult(intent, 1)
            }
        } else if (certificateType?.startsWith(IntentKey.AUTH_PARK.value) == true) {
            setTitleText(R.string.parking_certification)
            assetsType = CHAssetsType.ParkingSpace
        }

        // The edit text calls this requester to send a code; onCountdownFinish does nothing here.
        findViewById<MyCustomEditText>(CommunityR.id.edit_verification).setVerifyCodeRequester(object : MyCustomEditText.VerifyCodeRequester{
            override fun requestVerifyCode(): Observable<Unit> {
                return createVerifyObservable()!!
            }

            override fun onCountdownFinish() {
            }
        })
        findViewById<MyCustomEditText>(CommunityR.id.edit_verification).setChangeListener(object : MyCustomEditText.TextChangeListener{
            override fun onTextChanged2(text: String) {
                updateSubmitState()
            }
        })

        // Repeats the isFormValid checks and shows the empty-info tip instead of submitting when
        // any field is missing.
        findViewById<Button>(CommunityR.id.btn_certificate).setOnClickListener {
            if (assetsId == null
                || selectedUserType == null
                || findViewById<EditText>(CommunityR.id.owner_name).text.toString().isBlank()
                || findViewById<MyCustomEditText>(CommunityR.id.edit_verification).getEditText().text.toString().isBlank()) {
                showToast(R.string.certificate_info_empty_tip)
            } else {
                submitCertificate()
            }
        }
        findViewById<TextView>(CommunityR.id.tv_identify_hint).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                typeDialog?.show()
                // Called after show so the dialog marks the current selection, or none when
                // nothing is chosen yet.
                typeDialog?.setSelected(selectedUserType)
            }
        })
        findViewById<EditText>(CommunityR.id.owner_name).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                updateSubmitState()
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        })
        // Runs once so the button starts disabled until the form is complete, for example after
        // the encrypted-data path preset assetsId but before a type, name and code are given.
        updateSubmitState()
    }

    /**
     * The request runs on the io scheduler and reports on the main thread; the result value is
     * ignored and success is signalled by onComplete alone, which toasts and finishes the
     * activity, while an error only hides loading and shows its message so the user can try again.
     */
    private fun submitCertificate() {
        service.getAssetsProperties(
            findViewById<EditText>(CommunityR.id.owner_name).text.toString(),
            selectedUserType,
            service.cachedUserInfo?.loginName,
            findViewById<MyCustomEditText>(CommunityR.id.edit_verification).getEditText().text.toString(),
            assetsType,
            assetsId,
            JsonUtil.decodeCHIdentifyType(identifyType)
        ).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : ResultObserver<CHAssetsPropertiesR>() {
                override fun onSubscribe(d: Disposable) { showLoading() }
                override fun onNext(value: CHAssetsPropertiesR) {}
                override fun onComplete() {
                    hideLoading()
                    showToast(R.string.certificate_successfully)
                    finish()
                }
                override fun onError(e: Throwable) {
                    hideLoading()
                    showToastText(e.message)
                }
            })
    }

    /**
     * Keeps the shadow wrapper and the button in the same enabled state.
     */
    private fun updateSubmitState() {
        val isFormComplete: Boolean = isFormValid()
        findViewById<ShadowLayout>(CommunityR.id.sl_certificate_btn).setEnable(isFormComplete)
        findViewById<Button>(CommunityR.id.btn_certificate).isEnabled = isFormComplete
    }

    /**
     * Blank means empty or only whitespace, so a name of spaces fails; the phone number is not
     * checked here because it comes from the cached user info.
     */
    private fun isFormValid(): Boolean {
        return assetsId != null
                && selectedUserType != null
                && !findViewById<EditText>(CommunityR.id.owner_name).text.toString().isBlank()
                && !findViewById<MyCustomEditText>(CommunityR.id.edit_verification).getEditText().text.toString().isBlank()
    }

    // 发送认证短信验证码
    private fun createVerifyObservable(): Observable<Unit>? {
        // Wraps the service's send call so the Observable completes when the code is sent and
        // fails when sending fails; the new Throwable passed to the emitter carries no message,
        // and the original error text is shown as a toast instead. It uses the cached login name
        // and mobile area with the Certificate verify type.
        return service?.let { service ->
            Observable.create<Unit> { emitter ->
                service.sendVerifyCode(
                    service.cachedUserInfo?.loginName,
                    service.cachedUserInfo?.mobileArea,
                    null,
                    GHVerifyType.Certificate
                ).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(object : ResultObserver<Unit>() {
                        override fun onNext(value: Unit) {}
                        override fun onSubscribe(d: Disposable) {}
                        override fun onComplete() {
                            emitter.onComplete()
                            showToastText(getString(R.string.login_verification_success))
                        }
                        override fun onError(e: Throwable) {
                            emitter.onError(Throwable())
                            showToastText(e.message)
                        }
                    })
            }

        }
    }


}
