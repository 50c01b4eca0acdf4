/*
 * Maps named actions to integer request codes, each constant holding its int in a field read
 * through getCode(). Most codes are small literals, but CHOOSE_ADD_INFRARED, CHOOSE_ADD_CAMERA and
 * CHOOSE_ADD_SMART_GATEWAY take string resource ids.
 */
package com.telnevio.community.util;

import com.telnevio.community.pro.R;

public enum RequestCode {
    COMMON(0),
    CLEAR_CACHE(1),
    LOGOUT(2),
    UPDATE_VERSION(3),
    NEVER_REMIND(4),
    CHOOSE_TRANSPONDER(5),
    ADD_CONTROLLER(6),
    CHOOSE_ZONE(7),
    CHOOSE_TYPE(8),
    TAKE_PHOTO(9),
    SELECT_FORM_GALLERY(16),
    CHOOSE_IP(26),
    DELETE_SCENE(27),
    DELETE_AUTO(28),
    ADD_CAMERA(29),
    CONNECT_WIFI(30),
    CHOOSE_ADD_TYPE(32),
    /**
     * This value is a generated resource id, not a number from the literal sequence, so code
     * comparing against it must use getCode().
     */
    CHOOSE_ADD_INFRARED(R.string.infrared_remote_controller),
    CHOOSE_ADD_CAMERA(R.string.yingshi_camera),
    EDIT_CAMERA(33),
    VERIFY_CODE(34),
    DELETE_DEVICE(35),
    CHOOSE_ADD_SMART_GATEWAY(R.string.smart_gateway),
    EDIT_NAME(36),
    WEB_SCAN(37),
    WEB_POP(38),
    NO_APARTMENT(39),
    WEB_CHOOSE_PHONE_AREA(40),
    SWITCH_LOCATION(41),
    DELETE_ZONE(45),
    OPEN_BLUETOOTH(48),
    OPEN_GPS(49),
    WEEK(50),
    DAY(51),
    STATE_DISCONNECTED(52),
    SUCCESS(53);
    
    public int code;

    RequestCode(int code) {
        this.code = code;
    }

    public int getCode() {
        return this.code;
    }
}
