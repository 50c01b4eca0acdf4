/*
 * Shows one visitor invitation held in service.assetStore and lets the user resend it by SMS or
 * share it as text. initView binds the stored visitor info to the views, builds the invitation
 * message once, then wires the click listeners. onResume fetches the same visitor again by id and
 * rebinds the views when the result arrives on the main thread. The store is the shared state:
 * bindVisitorInfo, buildMessageText and sendSms all read from it rather than take the visitor as
 * an argument, and leaving by back press clears it.
 */
package com.telnevio.community.ui.pass

import android.annotation.SuppressLint
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View

import com.telnevio.aihomelib.constant.Constants
import com.telnevio.community.pro.R
import com.telnevio.community.ui.base.BaseTopActivity
import com.telnevio.community.util.ChangeControlVisibility
import com.telnevio.communitylib.model.CHVisitorInfo
import com.telnevio.communitylib.model.CHVisitorStatus

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

import java.text.SimpleDateFormat
import java.util.Locale

import kotlinx.android.synthetic.main.activity_invitation_details_acytivity.*

class InvitationDetailsActivity : BaseTopActivity() {

    // Invitation text for SMS and sharing. Only buildMessageText sets it, and the send and share
    // handlers do nothing while it is null.
    private var messageText: String? = null

    // Starts with a dot-separated date pattern. buildMessageText replaces it with a dash-separated
    // one, so every bindVisitorInfo call after initView, such as the one triggered from onResume,
    // shows dashes. The trailing space in both patterns is part of the output.
    private var dateFormat = SimpleDateFormat("yyyy.MM.dd ", Locale.getDefault())

    override fun getContainerLayoutRes(): Int = R.layout.activity_invitation_details_acytivity

    override fun onPreInit(bundle: Bundle?) {
        super.onPreInit(bundle)
    }

    // The image and text handlers of each action pair behave the same, so an icon and its label
    // act as one button.
    fun onShareImageClick(view: View) {
        if (messageText != null) {
            shareText(messageText)
        }
    }

    fun onShareTextClick(view: View) {
        if (messageText != null) {
            shareText(messageText)
        }
    }

    fun onInviteAgainClick(view: View) {
        startActivity(Intent(this, AddInvitationActivity::class.java))
    }

    fun onSmsImageClick(view: View) {
        if (messageText != null) {
            sendSms(messageText)
        }
    }

    fun onSmsTextClick(view: View) {
        if (messageText != null) {
            sendSms(messageText)
        }
    }

    // Stores the fetched info first because bindVisitorInfo reads only from the store, not from
    // this argument. messageText is not rebuilt here, so the message keeps the data it had in
    // initView.
    fun onVisitorInfoLoaded(visitorInfo: CHVisitorInfo) {
        service.assetStore.setVisitorInfo(visitorInfo)

        bindVisitorInfo()
    }


    override fun onBackPressed() {
        // Clears the stored visitor before leaving, so the next screen does not see this
        // invitation.
        service.assetStore.clearVisitorInfo()
        super.onBackPressed()
    }

    @SuppressLint("SetTextI18n")
    fun bindVisitorInfo() {
        // Nothing is bound when the store is empty. expireTime is force-unwrapped, so a stored
        // visitor without an expiry time throws here.
        val visitorInfo = service.assetStore.visitorInfo
        if (visitorInfo != null) {
            // The invitation still counts as valid at the exact expiry millisecond: when the
            // current time equals expireTime, the unexpired branch is taken.
            if (System.currentTimeMillis() <= visitorInfo.expireTime!!) {
                text_status_value.text = getString(R.string.un_expired)

                text_status_value.setTextColor(getColor(R.color.general_basic))
            } else {
                text_status_value.text = getString(R.string.expired)

                text_status_value.setTextColor(getColor(R.color.general_secondary_red))

                // An expired invitation can no longer be sent or shared
                ChangeControlVisibility.setViewsVisibility(4, image_send_messages,
                    text_send_messages, image_share,
                    text_share)
            }
            // Any status other than UnArrive and Arrive leaves the label as the layout or an
            // earlier bind left it.
            when (visitorInfo.status) {
                CHVisitorStatus.UnArrive -> {
                    text_visitor_status_value.text = getString(R.string.un_arrive)

                    text_visitor_status_value.setTextColor(getColor(R.color.general_basic))
                }

                CHVisitorStatus.Arrive -> {
                    text_visitor_status_value.text = getString(R.string.arrive)

                    text_visitor_status_value.setTextColor(getColor(R.color.general_secondary_red))
                }

                else -> {}
            }


            // The plate label and its value change together, so the row is shown only when a plate
            // number is present.
            if (!visitorInfo.plateNumber.isNullOrEmpty()) {
                text_plate_number_value.text = visitorInfo.plateNumber

                ChangeControlVisibility.setViewsVisibility(0, text_plate_number, text_plate_number_value)
            } else {
                ChangeControlVisibility.setViewsVisibility(8, text_plate_number, text_plate_number_value)
            }

            text_visitor_house_value.text = visitorInfo.communityName + visitorInfo.apartmentFullName

            text_visitor_name_value.text = visitorInfo.name

            text_visitor_mobile_phone_value.text = visitorInfo.mobilePhone

            text_visitor_number_value.text = visitorInfo.number.toString()

            val startTime = visitorInfo.startTime

            // A null start time leaves the previous text in place instead of clearing it.
            if (startTime != null) {
                text_expired_time_value.text = dateFormat.format(startTime)
            }
        }
    }

    fun bindClickListeners() {
        btn_invitation_again.setOnClickListener { v -> onInviteAgainClick(v) }

        image_send_messages.setOnClickListener { v -> onSmsImageClick(v) }

        text_send_messages.setOnClickListener { v -> onSmsTextClick(v) }

        image_share.setOnClickListener { v -> onShareImageClick(v) }

        text_share.setOnClickListener { v -> onShareTextClick(v) }
    }

    // Fills the seven arguments of sms_template from the stored visitor. startTime goes through
    // DateFormat.format(Object), which accepts a Date or a Number of milliseconds.
    fun buildMessageText() {
        dateFormat = SimpleDateFormat("yyyy-MM-dd ", Locale.getDefault())

        // Without a share link the last two template arguments are left empty
        messageText = if (service.assetStore.visitorInfo?.shareUri == null) {
            getResources().getString(
                R.string.sms_template,
                service.assetStore.visitorInfo?.name,
                service.assetStore.visitorInfo?.createUser,
                dateFormat.format(service.assetStore.visitorInfo?.startTime),
                service.assetStore.visitorInfo?.communityName,
                service.assetStore.visitorInfo?.apartmentFullName,
                null,
                null
            )
        } else {
            getResources().getString(
                R.string.sms_template,
                service.assetStore.visitorInfo?.name,
                service.assetStore.visitorInfo?.createUser,
                dateFormat.format(service.assetStore.visitorInfo?.startTime),
                service.assetStore.visitorInfo?.communityName,
                service.assetStore.visitorInfo?.apartmentFullName,
                Constants.saasUrl,
                service.assetStore.visitorInfo?.shareUri
            )
        }
    }

    fun sendSms(messageText: String?) {
        // The recipient address is the smsto resource string followed by the stored visitor's
        // mobile phone. The body goes into an extra whose key is also read from resources.
        val intent = Intent(Intent.ACTION_SENDTO, Uri.parse(getString(R.string.smsto) + service.assetStore.visitorInfo?.mobilePhone))

        intent.putExtra(getString(R.string.sms_body), messageText)

        startActivity(intent)
    }

    fun shareText(messageText: String?) {
        val intent = Intent(Intent.ACTION_SEND)

        intent.type = getString(R.string.share_type_text)

        intent.putExtra(Intent.EXTRA_TEXT, messageText)

        // Wrapping the intent in a chooser makes the system ask each time which app receives the
        // text.
        startActivity(Intent.createChooser(intent, getString(R.string.share)))
    }

    override fun onResume() {
        val visitorInfo = service.assetStore.visitorInfo

        if (visitorInfo != null) {

            val id = visitorInfo.id

            if (id != null) {
                // Refreshes only when the stored visitor has an id. The subscription is composed
                // with bindToLifecycle, and the result is handled on the main thread because it
                // updates views.
                service.fetchVisitorInfo(id)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .compose(bindToLifecycle())

                    .subscribe(Consumer { visitorInfo1 ->
                        onVisitorInfoLoaded(visitorInfo1)
                    })
            }
        }

        super.onResume()
    }

    override fun initView(savedInstanceState: Bundle?) {
        super.initView(savedInstanceState)

        setDarkTitle(getString(R.string.invitation_details))

        // Binding runs before buildMessageText, so the first display uses the dot date pattern
        // before the field is replaced.
        bindVisitorInfo()

        buildMessageText()

        bindClickListeners()
    }
}
