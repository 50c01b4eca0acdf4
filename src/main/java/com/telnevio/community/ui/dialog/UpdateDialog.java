package com.telnevio.community.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.telnevio.community.pro.R;
import com.telnevio.community.util.RequestCode;

import unnamed.ApartmentSelectListener;

/**
 * The app-update prompt: the new version's name and what changed, with cancel and update. Update
 * reports onSelected(UPDATE_VERSION, UPDATE_VERSION) to the listener, which opens the download
 * link. Both buttons close the dialog. The texts may be set after show().
 */
public class UpdateDialog extends Dialog {

    private final ApartmentSelectListener listener;

    private final TextView textVersion;

    private final TextView textContent;

    public UpdateDialog(Context context, ApartmentSelectListener listener) {
        super(context, R.style.CustomDialog);
        this.listener = listener;
        setContentView(R.layout.dialog_update);
        textVersion = findViewById(R.id.text_version);
        textContent = findViewById(R.id.text_content);
        findViewById(R.id.btn_sure).setOnClickListener(v -> onUpdate());
        findViewById(R.id.btn_cancel).setOnClickListener(v -> dismiss());
    }

    @SuppressWarnings("unchecked")
    private void onUpdate() {
        dismiss();
        if (listener != null) {
            listener.onSelected(RequestCode.UPDATE_VERSION, RequestCode.UPDATE_VERSION);
        }
    }

    public void setVersionName(String versionName) {
        textVersion.setText(versionName);
    }

    public void setUpdateContent(String content) {
        textContent.setText(content);
    }
}
