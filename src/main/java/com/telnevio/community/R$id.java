/*
 * Maps names to fixed int ids in the form of an Android R.id table: a final class whose only
 * members are public static final int fields, with no methods and no mutable state. Code elsewhere
 * reads a field by name and passes the number on. Each field is a compile-time constant, so javac
 * copies its value into every class that uses it, and a renumbered value reaches only callers that
 * are recompiled. Source order does not follow numeric order: several app-specific ids are
 * declared above the marked region or among unrelated names.
 */
package com.telnevio.community;

/**
 * Being final, the class cannot be subclassed. No constructor is declared, so Java supplies a
 * public no-argument one, but an instance would hold nothing, since every member is static.
 * Because every field is a constant expression, any of them can serve as a switch case label. Two
 * labels with the same value in one switch fail to compile.
 */
public final class R$id {

	/**
	 * Declared first, yet its value 2131296340 falls between add (2131296339) and alertTitle
	 * (2131296341) further down. A reader scanning the marked region for that number will not find
	 * it there.
	 */
	public static final int agree = 2131296340;

	/**
	 * logo
	 */
	public static final int img_logo = 2131296728;

	/**
	 * Its value 2131296556 sits directly before edit_verify_code (2131296557), whose name is close
	 * but which is a separate constant. edit_sms_code and edit_code are distinct values as well,
	 * so swapping any of these names silently selects another id.
	 */
	public static final int edit_verification = 2131296556;
	/**
	 * 密码
	 */
	public static final int layout_pwd = 2131296812;
	/**
	 * Fills 2131296795, the slot between layout_message (2131296794) and layout_mirror
	 * (2131296796), which are declared much lower. It is kept up here with the other login-screen
	 * names, apart from its numeric neighbours.
	 */
	public static final int layout_mic = 2131296795;
	/**
	 * At 2131296808 it sits between layout_phone (2131296807) and layout_pm25 (2131296809).
	 * layout_phone is a different constant, so the _sms suffix must be kept when this id is meant.
	 */
	public static final int layout_phone_sms = 2131296808;
	/**
	 * Value 2131296423 lies between btn_send_sms_code (2131296422) and btn_study (2131296424).
	 * btn_sms and btn_send_sms_code are two ids, one apart, and neither stands in for the other.
	 */
	public static final int btn_sms = 2131296423;
	/**
	 * Value 2131296417 lies between btn_powered (2131296416) and btn_register (2131296418).
	 * button_pwd, declared far below at 2131296441, is a different constant despite the similar
	 * name.
	 */
	public static final int btn_pwd = 2131296417;

	//region default generated

	public static final int ALT = 2131296256;

	/**
	 * BOTTOM_END and BOTTOM_START (2131296257, 2131296258) are distinct from TOP_END and TOP_START
	 * (2131296276, 2131296277). Within each pair, END takes the lower value.
	 */
	public static final int BOTTOM_END = 2131296257;

	public static final int BOTTOM_START = 2131296258;

	/**
	 * The four BaseQuickAdapter_ names take 2131296259 through 2131296262 in a row. Their suffixes
	 * differ by one word each, so a typo in the suffix yields another valid but different id
	 * rather than a compile error.
	 */
	public static final int BaseQuickAdapter_databinding_support = 2131296259;

	public static final int BaseQuickAdapter_dragging_support = 2131296260;

	public static final int BaseQuickAdapter_swiping_support = 2131296261;

	public static final int BaseQuickAdapter_viewholder_support = 2131296262;

	/**
	 * The modifier-style names ALT, CTRL, FUNCTION, META, SHIFT and SYM are not contiguous: other
	 * capitalized names are interleaved between them in alphabetical order. For example, CTRL is
	 * 2131296263 and META is 2131296267.
	 */
	public static final int CTRL = 2131296263;

	public static final int FUNCTION = 2131296264;

	public static final int FixedBehind = 2131296265;

	public static final int FixedFront = 2131296266;

	public static final int META = 2131296267;

	public static final int MatchLayout = 2131296268;

	/**
	 * NO_DEBUG and the three SHOW_ names take 2131296269 through 2131296273 with SHIFT
	 * (2131296270) between them, so these ids cannot be treated as a compact run.
	 */
	public static final int NO_DEBUG = 2131296269;

	public static final int SHIFT = 2131296270;

	public static final int SHOW_ALL = 2131296271;

	public static final int SHOW_PATH = 2131296272;

	public static final int SHOW_PROGRESS = 2131296273;

	public static final int SYM = 2131296274;

	public static final int Scale = 2131296275;

	public static final int TOP_END = 2131296276;

	public static final int TOP_START = 2131296277;

	public static final int Translate = 2131296278;

	/**
	 * accelerate at 2131296279 follows Translate (2131296278) and opens the lower-case names,
	 * which continue upward roughly in alphabetical order.
	 */
	public static final int accelerate = 2131296279;

	public static final int accessibility_action_clickable_span = 2131296280;

	/**
	 * The numbered accessibility actions are ordered as strings, not as numbers: _0 is 2131296281,
	 * _1 is 2131296282, then _10 is 2131296283, and _2 appears only at 2131296293. Deriving an id
	 * as _0 plus an index gives the wrong field; for index 2 it yields 2131296283, which is _10.
	 */
	public static final int accessibility_custom_action_0 = 2131296281;

	public static final int accessibility_custom_action_1 = 2131296282;

	public static final int accessibility_custom_action_10 = 2131296283;

	public static final int accessibility_custom_action_11 = 2131296284;

	public static final int accessibility_custom_action_12 = 2131296285;

	public static final int accessibility_custom_action_13 = 2131296286;

	public static final int accessibility_custom_action_14 = 2131296287;

	public static final int accessibility_custom_action_15 = 2131296288;

	public static final int accessibility_custom_action_16 = 2131296289;

	public static final int accessibility_custom_action_17 = 2131296290;

	public static final int accessibility_custom_action_18 = 2131296291;

	public static final int accessibility_custom_action_19 = 2131296292;

	/**
	 * _2 comes after _19, and _3 (2131296304) after _29. The final entries run _30 (2131296305),
	 * _31 (2131296306), then _4 through _9 (2131296307 to 2131296312), so the numbered run spans
	 * thirty-two values in string order.
	 */
	public static final int accessibility_custom_action_2 = 2131296293;

	public static final int accessibility_custom_action_20 = 2131296294;

	public static final int accessibility_custom_action_21 = 2131296295;

	public static final int accessibility_custom_action_22 = 2131296296;

	public static final int accessibility_custom_action_23 = 2131296297;

	public static final int accessibility_custom_action_24 = 2131296298;

	public static final int accessibility_custom_action_25 = 2131296299;

	public static final int accessibility_custom_action_26 = 2131296300;

	public static final int accessibility_custom_action_27 = 2131296301;

	public static final int accessibility_custom_action_28 = 2131296302;

	public static final int accessibility_custom_action_29 = 2131296303;

	public static final int accessibility_custom_action_3 = 2131296304;

	public static final int accessibility_custom_action_30 = 2131296305;

	public static final int accessibility_custom_action_31 = 2131296306;

	public static final int accessibility_custom_action_4 = 2131296307;

	public static final int accessibility_custom_action_5 = 2131296308;

	public static final int accessibility_custom_action_6 = 2131296309;

	public static final int accessibility_custom_action_7 = 2131296310;

	public static final int accessibility_custom_action_8 = 2131296311;

	public static final int accessibility_custom_action_9 = 2131296312;

	/**
	 * action (2131296313) and action0 (2131296314) are separate ids, and the plural actions
	 * (2131296337) is a third. The exact spelling decides which one a caller gets.
	 */
	public static final int action = 2131296313;

	public static final int action0 = 2131296314;

	public static final int actionDown = 2131296315;

	public static final int actionDownUp = 2131296316;

	public static final int actionName = 2131296317;

	public static final int actionUp = 2131296318;

	/**
	 * The action_bar_ family runs consecutively from 2131296319 to 2131296325, with action_bar
	 * itself at the lowest value of the group.
	 */
	public static final int action_bar = 2131296319;

	public static final int action_bar_activity_content = 2131296320;

	public static final int action_bar_container = 2131296321;

	public static final int action_bar_root = 2131296322;

	public static final int action_bar_spinner = 2131296323;

	public static final int action_bar_subtitle = 2131296324;

	public static final int action_bar_title = 2131296325;

	public static final int action_container = 2131296326;

	public static final int action_context_bar = 2131296327;

	public static final int action_divider = 2131296328;

	public static final int action_image = 2131296329;

	public static final int action_list = 2131296330;

	public static final int action_menu_divider = 2131296331;

	public static final int action_menu_presenter = 2131296332;

	public static final int action_mode_bar = 2131296333;

	/**
	 * action_mode_bar_stub (2131296334) follows action_mode_bar (2131296333) but is its own id.
	 * The _stub suffix is part of the name and selects a different number.
	 */
	public static final int action_mode_bar_stub = 2131296334;

	public static final int action_mode_close_button = 2131296335;

	public static final int action_text = 2131296336;

	public static final int actions = 2131296337;

	public static final int activity_chooser_view_content = 2131296338;

	/**
	 * After add at 2131296339 the next value declared here is alertTitle's 2131296341. The
	 * 2131296340 in between belongs to agree, declared at the top of the class.
	 */
	public static final int add = 2131296339;

	public static final int alertTitle = 2131296341;

	public static final int aligned = 2131296342;

	public static final int all = 2131296343;

	public static final int allStates = 2131296344;

	/**
	 * always shares no value with forever (2131296587) or never (2131296931). Each
	 * similar-sounding word is its own constant.
	 */
	public static final int always = 2131296345;

	public static final int animateToEnd = 2131296346;

	public static final int animateToStart = 2131296347;

	public static final int antiClockwise = 2131296348;

	public static final int anticipate = 2131296349;

	public static final int arc = 2131296350;

	public static final int asConfigured = 2131296351;

	public static final int async = 2131296352;

	/**
	 * auto holds 2131296353, and the next number in sequence, 2131296354, is autoComplete two
	 * declarations down. auto_switch_btn, declared in between, jumps ahead to 2131296357.
	 */
	public static final int auto = 2131296353;

	/**
	 * 联动自动开关
	 */
	public static final int auto_switch_btn = 2131296357;

	/**
	 * The three autoComplete names take 2131296354 to 2131296356, bridging the run from auto to
	 * auto_switch_btn (2131296357) even though the declarations interleave.
	 */
	public static final int autoComplete = 2131296354;

	public static final int autoCompleteToEnd = 2131296355;

	public static final int autoCompleteToStart = 2131296356;
	/**
	 * 联动列表
	 */
	public static final int automate_action_list = 2131296358;
	/**
	 * The automate_ names after automate_action_list (2131296358) continue consecutively,
	 * 2131296359 through 2131296363. The _if and _and condition lists are two separate ids one
	 * apart.
	 */
	public static final int automate_btn_delete = 2131296359;
	public static final int automate_condition_and_list = 2131296360;
	public static final int automate_condition_if_list = 2131296361;
	public static final int automate_info_layout = 2131296362;

	/**
	 * automate_layout (2131296363) differs from automate_info_layout (2131296362), so dropping the
	 * _info part changes the id.
	 */
	public static final int automate_layout = 2131296363;

	public static final int automatic = 2131296364;

	public static final int avatar_layout = 2131296365;

	public static final int background = 2131296366;

	/**
	 * Declared next to background, but its value 2131296429 belongs between btn_video_encryption
	 * (2131296428) and building_name (2131296430). The three declarations that follow are also
	 * placed away from their numeric neighbours.
	 */
	public static final int building_list = 2131296429;

	/**
	 * 删除
	 */
	public static final int layout_delete = 2131296785;
	/**
	 * btn_delete at 2131296401 sits between btn_connect_to_device_network (2131296400) and
	 * btn_delete_layout (2131296402). button_delete (2131296438), layout_delete (2131296785) and
	 * btn_delete_layout are each separate constants.
	 */
	public static final int btn_delete = 2131296401;
	/**
	 * 取消
	 */
	public static final int text_cancel = 2131297149;

	/**
	 * banner_ad takes 2131296367, directly after background (2131296366), which resumes the
	 * ordered sequence interrupted by the three out-of-place declarations above.
	 */
	public static final int banner_ad = 2131296367;

	public static final int banner_bulletin = 2131296368;

	public static final int barrier = 2131296369;

	/**
	 * barrier_bottom (2131296370) and barrier (2131296369) are distinct, and neither equals bottom
	 * (2131296384).
	 */
	public static final int barrier_bottom = 2131296370;

	public static final int baseline = 2131296371;

	public static final int beginOnFirstDraw = 2131296372;

	public static final int beginning = 2131296373;

	public static final int bestChoice = 2131296374;

	public static final int bg_gray = 2131296375;

	/**
	 * bg_main3_arc (2131296379) follows bg_main3 (2131296378), and bg_main4_arc (2131296381)
	 * follows bg_main4 (2131296380). Each _arc variant is its own id, not an alias of its base
	 * name.
	 */
	public static final int bg_main1 = 2131296376;

	public static final int bg_main2 = 2131296377;

	public static final int bg_main3 = 2131296378;

	public static final int bg_main3_arc = 2131296379;

	public static final int bg_main4 = 2131296380;

	public static final int bg_main4_arc = 2131296381;

	public static final int bg_user = 2131296382;

	public static final int blocking = 2131296383;

	public static final int bottom = 2131296384;

	public static final int bottom_bar = 2131296385;

	/**
	 * 底部引导线
	 */
	public static final int bottom_guide_line = 2131296386;

	/**
	 * The bounce names run 2131296387 to 2131296390, with the plain name lowest and bounceStart
	 * highest, following alphabetical order of the suffixes.
	 */
	public static final int bounce = 2131296387;

	public static final int bounceBoth = 2131296388;

	public static final int bounceEnd = 2131296389;

	public static final int bounceStart = 2131296390;

	/**
	 * 添加按钮
	 */
	public static final int btn_add = 2131296391;

	/**
	 * btn_add_action at 2131296392 follows btn_add (2131296391). The two condition buttons after
	 * it take 2131296393 and 2131296394.
	 */
	public static final int btn_add_action = 2131296392;
	/**
	 * 添加and条件
	 */
	public static final int btn_add_condition_and = 2131296393;
	/**
	 * 添加if条件
	 */
	public static final int btn_add_condition_if = 2131296394;
	/**
	 * 绑定路由器
	 */
	public static final int btn_bind_router = 2131296395;

	/**
	 * btn_cancel (2131296396) is not the same id as cancel_button (2131296452), cancel_action
	 * (2131296451) or text_cancel (2131297149). Each name maps to its own number.
	 */
	public static final int btn_cancel = 2131296396;
	/**
	 * 取消权限
	 */
	public static final int btn_cancel_permission = 2131296397;

	/**
	 * btn_certificate (2131296398) and sl_certificate_btn (2131297063) are unrelated values
	 * despite sharing a word.
	 */
	public static final int btn_certificate = 2131296398;

	public static final int btn_complete = 2131296399;
	/**
	 * 配网
	 */
	public static final int btn_connect_to_device_network = 2131296400;

	/**
	 * btn_delete_layout holds 2131296402, one above btn_delete's 2131296401, which is declared
	 * near the top of the class.
	 */
	public static final int btn_delete_layout = 2131296402;

	public static final int btn_driving = 2131296403;

	public static final int btn_go_handle = 2131296404;

	public static final int btn_invitation_again = 2131296405;

	/**
	 * btn_layout (2131296406) and btn_new_layout (2131296413) differ by seven, and layout_btn
	 * (2131296776) reverses the same words for yet another id.
	 */
	public static final int btn_layout = 2131296406;
	/**
	 * 登录
	 */
	public static final int btn_login = 2131296407;
	/**
	 * 注销
	 */
	public static final int btn_logoff = 2131296408;
	/**
	 * 登出
	 */
	public static final int btn_logout = 2131296409;

	/**
	 * btn_logoff, layout_logoff and text_logoff carry the same doc comment, yet hold three
	 * different values: 2131296408, 2131296793 and 2131297208. The doc comment does not indicate
	 * which view a given id names.
	 */
	public static final int btn_match = 2131296410;

	public static final int btn_modify_name_clear = 2131296411;

	public static final int btn_motion_tracking = 2131296412;

	public static final int btn_new_layout = 2131296413;

	public static final int btn_next = 2131296414;

	/**
	 * btn_permission (2131296415) and btn_cancel_permission (2131296397) are separate ids, as are
	 * layout_permission and recycle_permission further down.
	 */
	public static final int btn_permission = 2131296415;

	public static final int btn_powered = 2131296416;

	/**
	 * Declared before btn_register, yet numerically after it: btn_reset is 2131296419 and
	 * btn_register 2131296418. Source order here does not match value order.
	 */
	public static final int btn_reset = 2131296419;

	/**
	 * btn_register's 2131296418 directly follows btn_pwd (2131296417), which is declared near the
	 * top of the class.
	 */
	public static final int btn_register = 2131296418;

	public static final int btn_save = 2131296420;

	public static final int btn_search = 2131296421;

	/**
	 * btn_send_sms_code holds 2131296422, and the following number 2131296423 belongs to btn_sms,
	 * declared at the top. btn_study continues at 2131296424.
	 */
	public static final int btn_send_sms_code = 2131296422;

	public static final int btn_study = 2131296424;

	public static final int btn_submit = 2131296425;

	public static final int btn_sure = 2131296426;

	public static final int btn_to_login = 2131296427;

	public static final int btn_video_encryption = 2131296428;

	/**
	 * building_name at 2131296430 comes right after building_list (2131296429), which is declared
	 * far above with the other relocated names.
	 */
	public static final int building_name = 2131296430;

	public static final int buttonPanel = 2131296431;

	public static final int button_add = 2131296432;

	public static final int button_auto = 2131296433;

	public static final int button_bluetooth = 2131296434;

	/**
	 * The day buttons are ordered by spelling, not by day: button_day_fifth (2131296435) sorts
	 * before button_day_fourth (2131296436) and button_day_three (2131296437).
	 */
	public static final int button_day_fifth = 2131296435;

	public static final int button_day_fourth = 2131296436;

	public static final int button_day_three = 2131296437;

	public static final int button_delete = 2131296438;

	public static final int button_home = 2131296439;

	public static final int button_main = 2131296440;

	/**
	 * button_pwd at 2131296441 is separate from btn_pwd (2131296417), layout_pwd (2131296812) and
	 * layout_password (2131296805). A caller must pick the exact spelling the layout uses.
	 */
	public static final int button_pwd = 2131296441;
	public static final int button_qrcode = 2131296442;

	public static final int button_scene = 2131296443;

	public static final int button_shop = 2131296444;

	/**
	 * 明天
	 */
	public static final int button_the_next_day = 2131296445;
	/**
	 * 今天
	 */
	public static final int button_today = 2131296446;

	public static final int button_user = 2131296447;

	public static final int button_wave = 2131296448;

	public static final int cache_measures = 2131296449;

	public static final int callMeasure = 2131296450;

	/**
	 * cancel_action (2131296451) and cancel_button (2131296452) are adjacent but distinct values,
	 * and neither matches btn_cancel.
	 */
	public static final int cancel_action = 2131296451;

	public static final int cancel_button = 2131296452;

	public static final int cardView5 = 2131296453;

	public static final int carryVelocity = 2131296454;

	public static final int center = 2131296455;

	public static final int center_horizontal = 2131296456;

	public static final int center_vertical = 2131296457;

	public static final int chain = 2131296458;

	public static final int chain2 = 2131296459;

	public static final int chains = 2131296460;

	/**
	 * check, checkbox and checked take 2131296461, 2131296462 and 2131296464.
	 * checkbox_logoff_read_policy at 2131296463 sits between the last two.
	 */
	public static final int check = 2131296461;

	public static final int checkbox = 2131296462;

	public static final int checkbox_logoff_read_policy = 2131296463;

	public static final int checked = 2131296464;

	public static final int chip = 2131296465;

	/**
	 * chip1 through chip3 take 2131296466 to 2131296468 in order, after chip at 2131296465 and
	 * before chip_group at 2131296469.
	 */
	public static final int chip1 = 2131296466;

	public static final int chip2 = 2131296467;

	public static final int chip3 = 2131296468;

	public static final int chip_group = 2131296469;

	public static final int chronometer = 2131296470;

	public static final int circle_center = 2131296471;
	/**
	 * 清空文本
	 */
	public static final int clear_text = 2131296472;

	public static final int clip_horizontal = 2131296473;

	public static final int clip_vertical = 2131296474;

	public static final int clockwise = 2131296475;

	public static final int closest = 2131296476;

	public static final int collapseActionView = 2131296477;

	public static final int community_icon = 2131296478;

	public static final int compress = 2131296479;

	public static final int confirm_button = 2131296480;

	public static final int constraint = 2131296481;

	public static final int container = 2131296482;

	public static final int content = 2131296483;

	public static final int contentPanel = 2131296484;

	public static final int contiguous = 2131296485;

	public static final int continuousVelocity = 2131296486;

	public static final int coordinator = 2131296487;

	public static final int cos = 2131296488;

	public static final int counterclockwise = 2131296489;

	public static final int currentState = 2131296490;

	public static final int custom = 2131296491;

	public static final int customPanel = 2131296492;

	/**
	 * 别名
	 */
	public static final int custom_name = 2131296493;
	/**
	 * custom_name_layout (2131296494) and custom_name_tip (2131296495) follow custom_name
	 * (2131296493). edit_custom_name (2131296544) is a separate id for a similar name.
	 */
	public static final int custom_name_layout = 2131296494;
	public static final int custom_name_tip = 2131296495;

	public static final int cut = 2131296496;

	public static final int date_picker_actions = 2131296497;

	public static final int decelerate = 2131296498;

	public static final int decelerateAndComplete = 2131296499;

	public static final int decode = 2131296500;

	/**
	 * decode_failed (2131296501) and decode_succeeded (2131296502) are distinct from decode
	 * (2131296500), so message-style handling that compares these ints must use the exact
	 * constant.
	 */
	public static final int decode_failed = 2131296501;

	public static final int decode_succeeded = 2131296502;

	public static final int decor_content_parent = 2131296503;

	public static final int default_activity_button = 2131296504;

	public static final int deltaRelative = 2131296505;

	public static final int dependency_ordering = 2131296506;

	public static final int design_bottom_sheet = 2131296507;

	public static final int design_menu_item_action_area = 2131296508;

	public static final int design_menu_item_action_area_stub = 2131296509;

	public static final int design_menu_item_text = 2131296510;

	public static final int design_navigation_view = 2131296511;

	public static final int dialog_button = 2131296512;

	public static final int dimensions = 2131296513;

	public static final int direct = 2131296514;

	public static final int disableHome = 2131296515;

	public static final int disableIntraAutoTransition = 2131296516;

	public static final int disablePostScroll = 2131296517;

	public static final int disableScroll = 2131296518;

	public static final int disjoint = 2131296519;

	public static final int divider = 2131296520;

	/**
	 * The divider_ words are ordered alphabetically: five (2131296521), four (2131296522), one
	 * (2131296523), three (2131296524), two (2131296525). Adding an offset to divider_one does not
	 * reach divider_two.
	 */
	public static final int divider_five = 2131296521;

	public static final int divider_four = 2131296522;

	public static final int divider_one = 2131296523;

	public static final int divider_three = 2131296524;

	public static final int divider_two = 2131296525;

	/**
	 * double_line_delete_icon (2131296526) and single_line_delete_icon (2131297060) are separate
	 * ids far apart in value.
	 */
	public static final int double_line_delete_icon = 2131296526;

	public static final int dragAnticlockwise = 2131296527;

	public static final int dragClockwise = 2131296528;

	public static final int dragDown = 2131296529;

	public static final int dragEnd = 2131296530;

	public static final int dragLeft = 2131296531;

	public static final int dragRight = 2131296532;

	public static final int dragStart = 2131296533;

	public static final int dragUp = 2131296534;

	public static final int dropdown_menu = 2131296535;

	public static final int dynamic_password_box = 2131296536;

	/**
	 * Its value 2131296537 lies between dynamic_password_box (2131296536) and easeIn (2131296538),
	 * so its place in the numeric sequence follows those neighbours rather than its leading
	 * letter.
	 */
	public static final int cynoNexView = 2131296537;

	public static final int easeIn = 2131296538;

	public static final int easeInOut = 2131296539;

	public static final int easeOut = 2131296540;

	public static final int east = 2131296541;
	/**
	 * 编辑账户
	 */
	public static final int edit_account = 2131296542;
	/**
	 * edit_code (2131296543), edit_sms_code (2131296550), edit_verify_code (2131296557) and
	 * edit_verification (2131296556) are four distinct constants with overlapping names.
	 */
	public static final int edit_code = 2131296543;
	public static final int edit_custom_name = 2131296544;
	public static final int edit_mac = 2131296545;
	public static final int edit_name = 2131296546;
	public static final int edit_password = 2131296547;
	public static final int edit_phone = 2131296548;
	public static final int edit_query = 2131296549;
	/**
	 * 验证码
	 */
	public static final int edit_sms_code = 2131296550;
	/**
	 * edit_sn (2131296551) and edit_ssid (2131296552) are adjacent values, so a one-letter slip
	 * between their names stays valid Java and picks the neighbouring id.
	 */
	public static final int edit_sn = 2131296551;
	public static final int edit_ssid = 2131296552;
	/**
	 * 访客姓名
	 */
	public static final int edit_text_visitor_name = 2131296553;
	/**
	 * The three edit_text_visitor_ ids run name (2131296553), number (2131296554) and phone
	 * (2131296555). text_visitor_number and text_visitor_phone further down are different
	 * constants.
	 */
	public static final int edit_text_visitor_number = 2131296554;
	/**
	 * 访客手机号码
	 */
	public static final int edit_text_visitor_phone = 2131296555;
	/**
	 * edit_verify_code takes 2131296557, one above edit_verification's 2131296556, which is
	 * declared at the top of the class.
	 */
	public static final int edit_verify_code = 2131296557;
	/**
	 * 起止日期
	 */
	public static final int effective_time_group = 2131296558;

	public static final int elastic = 2131296559;

	public static final int empty = 2131296560;

	/**
	 * empty (2131296560), emptyView (2131296561), empty_scene (2131296562), empty_text
	 * (2131296563) and tv_empty_view (2131297343) are all separate; case and underscores change
	 * the id.
	 */
	public static final int emptyView = 2131296561;

	/**
	 * 无场景
	 */
	public static final int empty_scene = 2131296562;

	/**
	 * 列表为空文本
	 */
	public static final int empty_text = 2131296563;

	public static final int enable_service_text = 2131296564;

	public static final int end = 2131296565;

	public static final int endToStart = 2131296566;

	public static final int end_padder = 2131296567;

	public static final int enterAlways = 2131296568;

	public static final int enterAlwaysCollapsed = 2131296569;

	public static final int exit = 2131296570;

	public static final int exitUntilCollapsed = 2131296571;

	public static final int expand_activities_button = 2131296572;

	public static final int expanded_menu = 2131296573;

	public static final int fab_crop = 2131296574;

	public static final int fab_label = 2131296575;

	public static final int fab_ok = 2131296576;

	public static final int fade = 2131296577;

	public static final int fill = 2131296578;

	public static final int fill_horizontal = 2131296579;

	public static final int fill_vertical = 2131296580;

	public static final int filled = 2131296581;

	public static final int fitToContents = 2131296582;

	public static final int fixed = 2131296583;

	public static final int flip = 2131296584;

	public static final int floating = 2131296585;

	public static final int focus_view = 2131296586;

	public static final int forever = 2131296587;

	/**
	 * fragment_container (2131296588) and fragment_container_view_tag (2131296589) are adjacent
	 * but distinct values.
	 */
	public static final int fragment_container = 2131296588;

	public static final int fragment_container_view_tag = 2131296589;

	public static final int frost = 2131296590;

	public static final int ghost_view = 2131296591;

	public static final int ghost_view_holder = 2131296592;

	public static final int gone = 2131296593;

	/**
	 * The five gp_ names take 2131296594 to 2131296598 consecutively, in alphabetical order of
	 * their suffixes.
	 */
	public static final int gp_commit_time = 2131296594;

	public static final int gp_examine_time = 2131296595;

	public static final int gp_identify = 2131296596;

	public static final int gp_rejection_reason = 2131296597;

	public static final int gp_select_assets = 2131296598;

	public static final int graph = 2131296599;

	public static final int graph_wrap = 2131296600;

	public static final int gridView = 2131296601;

	public static final int group = 2131296602;

	/**
	 * 全部功能
	 */
	public static final int group_all_fun = 2131296603;

	public static final int group_divider = 2131296604;
	/**
	 * 编辑功能
	 */
	public static final int group_edit_fun = 2131296605;

	public static final int group_found_ai = 2131296606;

	public static final int group_landscape = 2131296607;

	public static final int group_name = 2131296608;

	public static final int group_no_device = 2131296609;

	public static final int group_portrait = 2131296610;

	/**
	 * 正在搜索对象
	 */
	public static final int group_searching = 2131296611;

	public static final int group_tabs = 2131296612;

	public static final int group_weather = 2131296613;
	/**
	 * 空间列表
	 */
	public static final int group_zone = 2131296614;

	public static final int grouping = 2131296615;

	public static final int groups = 2131296616;

	public static final int guide_line = 2131296617;

	public static final int guideline = 2131296618;

	/**
	 * The guideline_ names after guideline (2131296618) run 2131296619 to 2131296624, with the
	 * three _end names before the three _start names. guide_line (2131296617) is a different
	 * spelling with its own id.
	 */
	public static final int guideline_end = 2131296619;

	public static final int guideline_end_hint = 2131296620;

	public static final int guideline_end_icon = 2131296621;

	public static final int guideline_start = 2131296622;

	public static final int guideline_start_hint = 2131296623;

	public static final int guideline_start_icon = 2131296624;

	public static final int gv_photo_list = 2131296625;

	public static final int hardware = 2131296626;

	public static final int header_title = 2131296627;

	public static final int hideable = 2131296628;

	public static final int home = 2131296629;

	public static final int homeAsUp = 2131296630;

	public static final int honorRequest = 2131296631;

	public static final int horizontal = 2131296632;

	public static final int horizontal_only = 2131296633;

	/**
	 * Declared before house_list, yet house_search holds the higher number, 2131296635, against
	 * house_list's 2131296634. Source order is not numeric order here.
	 */
	public static final int house_search = 2131296635;

	public static final int house_list = 2131296634;

	public static final int ic_back = 2131296636;

	public static final int icon = 2131296637;

	public static final int icon_group = 2131296638;

	public static final int icons_grid_layout = 2131296639;

	public static final int ifRoom = 2131296640;

	public static final int ignore = 2131296641;

	public static final int ignoreRequest = 2131296642;

	public static final int image = 2131296643;

	public static final int imageView = 2131296644;

	public static final int imageView4 = 2131296645;

	public static final int imageView5 = 2131296646;

	public static final int image_action = 2131296647;

	public static final int image_ad = 2131296648;

	/**
	 * 添加被访人箭头图标
	 */
	public static final int image_add_invitation_arrow_right_click = 2131296649;
	public static final int image_answer = 2131296650;

	/**
	 * image_app (2131296651) and image_arrow (2131296652) lead the image_arrow_ run, whose
	 * directional variants are spread out to 2131296658 by alphabetical interleaving with face and
	 * mirror.
	 */
	public static final int image_app = 2131296651;
	public static final int image_arrow = 2131296652;
	public static final int image_arrow_down_click = 2131296653;

	public static final int image_arrow_face = 2131296654;

	public static final int image_arrow_left_click = 2131296655;

	public static final int image_arrow_mirror = 2131296656;

	public static final int image_arrow_right_click = 2131296657;

	public static final int image_arrow_up_click = 2131296658;

	public static final int image_automate = 2131296659;

	public static final int image_avatar = 2131296660;

	public static final int image_back_full_screen = 2131296661;

	public static final int image_big_play = 2131296662;

	public static final int image_bluetooth = 2131296663;

	public static final int image_bottom_dividing_line = 2131296664;

	public static final int image_bulletin = 2131296665;

	public static final int image_call = 2131296666;

	public static final int image_camera = 2131296667;

	public static final int image_checked = 2131296668;

	public static final int image_configure_network = 2131296669;

	public static final int image_content = 2131296670;

	public static final int image_device = 2131296671;

	/**
	 * image_dot1 through image_dot5 take 2131296672 to 2131296676 in order. Here the digits are
	 * single characters, so string order and numeric order agree.
	 */
	public static final int image_dot1 = 2131296672;

	public static final int image_dot2 = 2131296673;

	public static final int image_dot3 = 2131296674;

	public static final int image_dot4 = 2131296675;

	public static final int image_dot5 = 2131296676;

	public static final int image_entrance = 2131296677;

	public static final int image_error = 2131296678;

	public static final int image_expired = 2131296679;

	public static final int image_face = 2131296680;

	public static final int image_failed = 2131296681;

	public static final int image_full_screen = 2131296682;
	/**
	 * 功能图标
	 */
	public static final int image_fun = 2131296683;
	/**
	 * 获取失败
	 */
	public static final int image_get_failed = 2131296684;

	public static final int image_hangup = 2131296685;

	public static final int image_hide = 2131296686;

	public static final int image_left = 2131296687;

	public static final int image_location = 2131296688;

	/**
	 * image_logo at 2131296689 is not img_logo (2131296728, declared at the top). The abbreviated
	 * and full prefixes name different ids.
	 */
	public static final int image_logo = 2131296689;

	public static final int image_message = 2131296690;

	public static final int image_nickname_arrow = 2131296691;

	public static final int image_no_data = 2131296692;

	public static final int image_no_device = 2131296693;

	public static final int image_parking = 2131296694;

	public static final int image_phone_arrow = 2131296695;

	public static final int image_play = 2131296696;

	public static final int image_play_full_screen = 2131296697;

	/**
	 * The four image_ptz_ ids are ordered down, left, right, up (2131296698 to 2131296701),
	 * alphabetically rather than in any directional sequence.
	 */
	public static final int image_ptz_down = 2131296698;

	public static final int image_ptz_left = 2131296699;

	public static final int image_ptz_right = 2131296700;

	public static final int image_ptz_up = 2131296701;

	public static final int image_pull_down = 2131296702;
	/**
	 * 重新刷新
	 */
	public static final int image_refresh = 2131296703;
	/**
	 * 重试
	 */
	public static final int image_retry = 2131296704;

	public static final int image_right = 2131296705;

	public static final int image_right2 = 2131296706;

	public static final int image_scan = 2131296707;

	public static final int image_scene = 2131296708;

	public static final int image_search = 2131296709;

	/**
	 * 发送图标
	 */
	public static final int image_send_messages = 2131296710;

	public static final int image_service = 2131296711;

	public static final int image_setting = 2131296712;
	/**
	 * 分享
	 */
	public static final int image_share = 2131296713;

	public static final int image_sound = 2131296714;

	public static final int image_sound_full_screen = 2131296715;

	public static final int image_success = 2131296716;

	public static final int image_thumb = 2131296717;

	public static final int image_tip = 2131296718;

	public static final int image_top_dividing_line = 2131296719;

	public static final int image_unlock = 2131296720;

	public static final int image_unread = 2131296721;

	public static final int image_wave = 2131296722;

	/**
	 * image_wave1 (2131296723) and image_wave2 (2131296724) follow image_wave (2131296722).
	 * button_wave (2131296448) is unrelated.
	 */
	public static final int image_wave1 = 2131296723;

	public static final int image_wave2 = 2131296724;

	public static final int image_weather = 2131296725;

	/**
	 * img_choose_properties (2131296726) and img_house (2131296727) precede 2131296728, which
	 * belongs to img_logo, declared at the top. img_scroll_tip continues at 2131296729.
	 */
	public static final int img_choose_properties = 2131296726;

	public static final int img_house = 2131296727;

	/**
	 * 滚动提示
	 */
	public static final int img_scroll_tip = 2131296729;

	/**
	 * img_visible (2131296730) and visible (2131297376) are different ids, as is invisible
	 * (2131296737).
	 */
	public static final int img_visible = 2131296730;

	public static final int immediateStop = 2131296731;

	public static final int immersion_fits_layout_overlap = 2131296732;

	public static final int immersion_navigation_bar_view = 2131296733;

	public static final int immersion_status_bar_view = 2131296734;

	public static final int included = 2131296735;

	public static final int info = 2131296736;

	public static final int invisible = 2131296737;
	public static final int invitation_details_card = 2131296738;
	public static final int inward = 2131296739;

	public static final int italic = 2131296740;

	/**
	 * item1 to item4 take 2131296741 to 2131296744 consecutively. item_house_propertie follows at
	 * 2131296745, with the name spelled as shown.
	 */
	public static final int item1 = 2131296741;

	public static final int item2 = 2131296742;

	public static final int item3 = 2131296743;

	public static final int item4 = 2131296744;

	public static final int item_house_propertie = 2131296745;

	public static final int item_info = 2131296746;
	public static final int item_title = 2131296747;

	public static final int item_touch_helper_previous_elevation = 2131296748;

	public static final int iv_back = 2131296749;

	public static final int iv_check = 2131296750;
	/**
	 * 选择身份图标
	 */
	public static final int iv_choose_identify = 2131296751;
	public static final int iv_clear = 2131296752;

	public static final int iv_cover = 2131296753;

	public static final int iv_crop = 2131296754;

	public static final int iv_crop_photo = 2131296755;

	public static final int iv_delete = 2131296756;

	public static final int iv_folder_arrow = 2131296757;

	public static final int iv_folder_check = 2131296758;

	public static final int iv_photo = 2131296759;

	public static final int iv_preview = 2131296760;

	public static final int iv_rotate = 2131296761;

	public static final int iv_source_photo = 2131296762;

	public static final int iv_take_photo = 2131296763;

	public static final int iv_thumb = 2131296764;

	public static final int jumpToEnd = 2131296765;

	public static final int jumpToStart = 2131296766;

	/**
	 * 按键板
	 */
	public static final int key_board = 2131296767;

	public static final int labeled = 2131296768;

	public static final int launch_product_query = 2131296769;

	/**
	 * layout (2131296770) is a separate id from every layout_ name that follows, starting with
	 * layout_account at 2131296771.
	 */
	public static final int layout = 2131296770;

	/**
	 * 账号
	 */
	public static final int layout_account = 2131296771;

	/**
	 * 添加被访人
	 */
	public static final int layout_add_invitation = 2131296772;

	public static final int layout_answer = 2131296773;

	public static final int layout_base = 2131296774;

	public static final int layout_bottom_bar = 2131296775;
	public static final int layout_btn = 2131296776;
	/**
	 * layout_building_item (2131296777) differs from building_list and building_name. The shared
	 * word does not link their values.
	 */
	public static final int layout_building_item = 2131296777;

	/**
	 * 呼入
	 */
	public static final int layout_call_in = 2131296778;

	public static final int layout_cancel_permission = 2131296779;

	public static final int layout_code = 2131296780;

	/**
	 * 完成
	 */
	public static final int layout_complete = 2131296781;

	public static final int layout_control = 2131296782;

	public static final int layout_control_inner = 2131296783;

	/**
	 * layout_cookie holds 2131296784, and layout_extra (2131296786) follows; the 2131296785
	 * between them is layout_delete, declared near the top of the class.
	 */
	public static final int layout_cookie = 2131296784;

	public static final int layout_extra = 2131296786;

	/**
	 * 人脸权限
	 */
	public static final int layout_face_permission = 2131296787;

	public static final int layout_hangup = 2131296788;
	public static final int layout_home = 2131296789;
	/**
	 * 湿度
	 */
	public static final int layout_humidity = 2131296790;

	public static final int layout_inner_message = 2131296791;

	public static final int layout_loading = 2131296792;
	/**
	 * 注销
	 */
	public static final int layout_logoff = 2131296793;

	/**
	 * layout_message is 2131296794 and layout_mirror 2131296796. The skipped value 2131296795 is
	 * layout_mic, declared at the top.
	 */
	public static final int layout_message = 2131296794;

	public static final int layout_mirror = 2131296796;

	public static final int layout_motion_tracking = 2131296797;

	public static final int layout_name = 2131296798;

	/**
	 * layout_new_password (2131296799) and layout_old_password (2131296801) sit two apart with
	 * layout_next between them. new_password and old_password, without the prefix, are separate
	 * ids.
	 */
	public static final int layout_new_password = 2131296799;

	public static final int layout_next = 2131296800;

	public static final int layout_old_password = 2131296801;

	public static final int layout_parking = 2131296802;
	public static final int layout_parking_certification = 2131296803;

	public static final int layout_pass = 2131296804;

	/**
	 * layout_password (2131296805) and layout_pwd (2131296812, declared at the top) are two
	 * distinct ids, not alternate spellings of one.
	 */
	public static final int layout_password = 2131296805;

	public static final int layout_permission = 2131296806;

	/**
	 * layout_phone takes 2131296807. The next value, 2131296808, is layout_phone_sms, declared at
	 * the top, and layout_pm25 resumes at 2131296809.
	 */
	public static final int layout_phone = 2131296807;

	public static final int layout_pm25 = 2131296809;

	public static final int layout_privacy = 2131296810;
	/**
	 * layout_propertie_house_item holds 2131296811, directly below layout_pwd's 2131296812, which
	 * is declared at the top. layout_quality continues at 2131296813.
	 */
	public static final int layout_propertie_house_item = 2131296811;

	public static final int layout_quality = 2131296813;
	/**
	 * 刷新
	 */
	public static final int layout_refresh = 2131296814;
	/**
	 * 重置
	 */
	public static final int layout_reset = 2131296815;

	public static final int layout_reset_network = 2131296816;
	public static final int layout_residential_certification = 2131296817;

	/**
	 * 重试
	 */
	public static final int layout_retry = 2131296818;

	public static final int layout_root = 2131296819;

	public static final int layout_router = 2131296820;
	public static final int layout_scan = 2131296821;

	public static final int layout_scene = 2131296822;
	/**
	 * 搜索
	 */
	public static final int layout_search = 2131296823;

	public static final int layout_service = 2131296824;

	public static final int layout_set_default = 2131296825;

	public static final int layout_setting = 2131296826;

	public static final int layout_setting_cache = 2131296827;

	public static final int layout_setting_password = 2131296828;
	/**
	 * 阴影布局
	 */
	public static final int layout_shadow = 2131296829;

	public static final int layout_sn = 2131296830;
	/**
	 * 温度
	 */
	public static final int layout_temperature = 2131296831;
	/**
	 * 标题
	 */
	public static final int layout_title = 2131296832;

	public static final int layout_type = 2131296833;

	public static final int layout_user_fun = 2131296834;
	/**
	 * layout_verif (2131296835) and layout_version (2131296836) are adjacent, so a truncated name
	 * still compiles against a neighbouring id.
	 */
	public static final int layout_verif = 2131296835;

	/**
	 * 版本信息布局
	 */
	public static final int layout_version = 2131296836;

	public static final int layout_video_encryption = 2131296837;
	public static final int layout_zone = 2131296838;

	public static final int left = 2131296839;

	public static final int leftToRight = 2131296840;

	public static final int legacy = 2131296841;

	/**
	 * line1 to line3 take 2131296842 to 2131296844 in order. linear (2131296845) follows and is
	 * unrelated despite the shared prefix.
	 */
	public static final int line1 = 2131296842;

	public static final int line2 = 2131296843;

	public static final int line3 = 2131296844;

	public static final int linear = 2131296845;

	public static final int listMode = 2131296846;

	public static final int list_item = 2131296847;

	public static final int ll_folder_panel = 2131296848;

	public static final int ll_gallery = 2131296849;
	public static final int ll_title = 2131296850;

	/**
	 * The three load_more_ view ids take 2131296851 to 2131296853, ordered end, fail, loading by
	 * spelling. tv_load_more_message (2131297350) is separate.
	 */
	public static final int load_more_load_end_view = 2131296851;

	public static final int load_more_load_fail_view = 2131296852;

	public static final int load_more_loading_view = 2131296853;

	public static final int loading_progress = 2131296854;

	public static final int loading_text = 2131296855;

	public static final int login_bg = 2131296856;

	public static final int lottie_layer_name = 2131296857;

	public static final int lv_folder_list = 2131296858;

	public static final int lv_gallery = 2131296859;

	public static final int masked = 2131296860;

	public static final int match_constraint = 2131296861;

	public static final int match_parent = 2131296862;

	/**
	 * The material_clock_ and material_timepicker_ families fill 2131296863 to 2131296880 with the
	 * material_hour_, material_minute_ and material_label names interleaved alphabetically.
	 */
	public static final int material_clock_display = 2131296863;

	public static final int material_clock_face = 2131296864;

	public static final int material_clock_hand = 2131296865;

	public static final int material_clock_period_am_button = 2131296866;

	public static final int material_clock_period_pm_button = 2131296867;

	public static final int material_clock_period_toggle = 2131296868;

	public static final int material_hour_text_input = 2131296869;

	public static final int material_hour_tv = 2131296870;

	public static final int material_label = 2131296871;

	public static final int material_minute_text_input = 2131296872;

	public static final int material_minute_tv = 2131296873;

	public static final int material_textinput_timepicker = 2131296874;

	public static final int material_timepicker_cancel_button = 2131296875;

	public static final int material_timepicker_container = 2131296876;

	public static final int material_timepicker_edit_text = 2131296877;

	public static final int material_timepicker_mode_button = 2131296878;

	public static final int material_timepicker_ok_button = 2131296879;

	public static final int material_timepicker_view = 2131296880;

	public static final int material_value_index = 2131296881;

	public static final int media_actions = 2131296882;

	public static final int message = 2131296883;

	public static final int middle = 2131296884;

	public static final int mini = 2131296885;

	public static final int modify_user_name_edit = 2131296886;

	public static final int month_grid = 2131296887;

	public static final int month_navigation_bar = 2131296888;

	public static final int month_navigation_fragment_toggle = 2131296889;

	public static final int month_navigation_next = 2131296890;

	public static final int month_navigation_previous = 2131296891;

	public static final int month_title = 2131296892;

	public static final int motion_base = 2131296893;

	/**
	 * The mtrl_ names run 2131296894 to 2131296916 as one block ordered by spelling, so calendar,
	 * card, picker and view_tag entries share the range.
	 */
	public static final int mtrl_anchor_parent = 2131296894;

	public static final int mtrl_calendar_day_selector_frame = 2131296895;

	public static final int mtrl_calendar_days_of_week = 2131296896;

	public static final int mtrl_calendar_frame = 2131296897;

	public static final int mtrl_calendar_main_pane = 2131296898;

	public static final int mtrl_calendar_months = 2131296899;

	public static final int mtrl_calendar_selection_frame = 2131296900;

	public static final int mtrl_calendar_text_input_frame = 2131296901;

	public static final int mtrl_calendar_year_selector_frame = 2131296902;

	public static final int mtrl_card_checked_layer_id = 2131296903;

	public static final int mtrl_child_content_container = 2131296904;

	public static final int mtrl_internal_children_alpha_tag = 2131296905;

	public static final int mtrl_motion_snapshot_view = 2131296906;

	public static final int mtrl_picker_fullscreen = 2131296907;

	public static final int mtrl_picker_header = 2131296908;

	public static final int mtrl_picker_header_selection_text = 2131296909;

	public static final int mtrl_picker_header_title_and_selection = 2131296910;

	public static final int mtrl_picker_header_toggle = 2131296911;

	public static final int mtrl_picker_text_input_date = 2131296912;

	public static final int mtrl_picker_text_input_range_end = 2131296913;

	public static final int mtrl_picker_text_input_range_start = 2131296914;

	public static final int mtrl_picker_title_text = 2131296915;

	public static final int mtrl_view_tag_bottom_padding = 2131296916;

	public static final int multiply = 2131296917;

	/**
	 * my_icon_text (2131296918), my_name (2131296919), my_name_text (2131296920),
	 * my_telephone_number (2131296921) and my_telephone_text (2131296922) are consecutive, each a
	 * separate id.
	 */
	public static final int my_icon_text = 2131296918;

	/**
	 * 我的姓名
	 */
	public static final int my_name = 2131296919;

	public static final int my_name_text = 2131296920;

	/**
	 * 我的联系方式
	 */
	public static final int my_telephone_number = 2131296921;

	public static final int my_telephone_text = 2131296922;

	public static final int name = 2131296923;

	public static final int navigation_bar_item_active_indicator_view = 2131296924;

	public static final int navigation_bar_item_icon_container = 2131296925;

	public static final int navigation_bar_item_icon_view = 2131296926;

	public static final int navigation_bar_item_labels_group = 2131296927;

	public static final int navigation_bar_item_large_label_view = 2131296928;

	public static final int navigation_bar_item_small_label_view = 2131296929;

	public static final int navigation_header_container = 2131296930;

	public static final int never = 2131296931;

	public static final int neverCompleteToEnd = 2131296932;

	public static final int neverCompleteToStart = 2131296933;

	public static final int new_password = 2131296934;

	public static final int nick_name_layout = 2131296935;

	public static final int noScroll = 2131296936;

	public static final int noState = 2131296937;

	public static final int none = 2131296938;

	public static final int normal = 2131296939;

	public static final int north = 2131296940;

	public static final int notification_background = 2131296941;

	public static final int notification_main_column = 2131296942;

	public static final int notification_main_column_container = 2131296943;

	/**
	 * off (2131296944) and on (2131296946) are two apart; old_password (2131296945) falls between
	 * them.
	 */
	public static final int off = 2131296944;

	public static final int old_password = 2131296945;

	public static final int on = 2131296946;

	public static final int onInterceptTouchReturnSwipe = 2131296947;

	public static final int outline = 2131296948;

	public static final int outward = 2131296949;

	public static final int overshoot = 2131296950;

	public static final int owner_name = 2131296951;

	public static final int packed = 2131296952;

	public static final int parallax = 2131296953;

	public static final int parent = 2131296954;

	public static final int parentPanel = 2131296955;

	public static final int parentRelative = 2131296956;

	public static final int parent_matrix = 2131296957;

	public static final int pass_type_group = 2131296958;

	public static final int password_toggle = 2131296959;

	public static final int path = 2131296960;

	public static final int pathRelative = 2131296961;

	public static final int peekHeight = 2131296962;
	public static final int percent = 2131296963;

	/**
	 * 个人中心
	 */
	public static final int personal_layout = 2131296964;

	/**
	 * pick_day (2131296965), pick_month (2131296966) and pick_year (2131296967) are consecutive
	 * and ordered alphabetically, which here matches calendar order only by coincidence.
	 */
	public static final int pick_day = 2131296965;
	/**
	 * 选择月
	 */
	public static final int pick_month = 2131296966;

	public static final int pick_year = 2131296967;

	public static final int pin = 2131296968;

	public static final int position = 2131296969;

	public static final int postLayout = 2131296970;

	public static final int privacy_policy = 2131296971;
	/**
	 * 协议选择框
	 */
	public static final int privacy_policy_check = 2131296972;
	/**
	 * 协议文本
	 */
	public static final int privacy_policy_check_text = 2131296973;

	/**
	 * 进度条
	 */
	public static final int progress_bar = 2131296974;

	/**
	 * 等待进度
	 */
	public static final int progress_circular = 2131296975;

	public static final int progress_green = 2131296976;

	public static final int progress_horizontal = 2131296977;
	public static final int properties_house_name = 2131296978;

	public static final int quit = 2131296979;

	public static final int radio = 2131296980;

	public static final int ratio = 2131296981;

	public static final int rectangles = 2131296982;

	/**
	 * The recycle_ names run 2131296983 to 2131296996 alphabetically. recyclerView and
	 * recyclerview after them are different identifiers again.
	 */
	public static final int recycle_asset = 2131296983;

	public static final int recycle_data = 2131296984;

	/**
	 * 设备列表
	 */
	public static final int recycle_device = 2131296985;
	public static final int recycle_fun = 2131296986;
	public static final int recycle_list = 2131296987;
	/**
	 * 菜单列表
	 */
	public static final int recycle_menu = 2131296988;

	/**
	 * 更多功能
	 */
	public static final int recycle_more_fun = 2131296989;
	public static final int recycle_my_fun = 2131296990;
	public static final int recycle_permission = 2131296991;
	/**
	 * 路由器
	 */
	public static final int recycle_router = 2131296992;
	public static final int recycle_scene = 2131296993;
	public static final int recycle_service = 2131296994;
	public static final int recycle_view = 2131296995;
	public static final int recycle_zone = 2131296996;

	/**
	 * recyclerView (2131296997) and recyclerview (2131296998) differ only in one letter's case.
	 * Java identifiers are case-sensitive, so both compile and each yields its own id.
	 */
	public static final int recyclerView = 2131296997;

	public static final int recyclerview = 2131296998;

	/**
	 * render_texture_view (2131296999) and render_texture_view_soft (2131297000) are adjacent;
	 * texture_view (2131297317) is a third, separate constant.
	 */
	public static final int render_texture_view = 2131296999;

	public static final int render_texture_view_soft = 2131297000;

	public static final int requires_list = 2131297001;

	public static final int restart = 2131297002;

	public static final int restart_preview = 2131297003;

	public static final int return_scan_result = 2131297004;

	public static final int reverse = 2131297005;

	public static final int reverseSawtooth = 2131297006;

	public static final int rg_container = 2131297007;

	public static final int right = 2131297008;

	public static final int rightToLeft = 2131297009;

	public static final int right_icon = 2131297010;

	public static final int right_side = 2131297011;

	public static final int rounded = 2131297012;

	public static final int row_index_key = 2131297013;

	/**
	 * 认证记录列表
	 */
	public static final int rv_certification_record = 2131297014;

	public static final int save_non_transition_alpha = 2131297015;

	public static final int save_overlay_view = 2131297016;

	public static final int sawtooth = 2131297017;

	public static final int scale = 2131297018;

	public static final int scene_bg = 2131297019;

	/* ******************************场景id****************************************/

	public static final int scene_choose_zone_area = 2131297020;

	/**
	 * scene_icon at 2131297021 is distinct from scene_icon_item (2131297022) and scene_icon_shadow
	 * (2131297023), so each suffix selects another id.
	 */
	public static final int scene_icon = 2131297021;
	/**
	 * 场景图标项
	 */
	public static final int scene_icon_item = 2131297022;

	/**
	 * 阴影
	 */
	public static final int scene_icon_shadow = 2131297023;

	/**
	 * 场景信息布局
	 */
	public static final int scene_info_layout = 2131297024;
	/**
	 * 场景名称
	 */
	public static final int scene_name = 2131297025;

	/**
	 * scene_name_area (2131297026) follows scene_name (2131297025), and scene_zone (2131297027)
	 * differs from scene_choose_zone_area (2131297020).
	 */
	public static final int scene_name_area = 2131297026;

	public static final int scene_zone = 2131297027;

	public static final int screen = 2131297028;

	public static final int scroll = 2131297029;

	public static final int scrollIndicatorDown = 2131297030;

	public static final int scrollIndicatorUp = 2131297031;

	/**
	 * scrollView (2131297032) and scrollview (2131297035) differ only in letter case, like
	 * recyclerView and recyclerview. scroll_tip_layout and scrollable fall between them.
	 */
	public static final int scrollView = 2131297032;

	public static final int scroll_tip_layout = 2131297033;

	public static final int scrollable = 2131297034;

	public static final int scrollview = 2131297035;

	public static final int search_badge = 2131297036;

	/**
	 * 搜索栏
	 */
	public static final int search_bar = 2131297037;

	public static final int search_button = 2131297038;

	public static final int search_close_btn = 2131297039;

	public static final int search_edit_frame = 2131297040;

	public static final int search_go_btn = 2131297041;

	/**
	 * 搜索图标
	 */
	public static final int search_mag_icon = 2131297042;

	public static final int search_plate = 2131297043;
	/**
	 * 搜索文本
	 */
	public static final int search_src_text = 2131297044;

	/**
	 * 语音按钮
	 */
	public static final int search_voice_btn = 2131297045;

	public static final int select_dialog_listview = 2131297046;

	public static final int selected = 2131297047;

	public static final int selection_type = 2131297048;

	/**
	 * shadowLayout, shadowLayout2 and shadowLayout3 take 2131297049 to 2131297051. layout_shadow
	 * (2131296829) is an unrelated id with the same words reversed.
	 */
	public static final int shadowLayout = 2131297049;

	public static final int shadowLayout2 = 2131297050;

	public static final int shadowLayout3 = 2131297051;

	public static final int share_icon = 2131297052;

	public static final int sharedValueSet = 2131297053;

	public static final int sharedValueUnset = 2131297054;

	public static final int shortcut = 2131297055;

	public static final int showCustom = 2131297056;

	public static final int showHome = 2131297057;

	public static final int showTitle = 2131297058;

	public static final int sin = 2131297059;

	public static final int single_line_delete_icon = 2131297060;

	public static final int skipCollapsed = 2131297061;

	public static final int skipped = 2131297062;

	public static final int sl_certificate_btn = 2131297063;

	public static final int sl_certification_record = 2131297064;

	public static final int slide = 2131297065;

	public static final int snackbar_action = 2131297066;

	public static final int snackbar_text = 2131297067;

	public static final int snap = 2131297068;

	public static final int snapMargins = 2131297069;

	public static final int software = 2131297070;

	public static final int south = 2131297071;

	public static final int space = 2131297072;

	public static final int space_add_invitation = 2131297073;
	public static final int space_full_screen = 2131297074;

	public static final int spacer = 2131297075;

	public static final int special_effects_controller_view_tag = 2131297076;

	public static final int spline = 2131297077;
	public static final int split_action_bar = 2131297078;
	public static final int spread = 2131297079;

	public static final int spread_inside = 2131297080;

	public static final int spring = 2131297081;

	public static final int square = 2131297082;

	public static final int src_atop = 2131297083;

	public static final int src_in = 2131297084;

	public static final int src_over = 2131297085;

	/**
	 * The five srl_classics_ names take 2131297086 to 2131297090 in alphabetical order of their
	 * suffixes.
	 */
	public static final int srl_classics_arrow = 2131297086;

	public static final int srl_classics_center = 2131297087;

	public static final int srl_classics_progress = 2131297088;

	public static final int srl_classics_title = 2131297089;

	public static final int srl_classics_update = 2131297090;

	public static final int standard = 2131297091;

	public static final int start = 2131297092;

	public static final int startHorizontal = 2131297093;

	public static final int startToEnd = 2131297094;

	public static final int startVertical = 2131297095;

	public static final int staticLayout = 2131297096;

	public static final int staticPostLayout = 2131297097;

	public static final int status_bar_latest_event_content = 2131297098;

	public static final int stop = 2131297099;

	public static final int stretch = 2131297100;

	public static final int submenuarrow = 2131297101;

	public static final int submit_area = 2131297102;

	public static final int success_information = 2131297103;

	public static final int supportScrollUp = 2131297104;

	public static final int surface_view = 2131297105;

	public static final int swipe_content = 2131297106;

	public static final int swipe_left = 2131297107;

	public static final int swipe_right = 2131297108;

	public static final int switch_button = 2131297109;

	public static final int tabLayout = 2131297110;

	public static final int tabMode = 2131297111;

	public static final int tab_mes = 2131297112;

	/**
	 * The tag_ names run 2131297113 to 2131297125 consecutively. Their values are plain ints like
	 * the rest, with nothing in the field marking them as tag keys rather than view ids.
	 */
	public static final int tag_accessibility_actions = 2131297113;

	public static final int tag_accessibility_clickable_spans = 2131297114;

	public static final int tag_accessibility_heading = 2131297115;

	public static final int tag_accessibility_pane_title = 2131297116;

	public static final int tag_on_apply_window_listener = 2131297117;

	/**
	 * 监听内容接收
	 */
	public static final int tag_on_receive_content_listener = 2131297118;

	public static final int tag_on_receive_content_mime_types = 2131297119;

	public static final int tag_screen_reader_focusable = 2131297120;

	public static final int tag_state_description = 2131297121;

	public static final int tag_transition_group = 2131297122;

	public static final int tag_unhandled_key_event_manager = 2131297123;

	public static final int tag_unhandled_key_listeners = 2131297124;

	public static final int tag_window_insets_animation_callback = 2131297125;

	/**
	 * The four test_ names take 2131297126 to 2131297129, with checkbox entries before radiobutton
	 * entries and android before app within each pair.
	 */
	public static final int test_checkbox_android_button_tint = 2131297126;

	public static final int test_checkbox_app_button_tint = 2131297127;

	public static final int test_radiobutton_android_button_tint = 2131297128;

	public static final int test_radiobutton_app_button_tint = 2131297129;

	public static final int text = 2131297130;

	public static final int text2 = 2131297131;

	public static final int textEnd = 2131297132;

	public static final int textSpacerNoButtons = 2131297133;
	public static final int textSpacerNoTitle = 2131297134;

	public static final int textStart = 2131297135;

	public static final int textTop = 2131297136;

	public static final int textView = 2131297137;

	/**
	 * textView11 (2131297138) and textView15 (2131297139) come before textView8 (2131297140),
	 * because the digits sort as text. textView itself is 2131297137.
	 */
	public static final int textView11 = 2131297138;

	public static final int textView15 = 2131297139;

	public static final int textView8 = 2131297140;

	public static final int text_account = 2131297141;

	public static final int text_address = 2131297142;

	public static final int text_apartment = 2131297143;

	public static final int text_asset_name = 2131297144;

	public static final int text_authenticate = 2131297145;

	public static final int text_auto_search = 2131297146;

	public static final int text_automate = 2131297147;

	/**
	 * text_cache holds 2131297148 and text_car_number 2131297150. The 2131297149 between them is
	 * text_cancel, declared near the top of the class.
	 */
	public static final int text_cache = 2131297148;

	public static final int text_car_number = 2131297150;

	public static final int text_car_number_city = 2131297151;

	/**
	 * The car-number position fields sort by spelling: fifth 2131297152, first 2131297153, forth
	 * 2131297154, then new_energy and province before second (2131297157) and third (2131297158).
	 * Adding 1 to text_car_number_first gives 2131297154, which is forth, not second.
	 */
	public static final int text_car_number_fifth = 2131297152;

	public static final int text_car_number_first = 2131297153;

	public static final int text_car_number_forth = 2131297154;

	public static final int text_car_number_new_energy = 2131297155;

	public static final int text_car_number_province = 2131297156;

	public static final int text_car_number_second = 2131297157;

	public static final int text_car_number_third = 2131297158;

	public static final int text_car_number_value = 2131297159;

	public static final int text_ch2o_quality = 2131297160;

	public static final int text_ch2o_quality_space = 2131297161;

	public static final int text_change_network = 2131297162;

	public static final int text_choose_properties_tip = 2131297163;

	public static final int text_choosed_property = 2131297164;

	public static final int text_clear_cache = 2131297165;

	/**
	 * 小区
	 */
	public static final int text_community = 2131297166;
	public static final int text_community_name = 2131297167;

	public static final int text_configure_network_tip1 = 2131297168;

	public static final int text_configure_network_tip2 = 2131297169;

	public static final int text_content = 2131297170;

	public static final int text_cookie = 2131297171;

	public static final int text_copyright = 2131297172;

	public static final int text_csv = 2131297173;

	public static final int text_date = 2131297174;

	public static final int text_date_box = 2131297175;

	public static final int text_definition = 2131297176;

	public static final int text_definition_full_screen = 2131297177;

	public static final int text_description = 2131297178;

	public static final int text_device = 2131297179;

	public static final int text_driving = 2131297180;

	public static final int text_dynamic_password = 2131297181;

	public static final int text_dynamic_password_number = 2131297182;

	public static final int text_edit = 2131297183;

	public static final int text_execute = 2131297184;

	public static final int text_expired_time = 2131297185;

	public static final int text_expired_time_value = 2131297186;

	public static final int text_face_permission = 2131297187;

	public static final int text_failed = 2131297188;

	public static final int text_family = 2131297189;

	public static final int text_forget_pwd = 2131297190;

	public static final int text_found_ai = 2131297191;

	public static final int text_fun = 2131297192;

	public static final int text_gallery = 2131297193;

	public static final int text_hide = 2131297194;

	public static final int text_hint = 2131297195;

	public static final int text_humidity_value = 2131297196;

	public static final int text_id = 2131297197;

	public static final int text_id_value = 2131297198;

	/**
	 * text_ing (2131297199) precedes the three text_input_ icon ids (2131297200 to 2131297202)
	 * because of how the names sort. It is a separate constant.
	 */
	public static final int text_ing = 2131297199;
	public static final int text_input_end_icon = 2131297200;
	public static final int text_input_error_icon = 2131297201;
	public static final int text_input_start_icon = 2131297202;

	public static final int text_invitation_success = 2131297203;

	public static final int text_invitation_success_tips = 2131297204;

	public static final int text_left_subtitle = 2131297205;

	public static final int text_limit = 2131297206;

	public static final int text_location = 2131297207;

	/**
	 * 注销
	 */
	public static final int text_logoff = 2131297208;

	/**
	 * text_logoff_policy (2131297209) and text_logoff_policy_pref (2131297210) are adjacent. The
	 * requires_ and warn_ groups after them continue consecutively to 2131297222.
	 */
	public static final int text_logoff_policy = 2131297209;

	public static final int text_logoff_policy_pref = 2131297210;

	public static final int text_logoff_requires_check_pass = 2131297211;

	public static final int text_logoff_requires_item_tip = 2131297212;

	/**
	 * 条目标题
	 */
	public static final int text_logoff_requires_item_title = 2131297213;

	public static final int text_logoff_requires_order_number = 2131297214;

	public static final int text_logoff_requires_title = 2131297215;

	public static final int text_logoff_warn_clear_data_desc = 2131297216;

	public static final int text_logoff_warn_clear_data_title = 2131297217;

	/**
	 * text_logoff_warn_order_number_first (2131297218) and _second (2131297219) happen to be in
	 * ordinal order because first sorts before second.
	 */
	public static final int text_logoff_warn_order_number_first = 2131297218;

	public static final int text_logoff_warn_order_number_second = 2131297219;

	public static final int text_logoff_warn_renounce_app_use_desc = 2131297220;

	public static final int text_logoff_warn_renounce_app_use_title = 2131297221;

	public static final int text_logoff_warn_title = 2131297222;

	public static final int text_menu = 2131297223;

	public static final int text_mirror = 2131297224;

	public static final int text_mirror_tips = 2131297225;

	public static final int text_more_service = 2131297226;

	public static final int text_motion_tracking = 2131297227;

	public static final int text_msg = 2131297228;

	public static final int text_my_fun = 2131297229;

	/**
	 * 名称
	 */
	public static final int text_name = 2131297230;
	public static final int text_new = 2131297231;

	public static final int text_no_data = 2131297232;

	public static final int text_no_device = 2131297233;

	public static final int text_no_device_tip1 = 2131297234;

	public static final int text_no_device_tip2 = 2131297235;

	public static final int text_no_scene = 2131297236;

	public static final int text_no_weather = 2131297237;

	public static final int text_notice = 2131297238;

	public static final int text_offline = 2131297239;

	public static final int text_outdoor_temperature_value = 2131297240;

	public static final int text_owner_name_title = 2131297241;

	/**
	 * 密码
	 */
	public static final int text_password = 2131297242;

	/**
	 * 权限
	 */
	public static final int text_permission = 2131297243;
	/**
	 * 电话
	 */
	public static final int text_phone = 2131297244;
	/**
	 * 电话号码
	 */
	public static final int text_phone_number = 2131297245;

	/**
	 * text_phone (2131297244), text_phone_number (2131297245) and text_phone_title (2131297246)
	 * are consecutive but separate. text_visitor_phone and my_telephone_number are further ids
	 * again.
	 */
	public static final int text_phone_title = 2131297246;

	public static final int text_photo = 2131297247;

	public static final int text_plate_number = 2131297248;

	public static final int text_plate_number_value = 2131297249;

	public static final int text_pm25 = 2131297250;

	public static final int text_pm25_quality = 2131297251;

	public static final int text_pm25_quality_space = 2131297252;

	public static final int text_pm25_value = 2131297253;

	public static final int text_point = 2131297254;

	public static final int text_policy = 2131297255;

	public static final int text_privacy = 2131297256;

	public static final int text_real_name = 2131297257;

	public static final int text_reason = 2131297258;
	/**
	 * 刷新
	 */
	public static final int text_refresh = 2131297259;
	/**
	 * 注册
	 */
	public static final int text_register = 2131297260;
	/**
	 * 注册人脸
	 */
	public static final int text_register_face = 2131297261;
	/**
	 * 重置网络
	 */
	public static final int text_reset_network = 2131297262;
	/**
	 * 重试
	 */
	public static final int text_retry = 2131297263;

	/**
	 * text_right_subtitle (2131297264) and text_left_subtitle (2131297205) are 59 apart, since
	 * each is placed by its own spelling.
	 */
	public static final int text_right_subtitle = 2131297264;

	public static final int text_scene = 2131297265;

	public static final int text_searching_tip1 = 2131297266;

	public static final int text_searching_tip2 = 2131297267;

	/**
	 * 发送
	 */
	public static final int text_send_messages = 2131297268;
	public static final int text_service = 2131297269;
	/**
	 * 设为默认
	 */
	public static final int text_set_default = 2131297270;

	/**
	 * 分享
	 */
	public static final int text_share = 2131297271;

	public static final int text_status = 2131297272;

	/**
	 * 状态显示控件
	 */
	public static final int text_status_value = 2131297273;

	public static final int text_talk = 2131297274;

	public static final int text_temperature = 2131297275;

	/**
	 * 温度值
	 */
	public static final int text_temperature_value = 2131297276;

	public static final int text_tenant = 2131297277;

	public static final int text_time = 2131297278;

	public static final int text_tips = 2131297279;

	/**
	 * 标题
	 */
	public static final int text_title = 2131297280;

	/**
	 * text_title (2131297280), tv_title (2131297357) and layout_title (2131296832) carry the same
	 * doc comment, yet each holds its own value.
	 */
	public static final int text_toast = 2131297281;

	public static final int text_type = 2131297282;

	public static final int text_unlock = 2131297283;

	public static final int text_update = 2131297284;

	/**
	 * 有效期
	 */
	public static final int text_validity = 2131297285;
	/**
	 * text_validity (2131297285) and text_validity_period (2131297286) are adjacent, distinct ids.
	 */
	public static final int text_validity_period = 2131297286;

	public static final int text_value = 2131297287;

	public static final int text_version = 2131297288;

	public static final int text_version_info = 2131297289;

	/**
	 * 版本控件
	 */
	public static final int text_version_value = 2131297290;

	public static final int text_video_encryption = 2131297291;

	public static final int text_video_streaming = 2131297292;

	/**
	 * The text_visitor_ ids take 2131297293 to 2131297305 consecutively, pairing each label with
	 * its _value partner. text_visitors_number (2131297306), with the plural, is separate from
	 * text_visitor_number (2131297299).
	 */
	public static final int text_visitor_house = 2131297293;

	public static final int text_visitor_house_value = 2131297294;

	public static final int text_visitor_mobile_phone = 2131297295;

	/**
	 * 手机号码控件
	 */
	public static final int text_visitor_mobile_phone_value = 2131297296;

	public static final int text_visitor_name = 2131297297;

	/**
	 * 姓名控件
	 */
	public static final int text_visitor_name_value = 2131297298;

	public static final int text_visitor_number = 2131297299;

	public static final int text_visitor_number_value = 2131297300;

	public static final int text_visitor_phone = 2131297301;

	public static final int text_visitor_phone_value = 2131297302;

	/**
	 * 访客状态
	 */
	public static final int text_visitor_status = 2131297303;

	public static final int text_visitor_status_value = 2131297304;

	public static final int text_visitor_the_house = 2131297305;

	public static final int text_visitors_number = 2131297306;

	public static final int text_warn = 2131297307;

	public static final int text_weather = 2131297308;

	public static final int text_zone = 2131297309;

	public static final int text_zone_name = 2131297310;

	/**
	 * 计数器视图
	 */
	public static final int textinput_counter = 2131297311;

	/**
	 * 文本输入错误
	 */
	public static final int textinput_error = 2131297312;

	/**
	 * 辅助文本
	 */
	public static final int textinput_helper_text = 2131297313;

	/**
	 * 占位符
	 */
	public static final int textinput_placeholder = 2131297314;

	public static final int textinput_prefix_text = 2131297315;

	public static final int textinput_suffix_text = 2131297316;

	public static final int texture_view = 2131297317;

	/**
	 * time (2131297318) and title (2131297319) are adjacent, and text_time (2131297278) is
	 * different again.
	 */
	public static final int time = 2131297318;
	public static final int title = 2131297319;

	public static final int titleDividerNoCustom = 2131297320;

	public static final int title_template = 2131297321;

	public static final int titlebar = 2131297322;

	public static final int toggle = 2131297323;

	public static final int top = 2131297324;

	public static final int topPanel = 2131297325;

	/**
	 * 顶部引导线
	 */
	public static final int top_guide_line = 2131297326;

	/**
	 * topbar (2131297327) and titlebar (2131297322) are separate ids, as are top (2131297324) and
	 * topPanel (2131297325).
	 */
	public static final int topbar = 2131297327;

	public static final int touch_outside = 2131297328;

	public static final int transitionToEnd = 2131297329;

	public static final int transitionToStart = 2131297330;

	public static final int transition_current_scene = 2131297331;

	public static final int transition_layout_save = 2131297332;

	public static final int transition_position = 2131297333;

	public static final int transition_scene_layoutid_cache = 2131297334;

	public static final int transition_transform = 2131297335;

	public static final int triangle = 2131297336;

	public static final int tv_assets_full_name = 2131297337;
	/**
	 * 认证手机提示语
	 */
	public static final int tv_authentication_phone_tips = 2131297338;

	/**
	 * 认证状态
	 */
	public static final int tv_certification_state = 2131297339;

	/**
	 * The tv_ names run 2131297337 to 2131297358 alphabetically, and each _title variant, such as
	 * tv_commit_time_title (2131297342), follows its base name at the next value.
	 */
	public static final int tv_choose_count = 2131297340;

	public static final int tv_commit_time = 2131297341;

	public static final int tv_commit_time_title = 2131297342;

	public static final int tv_empty_view = 2131297343;

	public static final int tv_examine_time = 2131297344;

	public static final int tv_examine_time_title = 2131297345;

	public static final int tv_folder_name = 2131297346;
	/**
	 * 身份提示语
	 */
	public static final int tv_identify_hint = 2131297347;

	public static final int tv_identify_title = 2131297348;

	/**
	 * 指示器
	 */
	public static final int tv_indicator = 2131297349;

	public static final int tv_load_more_message = 2131297350;

	public static final int tv_photo_count = 2131297351;

	public static final int tv_prompt = 2131297352;

	public static final int tv_rejection_reason = 2131297353;

	public static final int tv_rejection_reason_title = 2131297354;

	public static final int tv_role_type = 2131297355;

	public static final int tv_sub_title = 2131297356;

	/**
	 * 标题
	 */
	public static final int tv_title = 2131297357;

	public static final int tv_verification_code_title = 2131297358;

	public static final int unchecked = 2131297359;

	public static final int uniform = 2131297360;

	public static final int unlabeled = 2131297361;

	public static final int up = 2131297362;

	public static final int useLogo = 2131297363;

	/**
	 * 用户头像
	 */
	public static final int user_info_avatar = 2131297364;

	/**
	 * vertical (2131297365) and vertical_only (2131297366) differ, mirroring horizontal
	 * (2131296632) and horizontal_only (2131296633).
	 */
	public static final int vertical = 2131297365;

	public static final int vertical_only = 2131297366;

	public static final int vertical_view_pager = 2131297367;

	public static final int viewHolder = 2131297368;

	public static final int viewPager = 2131297369;

	public static final int view_offset_helper = 2131297370;

	public static final int view_transition = 2131297371;

	/**
	 * 生命周期所有者
	 */
	public static final int view_tree_lifecycle_owner = 2131297372;

	/**
	 * 已保存状态注册所有者
	 */
	public static final int view_tree_saved_state_registry_owner = 2131297373;

	/**
	 * 视图模型存储所有者
	 */
	public static final int view_tree_view_model_store_owner = 2131297374;

	/**
	 * 扫描视图
	 */
	public static final int viewfinder_view = 2131297375;

	public static final int visible = 2131297376;

	public static final int visible_removing_fragment_view_tag = 2131297377;

	public static final int visitor_car_input_layout = 2131297378;

	/**
	 * vp_pager (2131297379) and viewPager (2131297369) are separate ids ten apart.
	 */
	public static final int vp_pager = 2131297379;

	public static final int webView = 2131297380;

	public static final int web_browser = 2131297381;

	public static final int west = 2131297382;

	public static final int withText = 2131297383;

	public static final int withinBounds = 2131297384;

	public static final int wrap = 2131297385;

	public static final int wrap_content = 2131297386;

	public static final int wrap_content_constrained = 2131297387;

	/**
	 * x_left (2131297388) and x_right (2131297389) are adjacent, and both are distinct from left
	 * (2131296839) and right (2131297008).
	 */
	public static final int x_left = 2131297388;

	public static final int x_right = 2131297389;

	public static final int zero_corner_chip = 2131297390;

	/**
	 * zone_num holds 2131297391, the highest value in the table, so the ids span 1135 above ALT's
	 * 2131296256. All of them fit well within the int range.
	 */
	public static final int zone_num = 2131297391;

	//endregion default generated
}
