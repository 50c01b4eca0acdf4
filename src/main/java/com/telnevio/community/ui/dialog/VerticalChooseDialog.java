package com.telnevio.community.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telnevio.aihomelib.model.GHGetIrDeviceQ;
import com.telnevio.community.pro.R;
import com.telnevio.community.ui.smarthome.AddControllerActivity;
import com.telnevio.community.util.RequestCode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import unnamed.ApartmentSelectListener;

/**
 * A vertical list of choices. Tapping one closes the dialog and reports
 * onSelected(requestCode, item). Opened with CHOOSE_ADD_TYPE it lists the kinds of device that can
 * be added (smart gateway, infrared remote control, camera) and reports the chosen RequestCode;
 * otherwise it lists what setData gives it (IR transponders, remote control types).
 */
public class VerticalChooseDialog extends Dialog {

    private final ApartmentSelectListener listener;

    private final RequestCode requestCode;

    private final LinearLayout layoutItems;

    private List<?> items = new ArrayList<>();

    private Object selected;

    public VerticalChooseDialog(Context context, ApartmentSelectListener listener, RequestCode requestCode) {
        super(context, R.style.CustomDialog);
        this.listener = listener;
        this.requestCode = requestCode;
        setContentView(R.layout.dialog_vertical_choose);
        layoutItems = findViewById(R.id.container);
        findViewById(R.id.btn_cancel).setOnClickListener(v -> dismiss());
        if (requestCode == RequestCode.CHOOSE_ADD_TYPE) {
            setData(Arrays.asList(RequestCode.CHOOSE_ADD_SMART_GATEWAY, RequestCode.CHOOSE_ADD_INFRARED,
                    RequestCode.CHOOSE_ADD_CAMERA));
        }
    }

    public void setData(List<?> items) {
        setData(items, null);
    }

    /**
     * @param items    the choices, listed in this order
     * @param selected the choice shown as the current one (may be null)
     */
    public void setData(List<?> items, Object selected) {
        this.items = items == null ? new ArrayList<>() : items;
        this.selected = selected;
        layoutItems.removeAllViews();
        for (Object item : this.items) {
            View row = LayoutInflater.from(getContext()).inflate(R.layout.item_text, layoutItems, false);
            TextView text = row.findViewById(R.id.text_content);
            text.setText(labelOf(item));
            row.setSelected(item.equals(this.selected));
            text.setSelected(item.equals(this.selected));
            row.setOnClickListener(v -> onItemClicked(item));
            layoutItems.addView(row, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }

    private CharSequence labelOf(Object item) {
        if (item instanceof RequestCode) {
            return getContext().getString(((RequestCode) item).getCode());
        }
        if (item instanceof AddControllerActivity.ControllerType) {
            return getContext().getString(((AddControllerActivity.ControllerType) item).getLabelRes());
        }
        if (item instanceof GHGetIrDeviceQ) {
            GHGetIrDeviceQ device = (GHGetIrDeviceQ) item;
            return device.getName() != null ? device.getName() : device.getAddress();
        }
        return String.valueOf(item);
    }

    @SuppressWarnings("unchecked")
    private void onItemClicked(Object item) {
        selected = item;
        dismiss();
        if (listener != null) {
            listener.onSelected(requestCode, item);
        }
    }
}
