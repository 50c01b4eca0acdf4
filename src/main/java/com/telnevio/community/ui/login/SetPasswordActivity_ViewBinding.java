/*
 * Binds the views of a SetPasswordActivity to its fields and routes taps on the save and back
 * views to its onClick, using Butter Knife's helpers. The constructor looks up each required view
 * in source and fails if one is missing or has the wrong type. unbind clears those fields and
 * listeners and may run once.
 */
package com.telnevio.community.ui.login;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.telnevio.community.pro.R;
import com.telnevio.community.ui.widget.MyCustomEditText;
import com.telnevio.community.ui.widget.ShadowLayout;

public class SetPasswordActivity_ViewBinding implements Unbinder {
    public SetPasswordActivity target;

    /**
     * Kept so unbind can remove the click listeners set on them.
     */
    public View saveView;
    public View backView;

    public SetPasswordActivity_ViewBinding(final SetPasswordActivity target, View source) {
        this.target = target;

        View view;
        target.mAccountView = Utils.findRequiredViewAsType(source, R.id.text_account, "field 'mAccountView'", TextView.class);
        target.mEditPwdView = Utils.findRequiredViewAsType(source, R.id.edit_password, "field 'mEditPwdView'", MyCustomEditText.class);
        // btn_save is both bound to a field and given a listener, so it is looked up once and cast
        // separately.
        view = Utils.findRequiredView(source, R.id.btn_save, "field 'mSaveBtn' and method 'onClick'");
        target.mSaveBtn = Utils.castView(view, R.id.btn_save, "field 'mSaveBtn'", Button.class);
        saveView = view;
        // DebouncingOnClickListener drops repeat taps that come before it re-enables, so a quick
        // double tap on save calls onClick once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClick(clicked);
            }
        });
        target.mShadowLayout = Utils.findRequiredViewAsType(source, R.id.layout_shadow, "field 'mShadowLayout'", ShadowLayout.class);
        view = Utils.findRequiredView(source, R.id.ic_back, "method 'onClick'");
        backView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClick(clicked);
            }
        });
    }

    @Override
    public void unbind() {
        SetPasswordActivity target = this.target;
        // Because target is cleared on the first call, a second unbind throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mAccountView = null;
        target.mEditPwdView = null;
        target.mSaveBtn = null;
        target.mShadowLayout = null;

        saveView.setOnClickListener(null);
        saveView = null;
        backView.setOnClickListener(null);
        backView = null;
    }
}
