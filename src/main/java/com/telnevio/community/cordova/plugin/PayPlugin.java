/*
 * Handles the Cordova action propertyPay by reading a JSON object from the first argument and
 * asking the WeChat SDK to launch a mini program with its userName and path. Any other action
 * returns false, so Cordova reports it as unhandled.
 */
package com.telnevio.community.cordova.plugin;

import android.util.Log;

import com.telnevio.community.util.TencentUtil;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PayPlugin extends CordovaPlugin {

    @Override
    public Object onMessage(String id, Object data) {
        return super.onMessage(id, data);
    }


    @Override
    public boolean execute(final String action,
                           final JSONArray args,
                           final CallbackContext callbackContext) throws JSONException {
        boolean ret = true;
        // A missing first argument becomes the text "null", which the JSONObject constructor
        // rejects with a JSONException.
        String message = String.valueOf(args.opt(0));

        switch (action) {
            case "propertyPay":
                Log.d("args=", args.toString());
                JSONObject jobj = new JSONObject(message);

                WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
                // getString throws JSONException if userName or path is absent, so execute ends
                // before any request is sent.
                req.userName = jobj.getString("userName");
                req.path = jobj.getString("path");
                req.miniprogramType = 0;
                TencentUtil.getInstance(cordova.getActivity().getApplication()).getWxApi(cordova.getActivity().getApplication()).sendReq(req);
                break;

            default:
                ret = false;
                break;
        }
        // true only tells Cordova the action was accepted; callbackContext never receives a
        // result.
        return  ret;

    }
}
