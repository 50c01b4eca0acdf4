// What the Kotlin Android Extensions plugin generated for layout activity_logoff_requires (the plugin no longer exists):
// the views of that layout that LogoffCheckActivity uses, looked up by id on the activity.
package kotlinx.android.synthetic.main.activity_logoff_requires

import android.app.Activity
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.telnevio.community.ui.widget.ShadowLayout
import com.telnevio.community.pro.R

val Activity.btn_next: View get() = findViewById<View>(R.id.btn_next)!!
val Activity.layout_shadow: ShadowLayout get() = findViewById<ShadowLayout>(R.id.layout_shadow)!!
val Activity.requires_list: RecyclerView get() = findViewById<RecyclerView>(R.id.requires_list)!!
