// What the Kotlin Android Extensions plugin generated for layout activity_permission (the plugin no longer exists):
// the views of that layout that SystemPermissionActivity uses, looked up by id on the activity.
package kotlinx.android.synthetic.main.activity_permission

import android.app.Activity
import androidx.recyclerview.widget.RecyclerView
import com.telnevio.community.pro.R

val Activity.recycle_permission: RecyclerView get() = findViewById<RecyclerView>(R.id.recycle_permission)!!
