// What the Kotlin Android Extensions plugin generated for layout activity_add_device_check (the plugin no longer exists):
// the views of that layout that AddDeviceCheckActivity uses, looked up by id on the activity.
package kotlinx.android.synthetic.main.activity_add_device_check

import android.app.Activity
import android.view.View
import android.widget.CompoundButton
import com.telnevio.community.ui.widget.ShadowLayout
import com.telnevio.community.pro.R

val Activity.btn_connect_to_device_network: CompoundButton get() = findViewById<CompoundButton>(R.id.btn_connect_to_device_network)!!
val Activity.btn_next: View get() = findViewById<View>(R.id.btn_next)!!
val Activity.btn_powered: CompoundButton get() = findViewById<CompoundButton>(R.id.btn_powered)!!
val Activity.layout_next: ShadowLayout get() = findViewById<ShadowLayout>(R.id.layout_next)!!
