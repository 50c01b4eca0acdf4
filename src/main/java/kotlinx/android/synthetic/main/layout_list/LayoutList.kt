// What the Kotlin Android Extensions plugin generated for layout layout_list (the plugin no longer exists):
// the views of that layout that FacePermissionActivity uses, looked up by id on the activity.
package kotlinx.android.synthetic.main.layout_list

import android.app.Activity
import androidx.recyclerview.widget.RecyclerView
import com.telnevio.community.pro.R

val Activity.recycle_data: RecyclerView get() = findViewById<RecyclerView>(R.id.recycle_data)!!
