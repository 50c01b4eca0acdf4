/*
 * Builds the clickable consent text for the user agreement and privacy policy. The input holds two
 * parts split by '#', and in each part the link words sit between a '*' and a '$'. Each part's
 * markers are removed, and its link words get a click span that opens BrowserActivity with a fixed
 * page URL and a title string, plus a span that colors them general_basic without an underline.
 * The two results are appended in order: agreement, then privacy.
 */
package com.telnevio.community.util

import android.content.Context
import android.content.Intent
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.text.style.UnderlineSpan
import android.view.View
import com.telnevio.community.pro.R
import com.telnevio.community.ui.BrowserActivity

fun buildAgreementText(text: String?, context: Context): SpannableStringBuilder {
    // The text must contain '#': get(1) throws IndexOutOfBoundsException on a one-part split,
    // while a null text passes null to both builders.
    val texts = text?.split("#")
    val spannableStringBuilder =
        buildUserAgreementSpan(texts?.get(0), context).append(buildPrivacySpan(texts?.get(1),
            context)
        )
    return spannableStringBuilder
}

fun buildUserAgreementSpan(text: String?, context: Context): SpannableStringBuilder {
    val spannableStringBuilder = SpannableStringBuilder()
    val keyStartIndex = text?.indexOf("*")
    // Subtracting one gives the exclusive end after the '*' is removed: in "Read *Terms$ now", '*'
    // is at 5 and '$' at 11, so the span is 5..10, which covers "Terms" in "Read Terms now".
    val keyEndIndex = text?.indexOf("$")?.minus(1)
    val text1 = text?.replace("*", "")?.replace("\$", "")
    spannableStringBuilder.append(text1)

    val clickableSpan: ClickableSpan = object : ClickableSpan() {
        override fun onClick(widget: View) {
            val intent = Intent(context, BrowserActivity::class.java)
            intent.putExtra(IntentKey.URL.value,
                "https://www.app-vendor.example/privacy_policy/community/agreement.html")
            intent.putExtra(
                IntentKey.TITLE.value, context.resources.getString(
                    R.string.user_agreement
                )
            )
            context.startActivity(intent)
        }
    }


    // These are null only when text is null; a non-null text must hold one '*' before one '$',
    // since indexOf returns -1 for a missing marker and setSpan rejects negative bounds.
    if (keyStartIndex != null && keyEndIndex != null) {
        spannableStringBuilder.setSpan(
            clickableSpan,
            keyStartIndex,
            keyEndIndex,
            Spanned.SPAN_INCLUSIVE_EXCLUSIVE
        )
        // An UnderlineSpan subclass used only to color the link: it sets general_basic and turns
        // the underline off.
        spannableStringBuilder.setSpan(object : UnderlineSpan() {
            override fun updateDrawState(ds: TextPaint) {
                ds.color = context.getColor(R.color.general_basic)
                ds.isUnderlineText = false
            }
        }, keyStartIndex, keyEndIndex, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
    }

    return spannableStringBuilder
}

/**
 * Same marker parsing and spans as buildUserAgreementSpan, with the privacy policy page and title.
 */
fun buildPrivacySpan(text: String?, context: Context): SpannableStringBuilder {
    val spannableStringBuilder = SpannableStringBuilder()
    val keyStartIndex = text?.indexOf("*")
    val keyEndIndex = text?.indexOf("$")?.minus(1)
    val text1 = text?.replace("*", "")?.replace("\$", "")
    spannableStringBuilder.append(text1)

    val clickableSpan: ClickableSpan = object : ClickableSpan() {
        override fun onClick(widget: View) {
            val intent = Intent(context, BrowserActivity::class.java)
            intent.putExtra(IntentKey.URL.value,
                "https://www.app-vendor.example/privacy_policy/community/privacy.html")
            intent.putExtra(IntentKey.TITLE.value, context.getString(R.string.privacy_policy))
            context.startActivity(intent)
        }
    }

    // Same precondition as in the agreement builder: one '*' before one '$' in non-null text.
    if (keyEndIndex != null && keyStartIndex != null) {
        spannableStringBuilder.setSpan(
            clickableSpan,
            keyStartIndex, keyEndIndex, Spanned.SPAN_INCLUSIVE_EXCLUSIVE
        )
        spannableStringBuilder.setSpan(object : UnderlineSpan() {
            override fun updateDrawState(ds: TextPaint) {
                ds.color = context.getColor(R.color.general_basic)
                ds.isUnderlineText = false
            }
        }, keyStartIndex, keyEndIndex, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
    }

    return spannableStringBuilder
}
