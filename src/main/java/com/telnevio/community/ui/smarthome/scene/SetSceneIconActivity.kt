/*
 * Lets the user pick one of ten scene icons from a four-column grid and returns the choice to the
 * calling activity. A tap on a cell goes through IconSelectListener to the activity, which moves
 * the highlight background to the tapped view and records its type. Save sends the recorded type
 * back with RESULT_OK and closes the screen. Without any tap the result is GHSceneType.Other.
 */
package com.telnevio.community.ui.smarthome.scene

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.telnevio.aihomelib.model.GHSceneType
import com.telnevio.community.pro.R
import com.telnevio.community.ui.base.BaseTopActivity
import unnamed.sceneGradientIconRes

class SetSceneIconActivity : BaseTopActivity() {

    /**
     * Display order of the grid; with four columns the ten icons fill rows of 4, 4 and 2.
     */
    private val iconTypes = listOf(
        GHSceneType.AtHome, GHSceneType.OffHome, GHSceneType.Sleep, GHSceneType.Meeting, GHSceneType.Food,
            GHSceneType.Media, GHSceneType.GetUp, GHSceneType.Play, GHSceneType.Read, GHSceneType.Other)

    /**
     * The highlighted view, kept so its background can be cleared when another icon is tapped.
     */
    var selectedIcon: ImageView? = null
    var selectedType: GHSceneType = GHSceneType.Other

    override fun initView(savedInstanceState: Bundle?) {
        setRightSubtitle(R.string.save)
        setTitleText(R.string.customize_scene)

        val gridLayoutManager = GridLayoutManager(this, 4)
        findViewById<RecyclerView>(com.telnevio.community.pro.R.id.icons_grid_layout).run {
            layoutManager = gridLayoutManager
            adapter = IconAdapter(
                iconTypes,
                object : IconSelectListener {
                    override fun onIconSelected(view: ImageView, mIcon: GHSceneType) {
                        // Keeps a single highlight: the previous view loses its background before
                        // the tapped one receives it.
                        selectedIcon?.run { background = null }
                        view.background = service.getDrawable(R.drawable.img_selected_bg)
                        selectedIcon = view
                        selectedType = mIcon
                    }

                }
            )
        }
    }

    override fun getContainerLayoutRes() = R.layout.activity_set_scene_icon

    override fun onRightClicked() {
        val intent = Intent()
        // The caller receives the chosen type under the "icon" key.
        intent.putExtra("icon", selectedType)
        setResult(Activity.RESULT_OK, intent)
        finish()
    }

    class IconAdapter(
        private val icons: List<GHSceneType>,
        private val listener: IconSelectListener
    ) : RecyclerView.Adapter<IconViewHolder>() {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): IconViewHolder = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_scene_icon, parent, false).run {
                   IconViewHolder(this)
                }

        override fun getItemCount() = icons.size

        override fun onBindViewHolder(holder: IconViewHolder, position: Int) {
            if (position < icons.size) {
                holder.iconView.setImageResource(sceneGradientIconRes(icons[position]))
                holder.itemView.setOnClickListener {
                    // Passes this holder's own image view so the activity can change that view's
                    // background directly.
                    listener.onIconSelected(holder.iconView, icons[position])
                }
            }
        }
    }

    class IconViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val iconView: ImageView = itemView.findViewById(R.id.scene_icon_item)
    }

    /**
     * Carries grid taps from the adapter to the activity's selection state.
     */
    interface IconSelectListener {
        fun onIconSelected(view: ImageView, mIcon: GHSceneType)
    }
}
