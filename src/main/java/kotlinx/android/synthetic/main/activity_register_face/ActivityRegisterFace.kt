// What the Kotlin Android Extensions plugin generated for layout activity_register_face (the plugin no longer exists):
// the views of that layout that RegisterFaceActivity uses, looked up by id on the activity.
package kotlinx.android.synthetic.main.activity_register_face

import android.app.Activity
import android.view.View
import android.widget.ImageView
import com.telnevio.community.pro.R

val Activity.btn_register: View get() = findViewById<View>(R.id.btn_register)!!
val Activity.image_face: ImageView get() = findViewById<ImageView>(R.id.image_face)!!
val Activity.layout_face_permission: View get() = findViewById<View>(R.id.layout_face_permission)!!
val Activity.text_face_permission: View get() = findViewById<View>(R.id.text_face_permission)!!
