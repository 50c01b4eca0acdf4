// What the Kotlin Android Extensions plugin generated for layout activity_property_certification_record (the plugin no longer exists):
// the views of that layout that CertificationRecordActivity uses, looked up by id on the activity.
package kotlinx.android.synthetic.main.activity_property_certification_record

import android.app.Activity
import androidx.recyclerview.widget.RecyclerView
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.telnevio.community.pro.R

val Activity.rv_certification_record: RecyclerView get() = findViewById<RecyclerView>(R.id.rv_certification_record)!!
val Activity.sl_certification_record: SmartRefreshLayout get() = findViewById<SmartRefreshLayout>(R.id.sl_certification_record)!!
