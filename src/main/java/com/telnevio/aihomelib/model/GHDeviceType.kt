package com.telnevio.aihomelib.model

/**
 * 设备类型
 */
enum class GHDeviceType {
    /* 灯光模块 */
    Light,
    /* 色温灯模块 */
    TempLight,
    /* 空调模块 */
    Air,
    /* 中央控制面板 */
    IRPanel,
    /* 温湿度传感器 */
    TempHumiSensor,
    /* 窗帘模块 */
    Curtain,
    /* 电视机 */
    TV_IR2,
    /* 空调温湿度传感器 */
    AirSensor,
    /* 风扇 */
    Fan_IR3,
    /* 新风系统 */
    FreshAir,
    /* 地暖 */
    FloorHeat,
    /* 空调P56R8 */
    AirSensorZ514,
    /* 空调P53C8/P52L8 */
    AirSensorZ514_01,
    /* 采暖地热模块P56A8 */
    AirSensorZ514_02,
    /* 温湿度面板P53S8 */
    AirSensorZ514_03,
    /* 空气净化P54N8 */
    AirSensorZ514_04,
    /* 人体红外探测 */
    IRBodySensor,
    /* 门磁开关 */
    DoorSensor,
    /* 燃气报警 */
    FuelGasSensor,
    /* 水浸报警 */
    WaterSensor,
    /* 烟雾报警 */
    SmokeSensor,
    /* 紧急报警电动三防三色面板 */
    PanelSensor,
    /* 常规功能型防区 */
    NormalDISensor,
    /* 声光报警 */
    AcoustoOpticSensor,
    /* 智能插座 */
    SmartSocket,
    /* 智能门锁 */
    SmartDoorLock,
    /* 应急求助 */
    EmergencyButton,
    /* 摄像机 */
    Camera,
    /* 新风三速 */
    FreshAir_Switch_Mode,
    /* 窗帘开关 */
    Curtain_Switch,
    /* 中央空调 */
    Ac,
    /* 两路窗帘模块 */
    Curtain_Double,
    /* 两路窗帘开关 */
    Curtain_Double_Switch,
    /* 地暖开关 */
    FloorHeat_Switch,
    /* 背景音乐 */
    Bacground_Music,
    /* 背景音乐(四区调分区) */
    Bacground_Music_4_Areas,
    /* 播放器 */
    Player,
    /* 投影仪一体化系统 */
    Projector,
    /* 视频矩阵切换器(4输入4输出) */
    Video_Matrix_4_In_4_Out,
    /* 视频矩阵切换器(8输入8输出) */
    Video_Matrix_8_In_8_Out,
    /* 分区域音量控制器 */
    Power_Amplifier,
    /* 电梯 */
    Elevator,
    /* i机顶盒 */
    STB_IR3,
    /* 高清机顶盒 */
    Box_IR3,
    /* DVD */
    DVD_IR3,
    /* 相机 */
    SLR_IR3,
    /* 热水器 */
    WaterHeater_IR3,
    /* 空气净化器 */
    AirPurifier_IR3,
    /* 色温灯 */
    ColorTemperatureLamp,
    /* 智能密码锁(5G) */
    SmartPasswordLock,
    /* 中央空调控制模块(5G) */
    CentralControlACModule,
    /* 施耐德场景面板 */
    SchneiderScenePanel,
    /* 空调伴侣 */
    Air_IR2,
    /* 灯光伴侣 */
    Light_IR2,
    /* 彩灯 */
    ColoredLamp,
    /* 空气质量检测仪 */
    AirSensorNZ_AQS,
    /* 总线三合一空调传感器 */
    AirSensorZ514_B,
    /* 总线采暖混动模块 */
    AirSensorZ514_02_B,
    /* 总线温湿探测器 */
    AirSensorZ514_03_B,
    /* 三和一新风系统 */
    FreshAir_MIX,
    /* 花洒烘干伴侣 */
    DryingRack,
    /* 花洒空气伴侣杀菌 */
    DryingRack_Air_Drying_Disinfection,
    /* 三爽新风开关 */
    _3shine_FreshAir,
    /* 灯光智控伴侣 */
    Light_IR3,
    /* 空调智控伴侣 */
    Air_IR3,
    /* 功放红外模块 */
    Power_Amplifier_IR3,
    /* 投影仪 */
    Projector_IR3,
    /* 电视机 */
    TV_IR3,
    /* 人体探测器 */
    Human_Presence_Sensor,
    /* 空调PT_AC */
    Air_Swing,
    /**
     * 场景执行器
     */
    Sequencer,
    /**
     * 新风开关
     */
    FreshAir_Switch_Only,
    /**
     * 室内机
     */
    IndoorUnit,
    /**
     * 智能空气开关
     */
    SmartAirSwitch
}
