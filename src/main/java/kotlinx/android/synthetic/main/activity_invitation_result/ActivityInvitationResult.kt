// What the Kotlin Android Extensions plugin generated for layout activity_invitation_result (the plugin no longer exists):
// the views of that layout that InvitationResultActivity uses, looked up by id on the activity.
package kotlinx.android.synthetic.main.activity_invitation_result

import android.app.Activity
import android.view.View
import com.telnevio.community.pro.R

val Activity.image_send_messages: View get() = findViewById<View>(R.id.image_send_messages)!!
val Activity.image_share: View get() = findViewById<View>(R.id.image_share)!!
val Activity.text_send_messages: View get() = findViewById<View>(R.id.text_send_messages)!!
val Activity.text_share: View get() = findViewById<View>(R.id.text_share)!!
