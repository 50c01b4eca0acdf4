/*
 * Creates a remote controller device. The user names it, picks a product type through
 * SelectProductActivity, picks a zone in a grid dialog, then presses study or match. Zones load at
 * startup and the first one becomes the default, while the product result decides which of the two
 * mode buttons stay enabled. addDevice checks the input, derives the product id, device type and
 * template, and calls createDevice; on success a non-cancelable confirm dialog either opens the
 * remote page or just finishes. The activity listens to both the zone dialog and the success
 * dialog, and tells them apart by RequestCode.
 */
package com.telnevio.community.ui.ir;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.telnevio.aihomelib.model.GHCreateDeviceQ;
import com.telnevio.aihomelib.model.GHDevice;
import com.telnevio.aihomelib.model.GHDeviceType;
import com.telnevio.aihomelib.model.GHDeviceZone;
import com.telnevio.aihomelib.model.GHRcsDeviceTypeId;
import com.telnevio.aihomelib.model.GHRcsProduct;
import com.telnevio.aihomelib.model.GHTemplateItem;
import com.telnevio.aihomelib.service.GHService;
import com.telnevio.community.pro.R;
import com.telnevio.community.ui.base.BaseTopActivity;
import com.telnevio.community.ui.dialog.ConfirmDialog;
import com.telnevio.community.ui.dialog.GridChooseDialog;
import com.telnevio.community.util.ActivityUtil;
import com.telnevio.community.util.EditTextUtil;
import com.telnevio.community.util.IntentKey;
import com.telnevio.community.util.RequestCode;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import unnamed.ConfirmDialogListener;
import io.reactivex.disposables.Disposable;
import unnamed.ResultObserver;

/**
 * 功能简述：新建遥控器 <br>
 * 功能详细描述：选择遥控器类型和区域后，通过匹配或学习添加遥控器。
 * 使用方法：<br>
 * 1. 选择遥控器分类
 * 2. 选择匹配或者学习类型添加具体的遥控器<br>
 */
public class AddNewControllerActivity extends BaseTopActivity implements ConfirmDialogListener {
    @BindView(R.id.edit_name)
    public EditText editName;
    @BindView(R.id.text_type)
    public TextView textType;
    @BindView(R.id.text_zone)
    public TextView textZone;
    @BindView(R.id.btn_study)
    public RadioButton studyBtn;
    @BindView(R.id.btn_match)
    public RadioButton matchBtn;
    @BindView(R.id.rg_container)
    public RadioGroup radioGroup;

    public GridChooseDialog zoneDialog;

    /**
     * Read from the launching intent and passed unchanged to createDevice.
     */
    public String address;
    public GHRcsProduct product;
    /**
     * String form of the selected product's device type id, or null when it has none; it is also
     * sent back to SelectProductActivity under the TYPE key.
     */
    public String deviceType;

    public List<GHDeviceZone> zones;
    public GHDeviceZone zone;

    public ConfirmDialog confirmDialog;
    /**
     * Set by the createDevice observer, then read by showAddSuccessDialog and onConfirm.
     */
    public GHDevice device;

    @Override
    public int getContainerLayoutRes() {
        return R.layout.activity_add_new_controller;
    }

    @Override
    public void onPreInit(Bundle state) {
        super.onPreInit(state);
        address = getIntent().getStringExtra(IntentKey.ADDRESS.getValue());
    }

    @Override
    public void initView(Bundle state) {
        super.initView(state);
        EditTextUtil.limitInputLength(this, editName, 20);
        setTitleText(R.string.add_controller);
        loadZones();
    }

    @OnClick({R.id.btn_study, R.id.btn_match, R.id.text_type, R.id.text_zone})
    public void onViewClicked(View v) {
        switch (v.getId()) {
            case R.id.btn_study:
                // Study maps to mode 2 and match to mode 1; addDevice picks the product id from
                // the mode.
                addDevice(2);
                break;
            case R.id.btn_match:
                addDevice(1);
                break;
            case R.id.text_type:
                Intent intent = new Intent(this, SelectProductActivity.class);
                if (deviceType != null) {
                    intent.putExtra(IntentKey.TYPE.getValue(), deviceType);
                }
                // Request code 0 is the value onActivityResult checks for the product result.
                startActivityForResult(intent, 0);
                break;
            case R.id.text_zone:
                // The dialog is built lazily from zones as they are at that moment; if the zones
                // arrive later, loadZones passes them in through setItems.
                if (zoneDialog == null) {
                    zoneDialog = new GridChooseDialog(this, zones, this, RequestCode.CHOOSE_ZONE);
                }
                zoneDialog.show();
                zoneDialog.setSelectedItem(zone);
                break;
        }
    }

    /**
     * Re-enables both modes and unchecks them, so a rejected attempt or a newly picked product
     * leaves no stale mode selected.
     */
    public final void resetButtons() {
        studyBtn.setEnabled(true);
        matchBtn.setEnabled(true);
        radioGroup.clearCheck();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 0 && resultCode == RESULT_OK) {
            if (data != null) {
                // The buttons are reset first, and the rules below then disable whichever one the
                // new product forbids.
                resetButtons();

                this.product = (GHRcsProduct) data.getSerializableExtra(IntentKey.TYPE.getValue());
                Enum t = product.getDeviceTypeId();
                // A product with no device type id disables match, leaving only study available.
                if (t != null) {
                    deviceType = t.toString();
                } else {
                    deviceType = null;
                    matchBtn.setEnabled(false);
                }

                if (deviceType != null) {
                    // 空调只允许匹配
                    if (GHRcsDeviceTypeId.AC.toString().equals(deviceType)) {
                        studyBtn.setEnabled(false);
                    }
                }

                String name = product.getName();
                // A product with no name is labelled with the custom string.
                if (name == null) {
                    name = getString(R.string.custom);
                }
                textType.setText(name);
            }
        }
    }

    /**
     * The checks run in a fixed order: name and product both missing, then zone missing, then name
     * missing, then product missing. When only the name is missing, the buttons are reset and the
     * product's mode rules are applied again, just as in onActivityResult.
     */
    public final void addDevice(int mode) {
        String name = editName.getText().toString();
        if (TextUtils.isEmpty(name) && product == null) {
            showToast(R.string.please_input_name);
            resetButtons();
            return;
        }

        // zone stays null until loadZones gets at least one zone or the user picks one.
        if (zone == null){
            showToast(R.string.no_authorization_add_device);
            return;
        }

        if (TextUtils.isEmpty(name)) {
            showToast(R.string.please_input_name);
            resetButtons();

            if (deviceType == null) {
                matchBtn.setEnabled(false);
            }

            // 空调只允许匹配
            if (GHRcsDeviceTypeId.AC.toString().equals(deviceType)) {
                studyBtn.setEnabled(false);
            }

            return;
        }

        if (product == null) {
            showToast(R.string.please_choose_product);
            resetButtons();
            return;
        }

        String productId;
        // Air_IR3 products use keyId142 whatever the mode. Any other product is chosen by mode:
        // study (2) gives keyId136A and match (1) gives keyId116.
        if (product.getLoadDeviceTypeId() == GHDeviceType.Air_IR3) {
            productId = DeviceController.keyId142;
        } else {
            // 学习模式与匹配模式使用不同的产品
            if (mode == 2) {
                productId = DeviceController.keyId136A;
            } else {
                productId = DeviceController.keyId116;
            }
        }

        // 未指定设备类型时按红外面板添加
        final GHDeviceType deviceType;
        // In both branches the template comes from DeviceController: the custom one, or the one
        // for the product's type id.
        final GHTemplateItem template;
        if (product.getDeviceTypeId() == null) {
            deviceType = GHDeviceType.IRPanel;
            template = DeviceController.customTemplate();
        } else {
            deviceType = product.getLoadDeviceTypeId();
            template = DeviceController.templateFor(product.getDeviceTypeId());
        }

        // The observer cannot capture productId, since it is assigned in branches and so is not
        // effectively final; this final copy can be captured.
        final String productId2 = productId;

        service.createDevice(productId, name, address, deviceType, zone.getId(), template, null, null, null, null)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResultObserver<GHCreateDeviceQ>() {

                    @Override
                    public void onComplete() {
                        hideLoading();
                        // The success dialog appears only when onNext received a device; otherwise
                        // the loading indicator just closes.
                        if (device != null) {
                            showAddSuccessDialog();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        hideLoading();
                        showToastText(e.getMessage());
                    }

                    @Override
                    public void onNext(GHCreateDeviceQ q) {
                        // The returned device is given the local name, zone, type and product id,
                        // which showAddSuccessDialog and the remote page then read.
                        device = q.getDevice();
                        if (device != null) {
                            device.setName(name);
                            device.setZoneName(zone.getName());
                            device.setZoneId(zone.getId());
                            device.setType(deviceType);
                            device.setProductId(productId2);
                        }
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        showLoading();
                    }
                });
    }

    public final void loadZones() {
        GHService service = this.service;
        if (service == null) {
            return;
        }

        // The loading indicator opens in onSubscribe and closes in onNext or onError.
        service.getDeviceZones().observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).subscribe(
                new ResultObserver<GHDeviceZone[]>() {

                    @Override
                    public void onError(Throwable e) {
                        hideLoading();
                        showToastText(e.getMessage());
                    }

                    @Override
                    public void onNext(GHDeviceZone[] apiResponse) {
                        hideLoading();
                        zones = new ArrayList<GHDeviceZone>(Arrays.asList(apiResponse));
                        // An empty zone list leaves zone null, so addDevice refuses to create the
                        // device.
                        if (zones.size() > 0) {
                            zone = zones.get(0);
                            textZone.setText(zone.getName());
                            if (zoneDialog != null) {
                                zoneDialog.setItems(zones);
                            }
                        }
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        showLoading();
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * 实现确认界面的点击回调接口
     */

    @Override
    public void onConfirm(RequestCode request, Object object) {
        // CHOOSE_ZONE comes from the zone dialog and carries the chosen zone. ADD_CONTROLLER comes
        // from the success dialog and opens the new device's remote page before closing.
        switch (request) {
            case CHOOSE_ZONE:
                zone = (GHDeviceZone) object;
                textZone.setText(zone.getName());
                break;
            case ADD_CONTROLLER:
                ActivityUtil.openRemoteControlPage(this, device, false, false);
                finish();
                break;
        }
    }

    @Override
    public void onCancel(RequestCode request, Object object) {
        // Cancelling the success dialog also closes the activity, because the device has already
        // been created.
        if (request == RequestCode.ADD_CONTROLLER) {
            finish();
        }
    }

    public final void showAddSuccessDialog() {
        if (confirmDialog == null) {
            confirmDialog = new ConfirmDialog(this, this, RequestCode.ADD_CONTROLLER);
        }
        // Not cancelable, so the user has to confirm or cancel, and both choices finish the
        // activity.
        confirmDialog.setCancelable(false);
        confirmDialog.show();

        String productTypeName = textType.getText().toString();
        String text;
        // keyId136A, the study product id, or keyId136B selects add_controller_successfully; any
        // other id selects add_controller_match_successfully. Both texts are formatted with the
        // zone name, then the product label.
        if (DeviceController.keyId136A.equals(device.getProductId()) || DeviceController.keyId136B.equals(device.getProductId())) {
            text = getString(R.string.add_controller_successfully);
        } else {
            text = getString(R.string.add_controller_match_successfully);
        }
        confirmDialog.setContent(String.format(text, zone.getName(), productTypeName));
    }
}
