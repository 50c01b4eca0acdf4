// What the Kotlin Android Extensions plugin generated for layout activity_privacy (the plugin no longer exists):
// the views of that layout that PrivacyActivity uses, looked up by id on the activity.
package kotlinx.android.synthetic.main.activity_privacy

import android.app.Activity
import android.view.View
import com.telnevio.community.pro.R

val Activity.text_cookie: View get() = findViewById<View>(R.id.text_cookie)!!
val Activity.text_permission: View get() = findViewById<View>(R.id.text_permission)!!
val Activity.text_privacy: View get() = findViewById<View>(R.id.text_privacy)!!
