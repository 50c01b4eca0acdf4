// What the Kotlin Android Extensions plugin generated for layout fragment_scene_automate (the plugin no longer exists):
// the views of that layout that AutomateFragment uses, looked up by id on the fragment's view.
package kotlinx.android.synthetic.main.fragment_scene_automate

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.telnevio.community.pro.R

val Fragment.layout_refresh: SmartRefreshLayout get() = requireView().findViewById<SmartRefreshLayout>(R.id.layout_refresh)!!
val Fragment.recycle_data: RecyclerView get() = requireView().findViewById<RecyclerView>(R.id.recycle_data)!!
