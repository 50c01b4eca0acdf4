/*
 * Builds and submits a visitor invitation from a name, phone, head count, an optional plate typed
 * on a custom plate keyboard, an apartment picked in a dialog and one of five day buttons.
 * initView fills the form from a stored visitor record or from defaults, hands the plate views to
 * the keyboard controller and binds listeners last. Each day choice goes through getDateText and
 * setEffectiveDate, which share one Calendar and turn a day offset into a start and end timestamp.
 * Submit checks the inputs in sequence and, if all pass, sends them to the service; completion
 * stores the returned visitor and opens the result screen.
 */
package com.telnevio.community.ui.pass

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.kyleduo.switchbutton.SwitchButton
import com.telnevio.community.pro.R
import com.telnevio.community.ui.base.BaseTopActivity
import com.telnevio.community.ui.dialog.ChooseApartmentDialog
import com.telnevio.community.ui.widget.CarKeyboardView
import com.telnevio.community.util.ChangeControlVisibility
import com.telnevio.community.util.RequestCode
import com.telnevio.community.util.StringUtil
import com.telnevio.communitylib.model.CHCommunityUserAsset
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.regex.Pattern
import unnamed.ApartmentSelectListener
import unnamed.PlateKeyboardController

/**
 * Used to add a visitor and set the access time of a temporary invitation pass.
 *
 */
class AddInvitationActivity : BaseTopActivity(), ApartmentSelectListener<CHCommunityUserAsset> {
    /**
     * Start and end of the chosen day in epoch milliseconds, both written only by
     * setEffectiveDate; submit refuses to send while endTime is null.
     */
    private var startTime: Long? = null
    private var endTime: Long? = null
    /**
     * Asset id sent with the visitor; it comes from the current asset, from a stored visitor
     * record, or from the apartment dialog, whichever ran last.
     */
    private var userAssetId: String? = null
    /**
     * Every asset from the asset store, copied once in loadUserAssets; apartmentAssets holds the
     * same-community subset shown in the dialog.
     */
    private var userAssets = arrayListOf<CHCommunityUserAsset>()
    /**
     * The eight plate cells in on-screen order, from province to the new-energy cell; the position
     * in this list becomes each view's tag and the keyboard's cursor index.
     */
    private val plateInputViews = arrayListOf<TextView>()
    private var chooseApartmentDialog: ChooseApartmentDialog? = null
    private var apartmentAssets = arrayListOf<CHCommunityUserAsset>()
    /**
     * Shared by getDateText and setEffectiveDate, so each call overwrites the time the other left
     * behind.
     */
    private val calendar = Calendar.getInstance()
    /**
     * Created in initView before bindListeners, because the focus and touch listeners call it.
     */
    private lateinit var customerKeyBoard: PlateKeyboardController

    override fun getContainerLayoutRes(): Int {
        return R.layout.activity_add_invitation
    }

    override fun initView(savedInstanceState: Bundle?) {
        super.initView(savedInstanceState)

        setTitleText(R.string.add_visitor)
        // The cells must be collected before PlateKeyboardController is built, since the
        // controller receives this list.
        plateInputViews.also {
            findViewById<TextView>(R.id.text_car_number_province).also { province -> it?.add(province) }
            findViewById<TextView>(R.id.text_car_number_city).also { city -> it?.add(city) }
            findViewById<TextView>(R.id.text_car_number_first).also { first -> it?.add(first) }
            findViewById<TextView>(R.id.text_car_number_second).also { second -> it?.add(second) }
            findViewById<TextView>(R.id.text_car_number_third).also { third -> it?.add(third) }
            findViewById<TextView>(R.id.text_car_number_forth).also { forth -> it?.add(forth) }
            findViewById<TextView>(R.id.text_car_number_fifth).also { fifth -> it?.add(fifth) }
            findViewById<TextView>(R.id.text_car_number_new_energy).also { energy -> it?.add(energy)}


        }
        loadUserAssets()
        // A stored visitor fills the form; otherwise the head count defaults and today is taken as
        // the valid day.
        if (service.assetStore.visitorInfo != null) {
            fillVisitorInfo()
        } else {
            findViewById<EditText>(R.id.edit_text_visitor_number).setText(getString(R.string.invitation_one_people))
            setEffectiveDate(getDateText(0, RequestCode.DAY))
        }
        service.assetStore.currentAsset?.also {
            setDefaultAsset(it)
        }
        // The plate cells and keyboard view go to the controller, which handles typing into the
        // focused cell.
        customerKeyBoard = PlateKeyboardController(findViewById<CarKeyboardView>(R.id.key_board), applicationContext, plateInputViews)
        // getDateText moves the shared calendar while labelling the buttons, so it is reset to now
        // afterwards.
        setDateButtonLabels()
        calendar.time = Date()
        // Checked before bindListeners runs, so this does not fire the group listener; the
        // effective date was already set above.
        findViewById<RadioButton>(R.id.button_today).isChecked = true
        bindListeners()
    }

    private fun loadUserAssets() {
        service.assetStore.assets?.also { assets ->
            userAssets.addAll(assets)
        }
    }

    /**
     * The text is the community name joined directly to the apartment's full name, with no
     * separator.
     */
    @SuppressLint("SetTextI18n")
    private fun setDefaultAsset(it: CHCommunityUserAsset) {
        service.assetStore.visitorInfo ?: run {
            //If there is no pre-existing visitor information, some default assets are filled in by default
            userAssetId = it.id
            findViewById<TextView>(R.id.text_apartment).text =
                "${it.communityName}${it.fullName}"
        }
        service.assetStore.visitorInfo?.also {
            //Set the predefined housing asset ID when adding or editing visitor information
            userAssetId = it.userAssetsId
        }
    }

    @SuppressLint("SetTextI18n")
    private fun fillVisitorInfo() {
        findViewById<TextView>(R.id.text_apartment).text =
            "${service.assetStore.visitorInfo?.communityName}${service.assetStore.visitorInfo?.apartmentFullName}"
        findViewById<EditText>(R.id.edit_text_visitor_number)
            .setText(service.assetStore.visitorInfo?.number.toString())
        findViewById<EditText>(R.id.edit_text_visitor_phone)
            .setText(service.assetStore.visitorInfo?.mobilePhone)
        findViewById<EditText>(R.id.edit_text_visitor_name)
            .setText(service.assetStore.visitorInfo?.name)
        // An empty or null plate skips this block and the elvis branch hides the car input area
        // instead.
        service.assetStore.visitorInfo?.plateNumber?.takeIf { it.isNotEmpty() }?.also {
            //The visitor has a car plate number, so the driving switch is turned on
            findViewById<SwitchButton>(R.id.btn_driving).isChecked = true
            // The switch was checked before its listener is bound, so the car area must be shown
            // here explicitly.
            ChangeControlVisibility.setViewsVisibility(View.VISIBLE,
                findViewById(R.id.visitor_car_input_layout))
            //Assign a value to the license plate number text box
            findViewById<TextView>(R.id.text_car_number_province).text =
                service.assetStore.visitorInfo?.plateNumber!![0].toString()
            findViewById<TextView>(R.id.text_car_number_city).text =
                service.assetStore.visitorInfo?.plateNumber!![1].toString()
            findViewById<TextView>(R.id.text_car_number_first).text =
                service.assetStore.visitorInfo?.plateNumber!![3].toString()
            findViewById<TextView>(R.id.text_car_number_second).text =
                service.assetStore.visitorInfo?.plateNumber!![4].toString()
            findViewById<TextView>(R.id.text_car_number_third).text =
                service.assetStore.visitorInfo?.plateNumber!![5].toString()
            findViewById<TextView>(R.id.text_car_number_forth).text =
                service.assetStore.visitorInfo?.plateNumber!![6].toString()
            findViewById<TextView>(R.id.text_car_number_fifth).text =
                service.assetStore.visitorInfo?.plateNumber!!.getOrNull(7)?.toString().orEmpty()
            // A ninth character fills the new-energy cell; "AB 123456" puts 6 there, while an
            // eight-character plate only sets the empty new-energy style.
            if (service.assetStore.visitorInfo?.plateNumber!!.length > 8) {
                findViewById<TextView>(R.id.text_car_number_new_energy).also {
                    it.setBackgroundResource(R.drawable.bg_car_number_text_border)
                }.text =
                    service.assetStore.visitorInfo?.plateNumber!![8].toString()
            } else {
                findViewById<TextView>(R.id.text_car_number_new_energy).also {
                    it.setBackgroundResource(R.drawable.bg_car_number_new_energy)
                }
            }
        } ?: ChangeControlVisibility.setViewsVisibility(View.GONE,
            findViewById(R.id.visitor_car_input_layout))
        // The valid day is reset to today regardless of any time held in the stored visitor
        // record.
        setEffectiveDate(getDateText(0, RequestCode.DAY))
    }

    @SuppressLint("SetTextI18n")
    private fun setDateButtonLabels() {
        // The first line of each button is "today" or a weekday name, the second is the date as
        // month.day, for example 03.07.
        val simpleDateFormat = SimpleDateFormat("MM.dd", Locale.getDefault())
        val dateCode = RequestCode.DAY
        val weekCode = RequestCode.WEEK
        findViewById<RadioButton>(R.id.button_today).text =
            "${getString(R.string.today)}\n" + simpleDateFormat.format(Date(getDateText(0, dateCode)))
        val nextDayButton = findViewById<RadioButton>(R.id.button_the_next_day)
        nextDayButton.text =
            "${getDateText(1, weekCode)}\n" + simpleDateFormat.format(Date(getDateText(1, dateCode)))
        findViewById<RadioButton>(R.id.button_day_three).text =
            "${getDateText(2, weekCode)}\n" + simpleDateFormat.format(Date(getDateText(2, dateCode)))
        findViewById<RadioButton>(R.id.button_day_fourth).text =
            "${getDateText(3, weekCode)}\n" + simpleDateFormat.format(Date(getDateText(3, dateCode)))
        findViewById<RadioButton>(R.id.button_day_fifth).text =
            "${getDateText(4, weekCode)}\n" + simpleDateFormat.format(Date(getDateText(4, dateCode)))
    }

    /**
     * The pattern also matches an empty string, so callers check for emptiness separately.
     */
    private fun isNumeric(str: String): Boolean {
        val pattern = Pattern.compile("[0-9]*")
        return pattern.matcher(str).matches()
    }

    @SuppressLint("ClickableViewAccessibility")
    private fun bindListeners() {
        findViewById<TextView>(R.id.text_apartment).setOnClickListener {
            showApartmentDialog()
        }
        findViewById<ImageView>(R.id.image_add_invitation_arrow_right_click).setOnClickListener {
            showApartmentDialog()
        }
        // Touching the form background hides the plate keyboard, and returning true consumes the
        // touch.
        findViewById<ConstraintLayout>(R.id.layout_add_invitation).setOnTouchListener { _, _ ->
            customerKeyBoard.hideKeyboard()
            true
        }
        // Each button maps to a day offset from today, 0 for the first through 4 for the fifth.
        findViewById<RadioGroup>(R.id.effective_time_group).setOnCheckedChangeListener { _, id ->
            when (id) {
                R.id.button_today -> {
                    setEffectiveDate(getDateText(0, RequestCode.DAY))
                }
                R.id.button_the_next_day -> {
                    setEffectiveDate(getDateText(1, RequestCode.DAY))
                }
                R.id.button_day_three -> {
                    setEffectiveDate(getDateText(2, RequestCode.DAY))
                }
                R.id.button_day_fourth -> {
                    setEffectiveDate(getDateText(3, RequestCode.DAY))
                }
                R.id.button_day_fifth -> {
                    setEffectiveDate((getDateText(4, RequestCode.DAY)))
                }
            }
        }
        findViewById<SwitchButton>(R.id.btn_driving).setOnCheckedChangeListener { _, isChecked ->
            findViewById<ConstraintLayout>(R.id.visitor_car_input_layout).also { controller ->
                if (isChecked) {
                    controller.visibility = View.VISIBLE
                } else {
                    controller.visibility = View.GONE
                }
            }
        }
        for (inputView in plateInputViews) {
            val index = plateInputViews.indexOf(inputView)
            // The tag carries the cell's position so the focus listener can move the keyboard
            // cursor to it.
            inputView.tag = index
            inputView.setOnFocusChangeListener { v, hasFocus ->
                if (hasFocus) {
                    customerKeyBoard.setCurrentPosition((v.tag as Int))
                    // Only the first two cells, province and city, get extra focus callbacks on
                    // the controller.
                    if (index == 0) customerKeyBoard.onProvinceFocused()
                    if (index == 1) customerKeyBoard.onCityFocused()
                } else {
                    if (index == 0) customerKeyBoard.onProvinceUnfocused()
                    if (index == 1) customerKeyBoard.onCityUnfocused()
                }
            }
        }
        findViewById<Button>(R.id.btn_submit).setOnClickListener {
            var plateNumber = ""
            val visitorName = findViewById<EditText>(R.id.edit_text_visitor_name).text.toString()
            val visitorCellPhone =
                findViewById<EditText>(R.id.edit_text_visitor_phone).text.toString()
            val number = findViewById<EditText>(R.id.edit_text_visitor_number).text.toString()
            val isChecked = findViewById<SwitchButton>(R.id.btn_driving)
            // The name width limit is checked before the name is checked for emptiness.
            if (StringUtil.getStringWidth(visitorName) > 16) {
                showToast(R.string.input_name_max_length)
                return@setOnClickListener
            }
            // Empty cells are skipped, so the plate is the filled cells run together in order.
            for (inputView in plateInputViews) {
                if (inputView.text.isNotEmpty()) {
                    plateNumber += inputView.text
                }
            }
            // A space goes after the first two characters: "AB12345" becomes "AB 12345", the form
            // fillVisitorInfo reads back.
            if (plateNumber.isNotBlank() && plateNumber.length >= 2) {
                plateNumber = "${plateNumber.substring(0, 2)} ${plateNumber.substring(2)}"
            }
            if (visitorName.isEmpty()) {
                showToast(R.string.input_name)
                return@setOnClickListener
            }
            if (visitorCellPhone.isEmpty() || !isNumeric(visitorCellPhone)) {
                showToast(R.string.input_correct_mobile_phone_number)
                return@setOnClickListener
            }
            // Count checks run in order: "11" is over the limit, "0" is invalid, and "" or "abc"
            // falls through to the request to enter a number.
            if (number.toIntOrNull() != null) {
                if (number.toInt() > 10) {
                    showToast(R.string.visitor_number_beyond_limit)
                    return@setOnClickListener
                }
            }
            if (number.toIntOrNull() != null) {
                if (number.toInt() <= 0) {
                    showToast(R.string.invalidate_visitor_number)
                    return@setOnClickListener
                }
            }
            if (number.isEmpty() || number.toIntOrNull() == null) {
                showToastText(getString(R.string.input_visitor_number))
                return@setOnClickListener
            }
            // The length here includes the inserted space, so "AB 12345" counts as 8.
            if (plateNumber.length < 7 && isChecked.isChecked) {
                showToast(R.string.input_car_number)
                return@setOnClickListener
            }
            if (endTime == null) {
                showToast(R.string.select_valid_time)
                return@setOnClickListener
            }
            // Both branches send the same request; only this one passes the plate, the other
            // passes null.
            if (isChecked.isChecked) {
                service.addVisitor(visitorName,
                    visitorCellPhone,
                    number.toInt(),
                    plateNumber,
                    startTime,
                    endTime,
                    userAssetId)
                    .subscribeOn(Schedulers.io())
                    .compose(bindToLifecycle())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({
                        // The four handlers are next, error, complete and subscribe: the returned
                        // visitor is stored, loading shows on subscribe and hides on error or
                        // completion.
                        service.assetStore.setVisitorInfo(it)
                    }, {
                        showToastText(it.message)
                        hideLoading()
                    }, {
                        hideLoading()
                        // Only after completion is RESULT_OK set and the result screen opened
                        // before this one closes.
                        setResult(Activity.RESULT_OK)
                        startActivity(Intent(this, InvitationResultActivity::class.java))
                        finish()
                    }, {
                        showLoading()
                    })

            } else {
                service.addVisitor(visitorName,
                    visitorCellPhone,
                    number.toInt(),
                    null,
                    startTime,
                    endTime,
                    userAssetId)
                    .subscribeOn(Schedulers.io())
                    .compose(bindToLifecycle())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({
                        service.assetStore.setVisitorInfo(it)
                    }, {
                        showToastText(it.message)
                        hideLoading()
                    }, {
                        hideLoading()
                        setResult(Activity.RESULT_OK)
                        startActivity(Intent(this, InvitationResultActivity::class.java))
                        finish()
                    }, {
                        showLoading()
                    })
            }
        }
    }

    /**
     * Marks assets whose community and full name match the current asset as default, and adds each
     * asset of the current asset's community not already in apartmentAssets, compared with equals.
     */
    private fun filterApartmentAssets(userAssets: ArrayList<CHCommunityUserAsset>) {
        userAssets.forEach filterAssets@{
            if (it.communityName == service.assetStore.currentAsset?.communityName &&
                it.fullName == service.assetStore.currentAsset?.fullName
            ) it.isDefault = true
            if ((apartmentAssets.indexOf(it) == -1) && (it.communityName == service.assetStore
                    .currentAsset?.communityName
)
            ) {
                apartmentAssets.add(it)
            }
        }
    }

    private fun showApartmentDialog() {
        // The dialog and its filtered list are built on first use only, so later opens reuse both.
        chooseApartmentDialog ?: let {
            filterApartmentAssets(userAssets)
            chooseApartmentDialog =
                ChooseApartmentDialog(this, apartmentAssets, this, RequestCode.CHOOSE_ADD_CAMERA)
        }
        chooseApartmentDialog?.show()
    }

    /**
     * setEffectiveDate turns a day from getDateText into the inclusive range of that local day.
     */
    private fun setEffectiveDate(text: String) {
        // The string comes from getDateText, which returns a local "MM/dd/yyyy HH:mm:ss", and is parsed back
        // here. That text has whole-second precision, so milliseconds are zero. The window then
        // runs from 00:00:00 to 23:59:59 of that day.
        calendar.time = Date(text)
        calendar.set(Calendar.HOUR_OF_DAY, 0)
        calendar.set(Calendar.MINUTE, 0)
        calendar.set(Calendar.SECOND, 0)
        startTime = calendar.timeInMillis
        calendar.set(Calendar.HOUR_OF_DAY, 23)
        calendar.set(Calendar.MINUTE, 59)
        calendar.set(Calendar.SECOND, 59)
        endTime = calendar.timeInMillis
    }

    /**
     * Called back by the apartment dialog when the user picks an entry; the id picked replaces any
     * earlier userAssetId.
     */
    override fun onSelected(requestCode: RequestCode?, entity: CHCommunityUserAsset?) {
        userAssetId = entity?.id
        findViewById<TextView>(R.id.text_apartment).text =
            "${entity?.communityName}${entity?.fullName}"
        // All marks are cleared first, so only the first entry with the chosen id stays
        // marked.
        apartmentAssets.forEach {
            it.isDefault = false
        }
        apartmentAssets.firstOrNull { it.id == entity?.id }?.also {
            it.isDefault = true
        }
        chooseApartmentDialog?.dismiss()
    }

    private fun getDateText(day: Int, requestCode: RequestCode?): String {
        val mDate = Date()
        calendar.time = mDate
        // The calendar is lenient by default, so a day past the month's end rolls over: January 30
        // plus 4 gives February 3.
        calendar.set(Calendar.DAY_OF_MONTH, (calendar.get(Calendar.DAY_OF_MONTH) + day))
        return when (requestCode) {
            RequestCode.WEEK -> {
                // Calendar numbers weekdays from 1 for Sunday to 7 for Saturday.
                when (calendar.get(Calendar.DAY_OF_WEEK)) {
                    1 -> {
                        getString(R.string.sunday)
                    }
                    2 -> {
                        getString(R.string.monday)
                    }
                    3 -> {
                        getString(R.string.tuesday)
                    }
                    4 -> {
                        getString(R.string.wednesday)
                    }
                    5 -> {
                        getString(R.string.thursday)
                    }
                    6 -> {
                        getString(R.string.friday)
                    }
                    7 -> {
                        getString(R.string.saturday)
                    }
                    else -> ""
                }
            }
            // Any request code other than WEEK or DAY yields an empty string, as does an unmatched
            // weekday.
            RequestCode.DAY -> {
                // Local time without a zone, which Date(String) reads back as local time.
                SimpleDateFormat("MM/dd/yyyy HH:mm:ss", Locale.US).format(calendar.time)
            }
            else -> ""
        }
    }

    /**
     * Clears the apartment label and every default mark, then marks the first entry whose flag
     * equals the current asset's flag.
     */
    override fun onBackPressed() {
        findViewById<TextView>(R.id.text_apartment).text = null
        apartmentAssets.forEach {
            it.isDefault = false
        }
        // After the reset every flag is false, so the first entry is marked only when the current
        // asset's flag is false; with no current asset nothing matches.
        apartmentAssets.firstOrNull {
            it.isDefault == service.assetStore.currentAsset?.isDefault
        }?.also {
            it.isDefault = true
        }
        super.onBackPressed()
    }
}
