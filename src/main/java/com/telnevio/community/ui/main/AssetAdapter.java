/*
 * Lists a user's assets with BaseQuickAdapter, binding each item_asset row to the community name,
 * the apartment's full name and a check mark for the default asset. convert picks each row's
 * background from its position so the rows read as one rounded card. The two public flags change
 * that styling and whether the community name shows.
 */
package com.telnevio.community.ui.main;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.telnevio.community.pro.R;
import com.telnevio.communitylib.model.CHCommunityUserAsset;

import java.util.List;

public class AssetAdapter extends BaseQuickAdapter<CHCommunityUserAsset, BaseViewHolder> {

    public boolean useTopCornerStyle = true;
    public boolean showCommunityName = true;

    public AssetAdapter(List<CHCommunityUserAsset> data) {
        super(R.layout.item_asset, data);
    }

    @Override
    public void convert(BaseViewHolder helper, CHCommunityUserAsset item) {
        int resId;
        if (useTopCornerStyle) {
            resId = R.drawable.bg_rect_white_top_corners_15_pressed;

            // With top-corner style only the first row gets rounded top corners; in a list of
            // three, rows 1 and 2 get the plain background.
            if (getData().indexOf(item) != 0) {
                resId = R.drawable.bg_rect_white_pressed;
            }
        } else {
            resId = R.drawable.bg_rect_white_corners_15_pressed;

            // A single row keeps all four corners rounded; in a list of three, row 0 gets top
            // corners, row 2 bottom corners and row 1 none.
            if (getData().size() == 1) {
            } else if (getData().indexOf(item) == 0) {
                resId = R.drawable.bg_rect_white_top_corners_15_pressed;
            } else if (getData().indexOf(item) == getData().size() - 1) {
                resId = R.drawable.bg_rect_white_bottom_corners_15_pressed;
            } else {
                resId = R.drawable.bg_rect_white_pressed;
            }
        }

        helper.itemView.setBackgroundResource(resId);

        // When showCommunityName is false the community text is set to null, leaving that field
        // blank.
        helper.setText(R.id.text_community, showCommunityName ? item.getCommunityName() : null)
                .setText(R.id.text_apartment, item.getFullName())
                .setVisible(R.id.image_checked, item.isDefault())
        ;
    }

    public void setUseTopCornerStyle(boolean useTopCornerStyle) {
        this.useTopCornerStyle = useTopCornerStyle;
    }
}
