/*
 * Connects the settings screen's layout to SettingActivity in the way ButterKnife does. The
 * constructor looks up the cache label and six clickable views, and sends each click to
 * onViewClicked through a debouncing listener. It keeps those views in fields so that unbind can
 * remove the listeners later. unbind may run once per binding, because a second call throws.
 */
package com.telnevio.community.ui.setting;

import android.view.View;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.telnevio.community.pro.R;
import com.telnevio.community.ui.base.BaseTopActivity_ViewBinding;

public class SettingActivity_ViewBinding extends BaseTopActivity_ViewBinding {
    /**
     * Set to null by unbind; a null value marks the binding as cleared.
     */
    public SettingActivity target;

    /**
     * Kept only so that unbind can detach the click listeners it attached here.
     */
    public View logoutView;
    public View clearCacheView;
    public View versionInfoView;
    public View passwordView;
    public View privacyView;
    public View logoffView;

    public SettingActivity_ViewBinding(final SettingActivity target, View source) {
        super(target, source);

        this.target = target;

        // findRequiredViewAsType throws if the layout lacks the view or the view has another type,
        // so a layout change fails here at binding time.
        target.textCache = Utils.findRequiredViewAsType(source, R.id.text_cache, "field 'textCache'", TextView.class);
        View view;
        view = Utils.findRequiredView(source, R.id.btn_logout, "method 'onViewClicked'");
        logoutView = view;
        // The debouncing listener drops rapid repeated clicks, so one tap opens at most one dialog
        // or page.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.text_clear_cache, "method 'onViewClicked'");
        clearCacheView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.text_version_info, "method 'onViewClicked'");
        versionInfoView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.text_password, "method 'onViewClicked'");
        passwordView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.text_privacy, "method 'onViewClicked'");
        privacyView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.text_logoff, "method 'onViewClicked'");
        logoffView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
    }

    /**
     * Clears the target first, so a second call fails fast. It then nulls the activity's field,
     * detaches every listener and drops the view references, so the views no longer point back to
     * the activity. The base bindings are released last.
     */
    @Override
    public void unbind() {
        SettingActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }

        this.target = null;

        target.textCache = null;

        logoutView.setOnClickListener(null);
        logoutView = null;
        clearCacheView.setOnClickListener(null);
        clearCacheView = null;
        versionInfoView.setOnClickListener(null);
        versionInfoView = null;
        passwordView.setOnClickListener(null);
        passwordView = null;
        privacyView.setOnClickListener(null);
        privacyView = null;
        logoffView.setOnClickListener(null);
        logoffView = null;
        super.unbind();
    }
}
