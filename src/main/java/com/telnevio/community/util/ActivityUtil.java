/*
 * Builds Android intents and starts screens: device control pages, an in-app browser, the login
 * and main screens, and external links. Device pages are picked by switching on the device type
 * and, for some types, on the product id. The result is a format template for a web page path with
 * nine query placeholders and, for infrared types, an encoded rcs type id. openRemoteControlPage
 * and openDeviceControlPage both pass their result to openDevicePage. That method fills the
 * template from the device and opens it through openCordovaPage, or starts a prepared native
 * intent, or shows an unsupported-type toast.
 */
package com.telnevio.community.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.telnevio.aihomelib.model.GHDevice;
import com.telnevio.aihomelib.model.GHRcsDeviceTypeId;
import com.telnevio.aihomelib.model.Saas_deviceKt;
import com.telnevio.aihomelib.utils.JsonUtil;
import com.telnevio.community.cordova.util.CordovaUtils;
import com.telnevio.community.pro.R;
import com.telnevio.community.ui.BrowserActivity;
import com.telnevio.community.ui.CordovaActivity;
import com.telnevio.community.ui.ir.DeviceController;
import com.telnevio.community.ui.login.LoginByPasswordActivity;
import com.telnevio.community.ui.main.MainActivity;
import com.telnevio.community.ui.smarthome.camera.CameraActivity;

import java.net.URLEncoder;

/**
 * Has no fields, so calls share no state and can come in any order.
 */
public class ActivityUtil {

    /**
     * Picks one of three outcomes in a fixed order. A non-null template wins even if a native
     * intent is also given; the native intent comes next, and the unsupported toast comes last.
     * The template must take, in order, five %s values (id, address, name, zone name, zone id),
     * two %b (isConnectorOnline, isMasterOnline), one %d (encoded device type) and a final %s
     * (type), as every template in this class does.
     */
    public static void openDevicePage(Context context, GHDevice device, boolean isConnectorOnline, boolean isMasterOnline, String webIndexRoot, Intent nativeIntent, String type) {
        // webIndexRoot is a format pattern with placeholders, not a finished page path.
        if (webIndexRoot != null) {
            try {
                // The %d slot needs the int form of the device type, so the type is encoded before
                // formatting rather than passed as is.
                int ghDeviceType = Saas_deviceKt.encodeGHDeviceType(JsonUtil.Companion, device.getType());
                String zoneName = device.getZoneName();
                String name = device.getName();
                // Name and zone name are user-entered text that may hold spaces, & or =, so they
                // are URL-encoded in UTF-8 to keep the query intact; a name of Living Room becomes
                // Living+Room. A null value is left null, and String.format then writes the text
                // null.
                if (zoneName != null) zoneName = URLEncoder.encode(zoneName, "utf-8");
                if (name != null) name = URLEncoder.encode(name, "utf-8");
                // Id, address and zone id go in without encoding. %b prints the booleans as words,
                // so isConnectorOnline true and isMasterOnline false give
                // isOnline=true&isOpen=false in the query.
                openCordovaPage(context, String.format(webIndexRoot, device.getId(), device.getAddress(), name, zoneName, device.getZoneId(), isConnectorOnline, isMasterOnline, ghDeviceType, type));
            } catch (Exception e) {
                // Reached on an encoding failure or on a template whose placeholders don't fit the
                // nine arguments. Only the stack trace is printed, so the user sees neither a page
                // nor the unsupported toast.
                e.printStackTrace();
            }
        } else if (nativeIntent != null) {
            // Taken only when no template was chosen, as for the Camera type in
            // openDeviceControlPage.
            context.startActivity(nativeIntent);
        } else {
            // Both targets are null, meaning the caller's switch had no page for this device type.
            ToastUtil.showShortToastById(context, R.string.error_msg_type_unsupport);
        }
    }

    /**
     * Generic means the product id is null or equals DeviceController.keyId18.
     * openDeviceControlPage uses this to send generic devices to the plain control pages with an
     * empty rcsTypeId, and all others to the rCS pages. The null check comes first, so a missing
     * product id counts as generic.
     */
    public static boolean isGenericDevice(GHDevice device) {
        if (device.getProductId() == null || DeviceController.keyId18.equals(device.getProductId())) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Puts only the title and URL extras on the intent and leaves AUTH and THIRD_WEB out, unlike
     * openBrowserWithAuth.
     */
    public static void openBrowser(Context context, String url, String title) {
        Intent intent = new Intent(context, BrowserActivity.class);
        intent.putExtra(IntentKey.TITLE.getValue(), title);
        intent.putExtra(IntentKey.URL.getValue(), url);
        context.startActivity(intent);
    }

    /**
     * Opens the same BrowserActivity as openBrowser, but adds the caller's AUTH flag and always
     * sets THIRD_WEB to false.
     */
    public static void openBrowserWithAuth(Context context, String url, String title, boolean auth) {
        Intent intent = new Intent(context, BrowserActivity.class);
        intent.putExtra(IntentKey.TITLE.getValue(), title);
        intent.putExtra(IntentKey.AUTH.getValue(), auth);
        intent.putExtra(IntentKey.URL.getValue(), url);
        intent.putExtra(IntentKey.THIRD_WEB.getValue(), false);
        context.startActivity(intent);
    }

    /**
     * The uri is a filled page path with its query, as built in openDevicePage. It goes through
     * CordovaUtils.getWebIndexUrl together with the context, and CordovaActivity receives the
     * returned value under the WEB_PAGE key.
     */
    public static void openCordovaPage(Context context, String uri) {
        Intent intent = new Intent(context, CordovaActivity.class);
        intent.putExtra(IntentKey.WEB_PAGE.getValue(), CordovaUtils.getWebIndexUrl(uri, context));
        context.startActivity(intent);
    }

    /**
     * Picks a remote-control template and an rcs type for an infrared device, then calls
     * openDevicePage with no native intent. Any type left without a template therefore ends in the
     * unsupported toast.
     */
    public static void openRemoteControlPage(Context context, GHDevice device, boolean isConnectorOnline, boolean isMasterOnline) {
        // Checked before the switch, because switching on a null enum value throws
        // NullPointerException.
        if (device == null || device.getType() == null) {
            ToastUtil.showShortToastById(context, R.string.error_msg_type_unsupport);
            return;
        }
        String productId = device.getProductId();
        String urlRoot = null;
        // Starts empty, so a type that sets no rcs type, such as IRPanel, formats the last slot as
        // an empty string and the query ends in rcsTypeId= with nothing after it.
        String saasType = "";
        // Types not listed leave urlRoot null. For most IR3 types, a product id equal to
        // DeviceController.keyId136A picks that type's own control page, and any other product id
        // picks the shared device/rCSBandsLists page. Air_IR3 ignores the product id.
        switch (device.getType()) {
            case Air_IR3:
                urlRoot = "device/rCSBandsLists?deviceId=%s&address=%s&name=%s&zoneName=%s&zoneId=%s&isOnline=%b&isOpen=%b&type=%d&rcsTypeId=%s";
                // The template's last slot is %s, so the int returned by
                // Saas_deviceKt.encodeGHRcsDeviceTypeId is turned into text first.
                saasType = String.valueOf(Saas_deviceKt.encodeGHRcsDeviceTypeId(JsonUtil.Companion, GHRcsDeviceTypeId.AC));
                break;
            // This is the only case whose product id can match no branch. If the product id is not
            // keyId136A, keyId136B, keyId116 or keyId171, urlRoot stays null and the toast shows
            // even though saasType gets set below.
            case TV_IR3:
                if (DeviceController.keyId136A.equals(productId)
                        || DeviceController.keyId136B.equals(productId)) {
                    urlRoot = "rcsTvControllerForNative?deviceId=%s&address=%s&name=%s&zoneName=%s&zoneId=%s&isOnline=%b&isOpen=%b&type=%d&rcsTypeId=%s";
                } else if (DeviceController.keyId116.equals(productId)
                        || DeviceController.keyId171.equals(productId)) {
                    urlRoot = "device/rCSBandsLists?deviceId=%s&address=%s&name=%s&zoneName=%s&zoneId=%s&isOnline=%b&isOpen=%b&type=%d&rcsTypeId=%s";
                }
                saasType = String.valueOf(Saas_deviceKt.encodeGHRcsDeviceTypeId(JsonUtil.Companion, GHRcsDeviceTypeId.TV));
                break;
            // Unlike the other IR3 fallbacks, STB_IR3 sends product ids other than keyId136A to
            // device/rCSProviderLists rather than the bands list.
            case STB_IR3:
                if (DeviceController.keyId136A.equals(productId)) {
                    urlRoot = "rCSsetTopBoxRemoteControl?deviceId=%s&address=%s&name=%s&zoneName=%s&zoneId=%s&isOnline=%b&isOpen=%b&type=%d&rcsTypeId=%s";
                } else {
                    urlRoot = "device/rCSProviderLists?deviceId=%s&address=%s&name=%s&zoneName=%s&zoneId=%s&isOnline=%b&isOpen=%b&type=%d&rcsTypeId=%s";
                }
                saasType = String.valueOf(Saas_deviceKt.encodeGHRcsDeviceTypeId(JsonUtil.Companion, GHRcsDeviceTypeId.STB));
                break;
            case DVD_IR3:
                if (DeviceController.keyId136A.equals(productId)) {
                    urlRoot = "rCSDVDRemoteControl?deviceId=%s&address=%s&name=%s&zoneName=%s&zoneId=%s&isOnline=%b&isOpen=%b&type=%d&rcsTypeId=%s";
                } else {
                    urlRoot = "device/rCSBandsLists?deviceId=%s&address=%s&name=%s&zoneName=%s&zoneId=%s&isOnline=%b&isOpen=%b&type=%d&rcsTypeId=%s";
                }
                saasType = String.valueOf(Saas_deviceKt.encodeGHRcsDeviceTypeId(JsonUtil.Companion, GHRcsDeviceTypeId.DVD));
                break;
            case Projector_IR3:
                if (DeviceController.keyId136A.equals(productId)) {
                    urlRoot = "rCSProjector?deviceId=%s&address=%s&name=%s&zoneName=%s&zoneId=%s&isOnline=%b&isOpen=%b&type=%d&rcsTypeId=%s";
                } else {
                    urlRoot = "device/rCSBandsLists?deviceId=%s&address=%s&name=%s&zoneName=%s&zoneId=%s&isOnline=%b&isOpen=%b&type=%d&rcsTypeId=%s";
                }
                saasType = String.valueOf(Saas_deviceKt.encodeGHRcsDeviceTypeId(JsonUtil.Companion, GHRcsDeviceTypeId.Pro));
                break;
            case Power_Amplifier_IR3:
                if (DeviceController.keyId136A.equals(productId)) {
                    urlRoot = "rCSPower?deviceId=%s&address=%s&name=%s&zoneName=%s&zoneId=%s&isOnline=%b&isOpen=%b&type=%d&rcsTypeId=%s";
                } else {
                    urlRoot = "device/rCSBandsLists?deviceId=%s&address=%s&name=%s&zoneName=%s&zoneId=%s&isOnline=%b&isOpen=%b&type=%d&rcsTypeId=%s";
                }
                saasType = String.valueOf(Saas_deviceKt.encodeGHRcsDeviceTypeId(JsonUtil.Companion, GHRcsDeviceTypeId.PA));
                break;
            case SLR_IR3:
                if (DeviceController.keyId136A.equals(productId)) {
                    urlRoot = "rCSSLRCamera?deviceId=%s&address=%s&name=%s&zoneName=%s&zoneId=%s&isOnline=%b&isOpen=%b&type=%d&rcsTypeId=%s";
                } else {
                    urlRoot = "device/rCSBandsLists?deviceId=%s&address=%s&name=%s&zoneName=%s&zoneId=%s&isOnline=%b&isOpen=%b&type=%d&rcsTypeId=%s";
                }
                saasType = String.valueOf(Saas_deviceKt.encodeGHRcsDeviceTypeId(JsonUtil.Companion, GHRcsDeviceTypeId.SLR));
                break;
            case Fan_IR3:
                if (DeviceController.keyId136A.equals(productId)) {
                    urlRoot = "rCSFan?deviceId=%s&address=%s&name=%s&zoneName=%s&zoneId=%s&isOnline=%b&isOpen=%b&type=%d&rcsTypeId=%s";
                } else {
                    urlRoot = "device/rCSBandsLists?deviceId=%s&address=%s&name=%s&zoneName=%s&zoneId=%s&isOnline=%b&isOpen=%b&type=%d&rcsTypeId=%s";
                }
                saasType = String.valueOf(Saas_deviceKt.encodeGHRcsDeviceTypeId(JsonUtil.Companion, GHRcsDeviceTypeId.FAN));
                break;
            case Light_IR3:
                if (DeviceController.keyId136A.equals(productId)) {
                    urlRoot = "rCSLight?deviceId=%s&address=%s&name=%s&zoneName=%s&zoneId=%s&isOnline=%b&isOpen=%b&type=%d&rcsTypeId=%s";
                } else {
                    urlRoot = "device/rCSBandsLists?deviceId=%s&address=%s&name=%s&zoneName=%s&zoneId=%s&isOnline=%b&isOpen=%b&type=%d&rcsTypeId=%s";
                }
                saasType = String.valueOf(Saas_deviceKt.encodeGHRcsDeviceTypeId(JsonUtil.Companion, GHRcsDeviceTypeId.Light));
                break;
            case Box_IR3:
                if (DeviceController.keyId136A.equals(productId)) {
                    urlRoot = "rCSBox?deviceId=%s&address=%s&name=%s&zoneName=%s&zoneId=%s&isOnline=%b&isOpen=%b&type=%d&rcsTypeId=%s";
                } else {
                    urlRoot = "device/rCSBandsLists?deviceId=%s&address=%s&name=%s&zoneName=%s&zoneId=%s&isOnline=%b&isOpen=%b&type=%d&rcsTypeId=%s";
                }
                saasType = String.valueOf(Saas_deviceKt.encodeGHRcsDeviceTypeId(JsonUtil.Companion, GHRcsDeviceTypeId.BOX));
                break;
            case AirPurifier_IR3:
                if (DeviceController.keyId136A.equals(productId)) {
                    urlRoot = "rCSAirCleaner?deviceId=%s&address=%s&name=%s&zoneName=%s&zoneId=%s&isOnline=%b&isOpen=%b&type=%d&rcsTypeId=%s";
                } else {
                    urlRoot = "device/rCSBandsLists?deviceId=%s&address=%s&name=%s&zoneName=%s&zoneId=%s&isOnline=%b&isOpen=%b&type=%d&rcsTypeId=%s";
                }
                saasType = String.valueOf(Saas_deviceKt.encodeGHRcsDeviceTypeId(JsonUtil.Companion, GHRcsDeviceTypeId.AirClean));
                break;
            case WaterHeater_IR3:
                if (DeviceController.keyId136A.equals(productId)) {
                    urlRoot = "rCSWaterHeat?deviceId=%s&address=%s&name=%s&zoneName=%s&zoneId=%s&isOnline=%b&isOpen=%b&type=%d&rcsTypeId=%s";
                } else {
                    urlRoot = "device/rCSBandsLists?deviceId=%s&address=%s&name=%s&zoneName=%s&zoneId=%s&isOnline=%b&isOpen=%b&type=%d&rcsTypeId=%s";
                }
                saasType = String.valueOf(Saas_deviceKt.encodeGHRcsDeviceTypeId(JsonUtil.Companion, GHRcsDeviceTypeId.WaterHeat));
                break;
            // IRPanel gets the learned-controller page whatever its product id, and leaves
            // saasType empty.
            case IRPanel:
                urlRoot = "customizeRemoteContollerLearned?deviceId=%s&address=%s&name=%s&zoneName=%s&zoneId=%s&isOnline=%b&isOpen=%b&type=%d&rcsTypeId=%s";
                break;
        }

        // urlRoot may still be null here. openDevicePage then shows the unsupported toast, because
        // the native intent argument is null.
        openDevicePage(context, device, isConnectorOnline, isMasterOnline, urlRoot, null, saasType);
    }

    /**
     * Control-page entry for every device type. Most types map to one template, stacked case
     * labels let related types share one, and Camera alone gets a native intent. For the Air, TV,
     * Projector, Power_Amplifier and Light families, isGenericDevice decides between a plain page
     * with an empty rcsTypeId and an rCS page with the encoded rcs type.
     */
    public static void openDeviceControlPage(Context context, GHDevice device, boolean isConnectorOnline, boolean isMasterOnline) {
        // Same guard as openRemoteControlPage, since the switch below would throw on a null type.
        if (device == null || device.getType() == null) {
            ToastUtil.showShortToastById(context, R.string.error_msg_type_unsupport);
            return;
        }
        String productId = device.getProductId();
        String webIndexRoom = null;
        Intent nativeIntent = null;
        String saasType = "";
        // Unlisted types leave both webIndexRoom and nativeIntent null, which ends in the
        // unsupported toast. DVD_IR3, STB_IR3, SLR_IR3, Fan_IR3, Box_IR3, AirPurifier_IR3 and
        // WaterHeater_IR3 always get their rCS page here, whatever the product id, unlike in
        // openRemoteControlPage.
        switch (device.getType()) {
            case TempHumiSensor:
                webIndexRoom = "tempHumiSensor?deviceId=%s&address=%s&name=%s&zoneName=%s&zoneId=%s&isOnline=%b&isOpen=%b&type=%d&rcsTypeId=%s";
                break;
            case FreshAir_Switch_Mode:
            case FreshAir:
                webIndexRoom = "freshAir?deviceId=%s&address=%s&name=%s&zoneName=%s&zoneId=%s&isOnline=%b&isOpen=%b&type=%d&rcsTypeId=%s";
                break;
            case Ac:
            case CentralControlACModule:
                webIndexRoom = "ac?deviceId=%s&address=%s&name=%s&zoneName=%s&zoneId=%s&isOnline=%b&isOpen=%b&type=%d&rcsTypeId=%s";
                break;
            case Air_IR3:
            case Air:
            case Air_IR2:
                // An Air_IR2 device with a null product id is generic and opens aircondition with
                // an empty rcsTypeId. The same device with any product id other than keyId18 opens
                // rCSAirCondition with the encoded AC rcs type.
                if (isGenericDevice(device)) {
                    webIndexRoom = "aircondition?deviceId=%s&address=%s&name=%s&zoneName=%s&zoneId=%s&isOnline=%b&isOpen=%b&type=%d&rcsTypeId=%s";
                } else {
                    saasType = String.valueOf(Saas_deviceKt.encodeGHRcsDeviceTypeId(JsonUtil.Companion, GHRcsDeviceTypeId.AC));
                    webIndexRoom = "rCSAirCondition?deviceId=%s&address=%s&name=%s&zoneName=%s&zoneId=%s&isOnline=%b&isOpen=%b&type=%d&rcsTypeId=%s";
                }
                break;
            case TV_IR2:
            case TV_IR3:
                if (isGenericDevice(device)) {
                    webIndexRoom = "tvControllerForNative?deviceId=%s&address=%s&name=%s&zoneName=%s&zoneId=%s&isOnline=%b&isOpen=%b&type=%d&rcsTypeId=%s";
                } else {
                    saasType = String.valueOf(Saas_deviceKt.encodeGHRcsDeviceTypeId(JsonUtil.Companion, GHRcsDeviceTypeId.TV));
                    webIndexRoom = "rcsTvControllerForNative?deviceId=%s&address=%s&name=%s&zoneName=%s&zoneId=%s&isOnline=%b&isOpen=%b&type=%d&rcsTypeId=%s";
                }
                break;
            case IRPanel:
                webIndexRoom = "customizeRemoteContollerLearned?deviceId=%s&address=%s&name=%s&zoneName=%s&zoneId=%s&isOnline=%b&isOpen=%b&type=%d&rcsTypeId=%s";
                break;
            case DVD_IR3:
                saasType = String.valueOf(Saas_deviceKt.encodeGHRcsDeviceTypeId(JsonUtil.Companion, GHRcsDeviceTypeId.DVD));
                webIndexRoom = "rCSDVDRemoteControl?deviceId=%s&address=%s&name=%s&zoneName=%s&zoneId=%s&isOnline=%b&isOpen=%b&type=%d&rcsTypeId=%s";
                break;
            case STB_IR3:
                saasType = String.valueOf(Saas_deviceKt.encodeGHRcsDeviceTypeId(JsonUtil.Companion, GHRcsDeviceTypeId.STB));
                webIndexRoom = "rCSsetTopBoxRemoteControl?deviceId=%s&address=%s&name=%s&zoneName=%s&zoneId=%s&isOnline=%b&isOpen=%b&type=%d&rcsTypeId=%s";
                break;
            case Projector:
            case Projector_IR3:
                if (isGenericDevice(device)) {
                    webIndexRoom = "projector?deviceId=%s&address=%s&name=%s&zoneName=%s&zoneId=%s&isOnline=%b&isOpen=%b&type=%d&rcsTypeId=%s";
                } else {
                    saasType = String.valueOf(Saas_deviceKt.encodeGHRcsDeviceTypeId(JsonUtil.Companion, GHRcsDeviceTypeId.Pro));
                    webIndexRoom = "rCSProjector?deviceId=%s&address=%s&name=%s&zoneName=%s&zoneId=%s&isOnline=%b&isOpen=%b&type=%d&rcsTypeId=%s";
                }
                break;
            case Power_Amplifier:
            case Power_Amplifier_IR3:
                if (isGenericDevice(device)) {
                    webIndexRoom = "power?deviceId=%s&address=%s&name=%s&zoneName=%s&zoneId=%s&isOnline=%b&isOpen=%b&type=%d&rcsTypeId=%s";
                } else {
                    saasType = String.valueOf(Saas_deviceKt.encodeGHRcsDeviceTypeId(JsonUtil.Companion, GHRcsDeviceTypeId.PA));
                    webIndexRoom = "rCSPower?deviceId=%s&address=%s&name=%s&zoneName=%s&zoneId=%s&isOnline=%b&isOpen=%b&type=%d&rcsTypeId=%s";
                }
                break;
            case SLR_IR3:
                saasType = String.valueOf(Saas_deviceKt.encodeGHRcsDeviceTypeId(JsonUtil.Companion, GHRcsDeviceTypeId.SLR));
                webIndexRoom = "rCSSLRCamera?deviceId=%s&address=%s&name=%s&zoneName=%s&zoneId=%s&isOnline=%b&isOpen=%b&type=%d&rcsTypeId=%s";
                break;
            case Fan_IR3:
                saasType = String.valueOf(Saas_deviceKt.encodeGHRcsDeviceTypeId(JsonUtil.Companion, GHRcsDeviceTypeId.FAN));
                webIndexRoom = "rCSFan?deviceId=%s&address=%s&name=%s&zoneName=%s&zoneId=%s&isOnline=%b&isOpen=%b&type=%d&rcsTypeId=%s";
                break;
            case Light_IR3:
            case Light_IR2:
            case Light:
                if (isGenericDevice(device)) {
                    webIndexRoom = "simpleLights?deviceId=%s&address=%s&name=%s&zoneName=%s&zoneId=%s&isOnline=%b&isOpen=%b&type=%d&rcsTypeId=%s";
                } else {
                    saasType = String.valueOf(Saas_deviceKt.encodeGHRcsDeviceTypeId(JsonUtil.Companion, GHRcsDeviceTypeId.Light));
                    webIndexRoom = "rCSLight?deviceId=%s&address=%s&name=%s&zoneName=%s&zoneId=%s&isOnline=%b&isOpen=%b&type=%d&rcsTypeId=%s";
                }
                break;
            case TempLight:
                webIndexRoom = "dimmingLights?deviceId=%s&address=%s&name=%s&zoneName=%s&zoneId=%s&isOnline=%b&isOpen=%b&type=%d&rcsTypeId=%s";
                break;
            case Box_IR3:
                saasType = String.valueOf(Saas_deviceKt.encodeGHRcsDeviceTypeId(JsonUtil.Companion, GHRcsDeviceTypeId.BOX));
                webIndexRoom = "rCSBox?deviceId=%s&address=%s&name=%s&zoneName=%s&zoneId=%s&isOnline=%b&isOpen=%b&type=%d&rcsTypeId=%s";
                break;
            case AirPurifier_IR3:
                saasType = String.valueOf(Saas_deviceKt.encodeGHRcsDeviceTypeId(JsonUtil.Companion, GHRcsDeviceTypeId.AirClean));
                webIndexRoom = "rCSAirCleaner?deviceId=%s&address=%s&name=%s&zoneName=%s&zoneId=%s&isOnline=%b&isOpen=%b&type=%d&rcsTypeId=%s";
                break;
            case WaterHeater_IR3:
                saasType = String.valueOf(Saas_deviceKt.encodeGHRcsDeviceTypeId(JsonUtil.Companion, GHRcsDeviceTypeId.WaterHeat));
                webIndexRoom = "rCSWaterHeat?deviceId=%s&address=%s&name=%s&zoneName=%s&zoneId=%s&isOnline=%b&isOpen=%b&type=%d&rcsTypeId=%s";
                break;
            case Curtain:
            case Curtain_Switch:
                webIndexRoom = "curtain?deviceId=%s&address=%s&name=%s&zoneName=%s&zoneId=%s&isOnline=%b&isOpen=%b&type=%d&rcsTypeId=%s";
                break;
            case Curtain_Double:
            case Curtain_Double_Switch:
                webIndexRoom = "curtainDoubleTrack?deviceId=%s&address=%s&name=%s&zoneName=%s&zoneId=%s&isOnline=%b&isOpen=%b&type=%d&rcsTypeId=%s";
                break;
            case FloorHeat:
            case FloorHeat_Switch:
                webIndexRoom = "floorHeat?deviceId=%s&address=%s&name=%s&zoneName=%s&zoneId=%s&isOnline=%b&isOpen=%b&type=%d&rcsTypeId=%s";
                break;
            // These eight sensor and button types share the generalSensor template, so only the
            // encoded device type in type= tells them apart in the query.
            case DoorSensor:
            case PanelSensor:
            case WaterSensor:
            case SmokeSensor:
            case FuelGasSensor:
            case NormalDISensor:
            case IRBodySensor:
            case EmergencyButton:
                webIndexRoom = "generalSensor?deviceId=%s&address=%s&name=%s&zoneName=%s&zoneId=%s&isOnline=%b&isOpen=%b&type=%d&rcsTypeId=%s";
                break;
            case AcoustoOpticSensor:
                webIndexRoom = "audibleVisualAlarm?deviceId=%s&address=%s&name=%s&zoneName=%s&zoneId=%s&isOnline=%b&isOpen=%b&type=%d&rcsTypeId=%s";
                break;
            // The Z514 variants share the airDetector page with AirSensor and are told apart only
            // by their encoded type value.
            case AirSensor:
            case AirSensorZ514:
            case AirSensorZ514_01:
            case AirSensorZ514_02:
            case AirSensorZ514_03:
            case AirSensorZ514_04:
                webIndexRoom = "airDetector?deviceId=%s&address=%s&name=%s&zoneName=%s&zoneId=%s&isOnline=%b&isOpen=%b&type=%d&rcsTypeId=%s";
                break;
            case SmartSocket:
                webIndexRoom = "smartSocket?deviceId=%s&address=%s&name=%s&zoneName=%s&zoneId=%s&isOnline=%b&isOpen=%b&type=%d&rcsTypeId=%s";
                break;
            case Player:
                webIndexRoom = "player?deviceId=%s&address=%s&name=%s&zoneName=%s&zoneId=%s&isOnline=%b&isOpen=%b&type=%d&rcsTypeId=%s";
                break;
            case Elevator:
                webIndexRoom = "elevator?deviceId=%s&address=%s&name=%s&zoneName=%s&zoneId=%s&isOnline=%b&isOpen=%b&type=%d&rcsTypeId=%s";
                break;
            case Bacground_Music:
            case Bacground_Music_4_Areas:
                webIndexRoom = "backgroundMusic?deviceId=%s&address=%s&name=%s&zoneName=%s&zoneId=%s&isOnline=%b&isOpen=%b&type=%d&rcsTypeId=%s";
                break;
            case Video_Matrix_4_In_4_Out:
            case Video_Matrix_8_In_8_Out:
                webIndexRoom = "videoMatrix?deviceId=%s&address=%s&name=%s&zoneName=%s&zoneId=%s&isOnline=%b&isOpen=%b&type=%d&rcsTypeId=%s";
                break;
            case ColorTemperatureLamp:
                webIndexRoom = "colorTempLight?deviceId=%s&address=%s&name=%s&zoneName=%s&zoneId=%s&isOnline=%b&isOpen=%b&type=%d&rcsTypeId=%s";
                break;
            case SmartPasswordLock:
                webIndexRoom = "smartLock/usePassword?deviceId=%s&address=%s&name=%s&zoneName=%s&zoneId=%s&isOnline=%b&isOpen=%b&type=%d&rcsTypeId=%s";
                break;
            case SmartDoorLock:
                webIndexRoom = "smartLock?deviceId=%s&address=%s&name=%s&zoneName=%s&zoneId=%s&isOnline=%b&isOpen=%b&type=%d&rcsTypeId=%s";
                break;
            case SchneiderScenePanel:
                webIndexRoom = "schneiderScenePanel?deviceId=%s&address=%s&name=%s&zoneName=%s&zoneId=%s&isOnline=%b&isOpen=%b&type=%d&rcsTypeId=%s";
                break;
            case Camera:
                // The whole device goes to CameraActivity as a Serializable inside a Bundle under
                // the DEVICE key, and that Bundle goes under the VALUE key, so the receiver has to
                // unwrap both levels. webIndexRoom stays null, which makes openDevicePage take the
                // native branch.
                nativeIntent = new Intent(context, CameraActivity.class);
                Bundle data = new Bundle();
                data.putSerializable(IntentKey.DEVICE.getValue(), device);
                nativeIntent.putExtra(IntentKey.VALUE.getValue(), data);
                break;
            case ColoredLamp:
                webIndexRoom = "coloredLamp?deviceId=%s&address=%s&name=%s&zoneName=%s&zoneId=%s&isOnline=%b&isOpen=%b&type=%d&rcsTypeId=%s";
                break;
            case DryingRack:
            case DryingRack_Air_Drying_Disinfection:
                webIndexRoom = "dryingRack?deviceId=%s&address=%s&name=%s&zoneName=%s&zoneId=%s&isOnline=%b&isOpen=%b&type=%d&rcsTypeId=%s";
                break;
            case FreshAir_MIX:
                webIndexRoom = "panasonicFreshAir?deviceId=%s&address=%s&name=%s&zoneName=%s&zoneId=%s&isOnline=%b&isOpen=%b&type=%d&rcsTypeId=%s";
                break;
        }

        // saasType stays empty for every non-infrared type and for every generic device, because
        // only the rCS branches set it.
        openDevicePage(context, device, isConnectorOnline, isMasterOnline, webIndexRoom, nativeIntent, saasType);
    }

    /**
     * CLEAR_TASK takes effect only together with NEW_TASK. Together they finish every activity in
     * the current task before login starts, so Back cannot return to earlier screens.
     */
    public static void openLoginPage(Activity activity) {
        Intent intent = new Intent(activity, LoginByPasswordActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
    }

    /**
     * Uses the same task reset as openLoginPage, so MainActivity becomes the only activity in its
     * task.
     */
    public static void openMainPage(Activity activity) {
        Intent intent = new Intent(activity, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
        // Must come right after startActivity so that the main_enter and main_exit animations
        // replace the default transition for this launch.
        activity.overridePendingTransition(R.anim.main_enter, R.anim.main_exit);
    }

    /**
     * url must not be null, since it is trimmed before anything else.
     */
    public static void openUrl(Context context, String url) {
        Uri uri;

        if (url.trim().startsWith("http://") || url.trim().startsWith("https://")) {
            uri = Uri.parse(url.trim());
        } else {
            uri = Uri.parse(("http://" + url).trim());
        }
        Intent intent =
                new Intent(Intent.ACTION_VIEW, uri);
        // startActivity throws ActivityNotFoundException when no installed app handles ACTION_VIEW
        // for this uri. Nothing here catches it, so it reaches the caller.
        context.startActivity(intent);
    }
}
