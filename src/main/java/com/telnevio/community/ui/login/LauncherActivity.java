/*
 * Decides where the app starts. It waits for the background service to become available, then
 * either shows the privacy policy prompt or tries an automatic login, and finally opens the main
 * page or the password login screen. A CountDownTimer polls every 500 ms for up to 5 s; the first
 * tick that finds a service hands off to checkPrivacyPolicy, which cancels the timer. If the full
 * 5 s pass with no service, a running service is stopped and the timer restarts, so polling
 * repeats until a service appears. Returning from the privacy screen (request 0) refreshes the
 * service, initializes SDKs and runs the login check.
 */
package com.telnevio.community.ui.login;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;

import com.orhanobut.logger.Logger;
import com.telnevio.aihomelib.constant.Constants;
import com.telnevio.community.MainApplication;
import com.telnevio.community.pro.R;
import com.telnevio.community.ui.base.BaseActivity;
import com.telnevio.community.util.ActivityUtil;
import com.telnevio.lib.NCApplication;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import kotlin.Unit;

import unnamed.ResultObserver;

public class LauncherActivity extends BaseActivity {
    public CountDownTimer timer;
    public boolean broughtToFront = false;

    @Override
    public void onPreInit(Bundle bundle) {
        // Set when the system only brought an existing task to the front; initView then finishes
        // at once instead of starting a second launch sequence.
        if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            broughtToFront = true;
        }

        Constants.AppUtils.INSTANCE.setCurrentValue(Constants.INSTANCE.getSourceType());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        service.refreshState();
        ((MainApplication) getApplication()).initSdks();
        checkLoginState();
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        if (broughtToFront) {
            finish();
            return;
        }

        timer = new CountDownTimer(5000, 500) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Each tick gives the base class a chance to obtain the service; with 5000 ms and
                // 500 ms steps, that is about ten attempts per round.
                ensureServiceReady();

                if(service != null){
                    checkPrivacyPolicy();
                }
            }

            @Override
            public void onFinish() {
                // On the last tick, the handle is read straight from the application, one final
                // chance before the round is repeated.
                service = app.getService();
                if(service == null){
                    Logger.d("timer onFinish");
                    // A running service is stopped only when no handle could be obtained; the
                    // restarted timer then gives it another 5 s window.
                    if (Boolean.TRUE.equals(((NCApplication) getApplication()).isServiceRunning())) {
                        Logger.d("timer stopServer, ready to restart server");
                        ((NCApplication) getApplication()).stopServices();
                    }
                    timer.start();
                } else {
                    checkPrivacyPolicy();
                }
            }
        };
        timer.start();
    }

    public int getTitleBarId() {
        return 0;
    }

    @Override
    public void onDestroy() {
        if (timer != null) {
            timer.cancel();
        }
        super.onDestroy();
    }

    @Override
    public int getLayoutRes() {
        return R.layout.activity_launcher;
    }


    public final void checkLoginState() {
        // Completion means the stored session was accepted and leads to the main page; any error
        // falls back to the password login screen.
        service.autoLogin().observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).subscribe(new ResultObserver<Unit>() {
            @Override
            public void onComplete() {
                closeApp();
            }

            @Override
            public void onError(Throwable throwable) {
                openLoginPage();
            }

            @Override
            public void onNext(Unit unit) {

            }

            @Override
            public void onSubscribe(Disposable disposable) {

            }
        });
    }

    public final void checkPrivacyPolicy() {
        // Cancelled first so later ticks cannot launch the privacy screen or the login check a
        // second time.
        timer.cancel();

        if (!service.isPrivacyAccepted()) {
            startActivityForResult(new Intent(this, PrivacyPolicyToastActivity.class), 0);
        } else {
            checkLoginState();
        }
    }

    public final void closeApp() {
        ActivityUtil.openMainPage(this);
        finish();
    }

    public final void openLoginPage() {
        startActivity(new Intent(this, LoginByPasswordActivity.class));
        finish();
    }

}
