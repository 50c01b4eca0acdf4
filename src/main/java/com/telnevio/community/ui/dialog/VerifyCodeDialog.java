package com.telnevio.community.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.telnevio.community.pro.R;
import com.telnevio.community.util.RequestCode;

import unnamed.ApartmentSelectListener;

/**
 * Asks for a camera's device verification code (printed on its label). Confirm closes the dialog
 * and reports onSelected(requestCode, code) with the code as a String; an empty code is not
 * accepted. setVerifying(true) shows that the code given before was refused.
 */
public class VerifyCodeDialog extends Dialog {

    private final ApartmentSelectListener listener;

    private final RequestCode requestCode;

    private final EditText editCode;

    private final TextView textTip;

    public VerifyCodeDialog(Context context, ApartmentSelectListener listener, RequestCode requestCode) {
        super(context, R.style.CustomDialog);
        this.listener = listener;
        this.requestCode = requestCode;
        setContentView(R.layout.dialog_verify_code);
        editCode = findViewById(R.id.edit_code);
        textTip = findViewById(R.id.text_tips);
        findViewById(R.id.btn_cancel).setOnClickListener(v -> dismiss());
        findViewById(R.id.btn_sure).setOnClickListener(v -> onConfirm());
    }

    public void setVerifying(boolean verifying) {
        textTip.setVisibility(verifying ? View.VISIBLE : View.GONE);
    }

    @SuppressWarnings("unchecked")
    private void onConfirm() {
        String code = editCode.getText().toString().trim();
        if (TextUtils.isEmpty(code)) {
            editCode.setError(getContext().getString(R.string.please_input_code));
            return;
        }
        // The listener runs before dismiss, so a dismiss listener already sees the new code.
        if (listener != null) {
            listener.onSelected(requestCode, code);
        }
        dismiss();
    }
}
