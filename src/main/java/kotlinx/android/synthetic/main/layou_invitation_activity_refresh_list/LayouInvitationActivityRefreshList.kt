// What the Kotlin Android Extensions plugin generated for layout layou_invitation_activity_refresh_list (the plugin no longer exists):
// the views of that layout that InvitationActivity uses, looked up by id on the activity.
package kotlinx.android.synthetic.main.layou_invitation_activity_refresh_list

import android.app.Activity
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.telnevio.community.pro.R

val Activity.btn_add: TextView get() = findViewById<TextView>(R.id.btn_add)!!
val Activity.image_arrow_right_click: View get() = findViewById<View>(R.id.image_arrow_right_click)!!
val Activity.image_location: View get() = findViewById<View>(R.id.image_location)!!
val Activity.layout_refresh: SmartRefreshLayout get() = findViewById<SmartRefreshLayout>(R.id.layout_refresh)!!
val Activity.recycle_data: RecyclerView get() = findViewById<RecyclerView>(R.id.recycle_data)!!
val Activity.text_apartment: TextView get() = findViewById<TextView>(R.id.text_apartment)!!
val Activity.text_community: TextView get() = findViewById<TextView>(R.id.text_community)!!
