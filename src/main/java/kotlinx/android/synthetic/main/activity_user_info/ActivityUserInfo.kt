// What the Kotlin Android Extensions plugin generated for layout activity_user_info (the plugin no longer exists):
// the views of that layout that UserInfoActivity uses, looked up by id on the activity.
package kotlinx.android.synthetic.main.activity_user_info

import android.app.Activity
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.telnevio.community.pro.R

val Activity.avatar_layout: View get() = findViewById<View>(R.id.avatar_layout)!!
val Activity.image_arrow_face: View get() = findViewById<View>(R.id.image_arrow_face)!!
val Activity.layout_phone: View get() = findViewById<View>(R.id.layout_phone)!!
val Activity.my_name: TextView get() = findViewById<TextView>(R.id.my_name)!!
val Activity.my_telephone_number: TextView get() = findViewById<TextView>(R.id.my_telephone_number)!!
val Activity.nick_name_layout: View get() = findViewById<View>(R.id.nick_name_layout)!!
val Activity.text_name: TextView get() = findViewById<TextView>(R.id.text_name)!!
val Activity.text_register_face: View get() = findViewById<View>(R.id.text_register_face)!!
val Activity.user_info_avatar: ImageView get() = findViewById<ImageView>(R.id.user_info_avatar)!!
