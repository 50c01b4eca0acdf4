/*
 * Binds user assets to rows for the door-opening list, choosing each row's background by its
 * position so the rows read as one rounded card. Both public flags are read on every bind, so rows
 * must be rebound before a change to either one shows.
 */
package com.telnevio.community.ui.pass;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.telnevio.community.pro.R;
import com.telnevio.communitylib.model.CHCommunityUserAsset;

import java.util.List;

public class OpenDoorAssetAdapter extends BaseQuickAdapter<CHCommunityUserAsset, BaseViewHolder> {

    public boolean stacked = true;
    public boolean showCommunityName = true;

    public OpenDoorAssetAdapter(@Nullable List<CHCommunityUserAsset> data) {
        super(R.layout.item_oped_door_asset, data);
    }

    @Override
    public void convert(BaseViewHolder helper, CHCommunityUserAsset item) {
        int background;

        // The background depends on the item's position, so the rows look like one rounded card
        if (stacked) {
            // indexOf matches by equals and returns the first match, so the position comes from
            // the data list rather than from the holder.
            background = getData().indexOf(item) == 0 ?
                    R.drawable.bg_rect_white_top_corners_15_pressed : R.drawable.bg_rect_white_pressed;
        } else {
            // Example with three rows: indexes 0, 1 and 2 get top corners, plain and bottom
            // corners. A single row gets all four corners.
            if (getData().size() == 1) {
                background = R.drawable.bg_rect_white_corners_15_pressed;
            } else {
                if (getData().indexOf(item) == 0) {
                    background = R.drawable.bg_rect_white_top_corners_15_pressed;
                } else {
                    if (getData().indexOf(item) == getData().size() - 1) {
                        background = R.drawable.bg_rect_white_bottom_corners_15_pressed;
                    } else {
                        background = R.drawable.bg_rect_white_pressed;
                    }
                }
            }
        }

        helper.itemView.setBackgroundResource(background);
        // With showCommunityName off, the community text is set to null. The check mark shows only
        // for the default asset.
        helper.setText(R.id.text_community, showCommunityName ? item.getCommunityName() : null)
                .setText(R.id.text_apartment, item.getFullName())
                    .setVisible(R.id.image_checked, item.isDefault());
    }

    public void setStacked(boolean stacked) {
        this.stacked = stacked;
    }
}
