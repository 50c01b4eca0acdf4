package com.telnevio.community.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.telnevio.community.pro.R;

/**
 * The Bluetooth pass of the home screen's quick unlock: it shows the pass the door reader
 * receives and closes on cancel.
 */
public class BluetoothDialog extends Dialog {

    private final TextView textContent;

    public BluetoothDialog(Context context) {
        super(context, R.style.CustomDialog);
        setContentView(R.layout.dialog_bluetooth);
        textContent = findViewById(R.id.text_content);
        findViewById(R.id.btn_cancel).setOnClickListener(v -> dismiss());
    }

    public void setContent(String content) {
        textContent.setText(content);
    }
}
