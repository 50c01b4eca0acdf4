package com.telnevio.community.ui.smarthome.camera;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;

import com.telnevio.aihomelib.model.GHBoolEnum;
import com.telnevio.aihomelib.model.GHDevice;
import com.telnevio.aihomelib.model.YSDeviceExtraCapacity;
import com.telnevio.aihomelib.model.YSDeviceScene;
import com.telnevio.community.pro.R;
import com.telnevio.community.ui.base.BaseTopActivity;
import com.telnevio.community.ui.widget.ShadowLayout;
import com.telnevio.community.util.IntentKey;
import com.telnevio.community.util.RequestCode;
import com.videogo.openapi.EZConstants;
import com.videogo.openapi.EZOpenSDK;
import com.videogo.openapi.EZPlayer;
import com.videogo.openapi.bean.EZDeviceInfo;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;



/**
 * Live view of a camera. The device comes as a Bundle under IntentKey.VALUE that holds the GHDevice
 * under IntentKey.DEVICE. The picture is the camera's live stream (channel 1) from the Ezviz player
 * on surface_view; the controls switch playback, sound, definition, the lens cover and full screen,
 * hold an arrow to turn the camera and hold Talk to speak through it. The top bar's right image opens
 * the camera's settings.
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

    /** Ezviz cameras here have one channel. */
    public static final int CHANNEL = 1;

    public EZPlayer player;

    /** From the Ezviz cloud: 1 when the video is encrypted, and whether the camera can turn (mirror needs it). */
    public int encrypt = 1;
    public boolean supportPtz;

    /** Set while the lens-cover switch is shown from the camera's state, so it is not sent back. */
    private boolean showingScene;

    private final Handler playHandler = new Handler(Looper.getMainLooper(), this::onPlayerMessage);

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
        setRightImageResource(R.drawable.ic_setting);

        player = EZOpenSDK.getInstance().createPlayer(device.getAddress(), CHANNEL);
        player.setHandler(playHandler);
        player.setSurfaceHold(surfaceView.getHolder());

        // No listeners are bound for these: holding an arrow turns the camera, holding Talk talks.
        holdToTurn(imageArrowUpClick, EZConstants.EZPTZCommand.EZPTZCommandUp);
        holdToTurn(imageArrowDownClick, EZConstants.EZPTZCommand.EZPTZCommandDown);
        holdToTurn(imageArrowLeftClick, EZConstants.EZPTZCommand.EZPTZCommandLeft);
        holdToTurn(imageArrowRightClick, EZConstants.EZPTZCommand.EZPTZCommandRight);
        textTalk.setOnTouchListener(this::onTalkTouched);

        // The lens cover shows only for cameras that have one.
        imageHide.setVisibility(View.GONE);
        fetchDeviceInfo();
        fetchExtraCapacity();

        imagePlay.setChecked(true);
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
     * Opens the settings with the device, its channel, encryption and whether the mirror row shows.
     */
    @Override
    public void onRightClicked() {
        Intent intent = new Intent(this, CameraEditActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable(IntentKey.DEVICE.getValue(), device);
        bundle.putInt(IntentKey.VALUE.getValue(), CHANNEL);
        bundle.putInt(IntentKey.ENCRYPT.getValue(), encrypt);
        bundle.putBoolean(IntentKey.MIRROR.getValue(), supportPtz);
        intent.putExtra(IntentKey.VALUE.getValue(), bundle);
        startActivityForResult(intent, RequestCode.EDIT_CAMERA.getCode());
    }

    /**
     * The settings report a deleted camera (FINISH) or its new encryption (ENCRYPT).
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != RequestCode.EDIT_CAMERA.getCode() || resultCode != RESULT_OK || data == null) {
            return;
        }
        if (data.getBooleanExtra(IntentKey.FINISH.getValue(), false)) {
            finish();
            return;
        }
        encrypt = data.getIntExtra(IntentKey.ENCRYPT.getValue(), encrypt);
    }

    /**
     * Starts or stops the live view. While it is starting the loading view shows; a stream that
     * cannot be opened shows text_failed and the big play button to try again.
     */
    public void switchVideo(boolean play) {
        imageBigPlay.setVisibility(play ? View.GONE : View.VISIBLE);
        textFailed.setVisibility(View.GONE);
        layoutLoading.setVisibility(play ? View.VISIBLE : View.GONE);
        if (play) {
            player.startRealPlay();
        } else {
            player.stopRealPlay();
        }
        imagePlayFullScreen.setChecked(play);
    }

    private boolean onPlayerMessage(Message msg) {
        switch (msg.what) {
            case EZConstants.EZRealPlayConstants.MSG_REALPLAY_PLAY_SUCCESS:
                layoutLoading.setVisibility(View.GONE);
                if (imageSound.isChecked()) {
                    player.openSound();
                }
                break;
            case EZConstants.EZRealPlayConstants.MSG_REALPLAY_PLAY_FAIL:
                imagePlay.setChecked(false);
                textFailed.setVisibility(View.VISIBLE);
                break;
            case EZConstants.EZRealPlayConstants.MSG_REALPLAY_VOICETALK_FAIL:
                textTalk.setSelected(false);
                showToastText(String.format(getString(R.string.third_platform_error_code), msg.arg1));
                break;
            default:
                break;
        }
        return true;
    }

    public void switchSound(boolean on) {
        imageSoundFullScreen.setChecked(on);
        if (on) {
            player.openSound();
        } else {
            player.closeSound();
        }
    }

    /**
     * HD or balanced video; the camera changes its stream, so a running live view is opened again.
     */
    public void switchDefinition(boolean hd) {
        textDefinitionFullScreen.setChecked(hd);
        EZConstants.EZVideoLevel level = hd ? EZConstants.EZVideoLevel.VIDEO_LEVEL_HD : EZConstants.EZVideoLevel.VIDEO_LEVEL_BALANCED;
        Observable.fromCallable(() -> EZOpenSDK.getInstance().setVideoLevel(device.getAddress(), CHANNEL, level.getVideoLevel()))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(done -> {
                    if (imagePlay.isChecked()) {
                        player.stopRealPlay();
                        switchVideo(true);
                    }
                }, e -> showToastText(e.getMessage()));
    }

    /**
     * Privacy mode: the camera's lens cover (its scene switch) covers the picture.
     */
    public void switchHide(boolean hide) {
        textHide.setVisibility(hide ? View.VISIBLE : View.GONE);
        bgGray.setVisibility(hide ? View.VISIBLE : View.GONE);
        if (showingScene) {
            return;
        }
        service.setDeviceScene(device.getAddress(), CHANNEL, hide ? GHBoolEnum.Yes : GHBoolEnum.No)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(unit -> { }, e -> {
                    showToastText(e.getMessage());
                    showScene(!hide);
                });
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

    /** Encryption and PTZ support, as the Ezviz cloud knows the camera. */
    private void fetchDeviceInfo() {
        Observable.fromCallable(() -> EZOpenSDK.getInstance().getDeviceInfo(device.getAddress()))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(info -> {
                    encrypt = info.getIsEncrypt();
                    supportPtz = info.isSupportPTZ();
                }, e -> { });
    }

    /** A camera with a lens cover shows the privacy switch, set as the camera has it. */
    private void fetchExtraCapacity() {
        service.getDeviceCapacity(device.getAddress())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(capacity -> {
                    if (capacity.getPtzCloseScene() == GHBoolEnum.Yes) {
                        imageHide.setVisibility(View.VISIBLE);
                        fetchDeviceScene();
                    }
                }, e -> { });
    }

    private void fetchDeviceScene() {
        service.getDeviceScene(device.getAddress())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(scene -> showScene(scene.getEnable() == GHBoolEnum.Yes), e -> { });
    }

    private void showScene(boolean covered) {
        showingScene = true;
        imageHide.setChecked(covered);
        switchHide(covered);
        showingScene = false;
    }

    /** While the arrow is held the camera turns that way; releasing it stops the camera. */
    @SuppressLint("ClickableViewAccessibility")
    private void holdToTurn(View arrow, EZConstants.EZPTZCommand command) {
        arrow.setOnTouchListener((v, event) -> {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    controlPtz(command, EZConstants.EZPTZAction.EZPTZActionSTART);
                    return true;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    controlPtz(command, EZConstants.EZPTZAction.EZPTZActionSTOP);
                    return true;
                default:
                    return true;
            }
        });
    }

    private void controlPtz(EZConstants.EZPTZCommand command, EZConstants.EZPTZAction action) {
        Observable.fromCallable(() -> EZOpenSDK.getInstance().controlPTZ(device.getAddress(), CHANNEL, command, action,
                        EZConstants.PTZ_SPEED_DEFAULT))
                .subscribeOn(Schedulers.single())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(done -> { }, e -> showToastText(e.getMessage()));
    }

    /** Holding Talk (with the microphone allowed) talks to the camera until it is released. */
    @SuppressLint("ClickableViewAccessibility")
    private boolean onTalkTouched(View view, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                view.setPressed(true);
                requestPermissions(granted -> {
                    if (granted && view.isPressed()) {
                        view.setSelected(true);
                        player.startVoiceTalk();
                    }
                }, Manifest.permission.RECORD_AUDIO);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                view.setPressed(false);
                if (view.isSelected()) {
                    view.setSelected(false);
                    player.stopVoiceTalk();
                }
                return true;
            default:
                return true;
        }
    }

    @Override
    public void onDestroy() {
        if (player != null) {
            player.release();
        }
        super.onDestroy();
    }
}
