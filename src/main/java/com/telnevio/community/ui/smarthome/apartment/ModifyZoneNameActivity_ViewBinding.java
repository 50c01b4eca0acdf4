/*
 * Butter Knife binding for ModifyZoneNameActivity. The constructor finds the name field, the
 * delete layout and the delete button in the given view, failing if any is missing, and routes
 * debounced clicks to onClick. unbind reverses all of this.
 */
package com.telnevio.community.ui.smarthome.apartment;

import android.view.View;
import android.widget.EditText;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.telnevio.community.pro.R;
import com.telnevio.community.ui.base.BaseTopActivity_ViewBinding;
import com.telnevio.community.ui.widget.ShadowLayout;

public class ModifyZoneNameActivity_ViewBinding extends BaseTopActivity_ViewBinding {
    public ModifyZoneNameActivity target;

    public View deleteButton;

    public ModifyZoneNameActivity_ViewBinding(final ModifyZoneNameActivity target, View view) {
        super(target, view);
        this.target = target;

        target.editName = Utils.findRequiredViewAsType(view, R.id.edit_name, "field 'editName'", EditText.class);
        target.btnDelete = Utils.findRequiredViewAsType(view, R.id.btn_delete_layout, "field 'btnDelete'", ShadowLayout.class);

        // The button is kept in a field so that unbind can remove its listener.
        deleteButton = Utils.findRequiredView(view, R.id.button_delete, "method 'onClick'");
        deleteButton.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
    }

    @Override
    public void unbind() {
        ModifyZoneNameActivity target = this.target;
        // A second unbind throws, since the first one sets target to null.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.editName = null;
        target.btnDelete = null;

        deleteButton.setOnClickListener(null);
        deleteButton = null;

        super.unbind();
    }
}
