/*
 * Binds the views of the add-camera countdown screen. The constructor looks up each required view
 * by id under the given root and stores it in the matching activity field, failing if a view is
 * missing or of the wrong type. unbind clears those fields and then the base class bindings.
 */
package com.telnevio.community.ui.smarthome.camera;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.telnevio.community.pro.R;
import com.telnevio.community.ui.base.BaseTopActivity_ViewBinding;

public class AddCameraStep4Activity_ViewBinding extends BaseTopActivity_ViewBinding {

    public AddCameraStep4Activity activity;

    /**
     * The base class binds its own views first; each string names the field in the error raised
     * when that lookup fails.
     */
    public AddCameraStep4Activity_ViewBinding(AddCameraStep4Activity activity, View view) {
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

    /**
     * A second unbind finds activity already null and throws; this class clears its fields before
     * super.unbind clears the base class part.
     */
    @Override
    public void unbind() {
        AddCameraStep4Activity activity = this.activity;
        if (activity == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.activity = null;
        activity.imageWave1 = null;
        activity.imageWave2 = null;
        activity.imageDot1 = null;
        activity.imageDot2 = null;
        activity.imageDot3 = null;
        activity.imageDot4 = null;
        activity.imageDot5 = null;
        activity.textTime = null;
        activity.imageTip = null;
        activity.textTips = null;
        super.unbind();
    }
}
