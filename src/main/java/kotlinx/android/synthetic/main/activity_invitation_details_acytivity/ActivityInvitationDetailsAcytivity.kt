// What the Kotlin Android Extensions plugin generated for layout activity_invitation_details_acytivity (the plugin no longer exists):
// the views of that layout that InvitationDetailsActivity uses, looked up by id on the activity.
package kotlinx.android.synthetic.main.activity_invitation_details_acytivity

import android.app.Activity
import android.view.View
import android.widget.TextView
import com.telnevio.community.pro.R

/**
 * Each property runs findViewById on every read and caches nothing. The !! throws
 * NullPointerException when the activity's current content view lacks that id, so read these only
 * after setContentView has set the activity_invitation_details_acytivity layout.
 */
val Activity.btn_invitation_again: View get() = findViewById<View>(R.id.btn_invitation_again)!!
/**
 * image_send_messages, image_share, text_send_messages and text_share are also declared in the
 * activity_invitation_result package. A file that star-imports both packages must choose one
 * through an explicit import or alias.
 */
val Activity.image_send_messages: View get() = findViewById<View>(R.id.image_send_messages)!!
val Activity.image_share: View get() = findViewById<View>(R.id.image_share)!!
/**
 * Typed properties cast the found view, so a view of another class under that id fails with
 * ClassCastException on read.
 */
val Activity.text_expired_time_value: TextView get() = findViewById<TextView>(R.id.text_expired_time_value)!!
val Activity.text_plate_number: View get() = findViewById<View>(R.id.text_plate_number)!!
val Activity.text_plate_number_value: TextView get() = findViewById<TextView>(R.id.text_plate_number_value)!!
val Activity.text_send_messages: View get() = findViewById<View>(R.id.text_send_messages)!!
val Activity.text_share: View get() = findViewById<View>(R.id.text_share)!!
val Activity.text_status_value: TextView get() = findViewById<TextView>(R.id.text_status_value)!!
val Activity.text_visitor_house_value: TextView get() = findViewById<TextView>(R.id.text_visitor_house_value)!!
val Activity.text_visitor_mobile_phone_value: TextView get() = findViewById<TextView>(R.id.text_visitor_mobile_phone_value)!!
val Activity.text_visitor_name_value: TextView get() = findViewById<TextView>(R.id.text_visitor_name_value)!!
val Activity.text_visitor_number_value: TextView get() = findViewById<TextView>(R.id.text_visitor_number_value)!!
val Activity.text_visitor_status_value: TextView get() = findViewById<TextView>(R.id.text_visitor_status_value)!!
