/*
 * Binds the camera screen's views to fields on a CameraActivity, routes their click and
 * checked-change events to the activity's handlers, and undoes all of it in unbind. The
 * constructor first lets the base binding process the same source view, then looks up each view by
 * id, casts it to the expected widget type and stores it on the activity. Views that get a
 * listener are also kept in fields of this binding so unbind can detach those listeners later.
 * Calls must come in order: construct once, unbind once; a second unbind throws, and the base
 * class's unbind runs last.
 */
package com.telnevio.community.ui.smarthome.camera;

import android.view.SurfaceView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.telnevio.community.pro.R;
import com.telnevio.community.ui.base.BaseTopActivity_ViewBinding;
import com.telnevio.community.ui.widget.ShadowLayout;

public class CameraActivity_ViewBinding extends BaseTopActivity_ViewBinding {
    /**
     * The activity whose fields are filled here; unbind sets it to null, which is how it detects
     * that the bindings were already cleared.
     */
    public CameraActivity target;

    /**
     * Each viewN field holds a view that had a listener attached in the constructor, kept only so
     * unbind can remove that listener and drop the reference.
     */
    public View view15;

    public View view0;

    public View view4;

    public View view10;

    public View view1;

    public View view12;

    public View view17;

    public View view13;

    public View view14;

    public View view9;

    public View view7;

    public CameraActivity_ViewBinding(final CameraActivity target, View source) {
        // The base binding runs first on the same source view, so its own lookups are finished
        // before this class binds the camera-specific views.
        super(target, source);

        this.target = target;

        // Views that only need a field, with no listener, are bound in one step and not kept on
        // this binding, since unbind has nothing to detach from them.
        target.textZone = Utils.findRequiredViewAsType(source, R.id.text_zone, "field 'textZone'", TextView.class);
        target.surfaceView = Utils.findRequiredViewAsType(source, R.id.surface_view, "field 'surfaceView'", SurfaceView.class);
        // For views with a listener, the raw View is found first and kept, then cast separately
        // for the typed activity field; Butter Knife's findRequiredView and castView throw if the
        // id is absent or the view has another type, and the description string names the field in
        // that error.
        view15 = Utils.findRequiredView(source, R.id.image_big_play, "field 'imageBigPlay' and method 'onViewClicked'");
        target.imageBigPlay = Utils.castView(view15, R.id.image_big_play, "field 'imageBigPlay'", ImageView.class);
        // Butter Knife's debouncing listener drops rapid repeated clicks, so a quick double tap
        // does not call the handler twice.
        view15.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                // imageBigPlay, imageFullScreen, textHide and imageBackFullScreen all call
                // onViewClicked, which receives the clicked view so it can tell them apart.
                target.onViewClicked(view);
            }
        });
        // imagePlay is a CheckBox, so it gets a checked-change listener rather than a click
        // listener, and the activity sees only the new checked state.
        view0 = Utils.findRequiredView(source, R.id.image_play, "field 'imagePlay' and method 'switchVideo'");
        target.imagePlay = Utils.castView(view0, R.id.image_play, "field 'imagePlay'", CheckBox.class);
        ((CompoundButton) view0).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            // Android calls this whenever the checked state changes, including through setChecked
            // from code, so switchVideo also runs when the activity changes this box itself.
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                target.switchVideo(isChecked);
            }
        });
        view4 = Utils.findRequiredView(source, R.id.image_sound, "field 'imageSound' and method 'switchSound'");
        target.imageSound = Utils.castView(view4, R.id.image_sound, "field 'imageSound'", CheckBox.class);
        ((CompoundButton) view4).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                target.switchSound(isChecked);
            }
        });
        // textDefinition is bound as a CheckBox despite its name, and its checked state drives
        // switchDefinition in the same way as the play and sound toggles.
        view10 = Utils.findRequiredView(source, R.id.text_definition, "field 'textDefinition' and method 'switchDefinition'");
        target.textDefinition = Utils.castView(view10, R.id.text_definition, "field 'textDefinition'", CheckBox.class);
        ((CompoundButton) view10).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                target.switchDefinition(isChecked);
            }
        });
        view1 = Utils.findRequiredView(source, R.id.image_full_screen, "field 'imageFullScreen' and method 'onViewClicked'");
        target.imageFullScreen = Utils.castView(view1, R.id.image_full_screen, "field 'imageFullScreen'", ImageView.class);
        view1.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onViewClicked(view);
            }
        });
        // imageHide is a toggle handled by switchHide, while textHide below is a plain TextView
        // handled through the shared onViewClicked.
        view12 = Utils.findRequiredView(source, R.id.image_hide, "field 'imageHide' and method 'switchHide'");
        target.imageHide = Utils.castView(view12, R.id.image_hide, "field 'imageHide'", CheckBox.class);
        ((CompoundButton) view12).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                target.switchHide(isChecked);
            }
        });
        target.textTalk = Utils.findRequiredViewAsType(source, R.id.text_talk, "field 'textTalk'", TextView.class);
        // The four direction images are bound as fields only; no listener is attached to them in
        // this binding.
        target.imageUp = Utils.findRequiredViewAsType(source, R.id.image_ptz_up, "field 'imageUp'", ImageView.class);
        target.imageLeft = Utils.findRequiredViewAsType(source, R.id.image_ptz_left, "field 'imageLeft'", ImageView.class);
        target.imageDown = Utils.findRequiredViewAsType(source, R.id.image_ptz_down, "field 'imageDown'", ImageView.class);
        target.imageRight = Utils.findRequiredViewAsType(source, R.id.image_ptz_right, "field 'imageRight'", ImageView.class);
        target.textFailed = Utils.findRequiredViewAsType(source, R.id.text_failed, "field 'textFailed'", TextView.class);
        view17 = Utils.findRequiredView(source, R.id.text_hide, "field 'textHide' and method 'onViewClicked'");
        target.textHide = Utils.castView(view17, R.id.text_hide, "field 'textHide'", TextView.class);
        view17.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onViewClicked(view);
            }
        });
        target.layoutLoading = Utils.findRequiredViewAsType(source, R.id.layout_loading, "field 'layoutLoading'", ConstraintLayout.class);
        target.progressGreen = Utils.findRequiredViewAsType(source, R.id.progress_green, "field 'progressGreen'", ProgressBar.class);
        // Two Group fields are bound, groupPortrait here and groupLandscape below.
        target.groupPortrait = Utils.findRequiredViewAsType(source, R.id.group_portrait, "field 'groupPortrait'", Group.class);
        target.layoutRoot = Utils.findRequiredViewAsType(source, R.id.layout_root, "field 'layoutRoot'", ConstraintLayout.class);
        target.imageArrowUpClick = Utils.findRequiredViewAsType(source, R.id.image_arrow_up_click, "field 'imageArrowUpClick'", ImageView.class);
        target.imageArrowDownClick = Utils.findRequiredViewAsType(source, R.id.image_arrow_down_click, "field 'imageArrowDownClick'", ImageView.class);
        target.imageArrowLeftClick = Utils.findRequiredViewAsType(source, R.id.image_arrow_left_click, "field 'imageArrowLeftClick'", ImageView.class);
        target.imageArrowRightClick = Utils.findRequiredViewAsType(source, R.id.image_arrow_right_click, "field 'imageArrowRightClick'", ImageView.class);
        target.layoutControl = Utils.findRequiredViewAsType(source, R.id.layout_control, "field 'layoutControl'", ShadowLayout.class);
        target.groupLandscape = Utils.findRequiredViewAsType(source, R.id.group_landscape, "field 'groupLandscape'", Group.class);
        // The full-screen play, sound and definition toggles mirror the portrait ones but call
        // their own handlers, so each set of controls keeps a separate checked state.
        view13 = Utils.findRequiredView(source, R.id.image_play_full_screen, "field 'imagePlayFullScreen' and method 'switchVideoFullScreen'");
        target.imagePlayFullScreen = Utils.castView(view13, R.id.image_play_full_screen, "field 'imagePlayFullScreen'", CheckBox.class);
        ((CompoundButton) view13).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                target.switchVideoFullScreen(isChecked);
            }
        });
        view14 = Utils.findRequiredView(source, R.id.image_sound_full_screen, "field 'imageSoundFullScreen' and method 'switchSoundFullScreen'");
        target.imageSoundFullScreen = Utils.castView(view14, R.id.image_sound_full_screen, "field 'imageSoundFullScreen'", CheckBox.class);
        ((CompoundButton) view14).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                target.switchSoundFullScreen(isChecked);
            }
        });
        // textDefinitionFullScreen is also a CheckBox, paired with switchDefinitionFullScreen,
        // just as textDefinition is paired with switchDefinition.
        view9 = Utils.findRequiredView(source, R.id.text_definition_full_screen, "field 'textDefinitionFullScreen' and method 'switchDefinitionFullScreen'");
        target.textDefinitionFullScreen = Utils.castView(view9, R.id.text_definition_full_screen, "field 'textDefinitionFullScreen'", CheckBox.class);
        ((CompoundButton) view9).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                target.switchDefinitionFullScreen(isChecked);
            }
        });
        target.layoutControlInner = Utils.findRequiredViewAsType(source, R.id.layout_control_inner, "field 'layoutControlInner'", ConstraintLayout.class);
        // The full-screen back image goes to the shared onViewClicked, not to a handler of its
        // own.
        view7 = Utils.findRequiredView(source, R.id.image_back_full_screen, "field 'imageBackFullScreen' and method 'onViewClicked'");
        target.imageBackFullScreen = Utils.castView(view7, R.id.image_back_full_screen, "field 'imageBackFullScreen'", ImageView.class);
        view7.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onViewClicked(view);
            }
        });
        target.bgGray = Utils.findRequiredViewAsType(source, R.id.bg_gray, "field 'bgGray'", ImageView.class);
    }

    @Override
    public void unbind() {
        // The target is read into a local first because the field is cleared on the next lines
        // while the local is still used to null the activity's views.
        CameraActivity target = this.target;
        // Guards against a second unbind: after the first call target is null, so repeating it
        // fails loudly instead of touching views that were already released.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling every bound field stops the activity from holding views after unbinding; any
        // later use of these fields in the activity will hit null.
        target.textZone = null;
        target.surfaceView = null;
        target.imageBigPlay = null;
        target.imagePlay = null;
        target.imageSound = null;
        target.textDefinition = null;
        target.imageFullScreen = null;
        target.imageHide = null;
        target.textTalk = null;
        target.imageUp = null;
        target.imageLeft = null;
        target.imageDown = null;
        target.imageRight = null;
        target.textFailed = null;
        target.textHide = null;
        target.layoutLoading = null;
        target.progressGreen = null;
        target.groupPortrait = null;
        target.layoutRoot = null;
        target.imageArrowUpClick = null;
        target.imageArrowDownClick = null;
        target.imageArrowLeftClick = null;
        target.imageArrowRightClick = null;
        target.layoutControl = null;
        target.groupLandscape = null;
        target.imagePlayFullScreen = null;
        target.imageSoundFullScreen = null;
        target.textDefinitionFullScreen = null;
        target.layoutControlInner = null;
        target.imageBackFullScreen = null;
        target.bgGray = null;

        // Each listener is removed before its view reference is dropped, so a late click or
        // checked change can no longer call back into the activity once unbound.
        view15.setOnClickListener(null);
        view15 = null;
        ((CompoundButton) view0).setOnCheckedChangeListener(null);
        view0 = null;
        ((CompoundButton) view4).setOnCheckedChangeListener(null);
        view4 = null;
        ((CompoundButton) view10).setOnCheckedChangeListener(null);
        view10 = null;
        view1.setOnClickListener(null);
        view1 = null;
        ((CompoundButton) view12).setOnCheckedChangeListener(null);
        view12 = null;
        view17.setOnClickListener(null);
        view17 = null;
        ((CompoundButton) view13).setOnCheckedChangeListener(null);
        view13 = null;
        ((CompoundButton) view14).setOnCheckedChangeListener(null);
        view14 = null;
        ((CompoundButton) view9).setOnCheckedChangeListener(null);
        view9 = null;
        view7.setOnClickListener(null);
        view7 = null;

        // The base class's cleanup runs after this class's own, the reverse of the constructor,
        // where the base binding ran first.
        super.unbind();
    }
}
