/*
 * Both buttons dismiss first and only then call back, so a listener can open another dialog or
 * screen from its callback. Every text setter writes into one of three views found once in the
 * constructor.
 */
package com.telnevio.community.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.util.TypedValue;
import android.widget.TextView;

import com.telnevio.community.pro.R;
import com.telnevio.community.util.RequestCode;

import unnamed.ApartmentSelectListener;
import unnamed.ConfirmDialogListener;

/**
 * A message with cancel and confirm. Confirm reports onSelected(requestCode, null) to the listener;
 * cancel reports onCancel when the listener is a {@link ConfirmDialogListener}. Both close the
 * dialog. The texts may be set after show().
 */
public class ConfirmDialog extends Dialog {

    /**
     * Held as a raw type, so onSelected and onCancel are unchecked calls, which the annotations on
     * the two handlers silence.
     */
    private final ApartmentSelectListener listener;

    /**
     * Passed back unchanged on both callbacks, so one listener can tell several confirm dialogs
     * apart.
     */
    private final RequestCode requestCode;

    private final TextView textContent;

    private final TextView textConfirm;

    private final TextView textCancel;

    public ConfirmDialog(Context context, ApartmentSelectListener listener, RequestCode requestCode) {
        super(context, R.style.CustomDialog);
        this.listener = listener;
        this.requestCode = requestCode;
        setContentView(R.layout.dialog_confirm);
        textContent = findViewById(R.id.text_content);
        textConfirm = findViewById(R.id.btn_sure);
        textCancel = findViewById(R.id.btn_cancel);
        textConfirm.setOnClickListener(v -> onConfirm());
        textCancel.setOnClickListener(v -> onCancel());
    }

    @SuppressWarnings("unchecked")
    private void onConfirm() {
        dismiss();
        if (listener != null) {
            listener.onSelected(requestCode, null);
        }
    }

    @SuppressWarnings("unchecked")
    private void onCancel() {
        dismiss();
        // A listener that only implements ApartmentSelectListener hears nothing on cancel; the
        // dialog still closes.
        if (listener instanceof ConfirmDialogListener) {
            ((ConfirmDialogListener) listener).onCancel(requestCode, null);
        }
    }

    public void setContent(int textId) {
        textContent.setText(textId);
    }

    public void setContent(CharSequence text) {
        textContent.setText(text);
    }

    /**
     * setContentText, setMessage, setMessageRes, setMessageText and setTipText are aliases that
     * all end in setContent on the same message view.
     */
    public void setContentText(int textId) {
        setContent(textId);
    }

    public void setContentText(CharSequence text) {
        setContent(text);
    }

    public void setMessage(int textId) {
        setContent(textId);
    }

    public void setMessage(CharSequence text) {
        setContent(text);
    }

    public void setMessageRes(int textId) {
        setContent(textId);
    }

    public void setMessageText(int textId) {
        setContent(textId);
    }

    public void setTipText(int textId) {
        setContent(textId);
    }

    /**
     * The size is read as scaled pixels, so it follows the user's font-size setting; for example,
     * 14 gives 14sp.
     */
    public void setContentTextSize(int sp) {
        textContent.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
    }

    /**
     * Takes a string resource id only; the confirm label has no CharSequence setter.
     */
    public void setConfirmText(int textId) {
        textConfirm.setText(textId);
    }

    public void setCancelText(int textId) {
        textCancel.setText(textId);
    }
}
