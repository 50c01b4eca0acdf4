/*
 * Looks up the ten views that ResetCameraStep3Activity animates or updates during the reset and
 * stores them in the activity's fields: two wave images, five dot images, the countdown text, the
 * tip image and the tip text. None of them gets a listener, so this object keeps only the activity
 * reference, and unbind sets every field back to null.
 */
package com.telnevio.community.ui.smarthome.camera;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.telnevio.community.pro.R;
import com.telnevio.community.ui.base.BaseTopActivity_ViewBinding;

public class ResetCameraStep3Activity_ViewBinding extends BaseTopActivity_ViewBinding {

    public ResetCameraStep3Activity activity;

    /**
     * The base binding runs first; each lookup after it throws if the id is missing from the
     * layout or is a different view type, so the layout must contain all ten views.
     */
    public ResetCameraStep3Activity_ViewBinding(ResetCameraStep3Activity activity, View view) {
        super(activity, view);

        this.activity = activity;

        activity.imageWave1 = Utils.findRequiredViewAsType(view, R.id.image_wave1, "field 'imageWave1'", ImageView.class);
        activity.imageWave2 = Utils.findRequiredViewAsType(view, R.id.image_wave2, "field 'imageWave2'", ImageView.class);
        activity.imageDot1 = Utils.findRequiredViewAsType(view, R.id.image_dot1, "field 'imageDot1'", ImageView.class);
        activity.imageDot2 = Utils.findRequiredViewAsType(view, R.id.image_dot2, "field 'imageDot2'", ImageView.class);
        activity.imageDot3 = Utils.findRequiredViewAsType(view, R.id.image_dot3, "field 'imageDot3'", ImageView.class);
        activity.imageDot4 = Utils.findRequiredViewAsType(view, R.id.image_dot4, "field 'imageDot4'", ImageView.class);
        activity.imageDot5 = Utils.findRequiredViewAsType(view, R.id.image_dot5, "field 'imageDot5'", ImageView.class);
        activity.textTime = Utils.findRequiredViewAsType(view, R.id.text_time, "field 'textTime'", TextView.class);
        activity.imageTip = Utils.findRequiredViewAsType(view, R.id.image_tip, "field 'imageTip'", ImageView.class);
        activity.textTips = Utils.findRequiredViewAsType(view, R.id.text_tips, "field 'textTips'", TextView.class);
    }

    @Override
    public void unbind() {
        ResetCameraStep3Activity target = activity;
        // activity is cleared just below, so a second unbind throws here instead of clearing an
        // already detached activity.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        activity = null;

        target.imageWave1 = null;
        target.imageWave2 = null;
        target.imageDot1 = null;
        target.imageDot2 = null;
        target.imageDot3 = null;
        target.imageDot4 = null;
        target.imageDot5 = null;
        target.textTime = null;
        target.imageTip = null;
        target.textTips = null;

        // The base binding's views are released after this class's fields.
        super.unbind();
    }
}
