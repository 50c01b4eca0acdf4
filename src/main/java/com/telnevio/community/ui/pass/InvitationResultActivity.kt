/*
 * Shows the outcome of an invitation and lets the user send its message by SMS or share it as
 * text, using the visitor info already held in service.assetStore. initView builds the message
 * once from the store and then wires the click listeners, and the send method reads the store
 * again for the phone number. finish empties the store, and back press also opens
 * InvitationActivity.
 */
package com.telnevio.community.ui.pass

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View

import com.telnevio.aihomelib.constant.Constants
import com.telnevio.community.pro.R
import com.telnevio.community.ui.base.BaseTopActivity

import java.text.SimpleDateFormat
import java.util.Locale

import kotlinx.android.synthetic.main.activity_invitation_result.*

class InvitationResultActivity : BaseTopActivity() {

    // Only buildMessageText sets this, and the SMS and share handlers ignore clicks while it is
    // null.
    private var messageText: String? = null

    override fun getContainerLayoutRes(): Int = R.layout.activity_invitation_result

    override fun onPreInit(bundle: Bundle?) {
        super.onPreInit(bundle)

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

    fun bindClickListeners() {
        image_send_messages.setOnClickListener { v -> onSmsImageClick(v) }

        text_send_messages.setOnClickListener { v -> onSmsTextClick(v) }

        image_share.setOnClickListener { v -> onShareImageClick(v) }

        text_share.setOnClickListener { v -> onShareTextClick(v) }
    }

    // Reads everything from the store, so it must run while the store still holds the visitor. The
    // dash date pattern is local here, and its trailing space becomes part of the formatted date.
    fun buildMessageText() {
        val dateFormat = SimpleDateFormat("yyyy-MM-dd ", Locale.getDefault())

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

    // Builds an ACTION_SENDTO intent addressed to the smsto resource prefix plus the stored
    // visitor's mobile phone. The body goes under an extra key taken from resources.
    fun sendSms(messageText: String?) {
        val intent = Intent(Intent.ACTION_SENDTO, Uri.parse(getString(R.string.smsto) + service.assetStore.visitorInfo?.mobilePhone))

        intent.putExtra(getString(R.string.sms_body), messageText)

        startActivity(intent)
    }

    fun shareText(messageText: String?) {
        val intent = Intent(Intent.ACTION_SEND)

        intent.type = getString(R.string.share_type_text)

        intent.putExtra(Intent.EXTRA_TEXT, messageText)

        startActivity(Intent.createChooser(intent, getString(R.string.share)))
    }

    override fun finish() {
        // Every way of finishing this screen drops the stored visitor, so later screens start with
        // an empty store.
        service.assetStore.setVisitorInfo(null)
        super.finish()
    }

    override fun onBackPressed() {
        // The default back handling runs first, which finishes this activity and so clears the
        // store through finish, before InvitationActivity is started.
        super.onBackPressed()

        startActivity(Intent(this, InvitationActivity::class.java))
    }

    override fun initView(savedInstanceState: Bundle?) {
        super.initView(savedInstanceState)

        setDarkTitle(getString(R.string.invitation_result))

        // Unlike the details screen, no views are bound to the visitor here; only the message is
        // prepared.
        buildMessageText()

        bindClickListeners()
    }
}
