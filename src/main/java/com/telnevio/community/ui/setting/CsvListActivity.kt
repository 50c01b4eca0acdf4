/*
 * Lists the files in the app's external "logger" directory, showing each file's name. Tapping a
 * row sends that File to CsvDetailActivity. The list is built once, when the view is initialised.
 */
package com.telnevio.community.ui.setting

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.telnevio.community.pro.R.id
import com.telnevio.community.pro.R
import com.telnevio.community.ui.base.BaseTopActivity
import com.telnevio.community.util.IntentKey
import java.io.File

class CsvListActivity : BaseTopActivity() {

    var logDir: File? = null
    var fileList: List<File>? = null
    private var adapter: CsvFileAdapter? = null

    fun onFileItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        val intent = Intent(this, CsvDetailActivity::class.java)
        // The parameter shadows the field, so this.adapter is used explicitly; a File is
        // Serializable and travels as a serializable extra.
        intent.putExtra(IntentKey.VALUE.value, this.adapter?.getItem(position))
        startActivity(intent)
    }


    fun initList() {
        // The null check makes repeat calls no-ops, so the directory is scanned only once.
        if (adapter == null) {
            logDir = getExternalFilesDir("logger")
            // Either call can yield null, for example when external storage is unavailable or the
            // directory does not exist, and that null goes to the adapter as its data; file order
            // follows listFiles, which is unsorted.
            fileList = logDir?.listFiles()?.toList()
            adapter = CsvFileAdapter(fileList)
            val layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
            findViewById<RecyclerView>(id.recycle_list).run {
                this.layoutManager = layoutManager
                // bindToRecyclerView attaches the adapter to this RecyclerView.
                this@CsvListActivity.adapter?.bindToRecyclerView(this)
            }
            adapter?.setOnItemClickListener { adapter, view, position ->
                onFileItemClick(adapter, view, position)
            }
        }
    }

    fun onListReady() {
    }


    override fun initView(savedInstanceState: Bundle?) {
        setDarkTitle("日志列表")
        initList()
        onListReady()
    }

    override fun getContainerLayoutRes() = R.layout.activity_list


    class CsvFileAdapter(files: List<File>?) :
        BaseQuickAdapter<File, BaseViewHolder>(R.layout.item_csv, files) {
        /**
         * Each row shows only the file name, not its path or size.
         */
        override fun convert(helper: BaseViewHolder, item: File) {
            helper.setText(R.id.text_name, item.name)
        }
    }

}
