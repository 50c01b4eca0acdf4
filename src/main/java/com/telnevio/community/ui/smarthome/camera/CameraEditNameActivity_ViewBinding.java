/*
 * Binds the name field of CameraEditNameActivity for ButterKnife and clears it in unbind. A second
 * unbind throws, and the parent bindings are released last.
 */
package com.telnevio.community.ui.smarthome.camera;

import android.view.View;
import android.widget.EditText;

import butterknife.internal.Utils;

import com.telnevio.community.pro.R;
import com.telnevio.community.ui.base.BaseTopActivity_ViewBinding;

public class CameraEditNameActivity_ViewBinding extends BaseTopActivity_ViewBinding {
    public CameraEditNameActivity target;

    public CameraEditNameActivity_ViewBinding(CameraEditNameActivity target, View source) {
        super(target, source);

        this.target = target;

        // Throws at bind time if the layout has no edit_name view or if that view is not an
        // EditText.
        target.editName = Utils.findRequiredViewAsType(source, R.id.edit_name, "field 'editName'", EditText.class);
    }

    @Override
    public void unbind() {
        CameraEditNameActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.editName = null;

        super.unbind();
    }
}
