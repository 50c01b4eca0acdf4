package unnamed

import android.content.Context
import android.inputmethodservice.KeyboardView
import android.view.View
import android.widget.TextView
import com.telnevio.community.ui.widget.CarKeyboardView

/**
 * Fills the licence-plate boxes ([plateInputViews], one character each) from the plate keyboard.
 * The province box gets the province keyboard, the others the letters and digits. While the city
 * box (a letter) is focused the keyboard is in confirm mode: digits are not taken there and the
 * confirm key (79) closes the keyboard. A typed character goes into the current box and moves the
 * focus on; delete clears the current box, or the one before it when it is empty.
 */
class PlateKeyboardController(
    private val keyboardView: CarKeyboardView,
    private val context: Context,
    private val plateInputViews: List<TextView>
) : KeyboardView.OnKeyboardActionListener {

    private var currentPosition = 0

    private var confirmMode = false

    init {
        keyboardView.setOnKeyboardActionListener(this)
        keyboardView.isPreviewEnabled = false
        keyboardView.disableConfirmMode()
    }

    fun hideKeyboard() {
        keyboardView.visibility = View.GONE
    }

    /**
     * Makes [position] the box the keyboard writes into and shows the keyboard.
     */
    fun setCurrentPosition(position: Int) {
        currentPosition = position
        if (position == 0) {
            keyboardView.switchToProvinceKeyboard()
        } else {
            keyboardView.switchToNormalKeyboard()
        }
        keyboardView.visibility = View.VISIBLE
    }

    fun onProvinceFocused() {
        keyboardView.switchToProvinceKeyboard()
    }

    fun onProvinceUnfocused() {
        keyboardView.switchToNormalKeyboard()
    }

    fun onCityFocused() {
        confirmMode = true
        keyboardView.enableConfirmMode()
    }

    fun onCityUnfocused() {
        confirmMode = false
        keyboardView.disableConfirmMode()
    }

    override fun onKey(primaryCode: Int, keyCodes: IntArray?) {
        when (primaryCode) {
            KEY_HIDE -> hideKeyboard()
            KEY_DELETE -> deleteCharacter()
            KEY_CONFIRM -> if (confirmMode) hideKeyboard() else typeCharacter(primaryCode)
            in '0'.code..'9'.code -> if (!confirmMode) typeCharacter(primaryCode)
            else -> typeCharacter(primaryCode)
        }
    }

    private fun typeCharacter(code: Int) {
        val box = plateInputViews.getOrNull(currentPosition) ?: return
        box.text = String(Character.toChars(code))
        if (currentPosition < plateInputViews.size - 1) {
            plateInputViews[currentPosition + 1].requestFocus()
        } else {
            hideKeyboard()
        }
    }

    private fun deleteCharacter() {
        val box = plateInputViews.getOrNull(currentPosition) ?: return
        if (box.text.isNotEmpty()) {
            box.text = ""
        } else if (currentPosition > 0) {
            val previous = plateInputViews[currentPosition - 1]
            previous.text = ""
            previous.requestFocus()
        }
    }

    override fun onPress(primaryCode: Int) {
    }

    override fun onRelease(primaryCode: Int) {
    }

    override fun onText(text: CharSequence?) {
    }

    override fun swipeLeft() {
    }

    override fun swipeRight() {
    }

    override fun swipeDown() {
    }

    override fun swipeUp() {
    }

    private companion object {
        const val KEY_HIDE = -1
        const val KEY_DELETE = -2
        const val KEY_CONFIRM = 79
    }
}
