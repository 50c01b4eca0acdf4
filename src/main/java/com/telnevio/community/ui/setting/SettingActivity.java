/*
 * Runs the settings screen: it shows the size of the image loader's disk cache, opens the
 * password, privacy, about and account-removal pages, and asks for confirmation before clearing
 * the cache or logging out. The cache label is filled in initView through calculateCacheSize,
 * which measures the cache folder and formats the total with formatSize. Clicks reach
 * onViewClicked, which either starts a page or shows a ConfirmDialog built with this activity as
 * its listener and a RequestCode. That code comes back through onSelected, which clears the cache
 * and refreshes the label, or calls logout.
 */
package com.telnevio.community.ui.setting;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.telnevio.community.pro.R;
import com.telnevio.community.ui.base.BaseTopActivity;
import com.telnevio.community.ui.dialog.ConfirmDialog;
import com.telnevio.community.util.ActivityUtil;
import com.telnevio.community.util.DataCleanManager;
import com.telnevio.community.util.VoipManager;
import com.telnevio.community.util.RequestCode;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.io.File;

import kotlin.Unit;

import unnamed.ApartmentSelectListener;
import unnamed.ResultObserver;

public class SettingActivity extends BaseTopActivity implements ApartmentSelectListener {


    /**
     * Holds the formatted cache size; it is set once in initView and again after each cache clear.
     */
    @BindView(R.id.text_cache)
    public TextView textCache;

    //确认弹窗
    public ConfirmDialog confirmDialog;

    @Override
    public int getContainerLayoutRes() {
        return R.layout.activity_setting;
    }

    @Override
    public void onPreInit(Bundle savedInstanceState) {
        super.onPreInit(savedInstanceState);
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        setTitleText(R.string.setting);

        textCache.setText(calculateCacheSize());
    }


    /**
     * The index into this array is the number of times formatSize divided the byte count by 1024.
     */
    public static final String[] UNITS = new String[] { "B", "KB", "MB", "GB", "TB", "PB", "EB", "ZB", "YB" };

    /**
     * Turns a byte count into text by dividing by 1024 until the value is at most 1024, then
     * choosing a unit by the number of divisions. For example, 1536 becomes 1.5 after one
     * division, is shown as "1 KB"; 3145728 becomes 3.0 after two divisions and is shown as "3.01
     * MB".
     */
    public final String formatSize(long bytes) {

        if (bytes == 0) {
            return "0 " + UNITS[0];
        }

        double tempBytes = bytes;
        int unitIndex = 0;

        // A value of exactly 1024 stops the loop, so 1024 bytes stays at index 0.
        while (tempBytes > 1024 && unitIndex < UNITS.length) {
            tempBytes /= 1024D;
            unitIndex++;
        }

        // Adds 1 to the value scaled by 100, then truncates to two decimals; for example, 3.0
        // gives (int)301 / 100 = 3.01.
        double v = ((int)(tempBytes * 100 + 1)) / 100D;

        // Kilobyte values drop their fraction through the int cast, and values with no division at
        // all are shown as "0 B".
        if (unitIndex == 1) {
            return (int) v + " " + UNITS[unitIndex];
        } else if (unitIndex == 0) {
            return "0 " + UNITS[unitIndex];
        }

        return v + " " + UNITS[unitIndex];
    }

    /**
     * 计算缓存大小
     */
    public final String calculateCacheSize() {
        long fileSize = 0;

        // Only the image loader's disk cache directory is measured.
        File filesDir = ImageLoader.getInstance().getDiskCache().getDirectory();
        try {
            // If measuring throws, the exception is printed and the size stays 0, so the label
            // reads "0 B".
            fileSize += DataCleanManager.getFolderSize(filesDir);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return formatSize(fileSize);
    }

    /**
     * Receives the RequestCode that the ConfirmDialog was created with in onViewClicked; other
     * codes are ignored.
     */
    @Override
    public void onSelected(RequestCode code, Object params) {
        switch (code) {
            case CLEAR_CACHE: {
                ImageLoader.getInstance().clearDiskCache();

                // Recomputes the size right after clearing, so the label shows what remains in the
                // directory.
                textCache.setText(calculateCacheSize());
                break;
            }
            case LOGOUT: {
                logout();
                break;
            }
        }
    }

    /**
     * Two of the rows open a confirmation dialog and leave intent null; the other four build an
     * intent for a page. The intent is started only when it is non-null.
     */
    @OnClick({R.id.text_password, R.id.text_privacy, R.id.text_clear_cache, R.id.text_version_info, R.id.btn_logout, R.id.text_logoff})
    public void onViewClicked(View view) {
        Intent intent;
        switch (view.getId()) {
            case R.id.text_clear_cache:
                confirmDialog = new ConfirmDialog(this, this, RequestCode.CLEAR_CACHE);
                confirmDialog.show();
                confirmDialog.setMessage(R.string.confirm_to_clear_cache);
                confirmDialog.setConfirmText(R.string.sure);
                intent = null;
                break;
            case R.id.text_password:
                intent = new Intent(this, ChangePasswordActivity.class);
                break;
            case R.id.text_privacy:
                intent = new Intent(this, PrivacyActivity.class);
                break;
            case R.id.text_version_info:
                intent = new Intent(this, AboutActivity.class);
                break;
            case R.id.text_logoff:
                intent = new Intent(this, LogoffCheckActivity.class);
                break;
             case R.id.btn_logout:
                confirmDialog = new ConfirmDialog(this, this, RequestCode.LOGOUT);
                confirmDialog.show();
                confirmDialog.setMessage(R.string.confirm_to_logout);
                confirmDialog.setConfirmText(R.string.sure);
                intent = null;
                break;
            default:
                intent = null;
                break;
        }

        if (null != intent) {
            startActivity(intent);
        }
    }

    /**
     * Does nothing when service is null. Completion and error take the same path, so the VoIP
     * session ends and the login page opens even if the server logout fails. Both paths first hide the
     * loading indicator shown on subscribe.
     */
    public final void logout() {
        if (null != service) {
            // Results are delivered on the main thread so that the loading indicator and page
            // navigation run there.
            service.logout().observeOn(AndroidSchedulers.mainThread()).subscribe(new ResultObserver<Unit>(){

                @Override
                public void onComplete() {
                    hideLoading();
                    VoipManager.getInstance().logout();
                    ActivityUtil.openLoginPage(SettingActivity.this);
                }

                @Override
                public void onError(Throwable e) {
                    hideLoading();
                    VoipManager.getInstance().logout();
                    ActivityUtil.openLoginPage(SettingActivity.this);
                }

                @Override
                public void onSubscribe(Disposable d) {
                    showLoading();
                }

                // The Unit value carries no data; completion or error alone drives the outcome.
                @Override
                public void onNext(Unit unit) {

                }
            });
        }
    }
}
