/*
 * Builds the remote-control key templates for the device types the IR screens handle. Each builder
 * creates a new GHTemplateItem and collects GHKeyItem entries in a list. It copies those entries
 * into the template's key array in insertion order and sets a template id string such as "TV" or
 * "Fan". templateFor picks the builder for a GHRcsDeviceTypeId and uses the AC template for any
 * constant it does not list. Nothing is cached or shared between calls, so the methods can run in
 * any order and each caller gets its own template. No method here reads the public keyId strings.
 */
package com.telnevio.community.ui.ir;

import com.telnevio.aihomelib.model.GHKeyItem;
import com.telnevio.aihomelib.model.GHRcsDeviceTypeId;
import com.telnevio.aihomelib.model.GHTemplateItem;

import java.util.ArrayList;

/**
 * Has only static members and rebuilds every template on each call, so a caller can change a
 * returned item without affecting later calls.
 */
public class DeviceController {
    /**
     * These public strings are not final, so they can be reassigned at runtime, and no method in
     * this class reads them.
     */
    public static String keyId18 = "18";

    public static String keyId19 = "19";

    public static String keyId20 = "20";

    public static String keyId142 = "142";

    public static String keyId116 = "116";

    /**
     * Holds "136", the same value as keyId136B, so code that compares key ids by value treats the
     * two as one key.
     */
    public static String keyId136A = "136";

    public static String keyId171 = "171";

    /**
     * Has the same string value as keyId136A.
     */
    public static String keyId136B = "136";

    // 设备模版
    public static GHTemplateItem customTemplate() {
        // The custom template's key list stays empty, so it carries a zero-length key array rather
        // than null, and only its id "Custom" sets it apart. templateFor never returns it.
        GHTemplateItem template = new GHTemplateItem();

        // The trailing {} makes an anonymous ArrayList subclass with no initializer, so nothing is
        // added to the list.
        ArrayList<GHKeyItem> keys = new ArrayList<GHKeyItem>() {
        };

        // toArray with a zero-length argument allocates a new array sized to the list and keeps
        // the keys in insertion order.
        template.setKeys(keys.toArray(new GHKeyItem[0]));
        template.setTemplateId("Custom");
        return template;
    }

    /**
     * The AC template is also the fallback in templateFor. Like the custom template it has no
     * keys, so callers get a zero-length key array with the id "AC".
     */
    public static GHTemplateItem acTemplate() {
        {

            // The extra braces only open a nested block; the locals and the returned value are the
            // same as they would be without them.
            GHTemplateItem template = new GHTemplateItem();

            ArrayList<GHKeyItem> keys = new ArrayList<GHKeyItem>() {
            };

            template.setKeys(keys.toArray(new GHKeyItem[0]));
            template.setTemplateId("AC");
            return template;
        }
    }

    //净化器
    public static GHTemplateItem airCleanTemplate() {
        {
            // The air purifier template holds four keys in the order "1", "9367", "699", "22",
            // with the id "AP".
            GHTemplateItem template = new GHTemplateItem();

            // This is double-brace initialization: the inner block is an instance initializer of
            // an anonymous ArrayList subclass, so the add calls run while the list is being built.
            // Because the method is static, the subclass holds no reference to an outer instance.
            ArrayList<GHKeyItem> keys = new ArrayList<GHKeyItem>() {{
                // Each key is built as (id, 0, null). Every template here passes the same 0 and
                // null as the last two arguments, so only the id string and its position differ
                // between keys.
                add(new GHKeyItem("1", 0, null));
                add(new GHKeyItem("9367", 0, null));
                add(new GHKeyItem("699", 0, null));
                add(new GHKeyItem("22", 0, null));
            }};

            template.setKeys(keys.toArray(new GHKeyItem[0]));
            template.setTemplateId("AP");
            return template;
        }
    }

    //电视盒子
    public static GHTemplateItem boxTemplate() {

        // The TV-box template holds eleven keys with the id "SB". The order of the add calls
        // becomes the order of the key array.
        GHTemplateItem template = new GHTemplateItem();

        ArrayList<GHKeyItem> keys = new ArrayList<GHKeyItem>() {{
            add(new GHKeyItem("1", 0, null));
            add(new GHKeyItem("45", 0, null));
            add(new GHKeyItem("136", 0, null));
            add(new GHKeyItem("116", 0, null));
            add(new GHKeyItem("51", 0, null));
            add(new GHKeyItem("50", 0, null));
            add(new GHKeyItem("46", 0, null));
            add(new GHKeyItem("47", 0, null));
            add(new GHKeyItem("48", 0, null));
            add(new GHKeyItem("49", 0, null));
            add(new GHKeyItem("42", 0, null));

        }};

        template.setKeys(keys.toArray(new GHKeyItem[0]));
        template.setTemplateId("SB");
        return template;
    }

    //DVD
    public static GHTemplateItem dvdTemplate() {

        // The DVD template holds fourteen keys, starting with "146" and then "1", with the id
        // "DVD".
        GHTemplateItem template = new GHTemplateItem();

        ArrayList<GHKeyItem> keys = new ArrayList<GHKeyItem>() {{
            add(new GHKeyItem("146", 0, null));
            add(new GHKeyItem("1", 0, null));
            add(new GHKeyItem("161", 0, null));
            add(new GHKeyItem("201", 0, null));
            add(new GHKeyItem("206", 0, null));
            add(new GHKeyItem("141", 0, null));
            add(new GHKeyItem("151", 0, null));
            add(new GHKeyItem("51", 0, null));
            add(new GHKeyItem("50", 0, null));
            add(new GHKeyItem("46", 0, null));
            add(new GHKeyItem("47", 0, null));
            add(new GHKeyItem("48", 0, null));
            add(new GHKeyItem("49", 0, null));
            add(new GHKeyItem("42", 0, null));

        }};

        template.setKeys(keys.toArray(new GHKeyItem[0]));
        template.setTemplateId("DVD");
        return template;
    }

    /**
     * The fan template holds five keys with the id "Fan". For example, templateFor(FAN) arrives
     * here and returns the keys "23", "9367", "9362", "9372", "1" in that order.
     */
    public static GHTemplateItem fanTemplate() {
        GHTemplateItem template = new GHTemplateItem();

        ArrayList<GHKeyItem> keys = new ArrayList<GHKeyItem>() {{
            add(new GHKeyItem("23", 0, null));
            add(new GHKeyItem("9367", 0, null));
            add(new GHKeyItem("9362", 0, null));
            add(new GHKeyItem("9372", 0, null));
            add(new GHKeyItem("1", 0, null));
        }};

        template.setKeys(keys.toArray(new GHKeyItem[0]));
        template.setTemplateId("Fan");
        return template;
    }

    /**
     * The light template holds the single key "1" with the id "Light", so its key array has length
     * 1.
     */
    public static GHTemplateItem lightTemplate() {
        GHTemplateItem template = new GHTemplateItem();

        ArrayList<GHKeyItem> keys = new ArrayList<GHKeyItem>() {{
            add(new GHKeyItem("1", 0, null));
        }};

        template.setKeys(keys.toArray(new GHKeyItem[0]));
        template.setTemplateId("Light");
        return template;
    }

    //功放
    public static GHTemplateItem paTemplate() {

        // The amplifier template holds eleven keys with the id "PA". Of all the templates here,
        // only this one uses "1012".
        GHTemplateItem template = new GHTemplateItem();

        ArrayList<GHKeyItem> keys = new ArrayList<GHKeyItem>() {{
            add(new GHKeyItem("45", 0, null));
            add(new GHKeyItem("1", 0, null));
            add(new GHKeyItem("1012", 0, null));
            add(new GHKeyItem("116", 0, null));
            add(new GHKeyItem("50", 0, null));
            add(new GHKeyItem("51", 0, null));
            add(new GHKeyItem("46", 0, null));
            add(new GHKeyItem("47", 0, null));
            add(new GHKeyItem("48", 0, null));
            add(new GHKeyItem("49", 0, null));
            add(new GHKeyItem("42", 0, null));

        }};

        template.setKeys(keys.toArray(new GHKeyItem[0]));
        template.setTemplateId("PA");
        return template;
    }

    public static GHTemplateItem proTemplate() {
        {
            // The Pro template holds eight keys with the id "Pro", and lists "1" last.
            GHTemplateItem template = new GHTemplateItem();

            ArrayList<GHKeyItem> keys = new ArrayList<GHKeyItem>() {{
                add(new GHKeyItem("45", 0, null));
                add(new GHKeyItem("116", 0, null));
                add(new GHKeyItem("46", 0, null));
                add(new GHKeyItem("47", 0, null));
                add(new GHKeyItem("48", 0, null));
                add(new GHKeyItem("49", 0, null));
                add(new GHKeyItem("42", 0, null));
                add(new GHKeyItem("1", 0, null));
            }};

            template.setKeys(keys.toArray(new GHKeyItem[0]));
            template.setTemplateId("Pro");
            return template;
        }
    }

    //单反
    public static GHTemplateItem slrTemplate() {
        {
            // The SLR template holds ten keys with the id "SLR".
            GHTemplateItem template = new GHTemplateItem();

            ArrayList<GHKeyItem> keys = new ArrayList<GHKeyItem>() {{
                add(new GHKeyItem("45", 0, null));
                add(new GHKeyItem("1", 0, null));
                add(new GHKeyItem("116", 0, null));
                add(new GHKeyItem("46", 0, null));
                add(new GHKeyItem("47", 0, null));
                add(new GHKeyItem("48", 0, null));
                add(new GHKeyItem("49", 0, null));
                add(new GHKeyItem("42", 0, null));
                add(new GHKeyItem("136", 0, null));
                add(new GHKeyItem("9637", 0, null));
            }};

            template.setKeys(keys.toArray(new GHKeyItem[0]));
            template.setTemplateId("SLR");
            return template;
        }
    }

    //机顶盒
    public static GHTemplateItem stbTemplate() {

        // The set-top box template holds twenty-four keys with the id "STB". It shares
        // twenty-three ids with the TV template; it has "106" where TV has "111", and the two
        // order their keys differently, so array positions do not line up.
        GHTemplateItem template = new GHTemplateItem();

        ArrayList<GHKeyItem> keys = new ArrayList<GHKeyItem>() {{
            add(new GHKeyItem("45", 0, null));
            add(new GHKeyItem("1", 0, null));
            add(new GHKeyItem("116", 0, null));
            add(new GHKeyItem("136", 0, null));
            add(new GHKeyItem("106", 0, null));
            add(new GHKeyItem("50", 0, null));
            add(new GHKeyItem("51", 0, null));
            add(new GHKeyItem("43", 0, null));
            add(new GHKeyItem("44", 0, null));
            add(new GHKeyItem("46", 0, null));
            add(new GHKeyItem("47", 0, null));
            add(new GHKeyItem("48", 0, null));
            add(new GHKeyItem("49", 0, null));
            add(new GHKeyItem("42", 0, null));
            add(new GHKeyItem("56", 0, null));
            add(new GHKeyItem("61", 0, null));
            add(new GHKeyItem("66", 0, null));
            add(new GHKeyItem("71", 0, null));
            add(new GHKeyItem("76", 0, null));
            add(new GHKeyItem("81", 0, null));
            add(new GHKeyItem("86", 0, null));
            add(new GHKeyItem("91", 0, null));
            add(new GHKeyItem("96", 0, null));
            add(new GHKeyItem("101", 0, null));
        }};

        template.setKeys(keys.toArray(new GHKeyItem[0]));
        template.setTemplateId("STB");
        return template;
    }

    /**
     * The TV template holds twenty-four keys with the id "TV" and is the first case checked in
     * templateFor.
     */
    public static GHTemplateItem tvTemplate() {
        GHTemplateItem template = new GHTemplateItem();

        ArrayList<GHKeyItem> keys = new ArrayList<GHKeyItem>() {{
            add(new GHKeyItem("1", 0, null));
            add(new GHKeyItem("136", 0, null));
            add(new GHKeyItem("116", 0, null));
            add(new GHKeyItem("50", 0, null));
            add(new GHKeyItem("51", 0, null));
            add(new GHKeyItem("43", 0, null));
            add(new GHKeyItem("44", 0, null));
            add(new GHKeyItem("45", 0, null));
            add(new GHKeyItem("46", 0, null));
            add(new GHKeyItem("47", 0, null));
            add(new GHKeyItem("48", 0, null));
            add(new GHKeyItem("49", 0, null));
            add(new GHKeyItem("42", 0, null));
            add(new GHKeyItem("71", 0, null));
            add(new GHKeyItem("56", 0, null));
            add(new GHKeyItem("81", 0, null));
            add(new GHKeyItem("66", 0, null));
            add(new GHKeyItem("96", 0, null));
            add(new GHKeyItem("61", 0, null));
            add(new GHKeyItem("76", 0, null));
            add(new GHKeyItem("86", 0, null));
            add(new GHKeyItem("91", 0, null));
            add(new GHKeyItem("101", 0, null));
            add(new GHKeyItem("111", 0, null));
        }};

        template.setKeys(keys.toArray(new GHKeyItem[0]));
        template.setTemplateId("TV");
        return template;
    }

    public static GHTemplateItem waterHeaterTemplate() {
        // The water heater template holds four keys in the order "1", "3", "4", "2". The array
        // keeps this order, not numeric order.
        GHTemplateItem template = new GHTemplateItem();

        ArrayList<GHKeyItem> keys = new ArrayList<GHKeyItem>() {{
            add(new GHKeyItem("1", 0, null));
            add(new GHKeyItem("3", 0, null));
            add(new GHKeyItem("4", 0, null));
            add(new GHKeyItem("2", 0, null));
        }};

        template.setKeys(keys.toArray(new GHKeyItem[0]));
        template.setTemplateId("WH");
        return template;
    }

    /**
     * Maps a device type to its builder, and each call returns a fresh template. A null
     * deviceTypeId makes the enum switch throw NullPointerException.
     */
    public static GHTemplateItem templateFor(GHRcsDeviceTypeId deviceTypeId) {
        switch (deviceTypeId) {
            case TV:
                return tvTemplate();
            case AC:
                return acTemplate();
            case STB:
                return stbTemplate();
            case Light:
                return lightTemplate();
            case FAN:
                return fanTemplate();
            case Pro:
                return proTemplate();
            case DVD:
                return dvdTemplate();
            case BOX:
                return boxTemplate();
            case PA:
                return paTemplate();
            case SLR:
                return slrTemplate();
            case AirClean:
                return airCleanTemplate();
            case WaterHeat:
                return waterHeaterTemplate();
            // Any constant without its own case gets the AC template, which has no keys.
            default:
                return acTemplate();
        }
    }

}
