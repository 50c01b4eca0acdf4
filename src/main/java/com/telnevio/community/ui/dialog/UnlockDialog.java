package com.telnevio.community.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.WriterException;
import com.telnevio.community.pro.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import zxing.encoding.EncodeHandler;

/**
 * The quick-unlock pass of the home screen: a QR code, a sound-wave code or a password. Each
 * show method hides what the others showed. A tap outside or on the pass closes the dialog.
 */
public class UnlockDialog extends Dialog {

    private final ImageView imageContent;

    private final TextView textContent;

    private final TextView textExpiredTime;

    public UnlockDialog(Context context) {
        super(context, R.style.CustomDialog);
        setContentView(R.layout.dialog_unlock);
        setCanceledOnTouchOutside(true);
        imageContent = findViewById(R.id.image_content);
        textContent = findViewById(R.id.text_content);
        textExpiredTime = findViewById(R.id.text_expired_time);
        imageContent.setOnClickListener(v -> dismiss());
    }

    /**
     * The content is drawn as a QR code; without content the image stays empty.
     */
    public void showQrCode(String content) {
        Bitmap bitmap = null;
        if (content != null) {
            try {
                int size = getContext().getResources().getDisplayMetrics().widthPixels * 2 / 3;
                bitmap = EncodeHandler.createQRCode(content, size, 2);
            } catch (WriterException e) {
                e.printStackTrace();
            }
        }
        imageContent.setImageBitmap(bitmap);
        imageContent.setVisibility(View.VISIBLE);
        textContent.setVisibility(View.GONE);
        textExpiredTime.setVisibility(View.GONE);
    }

    /**
     * The wave code is shown as its text, to be played by the door station's reader.
     */
    public void showWaveCode(String content) {
        imageContent.setImageResource(R.drawable.ic_wave_play);
        imageContent.setVisibility(View.VISIBLE);
        textContent.setText(content);
        textContent.setVisibility(View.VISIBLE);
        textExpiredTime.setVisibility(View.GONE);
    }

    /**
     * The password with the time it expires (epoch milliseconds); a null time hides that line.
     */
    public void showPassword(Long expiredTime, String content) {
        imageContent.setVisibility(View.GONE);
        textContent.setText(content);
        textContent.setVisibility(View.VISIBLE);
        if (expiredTime != null) {
            SimpleDateFormat format = new SimpleDateFormat("yyyy.MM.dd HH:mm", Locale.getDefault());
            textExpiredTime.setText(getContext().getString(R.string.permission_expired_time) + format.format(new Date(expiredTime)));
            textExpiredTime.setVisibility(View.VISIBLE);
        } else {
            textExpiredTime.setVisibility(View.GONE);
        }
    }
}
