/*
 * Lets the user pick one apartment by drilling down from groups to buildings to apartments, each
 * shown in its own RecyclerView, and returns the choice to the caller when Save is tapped. Data
 * flows in a chain of requests: loadGroups fills the group tabs and then loads the first group's
 * buildings; loadBuildings adds to a building cache, and showBuildingsOfGroup picks that group's
 * buildings and loads the first building's apartments; loadApartments then hands the result to
 * filterApartments, which applies the search text. The adapters are built over the activity's own
 * lists and receive them again through setNewData after each change. Each selection is tracked
 * twice: as a position inside the adapter and as the highlighted view inside its click listener.
 */
package com.telnevio.community.ui.property

import android.content.Intent
import android.graphics.Color
import android.graphics.Rect
import android.graphics.Typeface
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.telnevio.community.pro.R
import com.telnevio.community.ui.base.BaseTopActivity
import com.telnevio.community.ui.widget.MyCustomEditText
import com.telnevio.community.util.IntentKey
import com.telnevio.community.util.ScreenUtil
import com.telnevio.communitylib.model.CHApartment
import com.telnevio.communitylib.model.CHBuilding
import com.telnevio.communitylib.model.CHGroup
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import unnamed.ResultObserver
import unnamed.SpaceItemDecoration
import io.reactivex.disposables.Disposable
import io.reactivex.disposables.CompositeDisposable

/**
 * loadGroups sends communityId and customerId as they stand when initView runs, so both must
 * already have been read from the intent by then.
 */
class ChooseHouseActivity : BaseTopActivity() {
    private lateinit var groupListView: RecyclerView
    private lateinit var groupListAdapter: GroupListAdapter

    private lateinit var buildingListView: RecyclerView
    private lateinit var buildingListAdapter: BuildingListAdapter

    private lateinit var houseGridView: RecyclerView
    private lateinit var houseListAdapter: HouseListAdapter

    /**
     * Null means nothing is chosen, and Save then does nothing; it is cleared on every group or
     * building change and on every change to the search text.
     */
    private var selectedApartment: CHApartment? = null
    /**
     * Longest apartment name filterApartments has seen; it is never reset, so it can only grow as
     * more buildings load.
     */
    private var maxNameLength: Int = 0

    private var communityId: String? = null
    private var customerId: String? = null
    private val disposables = CompositeDisposable()
    /**
     * Holds the latest apartments request so that choosing another building can dispose of the one
     * still running.
     */
    private var apartmentsRequest: Disposable? = null

    /**
     * Cache of every building fetched so far, across all groups; filtered by groupId whenever a
     * group is shown.
     */
    private val allBuildings = ArrayList<CHBuilding>()
    /**
     * Buildings of the selected group; this list backs the building adapter.
     */
    private val groupBuildings = ArrayList<CHBuilding>()
    /**
     * Raw apartments of the selected building, before any search filter.
     */
    private val buildingApartments = ArrayList<CHApartment>()
    /**
     * Source that search works on; for example, with apartments 101, 102 and 201 and the query
     * "10", this holds all three while shownApartments holds 101 and 102.
     */
    private val filterSourceApartments = ArrayList<CHApartment>()

    private val groups = ArrayList<CHGroup>()
    /**
     * Apartments currently in the grid; the house click listener indexes it by adapter position.
     */
    private val shownApartments = ArrayList<CHApartment>()

    override fun getContainerLayoutRes(): Int {
        return R.layout.activity_select_house
    }

    /**
     * Adapters and the empty view are created before loadGroups, and its results are delivered
     * through observeOn(mainThread), so they arrive after the lists below are wired.
     */
    override fun initView(savedInstanceState: Bundle?) {
        super.initView(savedInstanceState)


        setTitleText(R.string.select_apartment)
        setRightSubtitle(R.string.save)

        val groupLayoutManager = LinearLayoutManager(this)
        val buildingLayoutManager = LinearLayoutManager(this)
        // Apartments are laid out three per row.
        val gridLayoutManager = GridLayoutManager(this, 3)

        groupListAdapter = GroupListAdapter(groups)
        buildingListAdapter = BuildingListAdapter(groupBuildings)
        houseListAdapter = HouseListAdapter(shownApartments)

        val inflater = LayoutInflater.from(applicationContext)
        // The house adapter shows this view whenever shownApartments is empty, such as for a
        // building without apartments or a search with no match.
        val emptyView = inflater.inflate(R.layout.layout_empty, null)
        emptyView.findViewById<TextView>(R.id.text_no_data).setText(R.string.no_apartment)
        emptyView.findViewById<ImageView>(R.id.image_no_data)
            .setImageResource(R.drawable.ic_no_apartment)
        houseListAdapter.setEmptyView(emptyView)

        loadGroups()

        groupListView = findViewById(R.id.group_tabs)
        buildingListView = findViewById(R.id.building_list)
        houseGridView = findViewById(R.id.house_list)

        groupListAdapter.setOnItemClickListener(createGroupClickListener())
        buildingListAdapter.setOnItemClickListener(createBuildingClickListener())
        houseListAdapter.setOnItemClickListener(createHouseClickListener())

        // Hides the scroll hint on the first downward scroll and then removes itself, so it only
        // fires once.
        houseGridView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                if (dy > 0) {
                    findViewById<LinearLayout>(R.id.scroll_tip_layout).visibility = View.INVISIBLE
                    recyclerView.removeOnScrollListener(this)
                }
            }
        })

        groupLayoutManager.orientation = LinearLayoutManager.HORIZONTAL
        groupListView.layoutManager = groupLayoutManager
        groupListView.adapter = groupListAdapter
        groupListView.addItemDecoration(
            SpaceItemDecoration(resources.getDimension(R.dimen.general_ten).toInt())
        )
        // On any scroll state change, records the first tab's name view as the selected one if
        // none is recorded yet, since the first group is selected by default.
        groupListView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
            }

            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                if ((groupListAdapter.onItemClickListener as MyOnItemClickListener).selectedView == null) {
                    val selectedView =
                        groupListAdapter.getViewByPosition(groupListView, 0, R.id.group_name)
                    (groupListAdapter.onItemClickListener as MyOnItemClickListener).selectedView =
                        selectedView
                }
            }
        })

        // Vertical list; TopSpaceDecoration puts 15dp above every building except the first.
        buildingListView.layoutManager = buildingLayoutManager
        buildingListView.addItemDecoration(
            TopSpaceDecoration(
                ScreenUtil.dpToPx(
                    applicationContext,
                    15f
                )
            )
        )
        buildingListView.adapter = buildingListAdapter

        houseGridView.layoutManager = gridLayoutManager
        houseGridView.adapter = houseListAdapter

        findViewById<MyCustomEditText>(R.id.house_search).editText.addTextChangedListener(object :
            TextWatcher {
            // Each text change rebuilds the grid from filterSourceApartments and drops any chosen
            // apartment.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                shownApartments.clear()
                selectedApartment = null

                if (s.isNullOrBlank()) {
                    // 输入为空时，显示所有数据
                    shownApartments.addAll(filterSourceApartments)
                    // 清空选中的位置
                    houseListAdapter.clearSelection()
                    // 更新填充数据
                    houseListAdapter.setNewData(shownApartments)
                } else {
                    // 若存在结果，则刷新列表显示对应数据
                    if (searchApartments(s.toString())) {
                        // 清空选中的位置
                        houseListAdapter.clearSelection()
                        // 更新填充数据
                        houseListAdapter.setNewData(shownApartments)
                    } else {
                        // shownApartments is still empty here, so the grid shows the empty view.
                        houseListAdapter.clearSelection()
                        houseListAdapter.setNewData(shownApartments)
                    }
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun afterTextChanged(s: Editable?) {}
        })
    }

    /**
     * A missing extra leaves the id null, and it is passed to fetchGroups as it is.
     */
    override fun onPreInit(savedInstanceState: Bundle?) {
        super.onPreInit(savedInstanceState)
        communityId = intent.getStringExtra(IntentKey.COMMUNITY_ID.value)
        customerId = intent.getStringExtra(IntentKey.CUSTOMER_ID.value)
    }

    /**
     * Horizontal group tabs; selectedPosition starts at 0 so the first group is drawn highlighted
     * before any tap.
     */
    private class GroupListAdapter(data: ArrayList<CHGroup>) :
        BaseQuickAdapter<CHGroup, BaseViewHolder>(R.layout.item_properties_group, data) {
        private var selectedPosition = 0

        override fun convert(holder: BaseViewHolder, item: CHGroup?) {
            holder.setText(R.id.group_name, item?.name)

            val textView = holder.getView<TextView>(R.id.group_name)

            // The highlighted row is decided here on every bind, so a rebound row always matches
            // selectedPosition.
            if (holder.absoluteAdapterPosition == selectedPosition) {
                highlightGroupTab(textView)
            } else {
                resetGroupTab(textView)
            }
        }

        /**
         * Undoes every style highlightGroupTab applies, and also clears the selected and focusable
         * flags.
         */
        private fun resetGroupTab(view: View?) {
            if (view == null) {
                return
            }
            view as TextView
            view.background = null
            view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
            view.setTextColor(mContext.getColor(R.color.group_text_color))
            view.typeface = Typeface.DEFAULT
            view.ellipsize = TextUtils.TruncateAt.END
            view.isSelected = false
            view.isFocusable = false
            view.isFocusableInTouchMode = false
        }

        private fun highlightGroupTab(view: View?) {
            if (view == null) {
                return
            }
            view as TextView
            view.background = mContext.theme.getDrawable(R.drawable.bg_tab_bottom_green)
            view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
            view.setTextColor(mContext.getColor(R.color.general_title))
            view.typeface = Typeface.DEFAULT_BOLD
            view.ellipsize = TextUtils.TruncateAt.MARQUEE
            view.isFocusableInTouchMode = true
        }

        /**
         * Runs the click listener first, then moves the selection and rebinds both the old and new
         * rows so convert repaints them; for example, tapping tab 2 while tab 0 is selected
         * rebinds rows 2 and 0.
         */
        override fun setOnItemClick(v: View?, position: Int) {
            super.setOnItemClick(v, position)

            val lastSelectedPosition = selectedPosition
            selectedPosition = position

            notifyItemChanged(position)
            notifyItemChanged(lastSelectedPosition)
        }

        /**
         * Caps the name width so about three and a half tabs fit across; for example, a 1080px
         * parent with general_thirty at 30px gives (1080 - 30) / 3.5 = 300px.
         */
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
            val holder = super.onCreateViewHolder(parent, viewType)

            // 根据父容器宽度设置组名的布局参数
            val parentWidth =
                parent.width - parent.context.resources.getDimension(R.dimen.general_thirty)
            val textView = holder.getView<TextView>(R.id.group_name)
            val lp = textView.layoutParams as ConstraintLayout.LayoutParams
            lp.matchConstraintMaxWidth = (parentWidth / 3.5).toInt()


            return holder
        }
    }

    /**
     * Buildings of the current group; selectedPosition 0 makes the first building highlighted on
     * bind.
     */
    private class BuildingListAdapter(data: ArrayList<CHBuilding>) :
        BaseQuickAdapter<CHBuilding, BaseViewHolder>(R.layout.item_propertie_building, data) {
        private var selectedPosition = 0

        override fun convert(helper: BaseViewHolder, item: CHBuilding?) {
            helper.setText(R.id.building_name, item?.name)

            // The selected row gets the pressed background; any other row is cleared when the
            // listener has no highlighted view, or when this row's view is the one the listener
            // recorded.
            if (helper.adapterPosition == selectedPosition) {
                helper.setBackgroundRes(R.id.building_name, R.drawable.bg_rect_white_pressed)
            } else {
                val buildingNameView = helper.itemView.findViewById<TextView>(R.id.building_name)
                // 取消选中
                if ((onItemClickListener as MyOnItemClickListener).selectedView == null) {
                    buildingNameView?.background = null
                } else {
                    if (buildingNameView == (onItemClickListener as MyOnItemClickListener).selectedView &&
                        buildingNameView != null
                    ) {
                        buildingNameView.background = null
                    }
                }
            }
        }

        /**
         * Returns the highlight to the first building without notifying; the next setNewData
         * rebinds the rows.
         */
        fun clearSelection() {
            selectedPosition = 0
        }

        fun unhighlightBuilding(view: View?) {
            if (view == null) {
                return
            }
            view as TextView
            view.background = null
        }

        fun highlightBuilding(view: View?) {
            if (view == null) {
                return
            }
            view as TextView
            view.background = mContext.theme.getDrawable(R.drawable.bg_rect_white_pressed)
        }

        /**
         * While the first row is still the selected one, its background is cleared here directly,
         * because the listener only tracks views it has highlighted itself; getViewByPosition
         * gives null when row 0 is not on screen.
         */
        override fun setOnItemClick(v: View?, position: Int) {
            if (selectedPosition == 0) {
                val itemView = getViewByPosition(recyclerView, 0, R.id.building_name)
                if (itemView != null) {
                    itemView.background = null
                }
            }
            selectedPosition = position
            super.setOnItemClick(v, position)
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
            val view = LayoutInflater.from(parent.context).inflate(
                R.layout.activity_select_house,
                parent,
                false
            )
            val holder = super.onCreateViewHolder(parent, viewType)
            val parentHeight = parent.height
            // Sizes rows so eight of them plus seven 15dp gaps fill the list; for example, a
            // 1600px list with 15dp at 45px gives (1600 - 315) / 8 = 160px.
            val itemHeight =
                (parentHeight - (ScreenUtil.dpToPx(mContext, 15f) * 7)) / 8
            // lp is the item view's own params object, so setting its height resizes the row.
            val lp = holder.itemView.layoutParams
            lp.height = itemHeight
            view.layoutParams = lp
            return holder
        }
    }

    /**
     * Apartment grid; selectedPosition -1 means no apartment is selected, and parentHeight is
     * captured when holders are created.
     */
    private class HouseListAdapter(data: ArrayList<CHApartment>) :
        BaseQuickAdapter<CHApartment, BaseViewHolder>(R.layout.item_propertie_house, data) {
        private var selectedPosition = -1
        private var parentHeight = -1

        override fun convert(helper: BaseViewHolder, item: CHApartment?) {
            // 计算并设置高度
            val height = (parentHeight - ScreenUtil.dpToPx(mContext, 8f)) / 5
            val lp: ViewGroup.LayoutParams = helper.itemView.layoutParams
            lp.height = height
            helper.itemView.layoutParams = lp

            helper.setText(R.id.properties_house_name, item?.name)
            // The selected row shows the green icon and name; otherwise the row is reset to gray
            // when the listener has no recorded icon, or when this row holds the recorded icon.
            if (selectedPosition >= 0 && selectedPosition == helper.adapterPosition) {
                helper.setImageResource(R.id.img_house, R.drawable.ic_properties_house_green)
                helper.setTextColor(R.id.properties_house_name, Color.parseColor("#3bd6a0"))
            } else {
                if ((onItemClickListener as MyOnItemClickListener).selectedView == null) {
                    // 恢复默认颜色
                    helper.setImageResource(R.id.img_house, R.drawable.ic_properties_house_gray)
                    helper.setTextColor(R.id.properties_house_name, Color.parseColor("#333333"))
                } else {
                    val selectedView = helper.getView<View>(R.id.img_house)
                    if (selectedView == (onItemClickListener as MyOnItemClickListener).selectedView) {
                        // 恢复默认颜色
                        helper.setImageResource(R.id.img_house, R.drawable.ic_properties_house_gray)
                        helper.setTextColor(
                            R.id.properties_house_name,
                            Color.parseColor("#333333")
                        )
                    }
                }
            }
        }

        /**
         * Clears the selection without notifying; callers follow with setNewData.
         */
        fun clearSelection() {
            selectedPosition = -1
        }

        /**
         * The helpers below ignore null and cast the view, so they need an ImageView for icons and
         * a TextView for names.
         */
        fun resetHouseIcon(view: View?) {
            if (view == null) {
                return
            }
            view as ImageView
            view.setImageResource(R.drawable.ic_properties_house_gray)
        }

        fun resetHouseName(view: View?) {
            if (view == null) {
                return
            }
            view as TextView
            view.typeface = Typeface.DEFAULT
            view.setTextColor(mContext.getColor(R.color.general_title))
        }

        fun highlightHouseIcon(view: View?) {
            if (view == null) {
                return
            }
            view as ImageView
            view.setImageResource(R.drawable.ic_properties_house_green)
        }

        fun highlightHouseName(view: View?) {
            if (view == null) {
                return
            }
            view as TextView
            view.typeface = Typeface.DEFAULT_BOLD
            view.setTextColor(mContext.getColor(R.color.general_basic))
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
            val holder = super.onCreateViewHolder(parent, viewType)
            parentHeight = parent.height
            return holder
        }

        /**
         * The listener repaints views directly; the stored position only matters when rows are
         * bound again.
         */
        override fun setOnItemClick(v: View?, position: Int) {
            super.setOnItemClick(v, position)
            selectedPosition = position
        }
    }

    /**
     * A linear scan of the cache; an empty result tells the group listener that this group's
     * buildings must be fetched, which also happens again on every tap of a group without
     * buildings.
     */
    private fun findBuildingsOfGroup(groupId: String): List<CHBuilding> {
        val groupBuildings = ArrayList<CHBuilding>()
        for (building in allBuildings) {
            if (building.groupId == groupId) {
                groupBuildings.add(building)
            }
        }
        return groupBuildings
    }

    /**
     * selectedPosition starts at 0 to match the adapter's default tab, so tapping the current tab
     * again does nothing.
     */
    private fun createGroupClickListener(): MyOnItemClickListener {
        return object : MyOnItemClickListener {
            override var selectedView: View? = null
                set(value) {
                    field = value as TextView?
                }

            private var selectedPosition = 0

            override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
                if (position == selectedPosition) {
                    return
                }
                selectedPosition = position
                // 更新组选中
                selectedView = view?.findViewById(R.id.group_name)

                // 在点击组tab的时候，加载该组对应的建筑信息
                val group = groups[position]
                val groupId = group.id
                // A group without an id loads no buildings, but the selections below are still
                // reset.
                if (groupId != null) {
                    val buildings = findBuildingsOfGroup(groupId)
                    if (buildings.isEmpty()) {
                        // 根据groupId加载其下的建筑信息
                        loadBuildings(groupId)
                    } else {
                        showBuildingsOfGroup(groupId)
                    }
                }

                // 重置建筑选中
                buildingListAdapter.clearSelection();
                (buildingListAdapter.onItemClickListener as MyOnItemClickListener).reset()

                // 重置房屋选择
                houseListAdapter.clearSelection()
                selectedApartment = null

                // 恢复初始位置
                buildingListView.scrollToPosition(0)
                houseGridView.scrollToPosition(0);
            }

            override fun reset() {}
        }
    }

    /**
     * Ignores a tap on the current building; selectedPosition 0 matches the adapter's default.
     */
    private fun createBuildingClickListener(): MyOnItemClickListener {
        return object : MyOnItemClickListener {
            private var selectedPosition = 0

            override var selectedView: View? = null
                set(value) {
                    field = value as TextView?
                }

            override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
                if (selectedPosition == position) {
                    return
                }
                selectedPosition = position
                // No recorded view means the first row still carries the default highlight, so it
                // is cleared through the adapter.
                if (selectedView == null) {
                    val itemView =
                        adapter?.getViewByPosition(buildingListView, 0, R.id.building_name)
                    adapter as BuildingListAdapter
                    adapter.unhighlightBuilding(itemView)
                }

                val textView = view?.findViewById<TextView>(R.id.building_name)
                adapter as BuildingListAdapter
                adapter.unhighlightBuilding(selectedView)
                adapter.highlightBuilding(textView)
                // The setter casts, so only a TextView or null can be recorded here.
                selectedView = textView
                // 显示请求加载中状态的进度框
                showLoading()
                // 加载建筑的房屋信息
                val buildingId = groupBuildings[position].id
                loadApartments(buildingId)
                houseListAdapter.clearSelection()
                selectedApartment = null
                houseGridView.scrollToPosition(0)
            }

            override fun reset() {
                selectedPosition = 0
                selectedView = null
            }
        }
    }

    private fun createHouseClickListener(): MyOnItemClickListener {
        // Keeps both the icon and the name of the last pick so they can be reset when another
        // apartment is tapped; tapping the same apartment just highlights it again.
        return object : MyOnItemClickListener {
            override var selectedView: View? = null
                set(value) {
                    field = value as ImageView?
                }

            private var selectedName: TextView? = null

            override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
                // position indexes shownApartments because that list backs the grid.
                selectedApartment = shownApartments[position]
                val selectedIcon: ImageView? = view?.findViewById(R.id.img_house)
                adapter as HouseListAdapter
                adapter.resetHouseIcon(selectedView)
                this.selectedView = selectedIcon
                adapter.highlightHouseIcon(selectedIcon)
                val nameView: TextView? = view?.findViewById(R.id.properties_house_name)
                adapter.resetHouseName(selectedName)
                selectedName = nameView
                adapter.highlightHouseName(selectedName)
            }

            override fun reset() {}
        }
    }

    /**
     * Copies the cached buildings of the group into the building list; with none, it empties the
     * apartments and still runs filterApartments so the grid clears and loading hides.
     */
    fun showBuildingsOfGroup(groupId: String?) {
        groupBuildings.clear()
        val results = allBuildings.filter { building ->
            building.groupId == groupId
        }
        groupBuildings.addAll(results)
        // 更新建筑列表
        buildingListAdapter.setNewData(groupBuildings)

        // 加载对应建筑下的数据
        if (groupBuildings.size > 0) {
            loadApartments(groupBuildings[0].id)
        } else {
            buildingApartments.clear()
            filterApartments()
        }
    }

    /**
     * showLoading starts at subscribe, and a successful run keeps it up through the building and
     * apartment loads that onComplete starts; with no groups, it is hidden here.
     */
    private fun loadGroups() {
        service.fetchGroups(communityId, customerId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : ResultObserver<Array<CHGroup>>() {
                override fun onSubscribe(d: Disposable) {
                    disposables.add(d)
                    showLoading()
                }

                override fun onError(e: Throwable) {
                    hideLoading()
                    showToastText(e.message)
                }

                override fun onNext(value: Array<CHGroup>) {
                    // Groups are appended, not replaced; this runs once, from initView.
                    groups.addAll(value)
                    groupListAdapter.setNewData(groups)
                }

                override fun onComplete() {
                    if (groups.size > 0) {
                        // 若存在组，则先加载第一个组下的建筑物信息
                        groups[0].id?.let { loadBuildings(it) }
                    } else {
                        hideLoading()
                    }
                }
            })
    }

    /**
     * onSubscribe empties the building list so the previous group's buildings disappear while
     * fetching; fetched buildings join the cache, and onComplete shows only this group's share.
     */
    fun loadBuildings(groupId: String) {
        service.fetchBuildingsOfGroup(groupId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : ResultObserver<Array<CHBuilding>>() {
                override fun onSubscribe(d: Disposable) {
                    disposables.add(d)
                    groupBuildings.clear()
                    buildingListAdapter.notifyDataSetChanged()
                }

                override fun onError(e: Throwable) {
                    hideLoading()
                    showToastText(e.message)
                }

                override fun onNext(value: Array<CHBuilding>) {
                    allBuildings.addAll(value)
                }

                override fun onComplete() {
                    showBuildingsOfGroup(groupId)
                }
            })
    }

    fun loadApartments(buildingId: String?) {
        // The list is cleared before the request, so an error leaves the building with no
        // apartments. A request still running for the building chosen before is cancelled.
        buildingApartments.clear()
        apartmentsRequest?.dispose()

        service.fetchApartmentsOfBuilding(buildingId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : ResultObserver<Array<CHApartment>>() {
                override fun onSubscribe(d: Disposable) {
                    disposables.add(d)
                    // Kept so the next loadApartments call can dispose of this request.
                    apartmentsRequest = d
                }

                override fun onError(e: Throwable) {
                    hideLoading()
                    showToastText(e.message)
                }

                // Each emitted array is appended and the grid is rebuilt from everything received
                // so far.
                override fun onNext(value: Array<CHApartment>) {
                    buildingApartments.addAll(value)
                    filterApartments()
                    hideLoading()
                }

                override fun onComplete() {
                }
            })
    }

    /**
     * Rebuilds both apartment lists from buildingApartments and applies the text already in the
     * search box, so a newly loaded building is filtered at once.
     */
    fun filterApartments() {
        filterSourceApartments.clear()
        shownApartments.clear()

        filterSourceApartments.addAll(buildingApartments)

        val pattern = findViewById<MyCustomEditText>(R.id.house_search).editText.text
        val shouldFilter = !pattern.isNullOrBlank()
        for (apartment in filterSourceApartments) {
            if (apartment.name != null &&
                apartment.name!!.length > maxNameLength
            ) {
                maxNameLength = apartment.name!!.length
            }

            // 输入内容不为空时，按名称筛选
            if (shouldFilter) {
                if (apartment.name != null &&
                    apartment.name!!.contains(pattern.toString())
                ) {
                    shownApartments.add(apartment)
                }
            }
        }
        // 如果输入的内容为空，则直接显示所有数据
        if (shouldFilter.not()) {
            shownApartments.addAll(filterSourceApartments)
        }
        houseListAdapter.setNewData(shownApartments)
        // 根据房屋数量判断是否显示滚动提示信息
        if (filterSourceApartments.size <= 20) {
            findViewById<ImageView>(R.id.img_scroll_tip).visibility = View.INVISIBLE
        } else {
            findViewById<ImageView>(R.id.img_scroll_tip).visibility = View.VISIBLE
        }

        hideLoading()
    }

    fun searchApartments(str: String): Boolean {
        // A query longer than every known name cannot match, so it returns false and the caller
        // shows an empty list.
        if (str.length > maxNameLength) {
            return false
        }

        // 执行模糊匹配
        val results = ArrayList<CHApartment>()
        // Same case-sensitive substring test as filterApartments; matches are appended to
        // shownApartments, which the caller has just emptied.
        for (apartment in filterSourceApartments) {
            if (apartment.name != null &&
                apartment.name!!.contains(str)
            ) {
                results.add(apartment)
            }
        }

        shownApartments.addAll(results)

        return true
    }

    override fun onDestroy() {
        // Disposes of every request still running so no callback reaches the views after the
        // activity is gone.
        disposables.clear()
        super.onDestroy()
    }

    /**
     * Save button; without a chosen apartment the screen stays open.
     */
    override fun onRightClicked() {
        val apartment = selectedApartment
        if (apartment == null) {
            return
        }

        val intent = Intent()
        // The caller reads the result from the "name" and "assetsId" extras.
        intent.putExtra("name", apartment.name)
        intent.putExtra("assetsId", apartment.id)
        setResult(RESULT_OK, intent)
        finish()
    }

    /**
     * Extends the adapter click listener with the view it currently shows highlighted and a reset
     * hook; only the building listener's reset changes anything.
     */
    private interface MyOnItemClickListener : BaseQuickAdapter.OnItemClickListener {
        var selectedView: View?

        fun reset()
    }

    /**
     * Adds topOffset pixels above every item except the one at adapter position 0.
     */
    private class TopSpaceDecoration(private val topOffset: Int) : RecyclerView.ItemDecoration() {
        override fun getItemOffsets(
            outRect: Rect,
            view: View,
            parent: RecyclerView,
            state: RecyclerView.State
        ) {
            super.getItemOffsets(outRect, view, parent, state)
            if (parent.getChildPosition(view) != 0) {
                outRect.top = topOffset
            }
        }
    }
}
