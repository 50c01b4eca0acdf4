/*
 * Handles view and navigation actions from the web page: opening the system Wi-Fi picker, closing
 * the page, opening the family face registration screen, showing a toast, opening a URL, and
 * forwarding status bar and action or condition messages to native code through EventBus. Each
 * handled case returns true at once without calling the CallbackContext, and unknown actions
 * return false.
 */
package com.telnevio.community.cordova.plugin;

import android.content.Intent;

import com.telnevio.community.cordova.event.ChangeStatusBarEvent;
import com.telnevio.community.cordova.event.NewActionEvent;
import com.telnevio.community.cordova.event.NewConditionEvent;
import com.telnevio.community.ui.CordovaActivity;
import com.telnevio.community.ui.personal.RegisterFamilyFaceActivity;
import com.telnevio.community.util.ActivityUtil;
import com.telnevio.community.util.IntentKey;
import com.telnevio.community.util.JsonUtils;
import com.telnevio.community.util.ToastUtil;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ViewPlugin extends CordovaPlugin {

    @Override
    public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
        String params = String.valueOf(args.opt(0));
        switch (action) {
            case "gotoSysWifi":
                Intent intent = new Intent();
                intent.setAction("android.net.wifi.PICK_WIFI_NETWORK");
                // Started from the Cordova context rather than the activity.
                this.cordova.getContext().startActivity(intent);
                return true;
            case "finishView":
                // Only a CordovaActivity host is finished; otherwise nothing happens, yet the
                // action still reports true.
                if (this.cordova.getActivity() instanceof CordovaActivity) {
                    this.cordova.getActivity().finish();
                }
                return true;
            case "jumpPage":
                // jumpPage expects {"view": ..., "data": {...}}; "data" is read before the view is
                // checked, so it must be present for every view.
                JSONObject paramObj = new JSONObject(params);
                JSONObject content = paramObj.getJSONObject("data");
                // Only the familyFace view is handled, and a missing assetId, familyInfo.id,
                // familyInfo.mobilePhone or smsCode throws JSONException; any other view name does
                // nothing.
                if ("familyFace".equals(paramObj.getString("view"))) {
                    Intent i = new Intent(this.cordova.getActivity(), RegisterFamilyFaceActivity.class);
                    i.putExtra(IntentKey.VALUE.getValue(), content.getString("assetId"));
                    i.putExtra(IntentKey.ID.getValue(), content.getJSONObject("familyInfo").getString("id"));
                    i.putExtra(IntentKey.PHONE.getValue(), content.getJSONObject("familyInfo").getString("mobilePhone"));
                    i.putExtra(IntentKey.SMS.getValue(), content.getString("smsCode"));
                    this.cordova.getActivity().startActivity(i);
                }
                return true;
            case "showToast":
                ToastUtil.showShortToast(this.cordova.getActivity(), params);
                return true;
            case "OpenURLWithBrowser":
                ActivityUtil.openUrl(this.cordova.getActivity(), params);
                return true;
            case "changeStatusBarColor":
                // The parsed event goes only to subscribers registered at this moment.
                ChangeStatusBarEvent event = JsonUtils.fromJson(params, ChangeStatusBarEvent.class);
                EventBus.getDefault().post(event);
                return true;
            case "newActionEvent":
                // postSticky keeps the latest event of this type, so a subscriber registered later
                // still receives it.
                EventBus.getDefault().postSticky(new NewActionEvent(params));
                return true;
            case "newConditionEvent":
                EventBus.getDefault().postSticky(new NewConditionEvent(params));
                return true;
        }
        return false;
    }

    @Override
    public Object onMessage(String id, Object data) {
        return super.onMessage(id, data);
    }
}
