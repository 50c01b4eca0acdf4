/*
 * Maps device and scene type values to Android drawable resource ids, with a gray and a green icon
 * set for devices and a gradient and a white set for scenes. Each function is a pure lookup: a
 * null type returns a fallback icon at once, then a when expression picks the resource. Several
 * variants of one kind share one icon. The device lookups end in an else fallback, while the scene
 * lookups list every scene type. Nothing here keeps state or needs a call order.
 */
package unnamed

import com.telnevio.aihomelib.model.GHDeviceType
import com.telnevio.aihomelib.model.GHSceneType
import com.telnevio.community.pro.R

/**
 * Returns the gray icon id for a device type. Null gets the generic gray other-device icon, and so
 * does any type without its own branch, including ColoredLamp and both DryingRack types.
 */
fun grayIconRes(type: GHDeviceType?): Int {
    // Null is handled before the when so that the subject below is non-null; the result is the
    // same icon as the else fallback.
    if (type == null) {
        return R.drawable.ic_other_device_gray
    }

    // Variants of one kind are grouped into one branch, for example Light, Light_IR2 and Light_IR3
    // all give ic_light_gray. A new GHDeviceType value falls into else until it gets a branch here
    // and in greenIconRes.
    return when (type) {
        // 灯
        GHDeviceType.Light,
        GHDeviceType.Light_IR2,
        GHDeviceType.Light_IR3 -> R.drawable.ic_light_gray

        GHDeviceType.TempLight -> R.drawable.ic_templight_gray

        // 空调
        GHDeviceType.Air,
        GHDeviceType.Air_IR2,
        GHDeviceType.Air_IR3 -> R.drawable.ic_ac_gray

        GHDeviceType.IRPanel -> R.drawable.ic_ir_pannel_gray

        GHDeviceType.TempHumiSensor -> R.drawable.ic_temphumi_sensor_gray

        // Single and double curtains, with or without their switch variants, all share the one
        // curtain icon.
        GHDeviceType.Curtain, //窗帘
        GHDeviceType.Curtain_Switch, //窗帘开关
        GHDeviceType.Curtain_Double,
        GHDeviceType.Curtain_Double_Switch -> R.drawable.ic_curtain_gray//双路窗帘开关

        GHDeviceType.TV_IR2,
        GHDeviceType.TV_IR3 -> R.drawable.ic_tv_gray // 电视

        // AirSensor and all five Z514 models map to the same air sensor icon.
        GHDeviceType.AirSensor,
        GHDeviceType.AirSensorZ514,
        GHDeviceType.AirSensorZ514_01,
        GHDeviceType.AirSensorZ514_02,
        GHDeviceType.AirSensorZ514_03,
        GHDeviceType.AirSensorZ514_04,
        -> R.drawable.ic_air_sensor_gray// 空气质量检测仪

        GHDeviceType.FreshAir,
        GHDeviceType.FreshAir_Switch_Mode,
        -> R.drawable.ic_fresh_air_gray // 新风

        GHDeviceType.FloorHeat,
        GHDeviceType.FloorHeat_Switch -> R.drawable.ic_floor_heat_gray//地暖

        GHDeviceType.IRBodySensor -> R.drawable.ic_irbody_sensor_gray // 人体传感器

        GHDeviceType.DoorSensor -> R.drawable.ic_door_sensor_gray // 门磁传感器

        GHDeviceType.FuelGasSensor -> R.drawable.ic_gas_sensor_gray // 可燃气体传感器

        GHDeviceType.WaterSensor -> R.drawable.ic_water_sensor_gray // 水浸传感器

        GHDeviceType.SmokeSensor -> R.drawable.ic_smoke_sensor_gray // 烟感传感器

        GHDeviceType.PanelSensor -> R.drawable.ic_pannel_sensor_gray

        GHDeviceType.NormalDISensor -> R.drawable.ic_common_sensor_gray

        GHDeviceType.AcoustoOpticSensor -> R.drawable.ic_acousto_optic_sensor_gray // 声光报警器

        GHDeviceType.EmergencyButton -> R.drawable.ic_emergency_button_gray  // 紧急按钮

        GHDeviceType.Camera -> R.drawable.ic_camera_gray

        // CentralControlACModule and Ac share ic_acap_gray, which is separate from the ic_ac_gray
        // used by the Air family.
        GHDeviceType.CentralControlACModule,
        GHDeviceType.Ac -> R.drawable.ic_acap_gray

        GHDeviceType.Bacground_Music_4_Areas, // 背景音乐
        GHDeviceType.Bacground_Music -> R.drawable.ic_background_music_gray

        GHDeviceType.Video_Matrix_4_In_4_Out,
        GHDeviceType.Video_Matrix_8_In_8_Out -> R.drawable.ic_video_matrix_gray

        GHDeviceType.Player -> R.drawable.ic_player_gray

        GHDeviceType.Elevator -> R.drawable.ic_elevator_gray // 电梯

        // Most of the branches from here on cover only IR3 variants, and Projector and
        // Power_Amplifier also accept their plain constants.
        GHDeviceType.STB_IR3 -> R.drawable.ic_settop_box_gray // 机顶盒
        GHDeviceType.Box_IR3 -> R.drawable.ic_tv_box_gray // 电视盒
        GHDeviceType.DVD_IR3 -> R.drawable.ic_dvd_gray // dvd
        GHDeviceType.Projector, GHDeviceType.Projector_IR3 -> R.drawable.ic_projector_gray // 投影仪
        GHDeviceType.Power_Amplifier, GHDeviceType.Power_Amplifier_IR3 -> R.drawable.ic_power_amplifier_gray // 功放
        GHDeviceType.Fan_IR3 -> R.drawable.ic_fan_gray // 风扇
        GHDeviceType.SLR_IR3 -> R.drawable.ic_slr_gray // 单反相机
        GHDeviceType.AirPurifier_IR3 -> R.drawable.ic_air_purifier_gray // 空气净化器
        GHDeviceType.WaterHeater_IR3 -> R.drawable.ic_water_heater_gray // 热水器
        else -> R.drawable.ic_other_device_gray
    }
}

/**
 * Green counterpart of grayIconRes with the same branches, plus ColoredLamp and the two drying
 * rack types, which have entries only here.
 */
fun greenIconRes(type: GHDeviceType?): Int {
    if (type == null) {
        return R.drawable.ic_other_device_green
    }

    return when (type) {
        // 灯
        GHDeviceType.Light,
        GHDeviceType.Light_IR2,
        GHDeviceType.Light_IR3 -> R.drawable.ic_light_green

        GHDeviceType.TempLight -> R.drawable.ic_templight_green

        // 空调
        GHDeviceType.Air,
        GHDeviceType.Air_IR2,
        GHDeviceType.Air_IR3 -> R.drawable.ic_ac_green

        GHDeviceType.IRPanel -> R.drawable.ic_ir_pannel_green

        GHDeviceType.TempHumiSensor -> R.drawable.ic_temphumi_sensor_green

        GHDeviceType.Curtain, //窗帘
        GHDeviceType.Curtain_Switch, //窗帘开关
        GHDeviceType.Curtain_Double,
        GHDeviceType.Curtain_Double_Switch -> R.drawable.ic_curtain_green //双路窗帘开关

        GHDeviceType.TV_IR2,
        GHDeviceType.TV_IR3 -> R.drawable.ic_tv_green // 电视

        GHDeviceType.AirSensor,
        GHDeviceType.AirSensorZ514,
        GHDeviceType.AirSensorZ514_01,
        GHDeviceType.AirSensorZ514_02,
        GHDeviceType.AirSensorZ514_03,
        GHDeviceType.AirSensorZ514_04,
        -> R.drawable.ic_air_sensor_green // 空气质量检测仪

        GHDeviceType.FreshAir,
        GHDeviceType.FreshAir_Switch_Mode,
        -> R.drawable.ic_fresh_air_green // 新风

        GHDeviceType.FloorHeat,
        GHDeviceType.FloorHeat_Switch -> R.drawable.ic_floor_heat_green //地暖

        GHDeviceType.IRBodySensor -> R.drawable.ic_irbody_sensor_green // 人体传感器

        GHDeviceType.DoorSensor -> R.drawable.ic_door_sensor_green // 门磁传感器

        GHDeviceType.FuelGasSensor -> R.drawable.ic_gas_sensor_green // 可燃气体传感器

        GHDeviceType.WaterSensor -> R.drawable.ic_water_sensor_green // 水浸传感器

        GHDeviceType.SmokeSensor -> R.drawable.ic_smoke_sensor_green // 烟感传感器

        GHDeviceType.PanelSensor -> R.drawable.ic_pannel_sensor_green

        GHDeviceType.NormalDISensor -> R.drawable.ic_common_sensor_green

        GHDeviceType.AcoustoOpticSensor -> R.drawable.ic_acousto_optic_sensor_green // 声光报警器

        GHDeviceType.EmergencyButton -> R.drawable.ic_emergency_button_green  // 紧急按钮

        GHDeviceType.Camera -> R.drawable.ic_camera_green

        GHDeviceType.CentralControlACModule,
        GHDeviceType.Ac -> R.drawable.ic_acap_green

        GHDeviceType.Bacground_Music_4_Areas, // 背景音乐
        GHDeviceType.Bacground_Music -> R.drawable.ic_background_music_green

        GHDeviceType.Video_Matrix_4_In_4_Out,
        GHDeviceType.Video_Matrix_8_In_8_Out -> R.drawable.ic_video_matrix_green

        GHDeviceType.Player -> R.drawable.ic_player_green

        GHDeviceType.Elevator -> R.drawable.ic_elevator_green // 电梯

        GHDeviceType.STB_IR3 -> R.drawable.ic_settop_box_green // 机顶盒
        GHDeviceType.Box_IR3 -> R.drawable.ic_tv_box_green // 电视盒
        GHDeviceType.DVD_IR3 -> R.drawable.ic_dvd_green // dvd
        GHDeviceType.Projector, GHDeviceType.Projector_IR3 -> R.drawable.ic_projector_green // 投影仪
        GHDeviceType.Power_Amplifier, GHDeviceType.Power_Amplifier_IR3 -> R.drawable.ic_power_amplifier_green // 功放
        GHDeviceType.Fan_IR3 -> R.drawable.ic_fan_green // 风扇
        GHDeviceType.SLR_IR3 -> R.drawable.ic_slr_green // 单反相机
        GHDeviceType.AirPurifier_IR3 -> R.drawable.ic_air_purifier_green // 空气净化器
        GHDeviceType.WaterHeater_IR3 -> R.drawable.ic_water_heater_green // 热水器
        // These two branches return mipmap resources rather than green drawables. grayIconRes has
        // no branch for them, so for ColoredLamp or either drying rack it returns its generic gray
        // icon.
        GHDeviceType.ColoredLamp -> R.mipmap.ic_color_lamp
        GHDeviceType.DryingRack,
        GHDeviceType.DryingRack_Air_Drying_Disinfection -> R.mipmap.ic_drying_rack
        else -> R.drawable.ic_other_device_green
    }
}

/**
 * Returns the gradient-green icon id for a scene type; null gets the same icon as
 * GHSceneType.Other.
 */
fun sceneGradientIconRes(type: GHSceneType?): Int {
    if (type == null) {
        return R.drawable.ic_other_scene_gradient_green
    }

    // The when has no else, so it compiles only while its branches cover every GHSceneType value.
    // Adding a scene type therefore needs a branch here and in sceneWhiteIconRes.
    return when (type) {
        GHSceneType.AtHome -> R.drawable.ic_at_home_gradient_green
        GHSceneType.OffHome -> R.drawable.ic_off_home_gradient_green
        GHSceneType.Sleep -> R.drawable.ic_sleep_gradient_green
        GHSceneType.GetUp -> R.drawable.ic_get_up_gradient_green
        GHSceneType.Meeting -> R.drawable.ic_meeting_gradient_green
        GHSceneType.Food -> R.drawable.ic_food_gradient_green
        GHSceneType.Media -> R.drawable.ic_media_gradient_green
        GHSceneType.Read -> R.drawable.ic_read_gradient_green
        GHSceneType.Play -> R.drawable.ic_play_gradient_green
        GHSceneType.Other -> R.drawable.ic_other_scene_gradient_green
    }
}

/**
 * Returns the white icon id for a scene type, which for most types is the _selected drawable.
 */
fun sceneWhiteIconRes(type: GHSceneType?): Int {
    if (type == null) {
        return R.drawable.ic_other_scene_white
    }

    // Like sceneGradientIconRes, this when is exhaustive over GHSceneType with no else branch.
    return when (type) {
        GHSceneType.AtHome -> R.drawable.ic_at_home_white_selected
        GHSceneType.OffHome -> R.drawable.ic_off_home_white_selected
        GHSceneType.Sleep -> R.drawable.ic_sleep_white_selected
        GHSceneType.GetUp -> R.drawable.ic_get_up_white
        GHSceneType.Meeting -> R.drawable.ic_meeting_white_selected
        GHSceneType.Food -> R.drawable.ic_food_white_selected
        GHSceneType.Media -> R.drawable.ic_media_white_selected
        GHSceneType.Read -> R.drawable.ic_read_white_selected
        GHSceneType.Play -> R.drawable.ic_play_white_selected
        GHSceneType.Other -> R.drawable.ic_other_scene_white_selected
    }
}
