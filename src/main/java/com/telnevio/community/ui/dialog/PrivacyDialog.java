package com.telnevio.community.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.telnevio.community.pro.R;
import com.telnevio.community.util.RequestCode;

import unnamed.ApartmentSelectListener;

/**
 * Asks for consent to the privacy policy before logging in. Agree reports
 * onSelected(RequestCode.COMMON, null) and closes; cancel only closes.
 */
public class PrivacyDialog extends Dialog {

    public PrivacyDialog(Context context, ApartmentSelectListener<String> listener) {
        super(context, R.style.CustomDialog);
        setContentView(R.layout.dialog_privacy);
        ((TextView) findViewById(R.id.text_content)).setText(R.string.text_dialog_agree_privacy);
        findViewById(R.id.btn_cancel).setOnClickListener(v -> dismiss());
        findViewById(R.id.btn_sure).setOnClickListener(v -> {
            dismiss();
            listener.onSelected(RequestCode.COMMON, null);
        });
    }
}
