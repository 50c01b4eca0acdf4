// What the Kotlin Android Extensions plugin generated for layout activity_modify_phone (the plugin no longer exists):
// the views of that layout that ModifyPhoneActivity uses, looked up by id on the activity.
package kotlinx.android.synthetic.main.activity_modify_phone

import android.app.Activity
import android.view.View
import android.widget.TextView
import com.telnevio.community.ui.widget.MyCustomEditText
import com.telnevio.community.ui.widget.ShadowLayout
import com.telnevio.community.pro.R

val Activity.btn_save: View get() = findViewById<View>(R.id.btn_save)!!
val Activity.edit_phone: MyCustomEditText get() = findViewById<MyCustomEditText>(R.id.edit_phone)!!
val Activity.edit_verification: MyCustomEditText get() = findViewById<MyCustomEditText>(R.id.edit_verification)!!
val Activity.layout_shadow: ShadowLayout get() = findViewById<ShadowLayout>(R.id.layout_shadow)!!
val Activity.text_phone: TextView get() = findViewById<TextView>(R.id.text_phone)!!
