/*
 * Lets the user create or edit one scene: its name, icon, zone and ordered list of actions,
 * starting from a scene passed as JSON in the intent and a mode string of "new" or "modify".
 * Actions live in two lists. allActions holds every action and is what gets saved. displayActions
 * holds the same objects minus device actions whose device cannot be found, and its order is kept
 * as a subsequence of allActions through deletes, drags and edits. New or edited actions come from
 * a Cordova page as a sticky NewActionEvent, and the isAddingAction and isModifyingAction flags
 * decide whether the event inserts or replaces. Zones are loaded first, and only then is the full
 * scene fetched, so its zoneId can be matched against the loaded zones.
 */
package com.telnevio.community.ui.smarthome.scene

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.util.TypedValue
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.telnevio.aihomelib.model.GHAction
import com.telnevio.aihomelib.model.GHActionTargetType
import com.telnevio.aihomelib.model.GHActionType
import com.telnevio.aihomelib.model.GHDeviceZone
import com.telnevio.aihomelib.model.GHScene
import com.telnevio.aihomelib.model.GHSceneType
import com.telnevio.community.cordova.event.NewActionEvent
import com.telnevio.community.pro.R
import com.telnevio.community.ui.base.BaseTopActivity
import com.telnevio.community.ui.dialog.ConfirmDialog
import com.telnevio.community.ui.dialog.GridChooseDialog
import com.telnevio.community.ui.smarthome.prename.AddPresetNameActivity
import com.telnevio.community.ui.widget.ShadowLayout
import com.telnevio.community.util.ActivityStackManager
import com.telnevio.community.util.ActivityUtil
import com.telnevio.community.util.RequestCode
import com.telnevio.community.util.StringUtil
import com.telnevio.community.util.ToastUtil
import com.telnevio.communitylib.service.NCService
import com.yanzhenjie.recyclerview.SwipeRecyclerView
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONObject
import java.util.ArrayList
import java.util.Collections
import unnamed.ApartmentSelectListener
import unnamed.IndexCallback
import com.yanzhenjie.recyclerview.OnItemClickListener
import unnamed.ResultObserver
import unnamed.sceneGradientIconRes
import io.reactivex.disposables.Disposable

/**
 * 场景详情
 */
class SceneInfoActivity : BaseTopActivity(), IndexCallback, ApartmentSelectListener<Any> {
    // Actions
    var actionAdapter: ActionAdapter? = null
    /**
     * Shares its element objects with allActions, so indexOf in allActions finds where a shown
     * action sits; the adapter holds this same list instance.
     */
    var displayActions = ArrayList<GHAction>()// 显示用Actions
    /**
     * Also contains device actions hidden from the list, so saving keeps actions for devices the
     * user cannot see.
     */
    var allActions = ArrayList<GHAction>()// 保存用Actions
    /**
     * Set just before the add-action page opens; onNewActionEvent reads it once and clears it.
     */
    var isAddingAction: Boolean = false //是否为添加
    /**
     * Set when a listed action is tapped for editing; consumed and cleared by onNewActionEvent
     * together with changedPosition.
     */
    var isModifyingAction: Boolean = false //是否为修改
    /**
     * -1 means no icon was parsed or chosen; onRightClicked then falls back to GHSceneType.Other.
     */
    var iconRes: Int = -1
    var sceneName: String = ""
    var context: Context = this
    var scene : GHScene = GHScene()
    /**
     * Index into displayActions, not allActions, of the action being edited.
     */
    var changedPosition: Int = -1
    private val addActionUrl: String =
        "scene/addAction"
    /**
     * Compared against "new" and "modify"; a missing extra becomes the string "null" through
     * toString, which matches neither.
     */
    private var funMode = ""
    /**
     * After loading, index 0 is a synthetic "all" entry whose id is null.
     */
    var zones = ArrayList<GHDeviceZone>()
    var selectedZone = GHDeviceZone()


    /**
     * Runs before initView, so the fields filled here decide what the views first show.
     */
    override fun onPreInit(bundle: Bundle?) {
        funMode = intent.getStringExtra("fun").toString()
        val gson = Gson()
        val sceneStr = intent.getStringExtra("Scene")
        if (sceneStr != null){
            // Replaces the default GHScene only when a JSON extra was supplied; otherwise the
            // empty scene is edited.
            scene = (gson.fromJson(sceneStr,scene::class.java))
            scene.name?.let {
                sceneName = it
            }
            scene.icon?.let {
                iconRes = sceneGradientIconRes(it)
            }
        }
    }

    override fun getContainerLayoutRes(): Int {
        return R.layout.activity_scene_info;
    }


    /**
     * Maps a displayActions position to the matching allActions position; returns -1 if the item
     * is not found.
     */
    fun indexInAll(index: Int): Int {
        return allActions.indexOf(displayActions[index])
    }

    /**
     * Single callback for both the delete confirmation and the zone grid dialog, told apart by the
     * request code each dialog was built with.
     */
    override fun onSelected(requestCode: RequestCode?, data: Any?) {
        when (requestCode) {
            RequestCode.DELETE_SCENE -> {
                deleteSceneRemote()
            }
            RequestCode.CHOOSE_ZONE -> {
                data?.let {
                    selectedZone = it as GHDeviceZone
                    findViewById<TextView>(R.id.scene_zone).text =
                        selectedZone.name
                }
            }
            else -> {}
        }

    }

    /**
     * Request code 1 is the one used by onIconClick; only an OK result changes the icon and
     * scene.icon.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 1 && resultCode == RESULT_OK) {
            val type = data?.getSerializableExtra("icon") as GHSceneType
            iconRes = sceneGradientIconRes(type)
            findViewById<ImageView>(R.id.scene_icon).setImageResource(iconRes)
            scene.icon = type
        }
    }

    /**
     * loadZones starts an async request, while loadActions fills both lists synchronously from the
     * intent scene before the adapter below is built over displayActions.
     */
    override fun initView(savedInstanceState: Bundle?) {
        loadZones()
        loadActions()
        setTitleText(R.string.scene_new)
        findViewById<TextView>(R.id.text_title).setTextSize(
            TypedValue.COMPLEX_UNIT_PX,
            resources.getDimension(R.dimen.general_text_eighteen)
        )
        setRightSubtitle(R.string.save)// 保存
        // Keeps the layout's default icon when none was parsed.
        iconRes.takeIf { it != -1 }?.let {
            findViewById<ImageView>(R.id.scene_icon).setImageResource(iconRes)
        }
        sceneName.takeIf { it != "" }?.let {
            findViewById<EditText>(R.id.scene_name).setText(sceneName)
        }
        // Only modify mode offers deletion and switches the title from "new" to "detail".
        if (funMode == "modify"
        ) {
            findViewById<ShadowLayout>(R.id.layout_delete).visibility =
                View.VISIBLE
            setTitleText(R.string.scene_detail)
        }
        findViewById<EditText>(R.id.scene_name).addTextChangedListener(nameWatcher)//文字改变限制

        val manager = LinearLayoutManager(applicationContext)
        manager.orientation = LinearLayoutManager.VERTICAL //设置为垂直布局，这也是默认的

        // 设置列表子项点击事件
        findViewById<SwipeRecyclerView>(R.id.action_list).setOnItemClickListener(object :
            OnItemClickListener {
            // Tapping an action reopens the Cordova chooser with the current target and value in
            // the query string, and marks this as a modification of that position.
            override fun onItemClick(view: View?, position: Int) {
                if (position < displayActions.size) {
                    changedPosition = position
                    isModifyingAction = true
                    isAddingAction = false
                    val action: GHAction = displayActions[changedPosition]
                    var url: String
                    // A device action can only be edited if deviceManager still resolves its
                    // address; otherwise a toast is shown and no flags beyond those just set take
                    // effect.
                    if (action.targetType == GHActionTargetType.Device) {
                        if (service.deviceManager?.findDeviceByAddress(action.target) == null) {
                            ToastUtil.showToast(
                                context,
                                service.getString(R.string.no_device_permission)
                            )
                            return
                        }
                        url = String.format(
                            "chooseDevice?selectedAddress=%s&selectedIdentifier=%s&selectedValue=%s&edit=%s&notShowThirdDev=%b",
                            action.target, action.identifier, action.value, 3, true
                        )
                    } else {
                        url = String.format(
                            "chooseAutomate?selectedAutomateId=%s&selectedValue=%s&edit=%s",
                            action.target, action.value, 1
                        )
                    }
                    ActivityUtil.openCordovaPage(
                        context,
                        url
                    )
                }
            }
        })

        // The adapter receives the displayActions list itself, so every mutation below must be
        // followed by a matching notify call.
        actionAdapter = ActionAdapter(
            displayActions,
            service
        )
        // Row delete buttons report back through onIndex.
        actionAdapter!!.setItemInnerDeleteListener(this)
        findViewById<SwipeRecyclerView>(R.id.action_list).layoutManager = manager //布局管理器。
        findViewById<SwipeRecyclerView>(R.id.action_list).adapter = actionAdapter //设置Adapter
        // Enables long-press drag reordering, handled in createItemTouchHelper.
        val itemTouchHelper = createItemTouchHelper()
        itemTouchHelper.attachToRecyclerView(
            findViewById<SwipeRecyclerView>(R.id.action_list)
        )
        val activity = this
        findViewById<ImageView>(R.id.btn_add_action).setOnClickListener { view ->
            onAddActionClick(
                activity,
                view
            )
        }
        findViewById<ImageView>(R.id.scene_icon).setOnClickListener { view ->
            onIconClick(
                activity,
                view
            )
        }
        findViewById<ConstraintLayout>(R.id.scene_choose_zone_area).setOnClickListener { view ->
            onZoneClick(
                activity,
                view
            )
        }
        findViewById<ShadowLayout>(R.id.layout_delete).setOnClickListener { view ->
            onDeleteClick(
                activity,
                view
            )
        }

        // 点击空白处，取消编辑框聚焦
        findViewById<ConstraintLayout>(R.id.scene_info_layout).setOnTouchListener(object :
            View.OnTouchListener {

            // Moves focus to the container so the name field loses focus; returning false lets the
            // touch continue to other handlers.
            override fun onTouch(v: View, event: MotionEvent): Boolean {
                findViewById<ConstraintLayout>(R.id.scene_info_layout).setFocusable(true)
                findViewById<ConstraintLayout>(R.id.scene_info_layout).setFocusableInTouchMode(true)
                findViewById<ConstraintLayout>(R.id.scene_info_layout).requestFocus()
                return false
            }
        })
    }

    /**
     * Validates the name first, then the action list, before any network call; either check stops
     * the save with a toast.
     */
    override fun onRightClicked() {
        val name = findViewById<EditText>(R.id.scene_name).text.toString()
        if(name.isEmpty()){
            showToast(R.string.scene_name_to_empty)
            return
        }
        // Uses allActions so hidden device actions are saved too, in their reordered positions.
        val actions = allActions.toTypedArray()
        if (actions.isEmpty()) {
            showToast(R.string.no_action)
            return
        } else {
            scene.actions = actions
        }
        scene.name = name
        // A scene with no chosen icon is saved as Other.
        iconRes.takeIf { it == -1 }?.let {
            scene.icon = GHSceneType.Other
        }
        // Choosing the "all" entry stores its null id.
        scene.zoneId = selectedZone.id
        // New scenes go through the service and also close AddPresetNameActivity on success; any
        // other mode saves through the scene object itself.
        if (funMode == "new"
        ) {
            service.saveScene(scene)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : ResultObserver<GHScene>() {
                    override fun onSubscribe(d: Disposable) {
                        showLoading()
                    }

                    override fun onNext(value: GHScene) {}

                    override fun onError(e: Throwable) {
                        hideLoading()
                        showToastText(e.message)
                    }

                    override fun onComplete() {
                        hideLoading()
                        showToast(R.string.save_successfully)
                        ActivityStackManager.getInstance().finishActivityByClass(
                            AddPresetNameActivity::class.java
                        )
                        finish()
                    }
                })
        } else {
            scene.saveScene()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : ResultObserver<Unit>() {
                    override fun onSubscribe(d: Disposable) {
                        showLoading()
                    }

                    override fun onNext(value: Unit) {
                    }

                    override fun onError(e: Throwable) {
                        hideLoading()
                        ToastUtil.showToast(context, e.message)
                    }

                    override fun onComplete() {
                        hideLoading()
                        showToast(R.string.save_successfully)
                        finish()
                    }
                })
        }
    }

    /**
     * Limits the scene name to a width of 8 as measured by StringUtil.getStringWidth, trimming
     * from the cursor position.
     */
    val nameWatcher: TextWatcher = object : TextWatcher {
        var selectionStart = 0
        var selectionEnd = 0
        private val maxLength = 8// 最大长度

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

        }

        override fun afterTextChanged(s: Editable?) {
            // Cursor positions are captured before editing so deletions can start at the character
            // just typed.
            selectionStart = findViewById<EditText>(R.id.scene_name).selectionStart
            selectionEnd = findViewById<EditText>(R.id.scene_name).selectionEnd
            // The watcher detaches itself so the deletions and setText below do not re-enter
            // afterTextChanged; it is reattached at the end.
            findViewById<EditText>(R.id.scene_name).removeTextChangedListener(this)
            if (!TextUtils.isEmpty(findViewById<EditText>(R.id.scene_name).text)) {
                findViewById<EditText>(R.id.scene_name).text.toString().trim()
                // Deletes the character before the cursor, one at a time, until
                // StringUtil.getStringWidth is within maxLength. A toast is shown for each removed
                // character.
                while (StringUtil.getStringWidth(s.toString()) > maxLength) {
                    // Each pass removes the character before the cursor and shifts the cursor back
                    // by one. For example, with the cursor at 9 the first pass deletes index 8,
                    // then 7, and so on until the width is at most 8.
                    s?.delete(selectionStart - 1, selectionEnd)
                    selectionStart--
                    selectionEnd--
                    showToastText(serviceOf(this@SceneInfoActivity).getString(R.string.input_out_of_limit))
                }
            }
            // Writes the trimmed editable back and restores the cursor to where the deletions
            // stopped.
            findViewById<EditText>(R.id.scene_name).setText(s)//将edittext的值设置为s
            findViewById<EditText>(R.id.scene_name).setSelection(selectionStart) //设置光标位置
            findViewById<EditText>(R.id.scene_name).addTextChangedListener(this)
        }
    }

    /**
     * Appends without clearing, so callers must only invoke it while both lists are empty. Linkage
     * actions are always shown, and device actions only when their address resolves.
     */
    fun loadActions() {
        val actions = scene.actions
        if (actions != null && actions.isNotEmpty()) {
            for (i in 0..actions.size - 1) {
                allActions.add(actions[i])
                if (actions[i].targetType == GHActionTargetType.Device) {
                    if (service.deviceManager?.findDeviceByAddress(actions[i].target) != null) {
                        displayActions.add(actions[i])
                    }
                } else {
                    displayActions.add(actions[i])
                }
            }
        }
    }

    /**
     * Shows a loading indicator, prepends the "all" zone, selects it, then continues to
     * loadSceneForModify. The error path also continues to loadSceneForModify, leaving zones
     * empty.
     */
    fun loadZones() {
        service?.let {
            it.getDeviceZones()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(object : ResultObserver<Array<GHDeviceZone>>() {
                    override fun onSubscribe(d: Disposable) {
                        showLoadingOf(this@SceneInfoActivity)
                    }

                    override fun onComplete() {}
                    override fun onError(e: Throwable) {
                        hideLoadingOf(this@SceneInfoActivity)
                        loadSceneForModify()
                    }

                    override fun onNext(value: Array<GHDeviceZone>) {
                        onZonesLoaded(value)
                    }

                    private fun onZonesLoaded(value: Array<GHDeviceZone> ) {
                        hideLoadingOf(this@SceneInfoActivity)
                        zones = ArrayList(value.asList())
                        // The null id makes this entry mean "no specific zone" when saved.
                        zones.add(0, GHDeviceZone(null, service.getString(R.string.all)))
                        selectedZone = zones[0]
                        findViewById<TextView>(R.id.scene_zone).text = selectedZone.name
                        loadSceneForModify()// 从网络中加载场景
                    }
                })
        }
    }

    /**
     * Does nothing outside modify mode. If the passed scene already carried actions, only the zone
     * is matched; otherwise the full scene is fetched by id, and nothing happens if the id is
     * null.
     */
    fun loadSceneForModify() {
        if (funMode == "modify"
        ) {
            if (scene.actions == null || scene.actions!!.isEmpty()) {
                scene.id?.let {
                    service.fetchSceneInfo(it)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeOn(Schedulers.io())
                        .subscribe(object : ResultObserver<GHScene>() {
                            override fun onSubscribe(d: Disposable) {}

                            // Replaces the whole scene object, so later saves and deletes act on
                            // the fetched copy.
                            override fun onNext(value: GHScene) {
                                scene = value
                            }
                            override fun onError(e: Throwable) {
                                ToastUtil.showToast(this@SceneInfoActivity, e.message)
                            }
                            override fun onComplete() {
                                // Safe to append here because this branch only runs when the
                                // intent scene had no actions, so loadActions left both lists
                                // empty.
                                reloadActionsOf(this@SceneInfoActivity)
                                actionAdapter?.notifyDataSetChanged()

                                // If no zone has a matching id, the previously selected zone
                                // (normally "all") stays.
                                zones.firstOrNull { it.id == scene.zoneId }?.let { zone ->
                                    selectedZone = zone
                                }
                                findViewById<TextView>(R.id.scene_zone).text =
                                    selectedZone.name
                            }
                        })
                }
            } else {
                zones.firstOrNull { it.id == scene.zoneId }?.let { zone ->
                    selectedZone = zone
                }
                findViewById<TextView>(R.id.scene_zone).text = selectedZone.name
            }
        }
    }

    /**
     * Builds the drag helper that keeps displayActions and allActions in the same relative order
     * while rows move.
     */
    fun createItemTouchHelper(): ItemTouchHelper {
        val callback = object : ItemTouchHelper.Callback() {
            override fun isLongPressDragEnabled(): Boolean {
                //当长按选中item的时候（拖拽开始的时候）
                //返回true支持长按拖动，返回false 不支持长按拖动。
                return true
            }

            // Vertical drag only, and only for a LinearLayoutManager; swiping is disabled by the
            // zero swipe flags.
            override fun getMovementFlags(
                recyclerView: RecyclerView,
                viewHolder: RecyclerView.ViewHolder
            ): Int {
                //当布局为list时，只可以上下拖动
                return ItemTouchHelper.Callback.makeMovementFlags(
                    if (recyclerView.layoutManager is LinearLayoutManager) ItemTouchHelper.UP or ItemTouchHelper.DOWN else 0,
                    0
                )
            }

            // Each step moves one shown item within allActions as well, so hidden actions keep
            // their place relative to their shown neighbours.
            override fun onMove(
                recyclerView: RecyclerView,
                source: RecyclerView.ViewHolder,
                target: RecyclerView.ViewHolder
            ): Boolean {
                // 记录拖动前后两个item的位置
                val fromPosition = source.adapterPosition
                val toPosition = target.adapterPosition
                // Dragging down moves displayActions[i] in allActions to just before the item
                // after the target, or to the end if the target is last. Example: all [A,H,B,C],
                // shown [A,B,C]; moving A from 0 to 1 inserts A before C at 3, giving [A,H,B,A,C],
                // then removes index 0, giving [H,B,A,C].
                if (fromPosition < toPosition) {
                    if (toPosition >= displayActions.size) {
                        return false
                    }

                    var i = fromPosition
                    while (i < toPosition) {
                        if (toPosition < displayActions.size - 1) {
                            val bf =
                                allActions.indexOf(displayActions[toPosition + 1])
                            val af = allActions.indexOf(displayActions[i])
                            allActions.add(bf, displayActions[i])
                            allActions.removeAt(af)
                        } else {
                            val af = allActions.indexOf(displayActions[i])
                            allActions.add(displayActions[i])
                            allActions.removeAt(af)
                        }
                        Collections.swap(displayActions, i, i + 1)
                        i++
                    }
                } else {
                    var j = fromPosition
                    while (j > toPosition) {
                        val bf = allActions.indexOf(displayActions[j])
                        val af = allActions.indexOf(displayActions[j - 1])
                        // Dragging up inserts the item before its upper neighbour in allActions,
                        // then removes its old copy, now shifted one place right. Example: all
                        // [A,H,B], shown [A,B]; moving B from 1 to 0 gives [B,A,H,B], then removes
                        // index 3, giving [B,A,H].
                        allActions.add(af, displayActions[j])
                        allActions.removeAt(bf + 1)
                        Collections.swap(displayActions, j, j - 1)
                        j--
                    }
                }
                // 通知系统交换两个View的数据
                actionAdapter!!.notifyItemMoved(fromPosition, toPosition)
                return true
            }

            override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
            }

            // Dims the row while it is being dragged; clearView restores full opacity when the
            // drag ends.
            override fun onSelectedChanged(viewHolder: RecyclerView.ViewHolder?, actionState: Int) {
                super.onSelectedChanged(viewHolder, actionState)

                // 选中状态改变时调用
                if (actionState != ItemTouchHelper.ACTION_STATE_IDLE) {
                    viewHolder?.itemView?.alpha = 0.8f
                }
            }

            override fun clearView(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder) {
                super.clearView(recyclerView, viewHolder)
                // 取消选中时调用
                viewHolder.itemView.alpha = 1.0f
            }
        }
        return ItemTouchHelper(callback)
    }

    /**
     * This helper and the ones below only forward to the given activity; they let the anonymous
     * observers and listeners reach it.
     */
    private fun hideLoadingOf(sceneInfoActivity: SceneInfoActivity) {
        sceneInfoActivity.hideLoading()
    }

    private fun serviceOf(sceneInfoActivity: SceneInfoActivity): NCService {
        return sceneInfoActivity.service
    }

    private fun reloadActionsOf(sceneInfoActivity: SceneInfoActivity) {
        sceneInfoActivity.loadActions()
    }

    private fun showLoadingOf(sceneInfoActivity: SceneInfoActivity) {
        sceneInfoActivity.showLoading()
    }

    private fun showToastResOf(sceneInfoActivity: SceneInfoActivity, toast: Int) {
        sceneInfoActivity.showToast(toast)
    }

    /**
     * Flags are set before the page opens so the NewActionEvent that comes back is treated as an
     * insert.
     */
    private fun onAddActionClick(sceneInfoActivity: SceneInfoActivity, view: View) {
        sceneInfoActivity.isAddingAction = true
        sceneInfoActivity.isModifyingAction = false
        ActivityUtil.openCordovaPage(sceneInfoActivity, sceneInfoActivity.addActionUrl)

    }

    /**
     * Request code 1 routes the chosen icon back to onActivityResult.
     */
    private fun onIconClick(sceneInfoActivity: SceneInfoActivity, view: View) {
        val intent = Intent(sceneInfoActivity, SetSceneIconActivity::class.java)
        sceneInfoActivity.startActivityForResult(intent, 1)
    }

    /**
     * The chosen zone returns through onSelected with CHOOSE_ZONE; the current selection is marked
     * after show so the dialog's views exist.
     */
    private fun onZoneClick(sceneInfoActivity: SceneInfoActivity, view: View) {
        if (!sceneInfoActivity.isFinishing()) {
            val dialog = GridChooseDialog<Any>(
                sceneInfoActivity,
                sceneInfoActivity.zones,
                sceneInfoActivity as ApartmentSelectListener<Any>,
                RequestCode.CHOOSE_ZONE
            )
            dialog.show()
            dialog.setSelectedItem(sceneInfoActivity.selectedZone)
        }
    }

    /**
     * Confirmation returns through onSelected with DELETE_SCENE, which calls deleteSceneRemote.
     */
    private fun onDeleteClick(sceneInfoActivity: SceneInfoActivity, view: View) {
        if (!sceneInfoActivity.isFinishing()) {
            val dialog = ConfirmDialog(sceneInfoActivity, sceneInfoActivity, RequestCode.DELETE_SCENE)
            dialog.show()
            dialog.setMessage(R.string.scene_delete_confirm)
        }
    }
    /**
     * Deletes using the current scene object, which may be the fetched copy; success closes the
     * screen, failure only shows the error.
     */
    fun deleteSceneRemote() {
        scene.deleteScene()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe(object : ResultObserver<Unit>() {
                override fun onError(e: Throwable) {
                    ToastUtil.showToast(this@SceneInfoActivity, e.message)
                }

                override fun onSubscribe(d: Disposable) {}

                override fun onComplete() {
                    showToastResOf(this@SceneInfoActivity, R.string.delete_successfully)
                    finish()
                }

                override fun onNext(value: Unit) {}
            })
    }

    /**
     * The allActions entry must be removed first, while displayActions[index] still exists for
     * indexInAll to look up. The range refresh updates positions of the rows that shifted up.
     */
    override fun onIndex(index: Int) {
        allActions.removeAt(indexInAll(index))
        displayActions.removeAt(index)
        actionAdapter?.notifyItemRemoved(index)
        actionAdapter?.notifyItemRangeChanged(index, displayActions.size - index)
    }
    /**
     * Sticky delivery lets an event posted while this screen was covered by the Cordova page still
     * arrive. targetType 1 builds a device write action with an identifier, and any other value
     * builds a linkage action.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun onNewActionEvent(event: NewActionEvent) {
        val msg = event.msg
        val jsonObject = JSONObject(msg)
        var action : GHAction
        if (jsonObject.getInt("targetType") == 1) {
            action = GHAction(GHActionType.write,GHActionTargetType.Device,jsonObject.getString("target"),jsonObject.getString("identifier"),jsonObject.getString("value"))
        } else {
            action = GHAction(GHActionType.write,GHActionTargetType.Linkage,jsonObject.getString("target"),value = jsonObject.getString("value"))
        }
        // When neither flag is set, the action is discarded and only the sticky event is cleared.
        if (isAddingAction) {
            displayActions.add(action)
            allActions.add(action)
            actionAdapter?.notifyItemInserted(displayActions.size - 1)
            isAddingAction = false
        }
        if (isModifyingAction) {
            // The index in allActions is looked up before either list changes, since the old
            // displayed object is the lookup key.
            val i = indexInAll(changedPosition)
            allActions[i] = action
            displayActions[changedPosition] = action
            actionAdapter?.notifyItemChanged(changedPosition)
            isModifyingAction = false
        }
        // Removing the sticky event keeps it from being delivered again on the next registration.
        EventBus.getDefault().removeStickyEvent(event)
    }
}
