/*
 * Provides the screen for creating or editing one automation, built from an "if" condition group,
 * an "and" condition group and an ordered action list. The screen reads its mode and id from the
 * intent. In "modify" mode it fetches the linkage and fills three ArrayLists, which are shared by
 * reference with three list adapters. Adding or tapping a row opens a Cordova page. That page's
 * result comes back as a sticky EventBus event carrying JSON. The `adding` flag and `editPosition`
 * decide whether the parsed item is appended or replaces a row. Saving packs the lists into a
 * two-group condition tree, then calls add or update, and may follow with a separate status call.
 */
package com.telnevio.community.ui.smarthome.automate

import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View

import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.gson.Gson
import com.telnevio.aihomelib.model.GHAction
import com.telnevio.aihomelib.model.GHActionMetaData
import com.telnevio.aihomelib.model.GHActionTargetType
import com.telnevio.aihomelib.model.GHActionType
import com.telnevio.aihomelib.model.GHCondition
import com.telnevio.aihomelib.model.GHConditionType
import com.telnevio.aihomelib.model.GHLinkage
import com.telnevio.aihomelib.model.GHLinkageStatus
import com.telnevio.aihomelib.model.GHLinkageType
import com.telnevio.aihomelib.model.GHPropertyCondition
import com.telnevio.aihomelib.model.GHTimeCondition
import com.telnevio.aihomelib.model.GHTriggerType
import com.telnevio.community.cordova.event.NewActionEvent
import com.telnevio.community.cordova.event.NewConditionEvent
import com.telnevio.community.pro.R
import com.telnevio.community.ui.base.BaseTopActivity
import com.telnevio.community.ui.dialog.ConfirmDialog
import com.telnevio.community.util.ActivityUtil
import com.telnevio.community.util.RequestCode
import com.telnevio.community.util.StringUtil
import com.telnevio.community.util.ToastUtil
import com.yanzhenjie.recyclerview.SwipeRecyclerView

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.util.Collections

import kotlinx.android.synthetic.main.activity_automate.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONObject

import unnamed.ApartmentSelectListener
import io.reactivex.disposables.Disposable
import com.yanzhenjie.recyclerview.OnItemClickListener
import unnamed.ItemDeleteListener
import unnamed.ResultObserver

/**
 * Takes three roles. It is the click listener for the add and delete buttons, and it is the delete
 * callback for the rows of all three adapters. It is also the listener given to the confirm
 * dialog; `onSelected` acts only on RequestCode.DELETE_AUTO.
 */
class AutomateInfoActivity: BaseTopActivity(), View.OnClickListener, ItemDeleteListener, ApartmentSelectListener<String>{
    /**
     * The adapters are null until setupList runs for their ListType, which is why every notify
     * call goes through `?.`.
     */
    var actionAdapter: AutomateActionItemAdapter? = null
    var ifAdapter: AutomateConditionAdapter? = null
    var andAdapter: AutomateConditionAdapter? = null

    /**
     * Set to true by the three add buttons and read by the event handlers: true means append the
     * incoming item, false means overwrite the row at editPosition. Each handler clears it after
     * one use.
     */
    private var adding: Boolean = false
    private var editing: Boolean = false
    /**
     * Holds whether the loaded linkage was enabled. onRightClicked compares it with the switch to
     * decide whether an update also needs a status call.
     */
    var enabled: Boolean = false

    /**
     * The model that is saved. In modify mode it is replaced by the fetched linkage, so update and
     * delete act on that server object.
     */
    var linkage: GHLinkage = GHLinkage()
    /**
     * The adapters render these same list instances, so the lists are changed in place and
     * followed by a notify call, never reassigned. A new list object would leave the adapters
     * showing the old one.
     */
    var ifConditions: ArrayList<GHCondition> = arrayListOf()
    var andConditions: ArrayList<GHCondition> = arrayListOf()
    var actions: ArrayList<GHAction> = arrayListOf()

    /**
     * An empty id means a new automation: the title shows "new" and nothing is fetched.
     */
    private var automateId = ""
    val context: Context  = this
    /**
     * Only "new" and "modify" are acted on. The value picks both the setup in initView and which
     * save request onRightClicked sends.
     */
    private var funType = ""
    /**
     * Index of the row opened from an item click in its own list; -1 when no edit is pending. The
     * event handlers write to this index when `adding` is false.
     */
    var editPosition = -1

    /**
     * Selects which of the three lists, adapters and click targets a shared helper works on.
     */
    enum class ListType{
        Action, ConditionIf, ConditionAnd
    }

    /**
     * Observer for the status request that follows a successful create. Loading is shown when it
     * subscribes. An error hides loading and shows the message, leaving the screen open.
     * Completion reports success and closes the screen.
     */
    class CreateSaveCallback(private val activity: AutomateInfoActivity): ResultObserver<Unit>(){
        override fun onError(e: Throwable) {
            activity.hideLoading()
            activity.showToastText(e.message)
        }

        /**
         * The request yields Unit, so only completion and error carry meaning.
         */
        override fun onNext(value: Unit) {

        }

        override fun onComplete() {
            activity.hideLoading()
            activity.showToast(R.string.save_successfully)
            activity.finish()
        }

        override fun onSubscribe(d: Disposable) {
            activity.showLoading()
        }

    }

    /**
     * Same flow as CreateSaveCallback, used after an update. It differs only in showing the error
     * through ToastUtil with the activity context.
     */
    class UpdateSaveCallback(private val activity: AutomateInfoActivity): ResultObserver<Unit>(){
        override fun onError(e: Throwable) {
            activity.hideLoading()
            ToastUtil.showShortToastBottom(activity.context, e.message)
        }

        override fun onNext(value: Unit) {

        }

        override fun onComplete() {
            activity.hideLoading()
            activity.showToast(R.string.save_successfully)
            activity.finish()
        }

        override fun onSubscribe(d: Disposable) {
            activity.showLoading()
        }

    }

    /**
     * Caps the automation name at maxLength as measured by StringUtil.getStringWidth. It is
     * attached after any programmatic setText of the loaded name, so only user typing is trimmed.
     */
    private var nameWatcher: TextWatcher = object : TextWatcher {
        private var selectionStart = 0
        private var selectionEnd = 0
        private val maxLength = 8
        override fun beforeTextChanged(charSequence: CharSequence?, i: Int, i1: Int, i2: Int) {
        }

        override fun onTextChanged(charSequence: CharSequence?, i: Int, i1: Int, i2: Int) {}

        override fun afterTextChanged(editable: Editable?) {
            // The cursor is saved before trimming so that it can be restored at the adjusted place
            // afterwards.
            selectionStart = custom_name.selectionStart
            selectionEnd = custom_name.selectionEnd
            // Detached while it edits and rewrites the text; otherwise setText below would call
            // afterTextChanged again from inside itself.
            custom_name.removeTextChangedListener(this)
            if (!TextUtils.isEmpty(custom_name.text)) {
                val len = custom_name.text.toString().trim()
                // Each pass deletes the one character just before the cursor, so the latest input
                // is dropped first. For example, with the cursor at 10 it removes the range 9 to
                // 10 and moves the cursor to 9. The loop repeats until StringUtil.getStringWidth is
                // within maxLength, and it shows the toast on every pass.
                while (StringUtil.getStringWidth(editable.toString()!!) > maxLength) {
                    editable?.delete(selectionStart - 1, selectionEnd)
                    selectionStart--
                    selectionEnd--
                    showToastText(service.getString(R.string.input_out_of_limit))
                }
            }
            // Writes the trimmed text back and puts the cursor where the last deleted character
            // was. Re-attaching afterwards keeps watching later input.
            custom_name.setText(editable)
            custom_name.setSelection(selectionStart)
            custom_name.addTextChangedListener(this)
        }

    }

    /**
     * Turns a tap on a row into a Cordova route that carries the row's current values, so the page
     * opens prefilled. It then marks the row as being edited. The page's answer comes back through
     * onNewConditionEvengt or onNewActionEvent, which overwrite this same position.
     */
    class ItemClickListener(private val type: ListType, private val activity: AutomateInfoActivity): OnItemClickListener{

        override fun onItemClick(view: View?, position: Int) {
            val url : String = when(type){
                AutomateInfoActivity.ListType.Action -> {
                    val action = activity.actions[position]
                    // A pause action always opens the delay page, whatever its target type,
                    // passing its stored time value.
                    if (action.action == GHActionType.pause)
                        String.format("auto/setDelay?edit=%s&time=%s", 4, action.value)
                    else{
                        when(action.targetType){
                            GHActionTargetType.Device, GHActionTargetType.ThirdEventControl -> {
                                // Device-type targets are opened only when the device manager
                                // knows the address. Otherwise the method returns before any flags
                                // change, so no later event can overwrite this row.
                                if (activity.service.deviceManager?.findDeviceByAddress(action.target) != null)
                                    String.format("chooseDevice?selectedAddress=%s&selectedIdentifier=%s&selectedValue=%s&edit=%s&notShowThirdDev=%b", action.target, action.identifier, action.value, 3, false)
                                else{
                                    ToastUtil.showShortToastBottom(activity.context, activity.service.getString(R.string.no_device_permission))
                                    return
                                }
                            }
                            GHActionTargetType.Scene -> String.format("auto/chooseScene?selectedSceneId=%s&edit=%s", action.target, 2)
                            GHActionTargetType.Linkage -> String.format("chooseAutomate?selectedAutomateId=%s&selectedValue=%s&edit=%s", action.target, action.value, 1)
                            // value: string (alert)
                            GHActionTargetType.Event -> String.format("auto/sendAlert?edit=%s&alert=%s", 1, action.value)
                            else -> ""
                        }
                    }
                }
                AutomateInfoActivity.ListType.ConditionIf, AutomateInfoActivity.ListType.ConditionAnd ->{
                    val condition: GHCondition
                    // The domain string is passed to the page and returned in the event's "domain"
                    // field, which routes the edited condition back into the matching list.
                    val domain = if (type == AutomateInfoActivity.ListType.ConditionIf){
                        condition = activity.ifConditions[position]
                        "if"
                    }else{
                        condition = activity.andConditions[position]
                        "and"
                    }
                    if (condition.type == GHConditionType.time){
                        val timeCondition = condition.timeCondition
                        // The time and day arrays are sent in contentToString form, for example
                        // "[1, 2]". The time and day types are sent through toString.
                        String.format("timeSet?time=%s&day=%s&timeType=%s&dayType=%s&domain=%s&edit=%s", timeCondition?.time?.contentToString(), timeCondition?.day?.contentToString(), timeCondition?.timeType.toString(), timeCondition?.dayType.toString(), domain, 1, true)
                    } else{
                        val propertyCondition = condition.propertyCondition
                        when(propertyCondition?.targetType){
                            GHActionTargetType.Device -> {
                                // Property conditions that target a device face the same
                                // permission check as device actions.
                                if (activity.service.deviceManager?.findDeviceByAddress(propertyCondition!!.target) != null)
                                    String.format("chooseDevice?selectedAddress=%s&selectedIdentifier=%s&selectedValue=%s&domain=%s&edit=%s&selectedOperator=%s&notShowThirdDev=%b", propertyCondition.target, propertyCondition.identifier, propertyCondition.value, domain, 2, propertyCondition.operator_, true)
                                else{
                                    ToastUtil.showShortToastBottom(activity.context, activity.service.getString(R.string.no_device_permission))
                                    return
                                }
                            }
                            GHActionTargetType.Linkage -> String.format("chooseAutomate?selectedAutomateId=%s&selectedValue=%s&domain=%s&edit=%s",  propertyCondition!!.target, propertyCondition.value, domain, 4)
                            GHActionTargetType.Scene -> String.format("auto/chooseScene?selectedSceneId=%s&domain=%s&edit=%s", propertyCondition!!.target, domain, 3)
                            else -> ""
                        }
                    }
                }
            }
            // `adding` is cleared here, so the next event from the page replaces the row at
            // editPosition instead of appending a new one.
            activity.adding = false
            activity.editing = true
            activity.editPosition = position
            ActivityUtil.openCordovaPage(activity.context, url)
        }
    }

    /**
     * Lets a long-press drag reorder rows vertically. The matching list is reordered in place by
     * adjacent swaps, and the adapter is then told of the move, so the stored order always matches
     * what is shown.
     */
    class ItemMoveCallback(private val type: ListType, private val activity: AutomateInfoActivity): ItemTouchHelper.Callback(){
        override fun isLongPressDragEnabled(): Boolean {
            return true
        }

        /**
         * Moving down from 1 to 3 swaps (1,2) then (2,3), turning [a,b,c,d] into [a,c,d,b]. Moving
         * up from 3 to 1 swaps (3,2) then (2,1), turning [a,b,c,d] into [a,d,b,c].
         */
        override fun onMove(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder, target: RecyclerView.ViewHolder): Boolean {
            val srcPosition = viewHolder.adapterPosition
            var targetPosition = target.adapterPosition

            when(type){
                ListType.Action -> {
                    //不同的位置之间交换数据
                    if (srcPosition < targetPosition) {
                        // A target at or past the end of the list is refused with false, leaving
                        // both the list and the adapter untouched.
                        if (targetPosition >= activity.actions.size)
                            return false
                        else if (srcPosition < targetPosition) {
                            for (i in srcPosition until targetPosition) {
                                Collections.swap(activity.actions, i, i + 1)
                            }
                        }
                    } else {
                        // When the source equals the target, the swap range is empty and only the
                        // notify below runs.
                        if (targetPosition + 1 <= srcPosition) {
                            for (i in srcPosition downTo targetPosition + 1) {
                                Collections.swap(activity.actions, i, i - 1)
                            }
                        }
                    }
                    // The notify call uses the original source and target after the list is
                    // already reordered, which matches what RecyclerView expects for one move.
                    activity.actionAdapter?.notifyItemMoved(srcPosition, targetPosition)
                }
                ListType.ConditionIf -> {
                    if (srcPosition < targetPosition) {
                        if (targetPosition >= activity.ifConditions.size)
                            return false
                        else if (srcPosition < targetPosition) {
                            for (i in srcPosition until targetPosition) {
                                Collections.swap(activity.ifConditions, i, i + 1)
                            }
                        }
                    } else {
                        if (targetPosition + 1 <= srcPosition) {
                            for (i in srcPosition downTo targetPosition + 1) {
                                Collections.swap(activity.ifConditions, i, i - 1)
                            }
                        }
                    }
                    activity.ifAdapter?.notifyItemMoved(srcPosition, targetPosition)
                }
                ListType.ConditionAnd -> {
                    if (srcPosition < targetPosition) {
                        if (targetPosition >= activity.andConditions.size)
                            return false
                        else if (srcPosition < targetPosition) {
                            for (i in srcPosition until targetPosition) {
                                Collections.swap(activity.andConditions, i, i + 1)
                            }
                        }
                    } else {
                        if (targetPosition + 1 <= srcPosition) {
                            for (i in srcPosition downTo targetPosition + 1) {
                                Collections.swap(activity.andConditions, i, i - 1)
                            }
                        }
                    }
                    activity.andAdapter?.notifyItemMoved(srcPosition, targetPosition)
                }
            }
            return true
        }

        override fun onSelectedChanged(holder: RecyclerView.ViewHolder?, actionState: Int) {
            super.onSelectedChanged(holder, actionState)
            // Dims the row while it is dragged; clearView puts the alpha back to 1 when the
            // gesture ends.
            if (actionState != ItemTouchHelper.ACTION_STATE_IDLE) {
                val view = holder?.itemView
                view?.alpha = 0.8f
            }
        }

        /**
         * Has no body, because getMovementFlags grants no swipe directions.
         */
        override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {

        }

        override fun clearView(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder) {
            super.clearView(recyclerView, viewHolder)

            viewHolder.itemView.alpha = 1.0f
        }

        override fun getMovementFlags(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder): Int {
            // Drag is granted only under a LinearLayoutManager, which setupList installs on every
            // list, and only upward or downward.
            val dragFlags =
                if (recyclerView.layoutManager is LinearLayoutManager) ItemTouchHelper.UP or ItemTouchHelper.DOWN
                else 0

            return ItemTouchHelper.Callback.makeMovementFlags(dragFlags, 0)
        }

    }


    private fun createItemClickListener(type: ListType): OnItemClickListener{
        return ItemClickListener(type, this)
    }

    private fun createItemTouchHelper(type: ListType): ItemTouchHelper{
        return ItemTouchHelper(ItemMoveCallback(type, this))
    }

    /**
     * Runs the fetch on the io scheduler and delivers on the main thread. initView calls this
     * before setupList, but the result is posted through the main looper, so it arrives after
     * initView returns and the adapters exist.
     */
    private fun loadAutomate(){
        if (automateId!="")
            service.fetchLinkageInfo(automateId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : ResultObserver<GHLinkage>() {
                    // On failure only a toast is shown; the lists stay empty and the screen stays
                    // open.
                    override fun onError(e: Throwable) {
                        ToastUtil.showShortToastBottom(context, e.message)
                    }

                    override fun onNext(value: GHLinkage) {
                        linkage = value
                        // Expects the tree that onRightClicked builds: children[0] holds the if
                        // conditions and children[1] holds the and conditions.
                        ifConditions.addAll(value.condition?.children?.get(0)?.children?.toMutableList() as ArrayList<GHCondition>)
                        andConditions.addAll(value.condition?.children?.get(1)?.children?.toMutableList() as ArrayList<GHCondition>)
                        actions.addAll(value.actions?.toMutableList() as ArrayList<GHAction>)

                        custom_name.setText(linkage.name)
                        // Attached only after the loaded name is set, so the stored name is shown
                        // as is and only later typing is trimmed.
                        custom_name.addTextChangedListener(nameWatcher)
                        // `enabled` stays false unless the server says Enable. That value is the
                        // baseline onRightClicked compares the switch against.
                        if (linkage.status == GHLinkageStatus.Enable) {
                            auto_switch_btn.isChecked = true
                            enabled = true
                        }
                        // All three lists were filled in bulk, so a full refresh is used instead
                        // of item-level notifications.
                        actionAdapter?.notifyDataSetChanged()
                        andAdapter?.notifyDataSetChanged()
                        ifAdapter?.notifyDataSetChanged()

                    }

                    override fun onComplete() {

                    }

                    override fun onSubscribe(d: Disposable) {

                    }

                })
    }

    override fun onPreInit(bundle: Bundle?) {
        // A missing extra becomes an empty string, which counts as a new automation with no known
        // mode.
        automateId = intent.getStringExtra("automateId") ?: ""
        funType = intent.getStringExtra("funType") ?: ""
    }

    override fun getContainerLayoutRes(): Int {
        return R.layout.activity_automate
    }

    /**
     * A funType of "new" hides delete, turns the switch on and attaches the name watcher. A
     * funType of "modify" fetches the linkage instead; any other value does neither.
     */
    override fun initView(bundle: Bundle?) {
        if (automateId=="")
            setTitleText(R.string.new_automate)
        else
            setTitleText(R.string.automate_info)

        setRightSubtitle(R.string.save)
        if (funType == "new"){
            automate_btn_delete.visibility = View.GONE
            auto_switch_btn.isChecked = true
            custom_name.addTextChangedListener(nameWatcher)
        }
        if (funType == "modify") loadAutomate()

        // Each call wires one list, its adapter, its tap listener and its drag helper to the
        // matching ArrayList.
        setupList(ListType.ConditionIf)
        setupList(ListType.ConditionAnd)
        setupList(ListType.Action)

        btn_add_action.setOnClickListener(this)
        btn_add_condition_and.setOnClickListener(this)
        btn_add_condition_if.setOnClickListener(this)
        automate_btn_delete.setOnClickListener(this)

        //点击空白处，屏幕焦点交给整个布局
        automate_info_layout.setOnTouchListener { v, event ->
            automate_info_layout.setFocusable(true)
            automate_info_layout.setFocusableInTouchMode(true)
            automate_info_layout.requestFocus()
            // Returning false lets the touch continue through normal handling after focus moves to
            // the layout.
            false
        }
    }

    /**
     * Each adapter gets the activity's own list instance, so the swaps, inserts and removals made
     * elsewhere show once notified. Every list gets a fresh vertical LinearLayoutManager, which
     * getMovementFlags requires for dragging.
     */
    private fun setupList(type: ListType){

        val manager = LinearLayoutManager(applicationContext)
        val helper: ItemTouchHelper
        val list: SwipeRecyclerView
        when(type){
            ListType.Action -> {
                list = automate_action_list
                list.setOnItemClickListener(createItemClickListener(type))
                actionAdapter = AutomateActionItemAdapter(actions, service)
                // Row deletes from the action list come back through onItemDelete with
                // ListType.Action.
                actionAdapter!!.setDeleteListener(this)
                list.adapter = actionAdapter
                helper = createItemTouchHelper(type)
            }
            ListType.ConditionAnd -> {
                list = automate_condition_and_list
                list.setOnItemClickListener(createItemClickListener(type))
                // The ListType is passed in so that delete callbacks from the two condition
                // adapters say which list to change.
                andAdapter = AutomateConditionAdapter(andConditions, service, type)
                andAdapter!!.setListener(this)
                list.adapter = andAdapter
                helper = createItemTouchHelper(type)
            }
            ListType.ConditionIf -> {
                list = automate_condition_if_list
                list.setOnItemClickListener(createItemClickListener(type))
                ifAdapter = AutomateConditionAdapter(ifConditions, service, type)
                ifAdapter!!.setListener(this)
                list.adapter = ifAdapter
                helper = createItemTouchHelper(type)
            }
        }
        manager.orientation = LinearLayoutManager.VERTICAL
        list.layoutManager = manager
        helper.attachToRecyclerView(list)

    }

    /**
     * Removes the row, then rebinds every row after it so that each holder sees its new position.
     * For example, deleting index 2 from 5 rows leaves 4, and rows 2 and 3 are rebound.
     */
    override fun onItemDelete(position: Int, type: ListType) {
        when(type){
            ListType.Action -> {
                actions.removeAt(position)
                actionAdapter?.notifyItemRemoved(position)
                actionAdapter?.notifyItemRangeChanged(position, actions.size - position)
            }
            ListType.ConditionIf -> {
                ifConditions.removeAt(position)
                ifAdapter?.notifyItemRemoved(position)
                ifAdapter?.notifyItemRangeChanged(position, ifConditions.size - position)
            }
            ListType.ConditionAnd -> {
                andConditions.removeAt(position)
                andAdapter?.notifyItemRemoved(position)
                andAdapter?.notifyItemRangeChanged(position, andConditions.size - position)
            }
        }
    }

    /**
     * Runs the delete on the io scheduler against the current linkage. Success shows a toast and
     * closes the screen; failure shows the error and keeps the screen open.
     */
    override fun onSelected(requestCode: RequestCode?, text: String?) {
        if (requestCode == RequestCode.DELETE_AUTO) {
            linkage.deleteLinkage()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : ResultObserver<Unit>() {
                    override fun onComplete() {
                        ToastUtil.showShortToastBottom(this@AutomateInfoActivity, "删除成功")
                        finish()
                    }

                    override fun onError(e: Throwable) {
                        ToastUtil.showShortToastBottom(this@AutomateInfoActivity, e.message)
                    }

                    override fun onNext(value: Unit) {

                    }

                    override fun onSubscribe(d: Disposable) {

                    }

                })
        }

    }

    /**
     * Each add button opens the matching Cordova page and sets `adding`. The returned event
     * therefore appends instead of overwriting, and the "domain" query value comes back to choose
     * between the if and and lists.
     */
    override fun onClick(view: View?) {
        when(view?.id){
            R.id.btn_add_condition_if ->{
                ActivityUtil.openCordovaPage(this, String.format("auto/addLimitation?domain=%s","if"))
                adding = true
            }
            R.id.btn_add_condition_and ->{
                ActivityUtil.openCordovaPage(this, String.format("auto/addLimitation?domain=%s","and"))
                adding = true
            }
            R.id.btn_add_action ->{
                ActivityUtil.openCordovaPage(this, "auto/addAction")
                adding = true
            }
            R.id.automate_btn_delete -> {
                // No dialog is created once the activity is finishing, since its window is going
                // away.
                if (isFinishing) {
                    return
                }
                val dialog = ConfirmDialog(this, this, RequestCode.DELETE_AUTO)
                dialog.show()
                dialog.setContent(R.string.auto_delete_confirm)
            }
        }
    }

    /**
     * The checks run in a fixed order: name, then if conditions, then actions. Only the first
     * failure is reported, and an empty and-list is allowed.
     */
    override fun onRightClicked() {
        if (custom_name.text.toString().isEmpty()){
            showToast(R.string.auto_empty_name)
            return
        }else if (ifConditions.isEmpty()){
            showToast(R.string.auto_no_condition)
            return
        }else if (actions.isEmpty()){
            showToast(R.string.no_action)
            return
        }


        // Builds a root of type `and` with exactly two children: an `or` node holding the if list,
        // then an `and` node holding the and list. loadAutomate reads this back by index 0 and 1.
        val orCondition = GHCondition(GHConditionType.or, children = ifConditions.toTypedArray())
        val condition = GHCondition(GHConditionType.and, children = arrayOf(orCondition, GHCondition(GHConditionType.and, children = andConditions.toTypedArray())))
        linkage.condition = condition

        // The name, the actions, the Custom type and the status from the switch are all copied
        // into the model just before it is sent.
        linkage.actions = actions.toTypedArray()
        linkage.name = custom_name.text.toString()
        linkage.type = GHLinkageType.Custom
        if (auto_switch_btn.isChecked) linkage.status = GHLinkageStatus.Enable else linkage.status = GHLinkageStatus.Unable

        if (funType == "new"){
            // Carries the id from onNext into onComplete, where the follow-up status request needs
            // it.
            var linkageId: String? = null
            service.addLinkage(linkage)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : ResultObserver<GHLinkage>() {
                    override fun onError(e: Throwable) {
                        hideLoading()
                        showToastText(e.message)
                    }

                    override fun onNext(value: GHLinkage) {
                        linkageId = value.id
                        // The linkage now exists on the server, so a later save updates it.
                        linkage.id = value.id
                        funType = "modify"
                        enabled = linkage.status != GHLinkageStatus.Enable
                    }

                    override fun onComplete() {
                        // The switch state is sent in its own request after the add completes.
                        // CreateSaveCallback shows loading again and closes the screen on success.
                        service.saveLinkageStatus(linkage.status, linkageId)
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(CreateSaveCallback(this@AutomateInfoActivity))
                    }

                    override fun onSubscribe(d: Disposable) {
                        showLoading()
                    }

                })
        } else {
            // Sends the edited model. On completion, a status request is made only if the switch
            // differs from the loaded state; otherwise the screen closes at once.
            linkage.updateLinkage()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : ResultObserver<GHLinkage>() {
                    override fun onError(e: Throwable) {
                        hideLoading()
                        ToastUtil.showShortToastBottom(context, e.message)
                    }

                    override fun onNext(value: GHLinkage) {

                    }

                    override fun onComplete() {
                        // For example, a linkage loaded as Enable (enabled true) with the switch
                        // turned off differs, so Unable is sent through UpdateSaveCallback.
                        if (enabled != auto_switch_btn.isChecked) {
                            service.saveLinkageStatus(linkage.status, linkage.id)
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(UpdateSaveCallback(this@AutomateInfoActivity))
                        }
                        else{
                            hideLoading()
                            showToast(R.string.save_successfully)
                            finish()
                        }
                    }

                    override fun onSubscribe(d: Disposable) {
                        showLoading()
                    }

                })
        }
    }

    /**
     * Sticky, so the result the Cordova page posted while it was on top is still delivered when
     * this subscriber registers. It is removed at the end so that it is not delivered again.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    fun onNewConditionEvengt(event: NewConditionEvent) {
        val args = event.msg
        val jsonObject = JSONObject(args)
        val condition = GHCondition()
        val target: String
        // In the JSON, "type" 0 means a property condition and 1 means a time condition. Any other
        // value leaves the condition with its defaults but still adds it.
        when(jsonObject.getInt("type")){
            0 -> {
                condition.type = GHConditionType.property
                // Property conditions built here always use the immediately trigger.
                condition.triggerType = GHTriggerType.immediately

                val propertyCondtion = jsonObject.getJSONObject("propertyCondition")
                target = propertyCondtion.getString("target")
                val operator = propertyCondtion.getString("operator_")
                val propertyCondition: GHPropertyCondition = GHPropertyCondition(target = target, operator_ = operator)

                // Target codes 1, 2 and 4 map to Device, Scene and Linkage; only Device also
                // carries an identifier. Any other code leaves the target type unset.
                when(propertyCondtion.getInt("targetType")){
                    1 -> {
                        propertyCondition.targetType = GHActionTargetType.Device
                        propertyCondition.identifier = propertyCondtion.getString("identifier")
                        propertyCondition.value = propertyCondtion.getString("value")
                    }
                    2 -> {
                        propertyCondition.targetType = GHActionTargetType.Scene
                        propertyCondition.value = propertyCondtion.getString("value")
                    }
                    4 -> {
                        propertyCondition.targetType = GHActionTargetType.Linkage
                        propertyCondition.value = propertyCondtion.getString("value")
                    }
                }

                condition.propertyCondition = propertyCondition
            }
            1 -> {
                condition.type = GHConditionType.time
                // "timeCondition" arrives as a JSON string and is parsed by Gson straight into
                // GHTimeCondition.
                condition.timeCondition = Gson().fromJson(jsonObject.getString("timeCondition"), GHTimeCondition::class.java)
            }
        }

        // Only the exact value "if" goes to the if list; every other domain goes to the and list.
        val domain = jsonObject.getString("domain")
        if (domain == "if")
            if (adding){
                ifConditions.add(condition)
                ifAdapter?.notifyItemInserted(ifConditions.size-1)
                adding = false
            }
            else{
                // Overwriting requires a prior item click to have set editPosition in this same
                // list; it is reset to -1 afterwards.
                ifConditions[editPosition] = condition
                ifAdapter?.notifyItemChanged(editPosition)
                editPosition = -1
            }
        else
            if (adding){
                andConditions.add(condition)
                andAdapter?.notifyItemInserted(andConditions.size-1)
                adding =  false
            }
            else{
                andConditions[editPosition] = condition
                andAdapter?.notifyItemChanged(editPosition)
                editPosition = -1
            }

        // Clears the event so that re-registration does not apply the same condition twice.
        EventBus.getDefault().removeStickyEvent(event)
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    fun onNewActionEvent(event: NewActionEvent) {

        val args = event.msg
        val jsonObject = JSONObject(args)
        val action = GHAction()
        val value = jsonObject.getString("value")
        when(jsonObject.getString("action")){
            "1" -> {
                action.action = GHActionType.write
                when (jsonObject.getString("targetType")) {
                    "1" -> {
                        action.targetType = GHActionTargetType.Device
                        action.target = jsonObject.getString("target")
                        action.value = value
                        action.identifier = jsonObject.getString("identifier")
                    }
                    "2" -> {
                        action.targetType = GHActionTargetType.Scene
                        action.target = jsonObject.getString("target")
                    }
                    "4" -> {
                        action.targetType = GHActionTargetType.Linkage
                        action.target = jsonObject.getString("target")
                        action.value = value
                    }
                    "5" -> {
                        action.targetType = GHActionTargetType.Event
                        action.value = value
                    }
                    "8" -> {
                        action.targetType = GHActionTargetType.ThirdEventControl
                        action.target = jsonObject.getString("target")
                        action.value = value
                        action.identifier = jsonObject.getString("identifier")
                        // ThirdEventControl actions always carry this fixed metadata, on top of
                        // the same fields as a device write.
                        action.metadata = GHActionMetaData("11000", 1)
                    }
                }
            }
            "2" -> {
                action.value = value
                action.action = GHActionType.pause
            }
        }

        // Uses the same append-or-replace rule as conditions. `adding` comes from an add button,
        // and otherwise editPosition comes from a tapped action row.
        if (adding){
            actions.add(action)
            actionAdapter?.notifyItemInserted(actions.size-1)
            adding = false
        }
        else{
            actions[editPosition] = action
            actionAdapter?.notifyItemChanged(editPosition)
            editPosition = -1
        }

        // Removing the sticky event keeps the same action from being added again on a later
        // registration.
        EventBus.getDefault().removeStickyEvent(event)

    }

}
