package com.telnevio.aihomelib.gen

/**
 * parsePushMessageType maps the server's numeric codes to these values explicitly, e.g. "501"
 * gives InvitationAccepted. The code order does not follow the declaration order.
 */
enum class PushMessageType{
    /** 新公告 */
    NewBulletin,
    /** 门口机呼叫 */
    DeviceCalling,

    /** 已同意 */
    InvitationAccepted,

    /** 请求中 */
    BeInvitation,

    /** 租户即将过期提醒 */
    TenantToBeExpiredSoon,

    /** 被移出家庭 */
    TenantsRemoved,

    /** 成员封禁 */
    BannedUser,

    /** 成员解禁 */
    UserEnable,

    /** 管理员调整 */
    AdminModify,

    /** 设置权限 */
    PermissionModify,

    /** 智能提醒 */
    SmartRemind,

    /** 设备事件 */
    DeviceEvent,

    /** 中控解绑 */
    CentralControlUnbinding,

    /** 摄像机抓拍图片消息 */
    CameraSnapPicture,

    /** 公告的通知
     * */
    AnnouncementNotice,

    /** 公告的协议
     * */
    AnnouncementProtocol
}
