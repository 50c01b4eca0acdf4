package unnamed

import android.app.Dialog
import android.content.Context
import android.widget.TextView
import androidx.annotation.StringRes
import com.telnevio.community.pro.R

/**
 * A notice with one button: OK closes it and runs [onConfirm]. The message may be set after show().
 */
class NotifyDialog(context: Context, private val onConfirm: () -> Unit) : Dialog(context, R.style.CustomDialog) {

    private val textContent: TextView

    init {
        setContentView(R.layout.dialog_notify)
        textContent = findViewById(R.id.text_content)!!
        findViewById<TextView>(R.id.btn_sure)!!.setOnClickListener {
            dismiss()
            onConfirm()
        }
    }

    fun setMessage(@StringRes textId: Int) {
        textContent.setText(textId)
    }
}
