/*
 * Binds CameraEditActivity's views and listeners for ButterKnife. The constructor looks up each
 * required view in source, stores it in the activity's field, and routes check changes to
 * onViewChecked and clicks to onViewClicked. Views that carry a listener are also kept in this
 * object's fields so that unbind can detach them. unbind is meant to run once after construction,
 * and a second call throws.
 */
package com.telnevio.community.ui.smarthome.camera;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.kyleduo.switchbutton.SwitchButton;
import com.telnevio.community.pro.R;
import com.telnevio.community.ui.base.BaseTopActivity_ViewBinding;
import com.telnevio.community.ui.widget.ShadowLayout;

public class CameraEditActivity_ViewBinding extends BaseTopActivity_ViewBinding {
    /**
     * Set to null in unbind, which is how a repeated unbind is detected.
     */
    public CameraEditActivity target;

    /**
     * These view references exist only so unbind can remove their listeners. Delete, reset and
     * mirror have no matching activity field.
     */
    public View viewDelete;
    public View viewMotionTracking;
    public View viewVideoEncryption;
    public View viewMirror;
    public View viewResetNetwork;
    public View viewTextName;
    public View viewTextZoneName;

    public CameraEditActivity_ViewBinding(final CameraEditActivity target, View source) {
        super(target, source);

        this.target = target;

        View view;
        // findRequiredView throws at bind time if the layout lacks this id. The description string
        // names the field and method in that error.
        view = Utils.findRequiredView(source, R.id.btn_motion_tracking, "field 'btnMotionTracking' and method 'onViewChecked'");
        target.btnMotionTracking = Utils.castView(view, R.id.btn_motion_tracking, "field 'btnMotionTracking'", SwitchButton.class);
        viewMotionTracking = view;
        ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton p0, boolean p1) {
                target.onViewChecked(p0, p1);
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_video_encryption, "field 'btnVideoEncryption' and method 'onViewChecked'");
        target.btnVideoEncryption = Utils.castView(view, R.id.btn_video_encryption, "field 'btnVideoEncryption'", SwitchButton.class);
        viewVideoEncryption = view;
        ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton p0, boolean p1) {
                target.onViewChecked(p0, p1);
            }
        });
        view = Utils.findRequiredView(source, R.id.text_name, "field 'textName' and method 'onViewClicked'");
        target.textName = Utils.castView(view, R.id.text_name, "field 'textName'", TextView.class);
        viewTextName = view;
        // DebouncingOnClickListener ignores clicks that arrive in quick succession, so a double
        // tap does not open two screens or send two requests.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.text_zone_name, "field 'textZoneName' and method 'onViewClicked'");
        target.textZoneName = Utils.castView(view, R.id.text_zone_name, "field 'textZoneName'", TextView.class);
        viewTextZoneName = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        // These three views get fields only, with no listener, so unbind just sets them to null.
        target.layoutMirror = Utils.findRequiredViewAsType(source, R.id.layout_mirror, "field 'layoutMirror'", ShadowLayout.class);
        target.imageArrowMirror = Utils.findRequiredViewAsType(source, R.id.image_arrow_mirror, "field 'imageArrowMirror'", ImageView.class);
        target.layoutMotionTracking = Utils.findRequiredViewAsType(source, R.id.layout_motion_tracking, "field 'layoutMotionTracking'", ShadowLayout.class);

        // This view has no activity field and is looked up only to receive clicks.
        view = Utils.findRequiredView(source, R.id.text_reset_network, "method 'onViewClicked'");
        viewResetNetwork = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_delete, "method 'onViewClicked'");
        viewDelete = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.text_mirror, "method 'onViewClicked'");
        viewMirror = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
    }

    @Override
    public void unbind() {
        CameraEditActivity target = this.target;
        // Rejects a second unbind once the target has been cleared.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.btnMotionTracking = null;
        target.btnVideoEncryption = null;
        target.textName = null;
        target.textZoneName = null;
        target.layoutMirror = null;
        target.imageArrowMirror = null;
        target.layoutMotionTracking = null;

        ((CompoundButton) viewMotionTracking).setOnCheckedChangeListener(null);
        viewMotionTracking = null;
        ((CompoundButton) viewVideoEncryption).setOnCheckedChangeListener(null);
        viewVideoEncryption = null;
        viewTextName.setOnClickListener(null);
        viewTextName = null;
        viewTextZoneName.setOnClickListener(null);
        viewTextZoneName = null;
        viewResetNetwork.setOnClickListener(null);
        viewResetNetwork = null;
        viewDelete.setOnClickListener(null);
        viewDelete = null;
        viewMirror.setOnClickListener(null);
        viewMirror = null;
        // The parent bindings are released after this class's own.
        super.unbind();
    }
}
