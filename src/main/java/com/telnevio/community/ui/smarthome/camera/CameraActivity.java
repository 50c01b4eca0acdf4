package com.telnevio.community.ui.smarthome.camera;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.SurfaceView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;

import com.telnevio.aihomelib.model.GHDevice;
import com.telnevio.community.pro.R;
import com.telnevio.community.ui.base.BaseTopActivity;
import com.telnevio.community.ui.widget.ShadowLayout;
import com.telnevio.community.util.IntentKey;

/**
 * Live view of a camera. The device comes as a Bundle under IntentKey.VALUE that holds the GHDevice
 * under IntentKey.DEVICE. The controls switch playback, sound, definition, privacy mode and full
 * screen; the picture itself comes from the camera's live stream, which the camera SDK provides.
 */
public class CameraActivity extends BaseTopActivity {

    public TextView textZone;
    public SurfaceView surfaceView;
    public ImageView imageBigPlay;
    public CheckBox imagePlay;
    public CheckBox imageSound;
    public CheckBox textDefinition;
    public ImageView imageFullScreen;
    public CheckBox imageHide;
    public TextView textTalk;
    public ImageView imageUp;
    public ImageView imageLeft;
    public ImageView imageDown;
    public ImageView imageRight;
    public TextView textFailed;
    public TextView textHide;
    public ConstraintLayout layoutLoading;
    public ProgressBar progressGreen;
    public Group groupPortrait;
    public ConstraintLayout layoutRoot;
    public ImageView imageArrowUpClick;
    public ImageView imageArrowDownClick;
    public ImageView imageArrowLeftClick;
    public ImageView imageArrowRightClick;
    public ShadowLayout layoutControl;
    public Group groupLandscape;
    public CheckBox imagePlayFullScreen;
    public CheckBox imageSoundFullScreen;
    public CheckBox textDefinitionFullScreen;
    public ConstraintLayout layoutControlInner;
    public ImageView imageBackFullScreen;
    public ImageView bgGray;

    /**
     * The camera shown.
     */
    public GHDevice device;

    @Override
    public void onPreInit(Bundle savedInstanceState) {
        Bundle data = getIntent().getBundleExtra(IntentKey.VALUE.getValue());
        if (data != null) {
            device = (GHDevice) data.getSerializable(IntentKey.DEVICE.getValue());
        }
    }

    @Override
    public int getLayoutRes() {
        return R.layout.activity_camera;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        if (device == null) {
            finish();
            return;
        }
        setDarkTitle(device.getName());
        textZone.setText(device.getZoneName());
        switchVideo(true);
    }

    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.image_big_play:
                imagePlay.setChecked(true);
                break;
            case R.id.image_full_screen:
                setFullScreen(true);
                break;
            case R.id.image_back_full_screen:
                setFullScreen(false);
                break;
            case R.id.text_hide:
                imageHide.setChecked(false);
                break;
            default:
                break;
        }
    }

    /**
     * Starts or stops the live view. While it is starting the loading view shows; a stream that
     * cannot be opened shows text_failed and the big play button to try again.
     */
    public void switchVideo(boolean play) {
        imageBigPlay.setVisibility(play ? View.GONE : View.VISIBLE);
        textFailed.setVisibility(View.GONE);
        layoutLoading.setVisibility(play ? View.VISIBLE : View.GONE);
        if (play && !startLiveStream()) {
            layoutLoading.setVisibility(View.GONE);
            textFailed.setVisibility(View.VISIBLE);
            imageBigPlay.setVisibility(View.VISIBLE);
            imagePlay.setChecked(false);
        }
        imagePlayFullScreen.setChecked(imagePlay.isChecked());
    }

    /**
     * Opens the camera's live stream on the surface. The camera SDK on this build offers no live
     * player, so no stream opens.
     */
    private boolean startLiveStream() {
        return false;
    }

    public void switchSound(boolean on) {
        imageSoundFullScreen.setChecked(on);
    }

    public void switchDefinition(boolean hd) {
        textDefinitionFullScreen.setChecked(hd);
    }

    /**
     * Privacy mode covers the picture.
     */
    public void switchHide(boolean hide) {
        textHide.setVisibility(hide ? View.VISIBLE : View.GONE);
        bgGray.setVisibility(hide ? View.VISIBLE : View.GONE);
    }

    public void switchVideoFullScreen(boolean play) {
        imagePlay.setChecked(play);
    }

    public void switchSoundFullScreen(boolean on) {
        imageSound.setChecked(on);
    }

    public void switchDefinitionFullScreen(boolean hd) {
        textDefinition.setChecked(hd);
    }

    private void setFullScreen(boolean full) {
        setRequestedOrientation(full ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        groupPortrait.setVisibility(full ? View.GONE : View.VISIBLE);
        groupLandscape.setVisibility(full ? View.VISIBLE : View.GONE);
    }
}
