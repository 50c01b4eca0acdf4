/*
 * Shows a privacy policy prompt whose text carries a tappable link, and reports the user's choice
 * to the caller. The link is built on startup from a string resource, by finding the two '#'
 * marks, removing them and placing a click span and a colour span over the text between them.
 * Tapping the link opens BrowserActivity with a title and URL. "Agree" closes the screen with
 * RESULT_OK, while "Exit" asks for confirmation and then ends the whole app.
 */
package com.telnevio.community.ui.login

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.TextView

import com.telnevio.community.pro.R.id
import com.telnevio.community.pro.R
import com.telnevio.community.ui.BrowserActivity
import com.telnevio.community.ui.dialog.ConfirmDialog
import com.telnevio.community.util.ActivityStackManager
import com.telnevio.community.util.IntentKey
import com.telnevio.community.util.RequestCode

class PrivacyPolicyToastActivity : Activity() {

    /**
     * Built on the first tap of the exit button and kept for later taps, so the same dialog is
     * shown again.
     */
    var confirmDialog: ConfirmDialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_privacy_policy)

        val builder = SpannableStringBuilder()

        // The text between the two '#' marks becomes the privacy policy link
        val text = getString(R.string.text_privacy_policy)
        val firstMarkIndex = text.indexOf("#", 0)
        // Minus one because the end index is counted in the text after the marks are removed. For
        // "Read #Policy# now", the marks are at 5 and 12, and "Policy" spans 5 up to 11
        // (exclusive) in "Read Policy now". This needs exactly two '#' marks: with none, both
        // indices are negative.
        val lastMarkIndex =
            text.indexOf(
                "#",
                firstMarkIndex + 1
            ) - 1
        val content = text.replace("#", "")
        builder.append(content)

        val clickableSpan = object : ClickableSpan() {
            override fun onClick(widget: View) {
                val intent =
                    Intent(applicationContext, BrowserActivity::class.java)
                intent.putExtra(IntentKey.TITLE.value, getString(R.string.title_privacy_policy))
                intent.putExtra(
                    IntentKey.URL.value,
                    "https://www.company.example/privacy_policy/community/ua.html"
                )
                // A new-task flag is needed because the intent is started through the application
                // context.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)

                startActivity(intent)
            }
        }

        val foregroundColorSpan = ForegroundColorSpan(Color.parseColor("#04B867"))
        builder.setSpan(clickableSpan, firstMarkIndex, lastMarkIndex, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        builder.setSpan(foregroundColorSpan, firstMarkIndex, lastMarkIndex, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)

        // Without this movement method the ClickableSpan would be drawn but would not react to
        // taps.
        findViewById<TextView>(id.showCustom).movementMethod = LinkMovementMethod.getInstance()
        findViewById<TextView>(id.showCustom).text = builder


        findViewById<TextView>(id.exit).setOnClickListener {
            if (confirmDialog == null) {
                confirmDialog = ConfirmDialog(this,
                    { _, _ ->
                        finish()
                        // Confirming finishes this screen and every activity tracked by the stack
                        // manager, then kills the process, so the app does not go on past a
                        // refusal.
                        ActivityStackManager.getInstance().finishAll()
                        android.os.Process.killProcess(android.os.Process.myPid())

                    }, RequestCode.VERIFY_CODE)
            }
            // The dialog is shown before its text is set, so each call updates a dialog that
            // already exists.
            confirmDialog?.show()
            confirmDialog?.setContent(
                getString(R.string.text_dialog_privacy_policy)
            )
            confirmDialog?.setContentTextSize(16)
            confirmDialog?.setConfirmText(R.string.sure)
        }

        findViewById<TextView>(id.agree).setOnClickListener {
            // The caller learns of consent only through RESULT_OK; any other way out of the screen
            // gives no OK result.
            setResult(RESULT_OK)
            finish()
        }
    }
}
