/*
 * Defines the string keys used to pass extras between screens, one constant per kind of value,
 * each key holding its string in a field read through getValue(). AUTH and AUTH_MAIN carry the
 * same string "intent_auth", so an extra stored under either constant is read back under the
 * other.
 */
package com.telnevio.community.util;

public enum IntentKey {
    DATA("intent_data"),
    ID("intent_id"),
    VALUE("intent_value"),
    URL("intent_url"),
    TITLE("intent_title"),
    WEB_PAGE("intent_web_page"),
    AUTH("intent_auth"),
    THIRD_WEB("intent_third_web"),
    IMAGES("intent_images"),
    TIMES("intent_times"),
    AREAS("intent_areas"),
    INDEX("intent_index"),
    TYPE("intent_type"),
    MONITOR("intent_monitor"),
    IPC("intent_ipc"),
    ADDRESS("intent_address"),
    SN("intent_sn"),
    NAME("intent_name"),
    ZONE("intent_zone"),
    SSID("intent_ssid"),
    PASSWORD("intent_password"),
    ENCRYPT("intent_encrypt"),
    VERIFY_CODE("intent_verify_code"),
    DEVICE("intent_device"),
    MIRROR("intent_mirror"),
    FINISH("intent_finish"),
    AUTH_MAIN("intent_auth"),
    AUTH_APARTMENT("intent_auth_apartment"),
    AUTH_PARK("intent_auth_park"),
    CONFIGURE_WIFI("intent_configure_wifi"),
    COMMUNITY_ID("intent_community_id"),
    CUSTOMER_ID("intent_customer_id"),
    WEB_SCAN("intent_web_scan"),
    SMS("intent_sms"),
    PHONE("intent_phone"),
    IDENTIFY_TYPE("intent_identify_type"),
    ENCRYPT_DATA("intent_encrypt_data"),
    PAGE_TYPE("intent_page_type"),
    REQUEST_PERMISSION("intent_request_permission"),
    UNI_GET_IMAGE("intent_uni_get_image"),
    UNI_GET_IMAGE_COUNT("intent_uni_get_image_count"),
    UNI_OPEN_SCAN_PAGE("intent_uni_open_scan_page");
    
    /**
     * The string used as the actual extra key; it is set once per constant by the constructor
     * below.
     */
    public String value;

    IntentKey(String value) {
        this.value = value;
    }

    public String getValue() {
        return this.value;
    }
}
