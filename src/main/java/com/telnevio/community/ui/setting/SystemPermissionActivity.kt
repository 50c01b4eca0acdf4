/*
 * Lists five runtime permissions and shows whether each is granted, and any tap opens this app's
 * page in system settings. initView creates the list, the adapter and the RecyclerView setup once.
 * onResume then rebuilds the list in a fixed order, sets each entry's flag from
 * ContextCompat.checkSelfPermission by list index, and gives the list to the adapter. As a result,
 * changes made in system settings show up when the user returns.
 */
package com.telnevio.community.ui.setting

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.view.View
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.telnevio.community.pro.R
import com.telnevio.community.ui.base.BaseTopActivity
import kotlinx.android.synthetic.main.activity_permission.*
import unnamed.SpaceItemDecoration

class SystemPermissionActivity : BaseTopActivity() {

    /**
     * Both fields stay null until initView runs, and onResume uses safe calls, so it does nothing
     * before then.
     */
    private var permissions: ArrayList<PermissionType>? = null
    private var permissionAdapter: PermissionAdapter? = null

    /**
     * Enum constants are single shared instances, so setAllowed changes the flag for every reader
     * of that constant in the process, not just this screen.
     */
    enum class PermissionType(
            private val titleRes: Int,
            private val descriptionRes: Int,
            private var allowed: Boolean
    ) {
        MIC(R.string.mic_permission, R.string.mic_permission_desc, false),
        STORAGE(R.string.storage_permission, R.string.storage_permission_desc, false),
        LOCATION(R.string.location_permission, R.string.location_permission_desc, false),
        CAMERA(R.string.camera_permission, R.string.camera_permission_desc, false),
        PHONE(R.string.phone_permission, R.string.phone_permission_desc, false);

        fun getDescriptionRes() = descriptionRes

        fun getTitleRes() = titleRes

        fun isAllowed() = allowed

        fun setAllowed(allowed: Boolean) {
            this.allowed = allowed
        }
    }

    /**
     * A granted permission shows the allowed text in the basic color; otherwise the row shows the
     * settings prompt in the secondary text color.
     */
    class PermissionAdapter(list: List<PermissionType>?) : BaseQuickAdapter<PermissionType, BaseViewHolder>(R.layout.item_system_permission, list) {
        override fun convert(helper: BaseViewHolder, item: PermissionType) {
            helper.setText(R.id.text_title, item.getTitleRes())
                    .setText(R.id.text_description, item.getDescriptionRes())
                    .setText(R.id.text_status, if (item.isAllowed()) R.string.allowed else R.string.permission_setting)
                    .setTextColor(R.id.text_status, if(item.isAllowed()) mContext.getColor(R.color.general_basic) else mContext.getColor(R.color.general_text_secondary_one))
        }
    }

    override fun onResume() {
        super.onResume()
        // Clearing first keeps repeated resumes from adding duplicate rows. The get(0)..get(4)
        // checks below rely on this add order, for example index 2 must be LOCATION to match
        // ACCESS_FINE_LOCATION.
        permissions?.clear()
        permissions?.add(PermissionType.MIC)
        permissions?.add(PermissionType.STORAGE)
        permissions?.add(PermissionType.LOCATION)
        permissions?.add(PermissionType.CAMERA)
        permissions?.add(PermissionType.PHONE)
        // If the order of the adds changes, these index-based checks must change with it, or a row
        // will show another permission's status.
        permissions?.get(0)?.setAllowed(ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) ==
                PackageManager.PERMISSION_GRANTED)
        permissions?.get(1)?.setAllowed(ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED)
        permissions?.get(2)?.setAllowed(ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED)
        permissions?.get(3)?.setAllowed(ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA)
                == PackageManager.PERMISSION_GRANTED)
        permissions?.get(4)?.setAllowed(ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE)
                == PackageManager.PERMISSION_GRANTED)
        // The same list instance is handed over on every resume, after its flags have been
        // updated.
        permissionAdapter?.setNewData(permissions)
    }

    override fun getContainerLayoutRes()= R.layout.activity_permission

    override fun initView(bundle: Bundle?) {
        setTitleText(R.string.system_permission)

        // The null check makes sure the layout manager, decoration and click listener are attached
        // only once, even if initView runs again.
        if (permissionAdapter == null){
            permissions = ArrayList()
            permissionAdapter = PermissionAdapter(null)
            val manager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
            recycle_permission.layoutManager = manager
            recycle_permission.addItemDecoration(SpaceItemDecoration(resources.getDimensionPixelOffset(R.dimen.general_minus_fourteen)))
            permissionAdapter?.bindToRecyclerView(recycle_permission)
            permissionAdapter?.setOnItemClickListener { adapter, view, position -> onPermissionItemClick(adapter, view, position) }
        }
    }

    // Opens the system settings page of this app so the user can change its permissions
    private fun onPermissionItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        val intent = Intent()
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        intent.action = "android.settings.APPLICATION_DETAILS_SETTINGS";
        // Uri.fromParts builds a package URI from this app's packageName, which tells the
        // details-settings action which app to show. The tapped position is not used, so every row
        // opens the same page.
        intent.data = Uri.fromParts("package", packageName, null);
        startActivity(intent);
    }
}
