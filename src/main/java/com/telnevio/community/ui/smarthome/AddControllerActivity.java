/*
 * Lets the user add an infrared controller device from three inputs: a name typed into a field, a
 * type chosen from TV or AC, and a zone chosen from the zones loaded through service. These
 * choices sit in fields that the click handler reads when the complete button is pressed. The
 * dialogs return each choice through onSelected, keyed by RequestCode. A successful create stores
 * the returned device and shows a confirm dialog. Its ADD_CONTROLLER callback opens the device
 * control page and closes this screen.
 */
package com.telnevio.community.ui.smarthome;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.telnevio.aihomelib.model.GHCreateDeviceQ;
import com.telnevio.aihomelib.model.GHDevice;
import com.telnevio.aihomelib.model.GHDeviceType;
import com.telnevio.aihomelib.model.GHDeviceZone;
import com.telnevio.aihomelib.model.GHKeyItem;
import com.telnevio.aihomelib.model.GHTemplateItem;
import com.telnevio.community.pro.R;
import com.telnevio.community.ui.base.BaseTopActivity;
import com.telnevio.community.ui.dialog.ConfirmDialog;
import com.telnevio.community.ui.dialog.GridChooseDialog;
import com.telnevio.community.ui.dialog.VerticalChooseDialog;
import com.telnevio.community.util.ActivityUtil;
import com.telnevio.community.util.IntentKey;
import com.telnevio.community.util.RequestCode;
import com.telnevio.community.util.StringUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import unnamed.ApartmentSelectListener;
import io.reactivex.disposables.Disposable;
import unnamed.ResultObserver;

public class AddControllerActivity extends BaseTopActivity implements ApartmentSelectListener {

    /**
     * Each constant bundles four things: the label resource, the code string passed as the first
     * createDevice argument, the device type, and the template sent with the create request.
     */
    public enum ControllerType {
        TV(R.string.tv, "20", GHDeviceType.TV_IR2, new GHTemplateItem("TV", null, null)),
        AC(R.string.ac, "19", GHDeviceType.Air_IR2, new GHTemplateItem("AC", null, null));

        public int labelRes;
        public String code;
        public GHDeviceType deviceType;
        public GHTemplateItem template;

        ControllerType(int labelRes, String code, GHDeviceType deviceType, GHTemplateItem template) {
            this.labelRes = labelRes;
            this.code = code;
            this.deviceType = deviceType;
            this.template = template;

            // Only the TV constant gets keys here: its template is given thirteen key items, each
            // built from a code string, 0 and an empty string. The AC template gets no setKeys
            // call.
            if (deviceType == GHDeviceType.TV_IR2) {

                // The anonymous ArrayList subclass is filled in its initializer and then turned
                // into an array, so the order of the adds is the order of the keys.
                GHKeyItem[] keys = new ArrayList<GHKeyItem>() {{
                    add(new GHKeyItem("1", 0, ""));
                    add(new GHKeyItem("136", 0, ""));
                    add(new GHKeyItem("116", 0, ""));
                    add(new GHKeyItem("106", 0, ""));
                    add(new GHKeyItem("50", 0, ""));
                    add(new GHKeyItem("51", 0, ""));
                    add(new GHKeyItem("43", 0, ""));
                    add(new GHKeyItem("44", 0, ""));
                    add(new GHKeyItem("46", 0, ""));
                    add(new GHKeyItem("47", 0, ""));
                    add(new GHKeyItem("48", 0, ""));
                    add(new GHKeyItem("49", 0, ""));
                    add(new GHKeyItem("42", 0, ""));
                }}.toArray(new GHKeyItem[0]);

                template.setKeys(keys);
            }
        }

        public GHDeviceType getDeviceType() {
            return deviceType;
        }

        public int getLabelRes() {
            return labelRes;
        }

        public String getCode() {
            return code;
        }

        public GHTemplateItem getTemplate() {
            return template;
        }
    }

    @BindView(R.id.edit_name)
    public EditText editName;
    @BindView(R.id.text_type)
    public TextView textType;
    @BindView(R.id.text_zone)
    public TextView textZone;

    /**
     * Read from the name field when complete is pressed, then reused in the success message and
     * written onto the created device.
     */
    public String name;

    public GridChooseDialog zoneDialog;

    /**
     * Taken from the launching intent's ADDRESS extra and passed unchanged to createDevice.
     */
    public String address;

    public ControllerType selectedType;
    public List<ControllerType> types;

    public List<GHDeviceZone> zones;
    public GHDeviceZone selectedZone;

    /**
     * Set from the create response; the ADD_CONTROLLER callback hands it to the device control
     * page.
     */
    public GHDevice createdDevice;

    public VerticalChooseDialog typeDialog;

    @Override
    public void onPreInit(Bundle savedInstanceState) {
        super.onPreInit(savedInstanceState);
        address = getIntent().getStringExtra(IntentKey.ADDRESS.getValue());

        // This runs before initView, which reads selectedType for the type label, so TV is the
        // default until the user picks another type.
        types = new ArrayList<>();
        types.add(ControllerType.TV);
        types.add(ControllerType.AC);
        selectedType = ControllerType.TV;
    }

    /**
     * Does nothing when service is null. Otherwise it fetches the zones and shows the loading
     * indicator while subscribing. The first zone received becomes the default selection.
     */
    public final void loadZones() {

        if (service == null)
            return;

        service.getDeviceZones()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new ResultObserver<GHDeviceZone[]>() {
            @Override
            public void onSubscribe(Disposable d) {

                showLoading();
            }

            @Override
            public void onNext(GHDeviceZone[] data) {
                hideLoading();
                // A fresh list replaces any earlier zones. With an empty array, selectedZone keeps
                // its prior value, which is null on the first load, and pressing complete then
                // shows the no_authorization_add_device toast.
                zones = new ArrayList<>(Arrays.asList(data));

                if (zones.size() > 0) {

                    selectedZone = zones.get(0);
                    textZone.setText(selectedZone.getName());
                }
            }

            @Override
            public void onComplete() {

            }

            // The loading indicator is cleared and the error message is shown. The zones stay as
            // they were.
            @Override
            public void onError(Throwable e) {

                hideLoading();
                showToastText(e.getMessage());
            }
        });
    }

    @Override
    public int getContainerLayoutRes() {

        return R.layout.activity_add_controller;
    }

    @Override
    public void onSelected(RequestCode requestCode, Object data) {

        // One callback serves the three dialogs, which are told apart by the request code each was
        // built with. For zone and type, data is the chosen item; for ADD_CONTROLLER it is not
        // read.
        switch (requestCode) {
            case CHOOSE_ZONE:
                selectedZone = (GHDeviceZone) data;
                textZone.setText(selectedZone.getName());
                break;
            case CHOOSE_TYPE:
                selectedType = (ControllerType) data;
                textType.setText(selectedType.getLabelRes());
                break;
            case ADD_CONTROLLER:
                ActivityUtil.openDeviceControlPage(this, createdDevice, false, false);
                finish();
                break;
            default:
                break;
        }
    }

    @OnClick({R.id.text_zone, R.id.btn_complete, R.id.text_type})
    public void onViewClicked(View view) {

        switch (view.getId()) {
            case R.id.text_type:

                // Built once and reused. setData runs after show on every open, so the dialog
                // marks the current selectedType.
                if (typeDialog == null) {
                    typeDialog = new VerticalChooseDialog(this, this, RequestCode.CHOOSE_TYPE);
                }

                typeDialog.show();
                typeDialog.setData(types, selectedType);
                break;
            case R.id.text_zone:

                // The zone dialog is handed the zones list held when it is first created, and is
                // then reused with only the selection updated.
                if (zoneDialog == null) {
                    zoneDialog = new GridChooseDialog(this, zones, this, RequestCode.CHOOSE_ZONE);
                }

                zoneDialog.show();
                zoneDialog.setSelected(selectedZone);
                break;
            case R.id.btn_complete:

                // The empty-name check runs first, then the missing-zone check; either one returns
                // before any request is made.
                name = editName.getText().toString();
                if (TextUtils.isEmpty(name)) {
                    showToast(R.string.please_input_name);
                    return;
                }
                if (selectedZone == null) {
                    showToast(R.string.no_authorization_add_device);
                    return;
                }

                // The arguments are the type code, name, address, device type, zone id and
                // template, followed by four nulls. The work runs on the io scheduler and results
                // come back on the main thread.
                service.createDevice(selectedType.getCode(), name, address, selectedType.getDeviceType(), selectedZone.getId(), selectedType.getTemplate(), null, null, null, null)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new ResultObserver<GHCreateDeviceQ>() {
                            @Override
                            public void onSubscribe(Disposable d) {
                                showLoading();
                            }

                            @Override
                            public void onNext(GHCreateDeviceQ device) {

                                // Before the device is kept for the control page, its name, zone
                                // name and type are overwritten with the values chosen on this
                                // screen.
                                createdDevice = device.getDevice();

                                if (createdDevice != null) {

                                    createdDevice.setName(name);
                                    createdDevice.setZoneName(selectedZone.getName());
                                    createdDevice.setType(selectedType.getDeviceType());
                                }
                            }

                            // Loading is cleared and the success dialog shown only on completion,
                            // not in onNext.
                            @Override
                            public void onComplete() {
                                hideLoading();
                                showSuccessDialog();
                            }

                            @Override
                            public void onError(Throwable e) {
                                hideLoading();

                                showToastText(e.getMessage());
                            }
                        });
                break;
        }
    }

    public ConfirmDialog confirmDialog;
    /**
     * The dialog is created once. Its content is rebuilt on every call by formatting
     * add_controller_successfully with the zone name first and the entered name second.
     */
    public final void showSuccessDialog() {

        if (confirmDialog == null) {

            confirmDialog = new ConfirmDialog(this, this, RequestCode.ADD_CONTROLLER);
        }

        confirmDialog.show();
        confirmDialog.setContent(String.format(getString(R.string.add_controller_successfully),
                selectedZone.getName(), name));
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);

        editName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            // Trims the name and cuts characters before the cursor while it is longer than 20.
            @Override
            public void afterTextChanged(Editable s) {
                // The cursor positions are read before any change, because both the trimming loop
                // and the final setSelection work from where the user was typing.
                int selectionStart = editName.getSelectionStart();
                int selectionEnd = editName.getSelectionEnd();
                // Detaching the watcher stops the setText calls below from re-entering
                // afterTextChanged; it is attached again at the end.
                editName.removeTextChangedListener(this);
                if(!TextUtils.isEmpty(editName.getText())){
                    editName.setText(editName.getText().toString().trim());
                    // Length is measured by StringUtil's getStringWidth, not String.length. Each
                    // pass deletes from just before the cursor to the selection end, moves both
                    // ends back by one and shows the toast again.
                    while(StringUtil.Companion.getStringWidth(s.toString())>20){
                        // With the cursor at 22 and nothing selected, the first pass deletes the
                        // range 21 to 22 and leaves both ends at 21.
                        s.delete(selectionStart-1, selectionEnd);
                        selectionStart-- ;
                        selectionEnd-- ;
                        showToastText(service.getString(R.string.input_out_of_limit));
                    }
                }
                // The Editable is written back even when the text was empty, and the cursor is
                // placed at the start position, which the loop may have moved back.
                editName.setText(s);
                editName.setSelection(selectionStart);
                editName.addTextChangedListener(this);
            }
        });

        setTitleText(
R.string.add_controller);

        // Zone loading starts here, and the zone label only changes once a first zone arrives.
        loadZones();
        textType.setText(selectedType.getLabelRes());
    }
}
