// What the Kotlin Android Extensions plugin generated for layout activity_automate (the plugin no longer exists):
// the views of that layout that AutomateInfoActivity uses, looked up by id on the activity.
package kotlinx.android.synthetic.main.activity_automate

import android.app.Activity
import android.view.View
import android.widget.CompoundButton
import android.widget.EditText
import com.yanzhenjie.recyclerview.SwipeRecyclerView
import com.telnevio.community.pro.R

val Activity.auto_switch_btn: CompoundButton get() = findViewById<CompoundButton>(R.id.auto_switch_btn)!!
val Activity.automate_action_list: SwipeRecyclerView get() = findViewById<SwipeRecyclerView>(R.id.automate_action_list)!!
val Activity.automate_btn_delete: View get() = findViewById<View>(R.id.automate_btn_delete)!!
val Activity.automate_condition_and_list: SwipeRecyclerView get() = findViewById<SwipeRecyclerView>(R.id.automate_condition_and_list)!!
val Activity.automate_condition_if_list: SwipeRecyclerView get() = findViewById<SwipeRecyclerView>(R.id.automate_condition_if_list)!!
val Activity.automate_info_layout: View get() = findViewById<View>(R.id.automate_info_layout)!!
val Activity.btn_add_action: View get() = findViewById<View>(R.id.btn_add_action)!!
val Activity.btn_add_condition_and: View get() = findViewById<View>(R.id.btn_add_condition_and)!!
val Activity.btn_add_condition_if: View get() = findViewById<View>(R.id.btn_add_condition_if)!!
val Activity.custom_name: EditText get() = findViewById<EditText>(R.id.custom_name)!!
