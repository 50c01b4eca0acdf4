/*
 * Maps error code strings to enum constants, each pairing a mutable code string with a string
 * resource ID for its display text. decode and decodeCustom search values() for the constant whose
 * current code equals the incoming string. When nothing matches, they return a fallback constant
 * (Unknown or RequiredFail) and overwrite its code with the incoming string. A server message
 * passed in is stored in cachedText, and text prefers that cached message over the resource text
 * looked up through AppContextHolder. Enum constants are single shared instances, so every write
 * to code or cachedText lasts for all later callers, and results depend on the order of earlier
 * decode calls.
 */
package com.telnevio.aihomelib.constant

import android.util.Log

import com.telnevio.aihomelib.R

import unnamed.AppContextHolder

/**
 * code is the string that decode and decodeCustom compare against. It is a var so the fallback
 * constants can be relabelled at run time. resId is the string resource that text falls back to
 * while no server message is cached. Several constants share one resId, so equal fallback text
 * does not imply equal codes.
 */
enum class GHErrorCode(var code: String, private val resId: Int) {

    /**
     * Unknown is what decode returns for any unmatched or null code, and RequiredFail is the
     * fallback of decodeCustom. After such a fallback their code no longer reads INNER_0 or
     * INNER_6 but the last unmatched string. For example, decode("E9", null) leaves Unknown.code
     * equal to "E9".
     */
    Unknown("INNER_0", R.string.error_msg_unknown),
    Timeout("INNER_1", R.string.error_msg_timeout),
    HttpFail("INNER_2", R.string.error_msg_http),
    NO_DEFAULT_APARTMENT("INNER_3", R.string.no_default_apartment),
    NO_LOGIN_TOKEN("INNER_4", R.string.error_msg_autologin),
    /**
     * Shares its resource with WISP_ACCOUNT_1012, so both show the same localized text until one
     * of them gets a cached server message. Lookup still tells them apart by code: INNER_5 versus
     * WISP_ACCOUNT_1012.
     */
    NO_SET_PASSWORD("INNER_5", R.string.error_custom_wisp_account_1012),
    /**
     * decodeCustom returns this constant directly, storing no message, when errorCode is null. It
     * returns it relabelled with the incoming string when the code is not found.
     */
    RequiredFail("INNER_6", R.string.error_msg_required_fail),

    // ~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~SYS~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~

    SYS_0("SYS_0", R.string.error_custom_sys_0),
    SYS_1("SYS_1", R.string.error_custom_sys_1),
    SYS_0010("SYS_0010", R.string.error_custom_sys_0010), //未登录

    // redis (3)
    SYS_0011("SYS_0011", R.string.error_custom_sys_0011), // 启动信息
    SYS_0012("SYS_0012", R.string.error_custom_sys_0012), // 数据插入
    SYS_0013("SYS_0013", R.string.error_custom_sys_0013), // 数据查找
    SYS_0014("SYS_0014", R.string.error_custom_sys_0014), // 数据更新

    // database (4)
    SYS_0020("SYS_0020", R.string.error_custom_sys_0020), // 启动信息
    SYS_0021("SYS_0021", R.string.error_custom_sys_0021), // 数据插入
    SYS_0022("SYS_0022", R.string.error_custom_sys_0022), // 数据查找
    SYS_0023("SYS_0023", R.string.error_custom_sys_0023), // 数据更新
    SYS_0024("SYS_0024", R.string.error_custom_sys_0024), // 记录不存在
    SYS_0025("SYS_0025", R.string.error_custom_sys_0025), // 记录重复
    SYS_0026("SYS_0026", R.string.error_custom_sys_0026), // 记录存在
    SYS_0027("SYS_0027", R.string.error_custom_sys_0027), // 数据删除

    // sql (9)
    SYS_0050("SYS_0050", R.string.error_custom_sys_0050),  // 启动信息
    SYS_0051("SYS_0051", R.string.error_custom_sys_0051),  // 数据插入
    SYS_0052("SYS_0052", R.string.error_custom_sys_0052),  // 数据查找
    SYS_0053("SYS_0053", R.string.error_custom_sys_0053),  // 数据更新
    SYS_0060("SYS_0060", R.string.error_custom_sys_0060),  // 静态服务器错误
    SYS_0065("SYS_0065", R.string.error_custom_sys_0065),  // 推送错误
    SYS_0068("SYS_0068", R.string.error_custom_sys_0068),  // 模糊查询错误
    SYS_0069("SYS_0069", R.string.error_custom_sys_0069),  // sql 执行不报 404
    SYS_0070("SYS_0070", R.string.error_custom_sys_0070),  // 非法请求
    SYS_0071("SYS_0071", R.string.error_custom_sys_0071),  // 参数非法
    SYS_0072("SYS_0072", R.string.error_custom_sys_0072),  // 参数错误
    SYS_0073("SYS_0073", R.string.error_custom_sys_0073),  // 用户不存在
    SYS_0074("SYS_0074", R.string.error_custom_sys_0074),  // 登录错误
    SYS_0075("SYS_0075", R.string.error_custom_sys_0075),  // 没有登录
    SYS_0076("SYS_0076", R.string.error_custom_sys_0076),  // 没有权限
    SYS_0077("SYS_0077", R.string.error_custom_sys_0077),  // 用户已存在
    SYS_0078("SYS_0078", R.string.error_custom_sys_0078),  // 每日请求超限
    SYS_0079("SYS_0079", R.string.error_custom_sys_0079),  // 定时器错误
    SYS_0080("SYS_0080", R.string.error_custom_sys_0080), // 尝试更换域名

    // socket 传输错误
    SC_0051("SC_0051", R.string.error_custom_sc_0051), // 握手错误
    SC_0052("SC_0052", R.string.error_custom_sc_0052), // URL获取错误
    SC_0053("SC_0053", R.string.error_custom_sc_0053), // 服务器IP获取错误
    SC_0054("SC_0054", R.string.error_custom_sc_0054), // 基本信息错误

    // ~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~[WISP]ACCOUNT 用户模块~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~
    // 账号模块
    WISP_ACCOUNT_1001("WISP_ACCOUNT_1001", R.string.error_custom_wisp_account_1001),  // 获取验证码失败
    WISP_ACCOUNT_1002("WISP_ACCOUNT_1002", R.string.error_custom_wisp_account_1002),  // 手机验证码错误
    WISP_ACCOUNT_1003("WISP_ACCOUNT_1003", R.string.error_custom_wisp_account_1003),  // 注册失败
    WISP_ACCOUNT_1004("WISP_ACCOUNT_1004", R.string.error_custom_wisp_account_1004),  // 账号异常（账号存在多个，用户平台忽略该接口）
    WISP_ACCOUNT_1005("WISP_ACCOUNT_1005", R.string.error_custom_wisp_account_1005),  // 账号不存在
    WISP_ACCOUNT_1006("WISP_ACCOUNT_1006", R.string.error_custom_wisp_account_1006),  // 账号或验证码错误
    WISP_ACCOUNT_1007("WISP_ACCOUNT_1007", R.string.error_custom_wisp_account_1007),  // 账号已经绑定企业用户（仅供用户系统的忘记密码接口）
    WISP_ACCOUNT_1008("WISP_ACCOUNT_1008", R.string.error_custom_wisp_account_1008),  // id_card_front_url 必填
    WISP_ACCOUNT_1009("WISP_ACCOUNT_1009", R.string.error_custom_wisp_account_1009),  // id_card_back_url 必填
    WISP_ACCOUNT_1010("WISP_ACCOUNT_1010", R.string.error_custom_wisp_account_1010),  // face_photo_url 必填
    WISP_ACCOUNT_1011("WISP_ACCOUNT_1011", R.string.error_custom_wisp_account_1011),  // 账号或密码错误（验证码用户使用账号登录时报的错误）
    WISP_ACCOUNT_1012("WISP_ACCOUNT_1012", R.string.error_custom_wisp_account_1012),  // 请设置账号密码
    WISP_ACCOUNT_1013("WISP_ACCOUNT_1013", R.string.error_custom_wisp_account_1013),  // 账号不存在（有多个会返回该提示信息，以下仅列出用户平台直接取得提示信息的接口）
    WISP_ACCOUNT_1014("WISP_ACCOUNT_1014", R.string.error_custom_wisp_account_1014),  // 密码错误（登录和获取AccessToken）
    WISP_ACCOUNT_1015("WISP_ACCOUNT_1015", R.string.error_custom_wisp_account_1015),  //账号或密码错误（登录和获取AccessToken接口）
    WISP_ACCOUNT_1016(
        "WISP_ACCOUNT_1016",
        R.string.error_custom_wisp_account_1016
    ),
    WISP_ACCOUNT_1017("WISP_ACCOUNT_1018", R.string.error_custom_wisp_account_1018),  // 账号或密码错误（投诉人/代理人登录）
    /**
     * Reuses the resource of WISP_ACCOUNT_1016 under its own code string, so the two constants
     * render the same fallback text and differ only in which server code selects them.
     */
    ACCOUNT_PASSWORD_NEED_RESET(
        "ACCOUNT_PASSWORD_NEED_RESET",
        R.string.error_custom_wisp_account_1016
    ),  // 账号已被管理员重置，需要重置密码


    // ~~~~~~~~~~~~~~~~~~~~~~~~~~~~[WISP]ESTATE小区模块~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~
    WISP_ESTATE_1001("WISP_ESTATE_1001", R.string.error_custom_wisp_estate_1001), // 验证码错误
    WISP_ESTATE_1002("WISP_ESTATE_1002", R.string.error_custom_wisp_estate_1002), // 小区不存在或未上线
    WISP_ESTATE_1003("WISP_ESTATE_1003", R.string.error_custom_wisp_estate_1003),
    WISP_ESTATE_1004("WISP_ESTATE_1004", R.string.error_custom_wisp_estate_1004), // 账号不存在
    WISP_ESTATE_1005("WISP_ESTATE_1005", R.string.error_custom_wisp_estate_1005), // 注册失败
    WISP_ESTATE_1006("WISP_ESTATE_1006", R.string.error_custom_wisp_estate_1006), // 新绑定的手机发送验证码失败
    WISP_ESTATE_1007("WISP_ESTATE_1007", R.string.error_custom_wisp_estate_1007), // 新绑定的手机验证码错误
    WISP_ESTATE_1008("WISP_ESTATE_1008", R.string.error_custom_wisp_estate_1008), // 旧手机发送验证码失败
    WISP_ESTATE_1009("WISP_ESTATE_1009", R.string.error_custom_wisp_estate_1009), // 旧手机验证码错误
    WISP_ESTATE_1010("WISP_ESTATE_1010", R.string.error_custom_wisp_estate_1010), // 邀请码错误
    WISP_ESTATE_1011("WISP_ESTATE_1011", R.string.error_custom_wisp_estate_1011), // 手机号后四位错误（用户平台公共模块获取验证码后更换新手机接口时）
    WISP_ESTATE_1014("WISP_ESTATE_1014", R.string.error_custom_wisp_estate_1014), // 指定房主不存在
    WISP_ESTATE_1101("WISP_ESTATE_1101", R.string.error_custom_wisp_estate_1101), // 指定房源不存在
    WISP_ESTATE_1102("WISP_ESTATE_1102", R.string.error_custom_wisp_estate_1102), // 房源已被绑定
    WISP_ESTATE_1201("WISP_ESTATE_1201", R.string.error_custom_wisp_estate_1201), // 房主不存在
    WISP_ESTATE_1202("WISP_ESTATE_1202", R.string.error_custom_wisp_estate_1202), // 已被其他账号绑定
    WISP_ESTATE_1301("WISP_ESTATE_1301", R.string.error_custom_wisp_estate_1301), // 指定合约不存在
    WISP_ESTATE_1302("WISP_ESTATE_1302", R.string.error_custom_wisp_estate_1302), // 合约已存在
    WISP_ESTATE_1401("WISP_ESTATE_1401", R.string.error_custom_wisp_estate_1401), // 账单不存在
    WISP_ESTATE_1402("WISP_ESTATE_1402", R.string.error_custom_wisp_estate_1402), // 账单已支付
    WISP_ESTATE_1403("WISP_ESTATE_1403", R.string.error_custom_wisp_estate_1403), // 账单已取消
    WISP_ESTATE_1404("WISP_ESTATE_1404", R.string.error_custom_wisp_estate_1404), // 当前不能支付账单
    WISP_ESTATE_1602("WISP_ESTATE_1602", R.string.error_custom_wisp_estate_1602), // 获取授权码错误
    WISP_ESTATE_1701("WISP_ESTATE_1701", R.string.error_custom_wisp_estate_1701), // 抵扣券不存在
    WISP_ESTATE_1702("WISP_ESTATE_1702", R.string.error_custom_wisp_estate_1702), // 保证金缴费金额不足
    WISP_ESTATE_1703("WISP_ESTATE_1703", R.string.error_custom_wisp_estate_1703), // 抵扣券已经被使用一次
    WISP_ESTATE_1704("WISP_ESTATE_1704", R.string.error_custom_wisp_estate_1704), // 抵扣券已过期
    WISP_ESTATE_1801("WISP_ESTATE_1801", R.string.error_custom_wisp_estate_1801), // 服务申请不存在
    WISP_ESTATE_1802("WISP_ESTATE_1802", R.string.error_custom_wisp_estate_1802), // 跟进人不存在或已经废弃
    WISP_ESTATE_1803("WISP_ESTATE_1803", R.string.error_custom_wisp_estate_1803), // 评价内容已经存在
    WISP_ESTATE_1804("WISP_ESTATE_1804", R.string.error_custom_wisp_estate_1804), // 服务已经回访
    WISP_ESTATE_1901("WISP_ESTATE_1901", R.string.error_custom_wisp_estate_1901), // 收益不足以进行此交易
    WISP_ESTATE_1902("WISP_ESTATE_1902", R.string.error_custom_wisp_estate_1902), // 申请不满足要求，请检查请求参数
    WISP_ESTATE_1903("WISP_ESTATE_1903", R.string.error_custom_wisp_estate_1903), // 您必须要进行企业认证才能够申请提现
    /**
     * An APARTMENT code inside the ESTATE block. Section placement has no effect on lookup, which
     * depends only on the code string and on the declaration order that find walks.
     */
    WISP_APARTMENT_2001("WISP_APARTMENT_2001", R.string.error_custom_wisp_apartment_2001), // 房间不存在或未上线
    WISP_APARTMENT_2002("WISP_APARTMENT_2002", R.string.error_custom_wisp_apartment_2002), // 房间已经绑定当前账号
    WISP_ESTATE_2101("WISP_ESTATE_2101", R.string.error_custom_wisp_estate_2101), // 投诉类型不存在
    WISP_PARKING_2102("WISP_PARKING_2102", R.string.error_custom_wisp_parking_2102), // 车位号不存在或未上线
    WISP_ESTATE_2103("WISP_ESTATE_2103", R.string.error_custom_wisp_estate_2103), // 缺少小区投诉租户操作权限
    WISP_ESTATE_2104("WISP_ESTATE_2104", R.string.error_custom_wisp_estate_2104), // 缺少租户投诉租户操作权限
    WISP_ESTATE_2201("WISP_ESTATE_2201", R.string.error_custom_wisp_estate_2201), // 传入的房间不在当前租户名下
    WISP_ESTATE_2202("WISP_ESTATE_2202", R.string.error_custom_wisp_estate_2202), // 当前账户不是该房间的主要联系人
    WISP_ESTATE_2203("WISP_ESTATE_2203", R.string.error_custom_wisp_estate_2203), // 该合约暂未审核通过，请审核通过后再进行操作
    WISP_ESTATE_2301("WISP_ESTATE_2301", R.string.error_custom_wisp_estate_2301), // 取消授权失败
    WISP_ESTATE_2401("WISP_ESTATE_2401", R.string.error_custom_wisp_estate_2401), // 不存在指定条件的工单
    WISP_ESTATE_2402("WISP_ESTATE_2402", R.string.error_custom_wisp_estate_2402), //  工单和房主/租户身份信息不匹配
    WISP_ESTATE_2501("WISP_ESTATE_2501", R.string.error_custom_wisp_estate_2501), // 小区模板不存在或未上线
    WISP_ESTATE_2502("WISP_ESTATE_2502", R.string.error_custom_wisp_estate_2502), // 已被选中的租户邀请码无法更新
    WISP_ESTATE_2602("WISP_ESTATE_2602", R.string.error_custom_wisp_estate_2602), // 该项目已经存在模板
    WISP_ESTATE_2603("WISP_ESTATE_2603", R.string.error_custom_wisp_estate_2603), // 该房产已添加授权人,无法邀请新的受邀人

    // ~~~~~~~~~~~~~~~~~~~~~~~~~~~~[WISP]ACTIVITY活动模块~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~
    WISP_ACTIVITY_2704("WISP_ACTIVITY_2704", R.string.error_custom_wisp_activity_2704), // 账号未成功领取到红包
    WISP_ACTIVITY_2705("WISP_ACTIVITY_2705", R.string.error_custom_wisp_activity_2705), // 红包无效
    WISP_ACTIVITY_2706("WISP_ACTIVITY_2706", R.string.error_custom_wisp_activity_2706), // 红包重复领取
    WISP_ACTIVITY_2707("WISP_ACTIVITY_2707", R.string.error_custom_wisp_activity_2707), // 红包领取过于频繁

    // ~~~~~~~~~~~~~~~~~~~~~~~~~~~~[WISP]JPUSH聚合推送模块~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~
    WISP_ESTATE_2801("WISP_ESTATE_2801", R.string.error_custom_wisp_estate_2801), // 租户拒绝带客看房通知

    // ~~~~~~~~~~~~~~~~~~~~~~~~~~~~~[WISP]积分商城模块~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~
    WISP_ESTATE_2901("WISP_ESTATE_2901", R.string.error_custom_wisp_estate_2901), // 不在兑换时间内
    WISP_ESTATE_2902("WISP_ESTATE_2902", R.string.error_custom_wisp_estate_2902), // 不能兑换已失效的商品
    WISP_ESTATE_2903("WISP_ESTATE_2903", R.string.error_custom_wisp_estate_2903), // 兑换商品不符合要求
    WISP_ESTATE_2904("WISP_ESTATE_2904", R.string.error_custom_wisp_estate_2904), // 请绑定收货地址
    WISP_ESTATE_2905("WISP_ESTATE_2905", R.string.error_custom_wisp_estate_2905), // 商品已下架
    WISP_ESTATE_2906("WISP_ESTATE_2906", R.string.error_custom_wisp_estate_2906), // 兑换商品已经超过上限
    WISP_ESTATE_2907("WISP_ESTATE_2907", R.string.error_custom_wisp_estate_2907), // 当前积分不足以进行此交易

    // ~~~~~~~~~~~~~~~~~~~~~~~~~~~~~[WISP]公共模块PUBLICS~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~
    WISP_PUBLICS_1001("WISP_PUBLICS_1001", R.string.error_custom_wisp_publics_1001), // 图片上传失败
    WISP_PUBLICS_1002("WISP_PUBLICS_1002", R.string.error_custom_wisp_publics_1002), // 获取图片失败
    WISP_PUBLICS_1003("WISP_PUBLICS_1003", R.string.error_custom_wisp_publics_1003), // 翻译失败
    WISP_PUBLICS_1004("WISP_PUBLICS_1004", R.string.error_custom_wisp_publics_1004), // 版本号不存在
    WISP_PUBLICS_1005("WISP_PUBLICS_1005", R.string.error_custom_wisp_publics_1005), // 没有找到应用
    WISP_PUBLICS_1006("WISP_PUBLICS_1006", R.string.error_custom_wisp_publics_1006), // 暂无此权限
    WISP_PUBLICS_1007("WISP_PUBLICS_1007", R.string.error_custom_wisp_publics_1007), // 暂无此项目的权限
    WISP_PUBLICS_1008("WISP_PUBLICS_1008", R.string.error_custom_wisp_publics_1008), // 该项目不存在
    WISP_PUBLICS_1009("WISP_PUBLICS_1009", R.string.error_custom_wisp_publics_1009), // 没有args的urlConfig
    WISP_PUBLICS_1010("WISP_PUBLICS_1010", R.string.error_custom_wisp_publics_1010), // urlConfig需要兼容的版本号不存在
    WISP_PUBLICS_1011("WISP_PUBLICS_1011", R.string.error_custom_wisp_publics_1011), // 没有args的用户平台urlConfig
    WISP_PUBLICS_1012("WISP_PUBLICS_1012", R.string.error_custom_wisp_publics_1012), // 根据环信ID没有找到对应的用户信息
    WISP_PUBLICS_1013(
        "WISP_PUBLICS_1013",
        R.string.error_custom_wisp_publics_1013
    ), // 用户平台没有对应的用户信息、存在多个企业用户或已离职

    // 基本信息字典表数据在创建账号，注册或者调用获取基本信息字典模块接口时返回
    WISP_PUBLICS_1014("WISP_PUBLICS_1014", R.string.error_custom_wisp_publics_1014), // 您使用的版本已经过期
    WISP_PUBLICS_1015("WISP_PUBLICS_1015", R.string.error_custom_wisp_publics_1015), // 物品图片不存在
    WISP_PUBLICS_1017("WISP_PUBLICS_1017", R.string.error_custom_wisp_publics_1017), // URL不存在
    /**
     * WISP_PUBLICS_2201 further down points at this same resource, so both codes yield identical
     * fallback text.
     */
    WISP_PUBLICS_1018(
        "WISP_PUBLICS_1018",
        R.string.error_custom_wisp_publics_1018
    ), // 家装客户端用户不存在（合伙人+家装用）
    WISP_PUBLICS_1019("WISP_PUBLICS_1019", R.string.error_custom_wisp_publics_1019), // 获取新的推送ID失败（合伙人用）
    WISP_PUBLICS_1020("WISP_PUBLICS_1020", R.string.error_custom_wisp_publics_1020), // 智能家居暂时不支持该品牌
    WISP_PUBLICS_1021("WISP_PUBLICS_1021", R.string.error_custom_wisp_publics_1021),
    WISP_PUBLICS_1022(
        "WISP_PUBLICS_1022",
        R.string.error_custom_wisp_publics_1022
    ), // 二维码已经过期（产品模块）
    WISP_PUBLICS_1023(
        "WISP_PUBLICS_1023",
        R.string.error_custom_wisp_publics_1023
    ), // 项目版本不存在（产品模块）
    WISP_PUBLICS_1024(
        "WISP_PUBLICS_1024",
        R.string.error_custom_wisp_publics_1024
    ), // 该产品暂时不能正常使用（产品模块）
    WISP_PUBLICS_1025("WISP_PUBLICS_1025", R.string.error_custom_wisp_publics_1025), // 项目需要带
    WISP_PUBLICS_1026("WISP_PUBLICS_1026", R.string.error_custom_wisp_publics_1026), // 超过设备数量限制
    WISP_PUBLICS_1027(
        "WISP_PUBLICS_1027",
        R.string.error_custom_wisp_publics_1027
    ), //绑定用户后要解绑才能进行授权

    WISP_PUBLICS_2201(
        "WISP_PUBLICS_2201",
        R.string.error_custom_wisp_publics_1018
    ),
    WISP_PUBLICS_2202("WISP_PUBLICS_2202", R.string.error_custom_wisp_publics_2202), // 更新APP失败

    // ~~~~~~~~~~~~~~~~~~~~~~~~~~~~~[WISP]人脸识别模块FACE~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~
    WISP_FACE_1001("WISP_FACE_1001", R.string.error_custom_wisp_face_1001), // 生成access_token失败
    WISP_FACE_1002("WISP_FACE_1002", R.string.error_custom_wisp_face_1002), // 人脸检测失败
    WISP_FACE_1003("WISP_FACE_1003", R.string.error_custom_wisp_face_1003), // 人脸创建分组失败
    WISP_FACE_1004("WISP_FACE_1004", R.string.error_custom_wisp_face_1004), // 人脸比对失败
    WISP_FACE_1005("WISP_FACE_1005", R.string.error_custom_wisp_face_1005), // 人脸删除失败
    WISP_FACE_1006("WISP_FACE_1006", R.string.error_custom_wisp_face_1006), // 已存在的组名
    WISP_FACE_1007("WISP_FACE_1007", R.string.error_custom_wisp_face_1007), // 人脸创建失败
    WISP_FACE_1008("WISP_FACE_1008", R.string.error_custom_wisp_face_1008), // 未检测到人脸或者开启了质量检测但质量检测不合格
    WISP_FACE_1009("WISP_FACE_1009", R.string.error_custom_wisp_face_1009), // 人脸已存在、人脸为同一人、相似度未达要求值
    WISP_FACE_1010("WISP_FACE_1010", R.string.error_custom_wisp_face_1010), // Base64图片大小超限

    // ~~~~~~~~~~~~~~~~~~~~~~~~~~~~~SMARTHOME智能家居~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~
    WISP_SMARTHOME_1101(
        "WISP_SMARTHOME_1101",
        R.string.error_custom_wisp_smarthome_1101
    ), // 执行事件之前，需对当前账号的系统地址get（gateways/商户网关标识/systems）

    // 您可调用【获取智能家居系统】接口来获取ID。否则可自行调用创建智能家居系统接口。
    WISP_SMARTHOME_1102("WISP_SMARTHOME_1102", R.string.error_custom_wisp_smarthome_1102),
    WISP_SMARTHOME_1103("WISP_SMARTHOME_1103", R.string.error_custom_wisp_smarthome_1103),
    WISP_SMARTHOME_1104("WISP_SMARTHOME_1104", R.string.error_custom_wisp_smarthome_1104), // 系统ID不合法
    WISP_SMARTHOME_1105("WISP_SMARTHOME_1105", R.string.error_custom_wisp_smarthome_1105), // 内部系统错误
    WISP_SMARTHOME_1001("WISP_SMARTHOME_1001", R.string.error_custom_wisp_smarthome_1001), // 设备已经绑定不可重复绑定
    WISP_SMARTHOME_1002("WISP_SMARTHOME_1002", R.string.error_custom_wisp_smarthome_1002), // 设备已经绑定不可重复绑定2
    WISP_SMARTHOME_1003(
        "WISP_SMARTHOME_1003",
        R.string.error_custom_wisp_smarthome_1003
    ), // 设备在解绑状态，不可以执行生活事件
    WISP_SMARTHOME_1004("WISP_SMARTHOME_1004", R.string.error_custom_wisp_smarthome_1004), // 设备ID不存在
    WISP_SMARTHOME_1005("WISP_SMARTHOME_1005", R.string.error_custom_wisp_smarthome_1005), // 设备不存在2
    WISP_SMARTHOME_1006("WISP_SMARTHOME_1006", R.string.error_custom_wisp_smarthome_1006), // 生活事件执行失败
    WISP_SMARTHOME_1007("WISP_SMARTHOME_1007", R.string.error_custom_wisp_smarthome_1007), // 记忆未存在
    WISP_SMARTHOME_1008("WISP_SMARTHOME_1008", R.string.error_custom_wisp_smarthome_1008), // 该执行事件不支持状态是否改变
    WISP_SMARTHOME_1009("WISP_SMARTHOME_1009", R.string.error_custom_wisp_smarthome_1009), // 执行的设备没有绑定
    WISP_SMARTHOME_1010("WISP_SMARTHOME_1010", R.string.error_custom_wisp_smarthome_1010), // 设备被冻结
    WISP_SMARTHOME_1011("WISP_SMARTHOME_1011", R.string.error_custom_wisp_smarthome_1011), // 系统ID存在2
    WISP_SMARTHOME_1012("WISP_SMARTHOME_1012", R.string.error_custom_wisp_smarthome_1012), // 系统ID不存在
    WISP_SMARTHOME_1013("WISP_SMARTHOME_1013", R.string.error_custom_wisp_smarthome_1013), // 设备ID已经存在
    WISP_SMARTHOME_1014("WISP_SMARTHOME_1014", R.string.error_custom_wisp_smarthome_1014), // 设备Token过期
    WISP_SMARTHOME_1015("WISP_SMARTHOME_1015", R.string.error_custom_wisp_smarthome_1015), // 记忆名称已存在
    WISP_SMARTHOME_1016("WISP_SMARTHOME_1016", R.string.error_custom_wisp_smarthome_1016), // 场景名称已存在
    WISP_SMARTHOME_1017("WISP_SMARTHOME_1017", R.string.error_custom_wisp_smarthome_1017),
    WISP_SMARTHOME_1018(
        "WISP_SMARTHOME_1018",
        R.string.error_custom_wisp_smarthome_1018
    ), // 该记忆没有执行场景，请检查后重新执行
    WISP_SMARTHOME_1019("WISP_SMARTHOME_1019", R.string.error_custom_wisp_smarthome_1019), // 场景没有相关子设备，请更换其他场景
    WISP_SMARTHOME_1020("WISP_SMARTHOME_1020", R.string.error_custom_wisp_smarthome_1020),
    WISP_DEVICE_1021("WISP_DEVICE_1021", R.string.error_custom_wisp_device_1021),
    WISP_SMARTHOME_1022(
        "WISP_SMARTHOME_1022",
        R.string.error_custom_wisp_smarthome_1022
    ), // 暂不支持该记忆/场景的生活事件，请稍后重试
    WISP_SMARTHOME_1023("WISP_SMARTHOME_1023", R.string.error_custom_wisp_smarthome_1023), // 无效的学习按键值
    WISP_SMARTHOME_1024("WISP_SMARTHOME_1024", R.string.error_custom_wisp_smarthome_1024), // 无效的模型ID
    WISP_SMARTHOME_1025("WISP_SMARTHOME_1025", R.string.error_custom_wisp_smarthome_1025), // 无效的模型参数
    WISP_SMARTHOME_1026(
        "WISP_SMARTHOME_1026",
        R.string.error_custom_wisp_smarthome_1026
    ), // 无效的虚拟设备ID
    WISP_SMARTHOME_1027("WISP_SMARTHOME_1027", R.string.error_custom_wisp_smarthome_1027), // 无效的子设备ID
    WISP_SMARTHOME_1028("WISP_SMARTHOME_1028", R.string.error_custom_wisp_smarthome_1028), // 无效的设备ID
    WISP_SMARTHOME_1029(
        "WISP_SMARTHOME_1029",
        R.string.error_custom_wisp_smarthome_1029
    ), // SC接口执行失败（设备执行失败）
    WISP_SMARTHOME_1030(
        "WISP_SMARTHOME_1030",
        R.string.error_custom_wisp_smarthome_1030
    ), // 执行生活事件Event的Action的动作错误
    WISP_SMARTHOME_1031("WISP_SMARTHOME_1031", R.string.error_custom_wisp_smarthome_1031), // HTTP POST无效数据
    WISP_SMARTHOME_1032("WISP_SMARTHOME_1032", R.string.error_custom_wisp_smarthome_1032), // 执行生活事件太快
    WISP_SMARTHOME_1033("WISP_SMARTHOME_1033", R.string.error_custom_wisp_smarthome_1033),
    WISP_SMARTHOME_1201("WISP_SMARTHOME_1201", R.string.error_custom_wisp_smarthome_1201), // 当前智能设备已经是离线状态
    WISP_SMARTHOME_1301("WISP_SMARTHOME_1301", R.string.error_custom_wisp_smarthome_1301), // 登录设备后才可上传日志
    WISP_SMARTHOME_1302("WISP_SMARTHOME_1302", R.string.error_custom_wisp_smarthome_1302), // 缺少版本号或本地日志
    WISP_SMARTHOME_1034("WISP_SMARTHOME_1034", R.string.error_custom_wisp_smarthome_1034), // 暂不支持该记忆的生活事件，请稍后重试
    WISP_SMARTHOME_1035(
        "WISP_SMARTHOME_1035",
        R.string.error_custom_wisp_smarthome_1035
    ), // 设备为在线状态或设备正在重启，重启失败
    WISP_SMARTHOME_1036("WISP_SMARTHOME_1036", R.string.error_custom_wisp_smarthome_1036), // 设备在更新中，更新失败
    WISP_SMARTHOME_1037(
        "WISP_SMARTHOME_1037",
        R.string.error_custom_wisp_smarthome_1037
    ), // 添加主机的房号已经是第三方网关的默认情景，操作失败
    WISP_SMARTHOME_1039(
        "WISP_SMARTHOME_1039",
        R.string.error_custom_wisp_smarthome_1039
    ), // 家智锁正在开锁，请稍后再试
    WISP_SMARTHOME_1040(
        "WISP_SMARTHOME_1040",
        R.string.error_custom_wisp_smarthome_1040
    ), // 执行生活事件应该为未执行状态，请稍后再执行
    WISP_SMARTHOME_1041(
        "WISP_SMARTHOME_1041",
        R.string.error_custom_wisp_smarthome_1041
    ), // 一段时间内关闭或打开次数过多，请稍后重试
    WISP_SMARTHOME_1042(
        "WISP_SMARTHOME_1042",
        R.string.error_custom_wisp_smarthome_1042
    ), // 智能家居系统为共享系统且当前门锁对应房间非空，不允许删除
    WISP_SMARTHOME_1043(
        "WISP_SMARTHOME_1043",
        R.string.error_custom_wisp_smarthome_1043
    ), // 智能家居系统为独立系统且当前门锁在本系统下存在空房间，不允许删除
    WISP_SMARTHOME_1044(
        "WISP_SMARTHOME_1044",
        R.string.error_custom_wisp_smarthome_1044
    ), // 场景推荐暂不支持该执行事件，请稍后重试
    WISP_SMARTHOME_1045(
        "WISP_SMARTHOME_1045",
        R.string.error_custom_wisp_smarthome_1045
    ), // 空调模型{modelCode}不存在
    WISP_SMARTHOME_1046("WISP_SMARTHOME_1046", R.string.error_custom_wisp_smarthome_1046), // 设备已排序
    /**
     * decode matches this constant by the string WISP_SMARTHOME_1047, not by its longer constant
     * name. A server code equal to the constant name would fall through to Unknown.
     */
    WISP_SMARTHOME_GATEWAY_CREATE_FAILURE_1047(
        "WISP_SMARTHOME_1047",
        R.string.error_custom_wisp_smarthome_1047
    ), //网关配置创建失败（设备已绑定[第三方网关]，请返回确认）

    /**
     * Lookup compares whole strings with ==, so the numeric part is never parsed.
     * WISP_SMARTHOME_YING_SHI_20002 and a bare 20002 are different keys, and the bare form would
     * fall back to Unknown.
     */
    WISP_SMARTHOME_YING_SHI_20002(
        "WISP_SMARTHOME_YING_SHI_20002",
        R.string.error_custom_wisp_smarthome_ying_shi_20002
    ), // 账户已注册（操作失败）
    WISP_SMARTHOME_YING_SHI_20007(
        "WISP_SMARTHOME_YING_SHI_20007",
        R.string.error_custom_wisp_smarthome_ying_shi_20007
    ), // 设备已添加萤石云，请直接开始直播
    WISP_SMARTHOME_YING_SHI_20010(
        "WISP_SMARTHOME_YING_SHI_20010",
        R.string.error_custom_wisp_smarthome_ying_shi_20010
    ), // 设备已在萤石云绑定（密钥错误）
    WISP_SMARTHOME_YING_SHI_20011(
        "WISP_SMARTHOME_YING_SHI_20011",
        R.string.error_custom_wisp_smarthome_ying_shi_20011
    ), // 请检查设备序列号（格式错误）
    WISP_SMARTHOME_YING_SHI_20013(
        "WISP_SMARTHOME_YING_SHI_20013",
        R.string.error_custom_wisp_smarthome_ying_shi_20013
    ), // 账户不存在（登录失败）
    WISP_SMARTHOME_YING_SHI_20014(
        "WISP_SMARTHOME_YING_SHI_20014",
        R.string.error_custom_wisp_smarthome_ying_shi_20014
    ), // appKey不存在(非法的appKey)

    WISP_SMARTHOME_1052(
        "WISP_SMARTHOME_1052",
        R.string.error_custom_wisp_smarthome_1052
    ), // 上传的文件格式有误或文件数量超出限制
    WISP_SMARTHOME_1053("WISP_SMARTHOME_1053", R.string.error_custom_wisp_smarthome_1053), // 该设备已经是迭代设备！
    WISP_SMARTHOME_1054("WISP_SMARTHOME_1054", R.string.error_custom_wisp_smarthome_1054), // 迭代成功，设备类型发生变化！
    WISP_SMARTHOME_1055("WISP_SMARTHOME_1055", R.string.error_custom_wisp_smarthome_1055), // 迭代失败！
    WISP_SMARTHOME_1056("WISP_SMARTHOME_1056", R.string.error_custom_wisp_smarthome_1056), // 非法设备！

    /**
     * This code has no number. Like every other constant, it is found only by exact,
     * case-sensitive equality in decode and decodeCustom.
     */
    WISP_ACCOUNT_OR_PASSWORD_ERROR(
        "WISP_ACCOUNT_OR_PASSWORD_ERROR",
        R.string.error_custom_wisp_account_or_pwd_error
    ), // 房管员账号或密码错误

    /**
     * The four SYS_AUTH constants take their fallback text from error_msg_ resources rather than
     * error_custom_ ones. Lookup treats them like any other code.
     */
    SYS_AUTH_USER_NOT_FOUND(
        "SYS_AUTH_USER_NOT_FOUND",
        R.string.error_msg_sys_auth_user_not_found
    ),

    SYS_AUTH_USER_BANNED(
        "SYS_AUTH_USER_BANNED",
        R.string.error_msg_sys_auth_user_banned
    ),

    SYS_AUTH_UNAUTHORIZED(
        "SYS_AUTH_UNAUTHORIZED",
        R.string.error_msg_sys_auth_unauthorized
    ),

    /**
     * Last constant; the semicolon ends the entry list so the companion object and properties can
     * follow. values() returns constants in this declaration order, which is the order find
     * searches.
     */
    SYS_AUTH_UNAUTHENTICATED("SYS_AUTH_UNAUTHENTICATED", R.string.error_msg_sys_auth_unauthenticated);
    // ~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~END~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~

    companion object {

        /**
         * Resolves a code plus an optional server message to a constant and never returns null. A
         * match keeps its code and, if message is non-null, stores the message as cachedText. No
         * match yields Unknown relabelled with errorCode. Example: decode("WISP_FACE_1002", "bad
         * face") returns WISP_FACE_1002, whose text is then "bad face". decode("X1", null) returns
         * Unknown with code "X1" and whatever cachedText it already had.
         */
        fun decode(errorCode: String?, message: String?): GHErrorCode {
            // find scans values() in declaration order and returns the first constant whose
            // current code equals errorCode. A null errorCode matches nothing because every code
            // is a non-null String, so it goes to the Unknown branch.
            var code: GHErrorCode? =
                values().find { it.code == errorCode }
            if (code != null) {
                // A null message leaves any earlier cachedText in place, so text can still show a
                // message from a previous decode of the same code.
                message?.let {
                    // These three debug lines log the constant, the raw code and the message, and
                    // run only when message is non-null.
                    Log.d("Error", "decodeNHErrorCode-1: $code")
                    Log.d("Error", "decodeNHErrorCode-1: $errorCode")
                    Log.d("Error", "decodeNHErrorCode-1: $message")
                    // This write lasts as long as the constant itself. Every later text read on it
                    // returns this message until another decode or decodeCustom overwrites it.
                    code?.cachedText = message
                }
            } else {
                // Unknown is shared, so relabelling it changes what every holder of Unknown sees,
                // and a later decode of the same string finds Unknown through the match branch.
                // Conversely, after decode("X1") a call to decode("INNER_0") no longer matches
                // Unknown by code. It reaches Unknown through this branch, which resets its code
                // to INNER_0.
                code = Unknown
                // With a null errorCode, code keeps its current value, which may be INNER_0 or a
                // string left by an earlier unmatched decode.
                errorCode?.let { code.code = it }
                // Message handling mirrors the match branch: the message is stored when present,
                // otherwise the previous cachedText of Unknown stays.
                message?.let {
                    code.cachedText = message
                    Log.d("Error", "decodeNHErrorCode-2: $message")
                }
            }
            // code is non-null on both branches: either the find result or Unknown.
            return code
        }


        /**
         * Works like decode, but falls back to RequiredFail and handles messages differently. A
         * matched constant is returned untouched, so message is ignored and text keeps its
         * resource or earlier cached value. Example: decodeCustom("SYS_0010", "x") returns
         * SYS_0010 without storing "x". decodeCustom("Q7", "x") returns RequiredFail with code
         * "Q7" and text "x". decodeCustom(null, "x") returns RequiredFail and drops "x".
         */
        fun decodeCustom(errorCode: String?, message: String?): GHErrorCode {
            // The lookup is skipped for a null errorCode, leaving code null so the first branch
            // below can return early.
            var code: GHErrorCode? =
                errorCode?.let {
                    values().find { it.code == errorCode }
                }
            // This early return skips the message, so RequiredFail keeps whatever code and
            // cachedText earlier calls gave it.
            if (errorCode == null) {
                return RequiredFail
            } else if (code == null) {
                // RequiredFail is shared like Unknown. After this, a later decode or decodeCustom
                // with the same string finds RequiredFail by match, unless Unknown, which is
                // declared earlier, carries that string too. In that case decode would also write
                // its message onto RequiredFail.
                code = RequiredFail
                code.code = errorCode
                // A null message leaves the previous cachedText of RequiredFail as it was.
                message?.let {
                    code?.cachedText = message
                    Log.d("Error", "decodeNHErrorCodeByCustom: $message")
                }
            }
            // code is non-null here: the null-errorCode case returned above, and the else-if
            // assigned RequiredFail. What remains is either the matched constant or RequiredFail.
            return code!!
        }

    }

    /**
     * Message set from the server if any, otherwise the localized resource text.
     */
    val text: String
        get() = cachedText ?: AppContextHolder.getAppContext()?.getString(resId).orEmpty()

    /**
     * Public and mutable on a shared constant. decode and decodeCustom set it, and text reads it
     * first, falling back to getString(resId) only while it is null. Nothing in this enum sets it
     * back to null, so once a server message is stored it keeps replacing the resource text. If
     * AppContextHolder yields no context, text returns an empty string through orEmpty.
     */
    var cachedText: String? = null

}
