// What the Kotlin Android Extensions plugin generated for layout activity_modify_user_name (the plugin no longer exists):
// the views of that layout that ModifyUserNameActivity uses, looked up by id on the activity.
package kotlinx.android.synthetic.main.activity_modify_user_name

import android.app.Activity
import android.view.View
import android.widget.EditText
import com.telnevio.community.pro.R

val Activity.btn_modify_name_clear: View get() = findViewById<View>(R.id.btn_modify_name_clear)!!
val Activity.modify_user_name_edit: EditText get() = findViewById<EditText>(R.id.modify_user_name_edit)!!
