package com.telnevio.community.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.widget.EditText;

import com.telnevio.community.pro.R;
import com.telnevio.community.util.RequestCode;

import unnamed.ApartmentSelectListener;

/**
 * A free-text input (a custom name). Confirm reports onSelected(requestCode, text) with the trimmed
 * text as a String and leaves the dialog open: the caller checks the text and dismisses it.
 */
public class VerifyInputDialog extends Dialog {

    private final ApartmentSelectListener listener;

    private final RequestCode requestCode;

    private final EditText editInput;

    public VerifyInputDialog(Context context, ApartmentSelectListener listener, RequestCode requestCode) {
        super(context, R.style.CustomDialog);
        this.listener = listener;
        this.requestCode = requestCode;
        setContentView(R.layout.dialog_verify_input);
        editInput = findViewById(R.id.edit_name);
        findViewById(R.id.btn_cancel).setOnClickListener(v -> dismiss());
        findViewById(R.id.btn_sure).setOnClickListener(v -> onConfirm());
    }

    public void setInputText(String text) {
        editInput.setText(text);
        if (text != null) {
            editInput.setSelection(text.length());
        }
    }

    @SuppressWarnings("unchecked")
    private void onConfirm() {
        if (listener != null) {
            listener.onSelected(requestCode, editInput.getText().toString().trim());
        }
    }
}
