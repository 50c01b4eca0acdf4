/*
 * Binds InputMacActivity's MAC input field to the required edit_mac view and clears it on unbind.
 * unbind throws IllegalStateException if the bindings were already cleared.
 */
package com.telnevio.community.ui.property;

import android.view.View;
import android.widget.EditText;

import butterknife.internal.Utils;

import com.telnevio.community.pro.R;
import com.telnevio.community.ui.base.BaseTopActivity_ViewBinding;

public class InputMacActivity_ViewBinding extends BaseTopActivity_ViewBinding {
    public InputMacActivity target;

    public InputMacActivity_ViewBinding(InputMacActivity target, View source) {
        super(target, source);
        this.target = target;

        target.editMac = Utils.findRequiredViewAsType(source, R.id.edit_mac, "field 'editMac'", EditText.class);
    }

    @Override
    public void unbind() {
        InputMacActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Clearing target first makes a second unbind fail at once instead of touching the fields
        // again.
        this.target = null;

        target.editMac = null;

        super.unbind();
    }
}
