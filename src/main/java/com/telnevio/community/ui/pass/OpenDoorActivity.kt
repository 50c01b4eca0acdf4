/*
 * Shows a door-access pass for the current asset in one of four forms: QR code, sound wave,
 * Bluetooth or a dynamic password. Checking a type in pass_type_group sets selectedPassId and
 * calls the matching request. Each request's onSubscribe shows loading, onNext stores the content,
 * onComplete redraws through updatePassViewsForType and onError switches to the failure state.
 * Tapping the wave image writes and plays a wav file, and tapping the Bluetooth image starts
 * BleDeviceConnector, whose BleCallback results restore the UI. The default type is stored per
 * login name, and switching assets through the popup clears all cached content before the config
 * is read again.
 */
package com.telnevio.community.ui.pass

import android.Manifest
import android.annotation.SuppressLint
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.media.AudioManager
import android.media.MediaPlayer
import android.os.Bundle
import android.provider.Settings
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import android.widget.RadioButton
import android.widget.RadioGroup
import androidx.annotation.DrawableRes
import androidx.appcompat.content.res.AppCompatResources
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.cynonex.vtd.DtvUtil
import com.google.zxing.WriterException
import com.telnevio.aihomelib.thirdService.aliLog.Logger
import com.telnevio.aihomelib.utils.SharePreferenceHelper
import com.telnevio.community.pro.R
import com.telnevio.community.ui.base.BaseTopActivity
import com.telnevio.community.ui.dialog.ConfirmDialog
import com.telnevio.community.ui.dialog.ImageDialog
import com.telnevio.community.ui.personal.RegisterFaceActivity
import com.telnevio.community.util.ChangeControlVisibility.Companion.setViewsVisibility
import com.telnevio.community.util.RequestCode
import com.telnevio.community.util.ScreenUtil
import com.telnevio.communitylib.model.CHAccessInfo
import com.telnevio.communitylib.model.CHCommunityUserAsset
import com.tbruyelle.rxpermissions2.RxPermissions
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.io.File
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Locale
import kotlinx.android.synthetic.main.activity_open_door.*
import org.json.JSONObject
import unnamed.BleCallback
import unnamed.BleDeviceConnector
import zxing.encoding.EncodeHandler

class OpenDoorActivity : BaseTopActivity(), BleCallback {

    companion object {
        private const val DEFAULT_DATE_FORMAT = "yyyy.MM.dd HH:mm"
    }

    /**
     * Formats the dynamic password's expiry as year.month.day hour:minute in the device's default
     * locale and time zone.
     */
    @SuppressLint("SimpleDateFormat")
    private var dateFormat = SimpleDateFormat(DEFAULT_DATE_FORMAT, Locale.getDefault())

    /**
     * Last fetched pass contents for each type; a null or empty value means that pass has not been
     * fetched for the current asset yet.
     */
    private var qrCodeContent: String? = null
    private var dynamicPassword: String? = null
    private lateinit var wavePath: String
    private var bluetoothContent: String? = null
    private var waveContent: String? = null
    /**
     * Id of the checked radio button, kept in sync by the group's check listener; every tap,
     * refresh and redraw branches on it.
     */
    private var selectedPassId: Int = R.id.button_qrcode
    /**
     * Default pass type: 0 is none, and 1 to 4 are QR code, wave, Bluetooth and password. The code
     * reads the group child at defaultPassType - 1, so the children must stay in that order.
     */
    private var defaultPassType: Int = 0

    /**
     * Created in onPreInit and released in onDestroy; reused for every wave playback.
     */
    private lateinit var mediaPlayer: MediaPlayer
    lateinit var waveFile: File

    /**
     * Rebuilt on each Bluetooth tap by runBluetoothPass on a worker thread.
     */
    private var bluetoothTask: BleDeviceConnector? = null

    /**
     * Holds only the most recently shown settings dialog; the Bluetooth and GPS dialogs both write
     * here.
     */
    private var confirmDialog6: ConfirmDialog? = null
    private var settingsIntent: Intent? = null

    /**
     * Created lazily on the first call to toggleAssetPopup and reused afterwards.
     */
    private var assetPopup: PopupWindow? = null
    private var assetAdapter: OpenDoorAssetAdapter? = null
    /**
     * Filled by loadUserAssets; the popup's item click also moves the isDefault flag between
     * entries.
     */
    private var userAssets: ArrayList<CHCommunityUserAsset> = arrayListOf()
    /**
     * Reused for every QR code enlargement so only one dialog instance exists.
     */
    private var imageDialog: ImageDialog? = null

    /**
     * Asks for fine location only when it is not already granted, and shows a toast if the user
     * refuses. The call returns at once, so the Bluetooth scan started after it runs without
     * waiting for the answer.
     */
    private fun requestLocationPermission() {
        val rxPermission = RxPermissions(this)
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.ACCESS_FINE_LOCATION
            ) != PackageManager.PERMISSION_GRANTED
        ) {
            rxPermission.request(Manifest.permission.ACCESS_FINE_LOCATION)
                .subscribe { granted ->
                    if (granted == false) {
                        showToast(R.string.open_gps_failed)
                    }
                }
        }
    }

    /**
     * Picks a branch by comparing msg with localized strings, so the connector's messages must
     * match these resources exactly. Each UI change goes through runOnUiThread, which lets this
     * callback arrive from the scan thread.
     */
    override fun onError(msg: String?) {
        when (msg) {
            getString(R.string.bluetooth_not_turned_on) -> {
                runOnUiThread { showOpenBluetoothDialog() }
            }
            getString(R.string.gps_not_turned_on) -> {
                runOnUiThread { showOpenGpsDialog() }
            }
            getString(R.string.gps_and_bluetooth_not_turned_on) -> {
                // Both dialogs are shown; confirmDialog6 ends up referring to the GPS dialog.
                runOnUiThread {
                    showOpenBluetoothDialog()
                    showOpenGpsDialog()
                }
            }
            else -> {
                // Any other message is shown as text, and the scan animation gives way to the pass
                // image.
                runOnUiThread {
                    showToastText(msg)
                    image_wave.pauseAnimation()
                    setViewsVisibility(View.INVISIBLE, image_wave)
                    setViewsVisibility(View.VISIBLE, image_content)
                }
            }
        }
        // Runs after every branch, so the pass types disabled by the Bluetooth tap are enabled
        // again whatever the error was.
        runOnUiThread { enablePassTypes() }
    }

    private fun enablePassTypes() {
        enableGroup(pass_type_group)
    }

    /**
     * Only disconnect and success restore the UI. Any other code leaves the animation running and
     * the pass types disabled.
     */
    override fun onResult(constantsCode: RequestCode) {
        when (constantsCode) {
            RequestCode.STATE_DISCONNECTED -> {
                runOnUiThread {
                    image_wave.pauseAnimation()
                    setViewsVisibility(View.INVISIBLE, image_wave)
                    setViewsVisibility(View.VISIBLE, image_content)
                    enableGroup(pass_type_group)
                    showToastText(getString(R.string.connection_failed))
                }
            }

            RequestCode.SUCCESS -> {
                runOnUiThread {
                    image_wave.pauseAnimation()
                    setViewsVisibility(View.INVISIBLE, image_wave)
                    setViewsVisibility(View.VISIBLE, image_content)
                    enableGroup(pass_type_group)
                }
            }

            else -> {
            }
        }
    }

    /**
     * Sets up the wave output path under the app's external files "wave" folder; the !! throws if
     * that folder is not available. The listeners tie playback to the UI: prepared starts sound
     * and animation, while completion and error restore the image and enable the pass types.
     */
    override fun onPreInit(savedInstanceState: Bundle?) {
        wavePath = "${getExternalFilesDir("wave")!!.absolutePath}/unlockWave.wav"
        waveFile = File(wavePath)
        mediaPlayer = MediaPlayer()
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC)
        // Reached after prepareAsync in the wave tap handler; playback and the animation start
        // together.
        mediaPlayer.setOnPreparedListener { player ->
            player?.start()
            setViewsVisibility(View.VISIBLE, image_wave)
            setViewsVisibility(View.INVISIBLE, image_content)
            image_wave.playAnimation()
        }
        mediaPlayer.setOnCompletionListener { player ->
            setViewsVisibility(View.VISIBLE, image_content)
            setViewsVisibility(View.INVISIBLE, image_wave)
            image_wave.pauseAnimation()
            enableGroup(pass_type_group)
        }
        mediaPlayer.setOnErrorListener { player, _, _ ->
            setViewsVisibility(View.VISIBLE, image_content)
            setViewsVisibility(View.INVISIBLE, image_wave)
            image_wave.pauseAnimation()
            enableGroup(pass_type_group)
            // Returning false marks the error as unhandled, so MediaPlayer also calls the
            // completion listener, which repeats the same restore.
            false
        }
    }

    override fun onDestroy() {
        // Frees the native player before the activity is torn down; mediaPlayer must not be used
        // after this.
        mediaPlayer.release()
        super.onDestroy()
    }

    override fun onBackPressed() {
        // Clears the selected asset in the shared store before leaving.
        service.assetStore.setSelectedAsset(null)
        super.onBackPressed()
    }

    override fun onRightClicked() {
        super.onRightClicked()
        // Opens face registration. The right subtitle is set to empty when the config's faceEnable
        // is not "1".
        startActivity(Intent(this, RegisterFaceActivity::class.java))
    }

    override fun getContainerLayoutRes(): Int = R.layout.activity_open_door

    /**
     * Loads the asset list, wires listeners, sizes the four type icons, and then reads the saved
     * default type keyed by login name. The !! throws if there is no logged-in user name.
     */
    override fun initView(savedInstanceState: Bundle?) {
        super.initView(savedInstanceState)
        setRootBackground(R.drawable.bg_rect_gradient_green_open_door)
        setLightTitle(R.string.fun_2008_open_door)
        applyLightStatusBarFont()
        updateApartmentName()
        /**
         * 展示门禁单元
         */
        loadUserAssets()
        bindListeners()
        // Each radio button gets its own top drawable, sized by setPassTypeIcon.
        setPassTypeIcon(R.drawable.ic_pass_type_qrcode_checked, button_qrcode)
        setPassTypeIcon(R.drawable.ic_pass_type_wave_checked, button_wave)
        setPassTypeIcon(R.drawable.ic_pass_type_bluetooth_checked, button_bluetooth)
        setPassTypeIcon(R.drawable.ic_pass_type_pwd_checked, button_pwd)
        defaultPassType =
            SharePreferenceHelper.getIntForKey(service.manager?.userInfo?.loginName!!)
    }

    /**
     * On the first resume no type is checked yet, so the config decides which buttons are visible
     * and which one to check. Checking a button fires the group listener, which makes the actual
     * pass request. On later resumes the current pass is simply fetched again.
     */
    override fun onResume() {
        super.onResume()
        if (!button_bluetooth.isChecked && !button_pwd.isChecked && !button_qrcode.isChecked && !button_wave.isChecked) {
            service.getCommunityConfigs("SPWC001").subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe({ config ->
                    val list = arrayListOf<Boolean>()
                    // Each "Enable" flag is "1" when on. List indexes 0 to 3 are QR code, wave,
                    // Bluetooth and password, the same order as the group's children.
                    val jsonObject = JSONObject(config.values!!)
                    setRightSubtitle(if ("1" == jsonObject.getString("faceEnable")) R.string.face_register else R.string.empty)
                    list.add("1" == jsonObject.getString("qrCodeEnable"))
                    list.add("1" == jsonObject.getString("waveEnable"))
                    list.add("1" == jsonObject.getString("bluetoothEnable"))
                    list.add("1" == jsonObject.getString("passwordsEnable"))
                    button_qrcode.visibility = if (list[0]) View.VISIBLE else View.GONE
                    button_wave.visibility = if (list[1]) View.VISIBLE else View.GONE
                    button_bluetooth.visibility = if (list[2]) View.VISIBLE else View.GONE
                    button_pwd.visibility = if (list[3]) View.VISIBLE else View.GONE
                    // Reads as (default set and its type disabled) or no default. Example: default
                    // 2 and waveEnable "0" gives [true, false, true, true], so the loop checks the
                    // first enabled type, QR code. With default 3 and Bluetooth enabled, the else
                    // branch checks child 2.
                    if (defaultPassType >= 1 && !list[defaultPassType - 1] || defaultPassType == 0) {
                        list.forEachIndexed { index, booleans ->
                            if (booleans) {
                                (pass_type_group.getChildAt(index) as RadioButton).isChecked = true
                                // Leaves the whole subscribe lambda after the first enabled type
                                // is checked; if all four are disabled nothing gets checked.
                                return@subscribe
                            }
                        }
                    }
                    else {
                        (pass_type_group.getChildAt(defaultPassType - 1) as RadioButton).isChecked = true
                    }
                }, { throwable -> showToastText(throwable.message) })

        } else {
            refreshCurrentPass()
        }
    }

    /**
     * 初始化控件事件
     */
    private fun bindListeners() {
        // The apartment name and the arrow both open the asset popup.
        text_apartment.setOnClickListener {
            //切换门禁
            toggleAssetPopup()
        }
        image_arrow.setOnClickListener {
            toggleAssetPopup()
        }
        text_set_default.setOnClickListener {
            // A stored 0 means no default. Pressing the button while the current type is the saved
            // default clears it. Otherwise the current type becomes the default.
            if (SharePreferenceHelper.getIntForKey(service.manager?.userInfo?.loginName!!) != 0 &&
                pass_type_group.getChildAt(defaultPassType - 1)?.id == selectedPassId
            ) {
                // Writing 0 clears the default for this login, and the button goes back to its
                // "set as default" style.
                SharePreferenceHelper.setIntForKey(
                    service.manager?.userInfo?.loginName!!,
                    0
                )
                defaultPassType = 0
                updateSetDefaultButton(false)
            } else {
                // The numbers match the child order used by getChildAt(defaultPassType - 1), so
                // index and id stay consistent.
                when (selectedPassId) {
                    R.id.button_qrcode -> // 以二维码为默认
                        defaultPassType = 1
                    R.id.button_wave -> // 以声波为默认
                        defaultPassType = 2
                    R.id.button_bluetooth -> // 以蓝牙为默认
                        defaultPassType = 3
                    R.id.button_pwd -> // 以密码为默认
                        defaultPassType = 4
                }
                SharePreferenceHelper.setIntForKey(
                    service.manager
                        ?.userInfo?.loginName!!,
                    defaultPassType
                )
                updateSetDefaultButton(true)
            }
        }
        // The tap action depends on the selected type; a tap while the password type is selected
        // does nothing.
        image_content.setOnClickListener {
            when (selectedPassId) {
                R.id.button_qrcode -> // 显示二维码对话框
                    showQrCodeDialog()
                R.id.button_wave -> {
                    image_wave.setAnimation("wave.json")
                    // No wave content yet, either not fetched or cleared by an asset switch, so
                    // there is nothing to encode.
                    if (TextUtils.isEmpty(waveContent)) {
                        return@setOnClickListener
                    }
                    // An old file is deleted first; if that fails the tap stops before any new
                    // audio is written to wavePath.
                    if (waveFile.exists()) {
                        val result = waveFile.delete()
                        if (!result) {
                            return@setOnClickListener
                        }
                    }
                    // Current time in whole seconds since the epoch, passed with the content and
                    // output path.
                    val currentTime = (System.currentTimeMillis() / 1000).toInt()
                    val status = DtvUtil.toAudio(waveContent, currentTime, wavePath)
                    // Only status 0 goes on to playback; any other status leaves the UI unchanged
                    // with no message.
                    when (status) {
                        0 -> {

                            try {
                                // reset returns the player to its idle state, which setDataSource
                                // requires when the player was used by an earlier tap.
                                mediaPlayer.reset()
                                mediaPlayer.setDataSource(wavePath)
                                mediaPlayer.prepareAsync()
                                // Pass types are disabled only after prepareAsync returned without
                                // throwing; the completion and error listeners enable them again.
                                disableGroup(pass_type_group)
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                        }
                    }
                }
                // The animation starts at once while the scan runs on a new thread; onResult or
                // onError later restores the image and the pass types.
                R.id.button_bluetooth -> {
                    setViewsVisibility(View.VISIBLE, image_wave)
                    setViewsVisibility(View.INVISIBLE, image_content)
                    image_wave.setAnimation("bluetooth.json")
                    requestLocationPermission()
                    image_wave.playAnimation()
                    disableGroup(pass_type_group)
                    Thread { runBluetoothPass() }.start()
                }
            }
        }
        // selectedPassId is stored before the request so that the request's callbacks redraw for
        // the newly chosen type.
        pass_type_group.setOnCheckedChangeListener { _, checkedId ->
            selectedPassId = checkedId
            when (checkedId) {
                R.id.button_bluetooth -> {
                    requestBluetoothPass()
                }

                R.id.button_wave -> {
                    requestWavePass()
                }

                R.id.button_qrcode -> {
                    requestQrCodePass()
                }

                R.id.button_pwd -> {
                    requestPasswordPass()
                }
            }
        }
        // The text and the icon both refetch the selected pass.
        text_refresh.setOnClickListener { refreshCurrentPass() }
        image_refresh.setOnClickListener { refreshCurrentPass() }
    }

    @SuppressLint("CheckResult")
    private fun loadUserAssets() {
        // Replaces userAssets with the server list. The popup reads userAssets each time it opens,
        // so opening it before this returns shows an empty list.
        service.getUserAssets(null)
            .compose(bindToLifecycle())
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribe({ assets: Array<CHCommunityUserAsset> ->
                /**
                 * 获取用户门禁单元列表，展示加载到列表中
                 */
                userAssets.clear()
                userAssets.addAll(assets)
            }, { throwable -> showToastText(throwable.message) })
    }

    /**
     * 更新门禁单元的名称
     */
    private fun updateApartmentName() {
        val asset = service.assetStore.currentAsset
        // Leaves the label unchanged when the store has no current asset.
        asset?.let { asset -> text_apartment?.text = asset.fullName }
    }

    /**
     * 切换单元门禁的选择
     */
    private fun toggleAssetPopup() {
        // Built once. The list height is fixed then: more than three assets gives 3.5 times
        // general_sixty, otherwise the list wraps its content. Example: five assets cap the
        // height, and two assets wrap.
        if (assetPopup == null) {
            val inflater =
                layoutInflater.inflate(R.layout.popup_asset_without_auth, null, false)
            val rvAssetList = inflater.findViewById<RecyclerView>(R.id.recycle_asset).apply {
                val lp = layoutParams
                lp.apply {
                    if (userAssets.size > 3) {
                        height =
                            (resources.getDimensionPixelOffset(R.dimen.general_sixty) * 3.5).toInt()
                    } else {
                        height = ViewGroup.LayoutParams.WRAP_CONTENT
                    }
                }
                layoutParams = lp
            }
            // Starts empty; the data comes from setNewData at the end of each call.
            assetAdapter = OpenDoorAssetAdapter(null)
            assetAdapter?.setStacked(false)
            // Only a click on an asset that is not already the default does anything; isDefault!!
            // throws if the flag is null.
            assetAdapter?.setOnItemClickListener { adapter, _, position ->
                (adapter.getItem(position) as CHCommunityUserAsset?)?.let {

                    /**
                     * 点击item的时候，切换默认的单元门禁
                     */
                    if (!it.isDefault!!) {
                        service.assetStore.setSelectedAsset(it)
                        updateApartmentName()
                        assetPopup?.dismiss()
                        // Moves the default flag in the local list so the popup marks the new
                        // asset next time it opens.
                        userAssets.forEach { assetInner -> assetInner.isDefault = false }

                        val selected = userAssets.firstOrNull { assetInner -> assetInner.id == it.id }
                        selected?.isDefault = true
                        // Clears the stored access info and every cached content so nothing from
                        // the previous asset is shown; requestWavePass then sees a null accessInfo
                        // and shows loading.
                        service.assetStore.setAccessInfo(null)
                        waveContent = null
                        qrCodeContent = null
                        bluetoothContent = null
                        dynamicPassword = null
                        image_content.setImageResource(R.color.transparent)
                        // Reads the same config as onResume but chooses differently: it prefers
                        // the saved default, then keeps the current type, and otherwise takes the
                        // first enabled type.
                        service.getCommunityConfigs("SPWC001")
                            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                            .subscribe({ config ->
                                val list = arrayListOf<Boolean>()
                                val jsonObject = JSONObject(config.values!!)
                                setRightSubtitle(if ("1" == jsonObject.getString("faceEnable")) R.string.face_register else R.string.empty)
                                list.add("1" == jsonObject.getString("qrCodeEnable"))
                                list.add("1" == jsonObject.getString("waveEnable"))
                                list.add("1" == jsonObject.getString("bluetoothEnable"))
                                list.add("1" == jsonObject.getString("passwordsEnable"))
                                button_qrcode.visibility = if (list[0]) View.VISIBLE else View.GONE
                                button_wave.visibility = if (list[1]) View.VISIBLE else View.GONE
                                button_bluetooth.visibility = if (list[2]) View.VISIBLE else View.GONE
                                button_pwd.visibility = if (list[3]) View.VISIBLE else View.GONE
                                // Example: default 1 with wave currently selected checks QR code,
                                // and the listener fetches it. If the default is already selected,
                                // checking it again would not fire the listener, so the code falls
                                // through.
                                if (defaultPassType >= 1 && list[defaultPassType - 1] &&
                                    pass_type_group.getChildAt(defaultPassType - 1).id != selectedPassId
                                ) {
                                    (pass_type_group.getChildAt(defaultPassType - 1) as RadioButton).isChecked = true
                                    return@subscribe
                                }
                                // Visibility here was just set from the config. A still-visible
                                // current type is requested directly, because re-checking a
                                // checked radio button fires no change event.
                                if (findViewById<RadioButton>(selectedPassId).visibility == View.VISIBLE) {
                                    when (selectedPassId) {
                                        R.id.button_bluetooth -> requestBluetoothPass()
                                        R.id.button_pwd -> requestPasswordPass()
                                        R.id.button_qrcode -> requestQrCodePass()
                                        R.id.button_wave -> requestWavePass()
                                    }
                                }
                                else {
                                    // The current type was hidden by the new config, so the first
                                    // enabled one is checked instead.
                                    list.forEachIndexed { index, booleans ->
                                        if (booleans) {
                                            (pass_type_group.getChildAt(index) as RadioButton).isChecked = true
                                            return@subscribe
                                        }
                                    }
                                }
                            }, { throwable -> showToastText(throwable.message) })
                    }
                }
            }
            rvAssetList.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
            assetAdapter?.bindToRecyclerView(rvAssetList)
            // The popup is the screen width minus general_fourteen on each side and focusable;
            // dismissing it turns the arrow back.
            assetPopup = PopupWindow(inflater, ScreenUtil.getScreenWidth(this) - resources.getDimensionPixelOffset(R.dimen.general_fourteen) * 2, ViewGroup.LayoutParams.WRAP_CONTENT, true)
            assetPopup?.setOnDismissListener { restoreArrow() }
        }

        // Rebinds the latest asset list on every call, then shows the popup.
        assetAdapter?.setNewData(userAssets)
        runOnUiThread { showAssetPopupUi() }
    }

    /**
     * 恢复箭头方向
     */
    private fun restoreArrow() {
        image_arrow.rotation = 0F
    }

    private fun showAssetPopupUi() {
        // The arrow points up while the popup is open; restoreArrow sets it back to 0 on dismiss.
        image_arrow.rotation = 180F
        // Drops the popup below the space view, shifted right by general_fourteen and down by
        // general_twenty.
        assetPopup?.showAsDropDown(
            space,
            resources.getDimensionPixelOffset(R.dimen.general_fourteen),
            resources.getDimensionPixelOffset(R.dimen.general_twenty),
            Gravity.BOTTOM
        )
    }

    /**
     * The lambda given to ConfirmDialog opens the system Bluetooth settings in a new task. Showing
     * the dialog also stops the scan animation and brings back the pass image.
     */
    private fun showOpenBluetoothDialog() {
        confirmDialog6 =
            ConfirmDialog(this, { constantsCode, _ ->
                settingsIntent = Intent(Settings.ACTION_BLUETOOTH_SETTINGS)
                settingsIntent?.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(settingsIntent)
            }, RequestCode.OPEN_BLUETOOTH)
        (confirmDialog6 as ConfirmDialog).show()
        (confirmDialog6 as ConfirmDialog).setMessage(getString(R.string.tips_of_open_bluetooth))
        image_wave.pauseAnimation()
        setViewsVisibility(View.INVISIBLE, image_wave)
        setViewsVisibility(View.VISIBLE, image_content)
    }

    /**
     * Same as the Bluetooth dialog, but its lambda opens the location source settings.
     */
    private fun showOpenGpsDialog() {
        confirmDialog6 =
            ConfirmDialog(this, { constantsCode, _ ->
                settingsIntent = Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS)
                settingsIntent?.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(settingsIntent)
            }, RequestCode.OPEN_BLUETOOTH)
        confirmDialog6?.show()
        confirmDialog6?.setMessage(getString(R.string.tips_of_open_gps))
        image_wave.pauseAnimation()
        setViewsVisibility(View.INVISIBLE, image_wave)
        setViewsVisibility(View.VISIBLE, image_content)
    }

    /**
     *  展示二维码对话框
     */
    private fun showQrCodeDialog() {
        if (TextUtils.isEmpty(qrCodeContent)) {
            return
        }

        var image: Bitmap? = null

        try {
            image = EncodeHandler.createQRCode(
qrCodeContent, ScreenUtil.getScreenWidth(this), 2)
        } catch (e: WriterException) {
            e.printStackTrace()
            Logger.debug(tag, e.message)
        }

        if (imageDialog == null) {
            imageDialog = ImageDialog(this)
        }

        imageDialog?.show()
        imageDialog?.setImage(image)

    }

    /**
     *      刷新当前的密码
     */
    private fun refreshCurrentPass() {
        when (selectedPassId) {

            R.id.button_qrcode -> // 刷新二维码密码
                requestQrCodePass()

            R.id.button_wave -> // 刷新声波密码
                requestWavePass(isFromRefreshButton = true)

            R.id.button_bluetooth -> // 刷新蓝牙密码
                requestBluetoothPass(true)

            R.id.button_pwd -> // 刷新动态密码
                requestPasswordPass()
        }
    }

    /**
     *      更新界面数据
     */
    fun updatePassViewsForType() {
        when (selectedPassId) {
            R.id.button_qrcode -> { // 二维码密码
                showQrCode()
                setViewsVisibility(
                    View.INVISIBLE,
                    text_validity,
                    text_validity_period,
                    dynamic_password_box,
                    image_wave,
                    text_refresh,
                    image_refresh,
                    image_get_failed
                )
                setViewsVisibility(View.VISIBLE, image_content, text_tips)
                setViewsVisibility(View.GONE, text_notice)
                layout_pass.setBackgroundResource(R.drawable.bg_pass_content)
            }

            R.id.button_pwd -> { // 动态密码

                layout_pass.setBackgroundResource(R.drawable.bg_pass_pwd_content)
                setViewsVisibility(
                    View.INVISIBLE,
                    image_content,
                    text_refresh,
                    image_refresh,
                    image_get_failed,
                    image_wave
                )
                setViewsVisibility(
                    View.VISIBLE,
                    text_notice,
                    text_validity,
                    text_validity_period,
                    dynamic_password_box,
                    text_dynamic_password,
                    text_dynamic_password_number,
                    text_tips
                )
            }

            R.id.button_bluetooth -> { // 蓝牙密码
                setViewsVisibility(
                    View.INVISIBLE,
                    text_notice,
                    image_refresh,
                    text_refresh,
                    dynamic_password_box,
                    image_get_failed,
                    text_validity,
                    text_validity_period,
                    image_wave
                )
                setViewsVisibility(View.VISIBLE, text_tips, image_content)
                setViewsVisibility(View.GONE, text_notice)
                layout_pass.setBackgroundResource(R.drawable.bg_pass_content)
                image_content.setImageResource(R.drawable.ic_pass_bluetooth)
            }

            R.id.button_wave -> { // 声波密码
                layout_pass.setBackgroundResource(R.drawable.bg_pass_content)
                image_content.setImageResource(R.drawable.ic_wave_play)
                setViewsVisibility(View.VISIBLE, image_content, text_tips)
                setViewsVisibility(
                    View.INVISIBLE,
                    image_refresh,
                    text_refresh,
                    dynamic_password_box,
                    image_get_failed,
                    text_validity,
                    text_validity_period,
                    image_wave
                )
                setViewsVisibility(View.GONE, text_notice)
            }
        }
    }

    /**
     * 为单选框的按钮单独设置图片资源
     * @param drawableResId Int
     * @param radioButton RadioButton
     */
    private fun setPassTypeIcon(@DrawableRes drawableResId: Int, radioButton: RadioButton) {
        val drawable = AppCompatResources.getDrawable(this, drawableResId)
        drawable?.setBounds(0, 0, (ScreenUtil.getScreenWidth(this) * 0.15).toInt(), (ScreenUtil.getScreenWidth(this) * 0.15).toInt())
        drawable?.let { radioButton.setCompoundDrawables(null, it, null, null) }
    }

    /**
     * 获取声波密码
     */
    private fun requestWavePass(isFromRefreshButton: Boolean = false) {
        // On success onNext stores the content and onComplete redraws. On error onComplete is not
        // called, so refreshPassStatus shows the failure icon and refresh controls instead.
        service.getDeviceAccessInfo()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .compose(bindToLifecycle())
            .subscribe(
                { info: CHAccessInfo? ->
                    waveContent = info?.content
                    text_tips?.setText(R.string.wave_pass_tips)
                    // The play icon is set only when content arrived; a null content leaves the
                    // image as it was.
                    waveContent?.let {
                        image_content.setImageResource(R.drawable.ic_wave_play)
                    }
                },
                { throwable ->
                    showToastText(throwable.message)
                    runOnUiThread { hideLoading() }
                    runOnUiThread { refreshPassStatus() }
                },
                {
                    runOnUiThread { updatePassViewsForType() }
                    runOnUiThread { hideLoading() }
                },
                {
                    // The set-default button shows "already default" when wave, type 2, is the
                    // saved default.
                    runOnUiThread { updateSetDefaultButton(defaultPassType == 2) }
                    // Loading is shown only when there is no cached wave pass, or when the user
                    // pressed refresh. A cached pass is shown without the spinner.
                    if (service.assetStore.accessInfo == null) {
                        runOnUiThread { refreshPassStatus(isEnable = false); showLoading() }
                    } else if (isFromRefreshButton) {
                        runOnUiThread { refreshPassStatus(isEnable = false); showLoading() }
                    }
                }
            )
    }

    /**
     * 获取二维码密码
     */
    private fun requestQrCodePass() {
        // Always shows loading when it starts. onNext draws the code once, and onComplete draws it
        // again through updatePassViewsForType.
        service.fetchQrCodeAccess()
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).compose(bindToLifecycle())
            .subscribe(
                { info ->
                    qrCodeContent = info.content
                    text_tips?.setText(R.string.qrcode_pass_tips)
                    showQrCode()
                },
                { throwable ->
                    showToastText(throwable.message)
                    runOnUiThread { hideLoading() }
                    refreshPassStatus()
                },
                {
                    runOnUiThread { updatePassViewsForType() }
                    runOnUiThread { hideLoading() }
                },
                {
                    // QR code is type 1 for the set-default button.
                    runOnUiThread { updateSetDefaultButton(defaultPassType == 1) }
                    refreshPassStatus(isEnable = false)
                    runOnUiThread { showLoading() }
                }
            )
    }

    /**
     * 获取动态密码
     */
    private fun requestPasswordPass() {
        // Loading always shows. onNext fills the password number and its expiry, and onComplete
        // shows the password views.
        service.getVisitAccessInfo()
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).compose(bindToLifecycle())
            .subscribe(
                { info ->
                    dynamicPassword = info.content
                    text_dynamic_password_number.text = dynamicPassword
                    // expiredTime is formatted as epoch milliseconds; a null value sets null text,
                    // which shows as empty.
                    val expiredTime = info.expiredTime?.toLong()
                    text_validity_period.text =
                        expiredTime?.let { time -> dateFormat.format(time).toString() }
                    text_tips?.setText(R.string.pwd_pass_tips)
                },
                { throwable ->
                    showToastText(throwable.message)
                    runOnUiThread { hideLoading() }
                    runOnUiThread { refreshPassStatus() }
                },
                {
                    runOnUiThread { updatePassViewsForType() }
                    runOnUiThread { hideLoading() }
                },
                {
                    // Password is type 4 for the set-default button.
                    runOnUiThread { updateSetDefaultButton(defaultPassType == 4) }
                    refreshPassStatus(isEnable = false)
                    runOnUiThread { showLoading() }
                }
            )
    }

    /**
     * 获取蓝牙密码
     */
    private fun requestBluetoothPass(isFromRefreshButton: Boolean = false) {
        // The content is kept for runBluetoothPass. Loading shows only when no content was fetched
        // before or when refresh was pressed.
        service.fetchBluetoothAccess()
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).compose(bindToLifecycle())
            .subscribe(
                { info ->
                    bluetoothContent = info.content
                    text_tips?.setText(R.string.bluetooth_pass_tips)
                },
                { throwable ->
                    showToastText(throwable.message)
                    runOnUiThread { refreshPassStatus() }
                    runOnUiThread { hideLoading() }
                },
                {
                    runOnUiThread { updatePassViewsForType() }
                    runOnUiThread { hideLoading() }
                },
                {
                    // Bluetooth is type 3 for the set-default button.
                    runOnUiThread { updateSetDefaultButton(defaultPassType == 3) }
                    if (bluetoothContent == null) {
                        runOnUiThread { refreshPassStatus(isEnable = false); showLoading() }
                    } else if (isFromRefreshButton) {
                        runOnUiThread { refreshPassStatus(isEnable = false); showLoading() }
                    }
                }
            )
    }

    /**
     * 展示二维码
     */
    private fun showQrCode() {

        // Draws the code at 59.4% of the screen width, for example 641 px on a 1080 px screen. If
        // encoding throws, the null bitmap clears the image.
        var bitmap: Bitmap? = null

        try {
            bitmap = EncodeHandler.createQRCode(
qrCodeContent, (ScreenUtil.getScreenWidth(this) * 0.594).toInt(), 0)
        } catch (e: WriterException) {
            e.printStackTrace()
            Logger.debug(tag, e.message)
        }

        image_content.setImageBitmap(bitmap)
    }

    /**
     *  更新默认单元门禁的按钮样式
     */
    private fun updateSetDefaultButton(isDefault: Boolean) {
        // true gives the gray "already default" style with no shadow; false gives the yellow "set
        // as default" style with a shadow.
        layout_set_default.setShadowVisible(!isDefault)
        text_set_default.setBackgroundResource(if (isDefault) R.drawable.bg_rect_gradient_gray_corners_20 else R.drawable.bg_rect_gradient_yellow_corners_20)
        text_set_default.setText(if (isDefault) R.string.already_default else R.string.set_as_default)
    }

    /**
     * 刷新密码状态
     */
    fun refreshPassStatus(isEnable: Boolean = true) {
        // With isEnable true this is the failure state and the error icon shows. The request
        // callbacks pass false when they start, to hide the old content while loading. Both cases
        // show the refresh controls, which updatePassViewsForType hides again on completion.
        image_get_failed.setImageResource(R.drawable.ic_get_exception)
        (image_get_failed as View).visibility = if (isEnable) View.VISIBLE else View.INVISIBLE
        setViewsVisibility(
            View.INVISIBLE,
            image_content,
            text_tips,
            text_validity,
            text_validity_period,
            dynamic_password_box
        )
        setViewsVisibility(View.VISIBLE, text_refresh, image_refresh)
        setViewsVisibility(View.GONE, text_notice)
    }

    /**
     * 获取蓝牙密码之后，开始蓝牙扫描
     */
    private fun runBluetoothPass() {
        // Runs on the thread started by the Bluetooth tap, with this activity as both context and
        // callback and the bluetoothContent cached at that moment.
        bluetoothTask = BleDeviceConnector(this, this, bluetoothContent)
        bluetoothTask!!.setScanMode(1)
        bluetoothTask!!.scanAndConnect()
    }

    /**
     * 对group做disable
     *
     * @param group
     */
    fun disableGroup(group: RadioGroup) {
        // Disables every child of the group. There is no counting, so one enableGroup call enables
        // all children again however many times this ran.
        val count = group.childCount
        if (count > 0) {
            for (i in 0 until count) {
                val radioButton = group.getChildAt(i)
                radioButton.isEnabled = false
            }
        }
    }

    /**
     * 对group做enable
     *
     * @param group
     */
    fun enableGroup(group: RadioGroup) {
        // Enables every child; called from completion, error and BLE callbacks to undo
        // disableGroup.
        val count = group.childCount
        if (count > 0) {
            for (i in 0 until count) {
                val radioButton = group.getChildAt(i)
                radioButton.isEnabled = true
            }
        }
    }

}
