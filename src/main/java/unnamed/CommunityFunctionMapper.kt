/*
 * Maps community function codes to drawable and string resources, and opens the page for a
 * CHCommunityFunction. The four extension properties are defined on the nullable code, so null
 * gets its own resource in each. openFunction prefers a browser link, then a Cordova page or a
 * native activity chosen by code, and falls back to a please-wait toast.
 */
@file:JvmName("CommunityFunctionMapper")

package unnamed

import android.content.Context
import android.content.Intent
import com.telnevio.aihomelib.model.GHBoolEnum
import com.telnevio.community.pro.R
import com.telnevio.community.ui.`fun`.FunActivity
import com.telnevio.community.ui.monitor.MonitorActivity
import com.telnevio.community.ui.pass.InvitationActivity
import com.telnevio.community.ui.pass.OpenDoorActivity
import com.telnevio.community.ui.smarthome.AIHomeActivity
import com.telnevio.community.util.ActivityUtil
import com.telnevio.community.util.ToastUtil
import com.telnevio.communitylib.model.CHCommunityFunction
import com.telnevio.communitylib.model.CHCommunityFunctionCode

/**
 * The when has no else branch, so it compiles only while null and every constant have a branch. A
 * new constant must also be added here and in nameRes, serviceDescRes and serviceIconRes. Null
 * gives the ic_fun_all icon.
 */
val CHCommunityFunctionCode?.iconRes: Int
    get() {
        return when (this) {
            null -> R.drawable.ic_fun_all
            CHCommunityFunctionCode.FUN01001 -> R.drawable.ic_fun_1001_my_butler
            CHCommunityFunctionCode.FUN01002 -> R.drawable.ic_fun_1002_my_complaint
            CHCommunityFunctionCode.FUN01003 -> R.drawable.ic_fun_1003_community_activity
            CHCommunityFunctionCode.FUN01004 -> R.drawable.ic_fun_1004_repair
            CHCommunityFunctionCode.FUN01005 -> R.drawable.ic_fun_1005_my_praise
            CHCommunityFunctionCode.FUN02001 -> R.drawable.ic_fun_2001_parking
            CHCommunityFunctionCode.FUN02002 -> R.drawable.ic_fun_2002_monitoring
            CHCommunityFunctionCode.FUN02003 -> R.drawable.ic_fun_2003_bill_payment
            CHCommunityFunctionCode.FUN02004 -> R.drawable.ic_fun_2004_invitation
            CHCommunityFunctionCode.FUN02005 -> R.drawable.ic_fun_2005_community_news
            CHCommunityFunctionCode.FUN02006 -> R.drawable.ic_fun_2006_go_out_note
            CHCommunityFunctionCode.FUN02007 -> R.drawable.ic_fun_2007_government_affairs
            CHCommunityFunctionCode.FUN02008 -> R.drawable.ic_fun_2008_open_door
            CHCommunityFunctionCode.FUN02009 -> R.drawable.ic_fun_2009_circle_of_neighbour
            CHCommunityFunctionCode.FUN02010 -> R.drawable.ic_fun_2010_delivery
            CHCommunityFunctionCode.FUN02011 -> R.drawable.ic_fun_2011_aihome
            CHCommunityFunctionCode.FUN02013 -> R.drawable.ic_fun_2013_yellow_page
            CHCommunityFunctionCode.FUN02014 -> R.drawable.ic_fun_2014_smart_call_elevator
            CHCommunityFunctionCode.FUN02015 -> R.drawable.ic_fun_2015_building_alarm
            CHCommunityFunctionCode.FUN02016 -> R.drawable.ic_fun_2016_call_record

        }
    }

/**
 * Null maps to R.string.all, which pairs with the ic_fun_all icon that iconRes returns for null.
 */
val CHCommunityFunctionCode?.nameRes: Int
    get() {
        return when (this) {
            null -> R.string.all
            CHCommunityFunctionCode.FUN01001 -> R.string.fun_1001_my_butler
            CHCommunityFunctionCode.FUN01002 -> R.string.fun_1002_my_complaint
            CHCommunityFunctionCode.FUN01003 -> R.string.fun_1003_community_activity
            CHCommunityFunctionCode.FUN01004 -> R.string.fun_1004_repair
            CHCommunityFunctionCode.FUN01005 -> R.string.fun_1005_my_praise
            CHCommunityFunctionCode.FUN02001 -> R.string.fun_2001_parking
            CHCommunityFunctionCode.FUN02002 -> R.string.fun_2002_monitoring
            CHCommunityFunctionCode.FUN02003 -> R.string.fun_2003_bill_payment
            CHCommunityFunctionCode.FUN02004 -> R.string.fun_2004_invitation
            CHCommunityFunctionCode.FUN02005 -> R.string.fun_2005_community_news
            CHCommunityFunctionCode.FUN02006 -> R.string.fun_2006_go_out_note
            CHCommunityFunctionCode.FUN02007 -> R.string.fun_2007_government_affairs
            CHCommunityFunctionCode.FUN02008 -> R.string.fun_2008_open_door
            CHCommunityFunctionCode.FUN02009 -> R.string.fun_2009_circle_of_neighbour
            CHCommunityFunctionCode.FUN02010 -> R.string.fun_2010_delivery
            CHCommunityFunctionCode.FUN02011 -> R.string.fun_2011_aihome
            CHCommunityFunctionCode.FUN02013 -> R.string.fun_2013_yellow_page
            CHCommunityFunctionCode.FUN02014 -> R.string.fun_2014_smart_call_elevator
            CHCommunityFunctionCode.FUN02015 -> R.string.fun_2015_building_alarm
            CHCommunityFunctionCode.FUN02016 -> R.string.fun_2016_call_record
        }
    }


/**
 * Null gives R.string.empty rather than a service description.
 */
val CHCommunityFunctionCode?.serviceDescRes: Int
    get() {
        return when (this) {
            null -> R.string.empty
            CHCommunityFunctionCode.FUN01001 -> R.string.service_desc_1001_my_butler
            CHCommunityFunctionCode.FUN01002 -> R.string.service_desc_1002_my_complaint
            CHCommunityFunctionCode.FUN01003 -> R.string.service_desc_1003_community_activity
            CHCommunityFunctionCode.FUN01004 -> R.string.service_desc_1004_repair
            CHCommunityFunctionCode.FUN01005 -> R.string.service_desc_1005_my_praise
            CHCommunityFunctionCode.FUN02001 -> R.string.service_desc_2001_parking
            CHCommunityFunctionCode.FUN02002 -> R.string.service_desc_2002_monitoring
            CHCommunityFunctionCode.FUN02003 -> R.string.service_desc_2003_bill_payment
            CHCommunityFunctionCode.FUN02004 -> R.string.service_desc_2004_invitation
            CHCommunityFunctionCode.FUN02005 -> R.string.service_desc_2005_community_news
            CHCommunityFunctionCode.FUN02006 -> R.string.service_desc_2006_go_out_note
            CHCommunityFunctionCode.FUN02007 -> R.string.service_desc_2007_government_affairs
            CHCommunityFunctionCode.FUN02008 -> R.string.service_desc_2008_open_door
            CHCommunityFunctionCode.FUN02009 -> R.string.service_desc_2009_circle_of_neighbour
            CHCommunityFunctionCode.FUN02010 -> R.string.service_desc_2010_delivery
            CHCommunityFunctionCode.FUN02011 -> R.string.service_desc_2011_aihome
            CHCommunityFunctionCode.FUN02013 -> R.string.fun_2013_yellow_page
            CHCommunityFunctionCode.FUN02014 -> R.string.fun_2014_smart_call_elevator

            CHCommunityFunctionCode.FUN02015 -> R.string.fun_2015_building_alarm
            CHCommunityFunctionCode.FUN02016 -> R.string.fun_2016_call_record
        }
    }


/**
 * FUN02011, FUN02014, FUN02015 and FUN02016 share the aihome service icon. Null falls back to the
 * butler icon, unlike iconRes, which has a separate icon for null.
 */
val CHCommunityFunctionCode?.serviceIconRes: Int
    get() {
        return when (this) {
            CHCommunityFunctionCode.FUN01001 -> R.drawable.ic_service_1001_my_butler
            CHCommunityFunctionCode.FUN01002 -> R.drawable.ic_service_1002_my_complaint
            CHCommunityFunctionCode.FUN01003 -> R.drawable.ic_service_1003_community_activity
            CHCommunityFunctionCode.FUN01004 -> R.drawable.ic_service_1004_repair
            CHCommunityFunctionCode.FUN01005 -> R.drawable.ic_service_1005_my_praise
            CHCommunityFunctionCode.FUN02001 -> R.drawable.ic_service_2001_parking
            CHCommunityFunctionCode.FUN02002 -> R.drawable.ic_service_2002_monitoring
            CHCommunityFunctionCode.FUN02003 -> R.drawable.ic_service_2003_bill_payment
            CHCommunityFunctionCode.FUN02004 -> R.drawable.ic_service_2004_invitation
            CHCommunityFunctionCode.FUN02005 -> R.drawable.ic_service_2005_community_news
            CHCommunityFunctionCode.FUN02006 -> R.drawable.ic_service_2006_go_out_note
            CHCommunityFunctionCode.FUN02007 -> R.drawable.ic_service_2007_government_affairs
            CHCommunityFunctionCode.FUN02008 -> R.drawable.ic_service_2008_open_door
            CHCommunityFunctionCode.FUN02009 -> R.drawable.ic_service_2009_circle_of_neighbour
            CHCommunityFunctionCode.FUN02010 -> R.drawable.ic_service_2010_delivery
            CHCommunityFunctionCode.FUN02011,
            CHCommunityFunctionCode.FUN02014,
            CHCommunityFunctionCode.FUN02015,
            CHCommunityFunctionCode.FUN02016 -> R.drawable.ic_service_2011_aihome
            CHCommunityFunctionCode.FUN02013 -> R.drawable.ic_service_2013_yellow_page
            null -> R.drawable.ic_service_1001_my_butler
        }
    }


/**
 * A non-empty link always wins over the function code. Cordova branches return right after opening
 * their page, while native branches yield an Intent that is started at the end. Codes without a
 * branch, and a null code with a non-blank id, fall through to the please-wait toast.
 */
fun openFunction(
    function: CHCommunityFunction,
    context: Context?,
) {

    // The == true comparison treats both a null and an empty link as absent. isAuth equal to
    // GHBoolEnum.Yes becomes the auth flag for the browser.
    if (function.link?.isNotEmpty() == true) {
        ActivityUtil.openBrowserWithAuth(context, function.link, function.name, function.isAuth == GHBoolEnum.Yes)
        return
    }

    // Branches that open a Cordova page return from openFunction directly, so only an Intent or
    // null reaches the check after the when.
    val intent: Intent? = when (function.functionCode) {

        // Example: FUN01001 with no link opens the myPropertyManager Cordova page and returns, so
        // no toast is shown.
        CHCommunityFunctionCode.FUN01001 -> {
            ActivityUtil.openCordovaPage(context, "myPropertyManager");
            return;
        }
        CHCommunityFunctionCode.FUN01003 -> {
            ActivityUtil.openCordovaPage(context, "communityActivities")
            return
        }
        // FUN02002 only builds an Intent for MonitorActivity here; the activity is started after
        // the when finishes.
        CHCommunityFunctionCode.FUN02002 -> {
            Intent(context, MonitorActivity::class.java)
        }
        CHCommunityFunctionCode.FUN02004 -> {
            // FUN02004, FUN02008 and FUN02011 likewise only build an Intent, and the single launch
            // happens at the end.
            Intent(context, InvitationActivity::class.java)
        }
        CHCommunityFunctionCode.FUN02006 -> {
            ActivityUtil.openCordovaPage(context, "exitSlipList")
            return
        }
        CHCommunityFunctionCode.FUN02008 -> {
            Intent(context, OpenDoorActivity::class.java)
        }
        CHCommunityFunctionCode.FUN02009 -> {
            ActivityUtil.openCordovaPage(context, "neighborhood")
            return
        }
        CHCommunityFunctionCode.FUN02011 -> {
            Intent(context, AIHomeActivity::class.java)
        }
        CHCommunityFunctionCode.FUN02013 -> {
            // FUN02013 to FUN02016 each pass their own page name as a plain string to
            // ActivityUtil.openCordovaPage.
            ActivityUtil.openCordovaPage(context, "yellowPageList")
            return
        }
        CHCommunityFunctionCode.FUN02014 -> {
            ActivityUtil.openCordovaPage(context, "smartCallElevator")
            return
        }
        CHCommunityFunctionCode.FUN02015 -> {
            ActivityUtil.openCordovaPage(context, "buildingAlarm")
            return
        }
        CHCommunityFunctionCode.FUN02016 -> {
            ActivityUtil.openCordovaPage(context, "callRecord")
            return
        }
        // A null code with a null or blank id opens FunActivity. If the id is set, the branch
        // yields null and leads to the toast.
        null -> if (function.id.isNullOrBlank()) {
            Intent(context, FunActivity::class.java)
        } else {
            null
        }
        else -> null

    }
    // A null context skips startActivity without any message. A null intent, for example for
    // FUN01004, shows R.string.please_wait instead.
    if (intent != null) context?.startActivity(intent)
    else {
        // Reached for every code without its own branch, such as FUN01002, FUN02001 or FUN02010,
        // provided no link was present.
        ToastUtil.showShortToastById(context, R.string.please_wait)
    }


}
