/*
 * Shows the text of one log file passed in through the intent. The file is read line by line on a
 * pool thread, and the joined text is then posted back to the UI thread into a scrollable
 * TextView.
 */
package com.telnevio.community.ui.setting

import android.os.Bundle
import android.text.method.ScrollingMovementMethod
import android.widget.TextView
import com.aliyun.utils.ThreadManager
import com.telnevio.community.pro.R.id
import com.telnevio.community.pro.R
import com.telnevio.community.ui.base.BaseTopActivity
import com.telnevio.community.util.IntentKey
import java.io.BufferedReader
import java.io.File
import java.io.FileReader

class CsvDetailActivity : BaseTopActivity() {

    fun initContent() {
        // Lets the TextView scroll its own content without a surrounding ScrollView.
        findViewById<TextView>(id.text_csv).movementMethod = ScrollingMovementMethod.getInstance()
        // The extra must be a File; a missing or different extra makes this cast throw.
        file = intent.getSerializableExtra(IntentKey.VALUE.value) as File
        // Read the file off the main thread
        ThreadManager.threadPool.execute {
            readCsvFile()
        }
    }

    /**
     * Appends "\n" after every line, so "a", "b" becomes "a\nb\n"; if reading fails, whatever was
     * read so far is still shown, and an empty file shows empty text.
     */
    private fun readCsvFile() {
        var line: String?
        val cSb = StringBuilder()
        try {
            val bufferedReader = BufferedReader(FileReader((file)))
            while (bufferedReader.readLine().also { line = it } != null) {
                cSb.append(line)
                cSb.append("\n")
            }
            bufferedReader.close()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        runOnUiThread {
            showCsvText(cSb)
        }
    }

    private fun showCsvText(cSb: StringBuilder) {
        findViewById<TextView>(id.text_csv).text = cSb.toString()
    }

    var file: File? = null

    override fun initView(savedInstanceState: Bundle?) {
        setDarkTitle("日志详情")
        initContent()
    }

    override fun getContainerLayoutRes(): Int {
        return R.layout.activity_csv
    }
}
