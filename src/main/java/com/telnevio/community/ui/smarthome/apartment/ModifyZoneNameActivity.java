/*
 * Edits a device zone's name. With no data bundle in the intent it creates a zone; otherwise it
 * renames or deletes the serialized zone it was given. Save trims the typed name, rejects empty
 * input, and calls the service or the zone. Delete first asks for confirmation through
 * ConfirmDialog, which calls back onSelected. Each request runs on the io scheduler with results
 * on the main thread: it shows a loading indicator on subscribe, hides it and toasts the error
 * message on failure, and on success posts a sticky DataChangeEvent and finishes.
 */
package com.telnevio.community.ui.smarthome.apartment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.OnClick;

import com.telnevio.aihomelib.model.GHDeviceZone;
import com.telnevio.community.event.DataChangeEvent;
import com.telnevio.community.pro.R;
import com.telnevio.community.ui.base.BaseTopActivity;
import com.telnevio.community.ui.dialog.ConfirmDialog;
import com.telnevio.community.ui.widget.ShadowLayout;
import com.telnevio.community.util.EditTextUtil;
import com.telnevio.community.util.IntentKey;
import com.telnevio.community.util.RequestCode;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import kotlin.Unit;

import org.greenrobot.eventbus.EventBus;

import unnamed.ApartmentSelectListener;
import unnamed.ResultObserver;
import io.reactivex.disposables.Disposable;

public class ModifyZoneNameActivity extends BaseTopActivity implements ApartmentSelectListener {
    @BindView(R.id.edit_name)
    public EditText editName;
    @BindView(R.id.btn_delete_layout)
    public ShadowLayout btnDelete;

    /**
     * Created on the first delete tap and reused afterwards.
     */
    public ConfirmDialog confirmDialog;
    /**
     * True when the intent carries no data bundle; zone is then left null, so code that reads zone
     * must only run when this is false.
     */
    public Boolean isNewZone = false;
    public GHDeviceZone zone;
    @Override
    public void onPreInit(Bundle bundle) {
        super.onPreInit(bundle);
        // A missing bundle means create mode; otherwise the zone is read from the bundle under the
        // ZONE key.
        Bundle b = getIntent().getBundleExtra(IntentKey.DATA.getValue());
        if (b == null) {
            isNewZone = true;
        } else {
            zone = (GHDeviceZone) b.getSerializable(IntentKey.ZONE.getValue());
            isNewZone = false;
        }
    }

    @Override
    public int getContainerLayoutRes() {
        return R.layout.activity_modify_zone_name;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);

        setRightSubtitle(R.string.save);

        if (isNewZone) {
            setTitleText(R.string.add_zone_name);
            // Delete is hidden when creating, since no zone exists yet to remove.
            btnDelete.setVisibility(View.GONE);
        } else {
            setTitleText(R.string.modify_zone_name);
            editName.setText(zone.getName());
            btnDelete.setVisibility(View.VISIBLE);
        }

        // 限制输入长度
        EditTextUtil.limitInputLength(this, editName, 14);
    }

    @Override
    public void onRightClicked() {
        String name = editName.getText().toString().trim();
        // Whitespace-only input is empty after the trim and is rejected here.
        if (TextUtils.isEmpty(name)) {
            showToast(R.string.please_input_zone);
            return;
        }

        if (isNewZone) {
            // Add emits Unit, so onNext does nothing and all success handling happens in
            // onComplete.
            service.addZone(name)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new ResultObserver<Unit>() {
                        @Override
                        public void onSubscribe(Disposable handle) {
                            showAddLoading(ModifyZoneNameActivity.this);
                        }

                        @Override
                        public void onNext(Unit zone) {
                        }

                        @Override
                        public void onError(Throwable e) {
                            hideAddLoadingOnError(ModifyZoneNameActivity.this);

                            showAddError(ModifyZoneNameActivity.this, e.getMessage());
                        }

                        @Override
                        public void onComplete() {
                            // A sticky post keeps the last event for subscribers that register
                            // after this screen finishes.
                            EventBus.getDefault().postSticky(new DataChangeEvent());

                            hideAddLoadingOnSuccess(ModifyZoneNameActivity.this);

                            // Only the add and delete paths set RESULT_OK; a rename finishes with
                            // the activity's default result.
                            setResult(RESULT_OK);
                            finish();
                        }
                    });
        } else {
            // The rename runs through the zone object itself, and the zone it emits is ignored.
            zone.modifyZone(name)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new ResultObserver<GHDeviceZone>() {
                        @Override
                        public void onSubscribe(Disposable handle) {
                            showModifyLoading(ModifyZoneNameActivity.this);
                        }

                        @Override
                        public void onNext(GHDeviceZone getHomeZone) {
                        }

                        @Override
                        public void onError(Throwable e) {
                            hideModifyLoadingOnError(ModifyZoneNameActivity.this);

                            showModifyError(ModifyZoneNameActivity.this, e.getMessage());
                        }

                        @Override
                        public void onComplete() {
                            EventBus.getDefault().postSticky(new DataChangeEvent());

                            hideModifyLoadingOnSuccess(ModifyZoneNameActivity.this);
                            finish();
                        }
                    });
        }
    }

    @Override
    public void onSelected(RequestCode requestCode, Object o) {
        service.deleteZone(zone.getId())
                .subscribeOn(Schedulers.io())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResultObserver<Unit>() {
                    @Override
                    public void onSubscribe(Disposable handle) {
                        showDeleteLoading(ModifyZoneNameActivity.this);
                    }

                    @Override
                    public void onNext(Unit aVoid) {
                    }

                    @Override
                    public void onError(Throwable e) {
                        hideDeleteLoadingOnError(ModifyZoneNameActivity.this);

                        showDeleteError(ModifyZoneNameActivity.this, e.getMessage());
                    }

                    @Override
                    public void onComplete() {
                        // Unlike add and rename, delete hides the loading indicator before posting
                        // the event.
                        hideDeleteLoadingOnSuccess(ModifyZoneNameActivity.this);

                        EventBus.getDefault().postSticky(new DataChangeEvent());

                        setResult(RESULT_OK);
                        finish();
                    }
                });
    }

    @OnClick(R.id.button_delete)
    public void onClick(View view) {
        // The dialog gets this activity as both its context and its listener, tagged with
        // DELETE_ZONE.
        if (confirmDialog == null) {
            confirmDialog = new ConfirmDialog(this, this, RequestCode.DELETE_ZONE);
        }
        confirmDialog.show();
        // The message and button text are set after show, again on every tap.
        confirmDialog.setMessage(R.string.confirm_delete_zone);
        confirmDialog.setConfirmText(R.string.sure);
    }

    /**
     * These static helpers hold the loading and error handling for delete, add and rename; each
     * one only forwards to showLoading, hideLoading or showToastText.
     */
    public static void showDeleteLoading(ModifyZoneNameActivity activity) {
        activity.showLoading();
    }

    public static void hideDeleteLoadingOnError(ModifyZoneNameActivity activity) {
        activity.hideLoading();
    }

    public static void showDeleteError(ModifyZoneNameActivity activity, String message) {
        activity.showToastText(message);
    }

    public static void hideDeleteLoadingOnSuccess(ModifyZoneNameActivity activity) {
        activity.hideLoading();
    }

    public static void showAddLoading(ModifyZoneNameActivity activity) {
        activity.showLoading();
    }

    public static void hideAddLoadingOnError(ModifyZoneNameActivity activity) {
        activity.hideLoading();
    }

    public static void showAddError(ModifyZoneNameActivity activity, String message) {
        activity.showToastText(message);
    }

    public static void hideAddLoadingOnSuccess(ModifyZoneNameActivity activity) {
        activity.hideLoading();
    }

    public static void showModifyLoading(ModifyZoneNameActivity activity) {
        activity.showLoading();
    }

    public static void hideModifyLoadingOnError(ModifyZoneNameActivity activity) {
        activity.hideLoading();
    }

    public static void showModifyError(ModifyZoneNameActivity activity, String message) {
        activity.showToastText(message);
    }

    public static void hideModifyLoadingOnSuccess(ModifyZoneNameActivity activity) {
        activity.hideLoading();
    }
}
