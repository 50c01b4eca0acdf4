package com.telnevio.community.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;

import com.telnevio.community.pro.R;
import com.telnevio.community.util.RequestCode;

import unnamed.ApartmentSelectListener;

/**
 * A bottom sheet offering "take photo" and "choose from gallery". The choice is reported as
 * TAKE_PHOTO or SELECT_FORM_GALLERY with this dialog as data, after the sheet has closed; cancel
 * only closes it.
 */
public class PopupDialog extends Dialog {

    private final ApartmentSelectListener<PopupDialog> listener;

    public PopupDialog(Context context, ApartmentSelectListener<PopupDialog> listener) {
        super(context, R.style.CustomDialog);
        this.listener = listener;
        setContentView(R.layout.dialog_popup);
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        findViewById(R.id.text_photo).setOnClickListener(v -> report(RequestCode.TAKE_PHOTO));
        findViewById(R.id.text_gallery).setOnClickListener(v -> report(RequestCode.SELECT_FORM_GALLERY));
        findViewById(R.id.text_cancel).setOnClickListener(v -> dismiss());
    }

    private void report(RequestCode requestCode) {
        dismiss();
        if (listener != null) {
            listener.onSelected(requestCode, this);
        }
    }
}
