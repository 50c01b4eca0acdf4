/*
 * Hosts the signed-in home screen: three tab fragments switched by a bottom radio group, a
 * door-unlock button, background checks for app and web-bundle updates, and a forced logout when
 * the service pushes a message. initView must find a service; without one the activity hands off
 * to the launcher and closes. The unlock path runs checkApartmentAuthorized, then a scan of the
 * function list, then loadQrCodeSettings, which picks a stored unlock type and passes it to
 * handleUnlockType. checkVersionUpdate fills versionInfo, which the update prompt and onSelected
 * later read, and may start downloadH5Resource to replace the extracted web bundle.
 */
package com.telnevio.community.ui.main;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.OnClick;

import com.cynonex.voip.sdk.EVVoipCall;
import com.heytap.msp.push.HeytapPushManager;
import com.telnevio.aihomelib.gen.ClientPlatform;
import com.telnevio.aihomelib.model.GHBoolEnum;
import com.telnevio.aihomelib.model.GHGetOssUrlR;
import com.telnevio.aihomelib.model.GHH5VersionItem;
import com.telnevio.aihomelib.model.GHVersionInfo;
import com.telnevio.aihomelib.utils.SharePreferenceHelper;
import com.telnevio.community.cordova.util.CordovaUtils;
import com.telnevio.community.pro.R;
import com.telnevio.community.ui.base.BaseActivity;
import com.telnevio.community.ui.base.BaseFragment;
import com.telnevio.community.ui.dialog.BluetoothDialog;
import com.telnevio.community.ui.dialog.ConfirmDialog;
import com.telnevio.community.ui.dialog.UnlockDialog;
import com.telnevio.community.ui.dialog.UpdateDialog;
import com.telnevio.community.ui.pass.OpenDoorActivity;
import com.telnevio.community.util.ActivityUtil;
import com.telnevio.community.util.FileStorageUtil;
import com.telnevio.community.util.IntentKey;
import com.telnevio.community.util.RequestCode;
import com.telnevio.community.util.VoipManager;
import com.telnevio.community.util.ZipUtil;
import com.telnevio.communitylib.model.CHAccessInfo;
import com.telnevio.communitylib.model.CHCommunityConfig;
import com.telnevio.communitylib.model.CHCommunityFunction;
import com.telnevio.communitylib.model.CHCommunityFunctionCategory;
import com.telnevio.communitylib.model.CHCommunityFunctionCode;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ApartmentSelectListener;
import unnamed.EventBusMessage;
import unnamed.ResultObserver;

import zxing.activity.CaptureActivity;

/**
 * Listens to the bottom bar for tab changes and receives dialog selections through onSelected.
 */
public class MainActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener, ApartmentSelectListener {

    @BindView(R.id.button_main)
    public RadioButton buttonMain;

    @BindView(R.id.bottom_bar)
    public RadioGroup bottomBar;

    /**
     * Created on first need by checkApartmentAuthorized and reused after that.
     */
    public ConfirmDialog confirmDialog5;

    /**
     * The three tab fragments are looked up by tag or created in initFragments; onCheckedChanged
     * switches tabs only when all three are non-null.
     */
    public BaseFragment shopFragment;

    public BaseFragment userFragment;

    public BaseFragment mainFragment;

    /**
     * Shared by unlock types 1, 2 and 4, which call different show methods on the same dialog.
     */
    public UnlockDialog unlockDialog;

    /**
     * Last value emitted by fetchLatestVersion and null until that call delivers; the
     * UPDATE_VERSION branch of onSelected reads its URL.
     */
    public GHVersionInfo versionInfo;

    public UpdateDialog updateDialog;

    /**
     * Makes sure only the first message from the service subject runs the logout flow; it is never
     * reset, so later messages are ignored by this activity instance.
     */
    public boolean initialized = false;

    /**
     * Used only by unlock type 3.
     */
    public BluetoothDialog bluetoothDialog;

    @Override
    public int getLayoutRes() {
        return R.layout.activity_main;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        // Nothing on this screen can load without the service, so the else branch sends the user
        // to the launcher and finishes.
        if (service != null) {
            service.getMessageSubject()
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new ResultObserver<String>() {
                        @Override
                        public void onNext(String msg) {
                            if (!initialized) {
                                initialized = true;
                                // A null or empty message logs out silently, with no toast.
                                if (msg != null && msg.length() > 0) {
                                    showToastText(msg);
                                }

                                // The manager session, stored user data and the VoIP session are
                                // all cleared before the login page opens, so it starts with no
                                // stale account.
                                if (service.getManager() != null) {
                                    service.getManager().logOut(false);
                                }
                                service.getAssetStore().clearUserData();
                                VoipManager.getInstance().logout();
                                ActivityUtil.openLoginPage(MainActivity.this);
                            }
                        }

                        @Override
                        public void onComplete() {

                        }

                        @Override
                        public void onError(Throwable e) {

                        }

                        @Override
                        public void onSubscribe(Disposable disposable) {

                        }
                    });

            // The listener must be registered before setChecked below, because checking the button
            // is what fires onCheckedChanged and hides the shop and user tabs that initFragments
            // adds visible.
            bottomBar.setOnCheckedChangeListener(this);
            initFragments();
            buttonMain.setChecked(true);

            // A call that is already ringing when the screen opens is handled through
            // handleIncomingCall instead of logging VoIP in again.
            if (VoipManager.getInstance().getCurrentCall() != null && VoipManager.getInstance().getCurrentCall().getCallState() == EVVoipCall.CallState.INCOMING) {
                VoipManager.getInstance().handleIncomingCall();
            } else {
                VoipManager.getInstance().login(null);
            }
        } else {
            navigateToLauncher();
            finish();
        }
    }

    public int getTitleRes() {
        return 0;
    }

    public void initData(Bundle savedInstanceState) {
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Each branch shows one tab and hides the other two; if any fragment is still null,
        // nothing is added and an empty transaction is committed.
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        switch (checkedId) {
            case R.id.button_main:
                if (shopFragment != null && mainFragment != null && userFragment != null) {
                    transaction.show(mainFragment);
                    transaction.hide(shopFragment);
                    transaction.hide(userFragment);
                }
                break;
            case R.id.button_shop:
                if (shopFragment != null && mainFragment != null && userFragment != null) {
                    transaction.hide(mainFragment);
                    transaction.show(shopFragment);
                    transaction.hide(userFragment);
                }
                break;
            case R.id.button_user:
                if (shopFragment != null && mainFragment != null && userFragment != null) {
                    transaction.hide(shopFragment);
                    transaction.hide(mainFragment);
                    transaction.show(userFragment);
                }
                break;
        }
        // fade transition
        transaction.setTransition(4099);
        transaction.commit();
    }

    @OnClick(R.id.image_unlock)
    public void onViewClicked() {

        // Without a current asset, the authenticate prompt is shown and the click ends here.
        if (!checkApartmentAuthorized()) {
            return;
        }

        // Unlock goes ahead only if some category lists function FUN02008; categories with a null
        // list are skipped, and the first match ends the search.
        for (CHCommunityFunctionCategory category : service.getAssetStore().getCategoryMap().values()) {
            if (category.getFunctionList() == null) {
                continue;
            }
            for (CHCommunityFunction function : category.getFunctionList()) {
                if (function.getFunctionCode() == CHCommunityFunctionCode.FUN02008) {

                    loadQrCodeSettings();

                    return;
                }
            }
        }

        // Reached only when no category offers that function.
        showToast(R.string.not_supported);
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onChangeApartmentEvent(EventBusMessage event) {
        // A non-refresh event is handled once: its sticky copy is removed and a refresh event is
        // posted in its place. Refresh events pass through this method untouched, so the re-post
        // cannot loop back into this branch.
        if (!event.isRefresh()) {
            EventBus.getDefault().removeStickyEvent(event);
            EventBus.getDefault().post(new EventBusMessage(true));
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Requested on every resume, not only once.
        HeytapPushManager.requestNotificationPermission();
        if (service != null) {
            // Runs on every resume, so the rules inside checkVersionUpdate decide how often a
            // prompt comes back.
            checkVersionUpdate();
        }
    }

    /**
     * Returns true when an asset is selected. Otherwise it shows the authenticate prompt, whose
     * confirm action asks for camera permission and opens the scanner, and returns false so the
     * caller stops.
     */
    public final boolean checkApartmentAuthorized() {

        if (service.getCurrentAsset() != null) {
            return true;
        }

        if (confirmDialog5 == null) {
            confirmDialog5 = new ConfirmDialog(this, this::requestCameraPermission, RequestCode.NO_APARTMENT);
        }
        confirmDialog5.show();
        // The texts are set again on each show, because the dialog instance is reused.
        confirmDialog5.setConfirmText(R.string.go_to_authenticate);
        confirmDialog5.setContentText(R.string.no_certified_homes_and_the_current_features_cannot_be_used);

        return false;
    }

    @Override
    public void onSelected(RequestCode requestCode, Object param) {
        // Only UPDATE_VERSION is handled, and any other code is ignored; it opens the URL from the
        // last fetched versionInfo.
        switch (requestCode) {
            case UPDATE_VERSION:
                ActivityUtil.openUrl(MainActivity.this, versionInfo.getUrl());
                break;
        }
    }

    /**
     * Reuses fragments the manager already holds under the tags main, shop and user, as after the
     * activity is recreated, so a restore does not stack duplicates. Only missing fragments are
     * created, and all additions go in a single commit.
     */
    public final void initFragments() {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

        mainFragment = (BaseFragment) getSupportFragmentManager().findFragmentByTag("main");
        shopFragment = (BaseFragment) getSupportFragmentManager().findFragmentByTag("shop");
        userFragment = (BaseFragment) getSupportFragmentManager().findFragmentByTag("user");

        if (shopFragment == null) {
            shopFragment = new ShopFragment();
            transaction.add(R.id.fragment_container, shopFragment, "shop");
        }
        if (userFragment == null) {
            userFragment = new UserFragment();
            transaction.add(R.id.fragment_container, userFragment, "user");
        }
        if (mainFragment == null) {
            mainFragment = new MainFragment();
            transaction.add(R.id.fragment_container, mainFragment, "main");
        }

        transaction.commit();
    }

    @Override
    public void onBackPressed() {
        // Sends the whole task to the background instead of finishing, so the home screen stays
        // alive.
        moveTaskToBack(true);
    }

    /**
     * Starts two independent requests. The app version request is bound to the lifecycle and
     * handled on the main thread. The web bundle request is handled on an io thread and is not
     * bound to the lifecycle.
     */
    public final void checkVersionUpdate () {
        service.fetchLatestVersion(ClientPlatform.Android, "com.telnevio.community.pro")
                .compose(bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResultObserver<GHVersionInfo>() {
                    @Override
                    public void onComplete() {
                        // Reads the versionInfo stored by onNext; nothing happens when no version
                        // or no version code arrived.
                        if (versionInfo != null && versionInfo.getVersionCode() != null) {
                            int newVersion = versionInfo.getVersionCode();
                            int savedForceUpdateVersion = SharePreferenceHelper.getSavedInt();
                            // Versions at or below this build constant are never offered.
                            if (newVersion <= 2304061) {
                                return;
                            }
                            // A non-forced version is offered only while it is newer than the
                            // saved one. Example: saved 2304070 and new 2304070 returns here,
                            // unless force is Yes, in which case the dialog shows again.
                            if (newVersion <= savedForceUpdateVersion && !Objects.equals(versionInfo.isForce(), GHBoolEnum.Yes)) {
                                return;
                            }

                            if (updateDialog == null) {
                                updateDialog = new UpdateDialog(MainActivity.this, MainActivity.this);
                            }

                            // Checked after the dialog is created but before show, so no window is
                            // shown for a closing activity.
                            if (isFinishing()) {
                                return;
                            }

                            updateDialog.show();
                            // Saved only after the dialog is shown, so each non-forced version
                            // prompts once.
                            SharePreferenceHelper.setSavedInt(newVersion);

                            if (Objects.equals(versionInfo.isForce(), GHBoolEnum.Yes)) {
                                // A forced update prompt cannot be cancelled.
                                updateDialog.setCancelable(false);
                            }

                            updateDialog.setVersionName(versionInfo.getVersionName());
                            updateDialog.setUpdateContent(versionInfo.getUpdateContent());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(GHVersionInfo v) {
                        versionInfo = v;
                    }

                    @Override
                    public void onSubscribe(Disposable disposable) {

                    }
                });

        // Passes the same constant that the app-version check compares against.
        service.getWebLatestVersion(2304061, ClientPlatform.Android)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe(new ResultObserver<GHH5VersionItem>() {
                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(GHH5VersionItem item) {
                        // A bundle is downloaded only when both codes are present, the bundle is
                        // newer than the highest locally known version, and it requires an app
                        // version no higher than the constant. Example: local max 10 and item 11
                        // needing app 2304061 downloads; item 10, or an item needing 2304062, does
                        // not.
                        if (item.getVersionCode() == null || item.getAndroidAppVersionCode() == null) {
                            return;
                        }
                        if (item.getVersionCode() <= CordovaUtils.getMaxVersionCode(MainActivity.this)) {
                            return;
                        }
                        if (2304061 < item.getAndroidAppVersionCode()) {
                            return;
                        }

                        // Start to download dist
                        MainActivity.this.downloadH5Resource(item);
                    }

                    @Override
                    public void onSubscribe(Disposable disposable) {

                    }
                });
    }

    /**
     * Maps a stored unlock type to an action. 0 opens the door page directly, 1 to 4 fetch access
     * content and show it in a dialog, and any other value does nothing.
     */
    public final void handleUnlockType(int type) {
        switch (type) {
            case 0:
                startActivity(new Intent(MainActivity.this, OpenDoorActivity.class));
                break;
            case 1:
                // Loading is shown on subscribe and hidden on both completion and error;
                // bindToLifecycle drops the result if the activity ends first.
                service.fetchQrCodeAccess()
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .compose(bindToLifecycle())
                        .subscribe(new ResultObserver<CHAccessInfo>() {
                            @Override
                            public void onComplete() {
                                hideLoading();
                            }

                            @Override
                            public void onError(Throwable e) {
                                hideLoading();
                                showToastText(e.getMessage());
                            }

                            @Override
                            public void onNext(CHAccessInfo info) {
                                if (unlockDialog == null) {
                                    unlockDialog = new UnlockDialog(MainActivity.this);
                                }
                                unlockDialog.show();
                                unlockDialog.showQrCode(info.getContent());
                            }

                            @Override
                            public void onSubscribe(Disposable disposable) {
                                showLoading();
                            }
                        });
                break;
            case 2:
                service.getDeviceAccessInfo()
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .compose(bindToLifecycle())
                        .subscribe(new ResultObserver<CHAccessInfo>() {
                            @Override
                            public void onComplete() {
                                hideLoading();
                            }

                            @Override
                            public void onError(Throwable e) {
                                hideLoading();
                                showToastText(e.getMessage());
                            }

                            @Override
                            public void onNext(CHAccessInfo info) {
                                if (unlockDialog == null) {
                                    unlockDialog = new UnlockDialog(MainActivity.this);
                                }
                                unlockDialog.show();
                                unlockDialog.showWaveCode(info.getContent());
                            }

                            @Override
                            public void onSubscribe(Disposable disposable) {
                                showLoading();
                            }
                        });
                break;
            case 3:
                service.fetchBluetoothAccess()
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .compose(bindToLifecycle())
                        .subscribe(new ResultObserver<CHAccessInfo>() {
                            @Override
                            public void onComplete() {
                                hideLoading();
                            }

                            @Override
                            public void onError(Throwable e) {
                                hideLoading();
                                showToastText(e.getMessage());
                            }

                            @Override
                            public void onNext(CHAccessInfo info) {
                                if (bluetoothDialog == null) {
                                    bluetoothDialog = new BluetoothDialog(MainActivity.this);
                                }
                                bluetoothDialog.show();
                                bluetoothDialog.setContent(info.getContent());
                            }

                            @Override
                            public void onSubscribe(Disposable disposable) {
                                showLoading();
                            }
                        });
                break;
            case 4:
                service.getVisitAccessInfo()
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .compose(bindToLifecycle())
                        .subscribe(new ResultObserver<CHAccessInfo>() {
                            @Override
                            public void onComplete() {
                                hideLoading();
                            }

                            @Override
                            public void onError(Throwable e) {
                                hideLoading();
                                showToastText(e.getMessage());
                            }

                            @Override
                            public void onNext(CHAccessInfo info) {
                                if (unlockDialog == null) {
                                    unlockDialog = new UnlockDialog(MainActivity.this);
                                }
                                unlockDialog.show();
                                // The password view also receives the expiry time.
                                unlockDialog.showPassword(info.getExpiredTime(), info.getContent());
                            }

                            @Override
                            public void onSubscribe(Disposable disposable) {
                                showLoading();
                            }
                        });
                break;
            default:
                break;
        }
    }

    /**
     * Opens the scanner, tagging the intent with AUTH_APARTMENT under the VALUE key.
     */
    private void startCaptureActivity(boolean granted) {
        Intent intent = new Intent(this, CaptureActivity.class);
        intent.putExtra(IntentKey.VALUE.getValue(), IntentKey.AUTH_APARTMENT.getValue());
        startActivity(intent);
    }

    /**
     * Matches the dialog callback signature; code and param are not used, and the permission
     * result goes to startCaptureActivity.
     */
    private void requestCameraPermission(RequestCode code, Object param) {
        requestPermissions(
                this::startCaptureActivity,
                Manifest.permission.CAMERA
        );
    }

    /**
     * Fetches and installs a web bundle, in two passes when needed. An item with a urlKey is first
     * resolved to a download URL. This method then runs again with the key cleared and the URL
     * set, and that second run takes the direct branch.
     */
    public final void downloadH5Resource(GHH5VersionItem item) {
        File file = new File(getExternalFilesDir("web").getAbsolutePath() + File.separator + "community-vue-compress.zip");
        // Any earlier archive is removed first, so the existence check after download reflects
        // only this run.
        if (file.exists()) {
            file.delete();
        }

        if (TextUtils.isEmpty(item.getUrlKey())) {
            service.getFileInfo(item.getUrl(), getExternalFilesDir("web").getAbsolutePath(), "community-vue-compress.zip", false)
                    .subscribeOn(Schedulers.io())
                    .observeOn(Schedulers.io())
                    .subscribe(new ResultObserver<Float>() {
                        @Override
                        public void onComplete() {
                            Log.i("CordovaUtils", "onComplete");
                            // The archive is extracted only if it exists and its MD5 equals the
                            // item's; on a mismatch the current bundle stays in place.
                            if (file.exists() && FileStorageUtil.getFileMd5(file).equals(item.getMd5())) {
                                Log.i("CordovaUtils", "check md5 right");
                                // The old extracted folder is deleted before extraction, so no
                                // files from the previous bundle remain.
                                FileStorageUtil.deleteFileOrDir(getExternalFilesDir("web").getAbsolutePath() + File.separator + "community-vue-compress");
                                try {
                                    ZipUtil.extractZip(file, getExternalFilesDir("web").getAbsolutePath() + File.separator);
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            } else {
                                Log.i("CordovaUtils", "check md5 error");
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            Log.i("CordovaUtils", "onError:" + e.getMessage());
                        }

                        @Override
                        public void onNext(Float aFloat) {
                        }

                        @Override
                        public void onSubscribe(Disposable disposable) {

                        }
                    });
        } else {
            service.getOssUrl(item.getUrlKey(), "H5_RESOURCE")
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new ResultObserver<GHGetOssUrlR>() {
                        @Override
                        public void onComplete() {

                        }

                        @Override
                        public void onError(Throwable e) {

                        }

                        @Override
                        public void onNext(GHGetOssUrlR result) {
                            // Clearing the key before the recursive call is what stops the second
                            // call from resolving the URL again.
                            item.setUrlKey(null);
                            item.setUrl(result.getUrl());
                            MainActivity.this.downloadH5Resource(item);
                        }

                        @Override
                        public void onSubscribe(Disposable disposable) {

                        }
                    });
        }
    }

    /**
     * Reads the community's unlock switches, then chooses an unlock type from the one stored for
     * the signed-in login name.
     */
    public final void loadQrCodeSettings() {
        // onNext fills this in the order QR code, wave, bluetooth, password, so position index-1
        // matches types 1 to 4 of handleUnlockType.
        List<Boolean> enableFlags = new ArrayList<>();
        service.getCommunityConfigs("SPWC001")
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResultObserver<CHCommunityConfig>() {
                    @Override
                    public void onComplete() {
                        // Example: stored 3 with flags [true,false,true,false] checks position 2,
                        // which is true, so bluetooth runs; stored 2 falls back to the door page.
                        // A value below 1 goes straight to handleUnlockType, which opens the door
                        // page for 0 and does nothing for negatives. A value beyond the list also
                        // falls back to the door page.
                        int index = SharePreferenceHelper.getIntForKey(service.getCachedUserInfo().getLoginName());
                        if (index < 1 || (index <= enableFlags.size() && enableFlags.get(index - 1))) {
                            handleUnlockType(index);
                        } else {
                            Intent intent = new Intent(MainActivity.this, OpenDoorActivity.class);
                            startActivity(intent);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        showToastText(e.getMessage());
                    }

                    @Override
                    public void onNext(CHCommunityConfig config) {
                        try {
                            if (config.getValues() != null) {
                                JSONObject obj = new JSONObject(config.getValues());
                                // A missing key throws and leaves only the flags added before it,
                                // so later types fall back to the door page; a null values string
                                // adds no flags.
                                enableFlags.add("1".equals(obj.getString("qrCodeEnable")));
                                enableFlags.add("1".equals(obj.getString("waveEnable")));
                                enableFlags.add("1".equals(obj.getString("bluetoothEnable")));
                                enableFlags.add("1".equals(obj.getString("passwordsEnable")));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onSubscribe(Disposable disposable) {

                    }
                });
    }
}
