// What the Kotlin Android Extensions plugin generated for layout fragment_home (the plugin no longer exists):
// the views of that layout that HomeFragment uses, looked up by id on the fragment's view.
package kotlinx.android.synthetic.main.fragment_home

import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.telnevio.community.pro.R

val Fragment.emptyView: View get() = requireView().findViewById<View>(R.id.emptyView)!!
val Fragment.group_zone: Group get() = requireView().findViewById<Group>(R.id.group_zone)!!
val Fragment.layout_home: ConstraintLayout get() = requireView().findViewById<ConstraintLayout>(R.id.layout_home)!!
val Fragment.tabLayout: TabLayout get() = requireView().findViewById<TabLayout>(R.id.tabLayout)!!
val Fragment.viewPager: ViewPager get() = requireView().findViewById<ViewPager>(R.id.viewPager)!!
