package com.telnevio.community.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.telnevio.community.pro.R;

/**
 * Shows one bitmap large (the door QR code); a tap on it closes the dialog.
 */
public class ImageDialog extends Dialog {

    private final ImageView imageContent;

    public ImageDialog(Context context) {
        super(context, R.style.CustomDialog);
        setContentView(R.layout.dialog_image);
        imageContent = findViewById(R.id.image_content);
        imageContent.setOnClickListener(v -> dismiss());
    }

    public void setImage(Bitmap bitmap) {
        imageContent.setImageBitmap(bitmap);
    }
}
