/*
 * Builds a bottom-anchored apartment list. The window is pinned to the bottom at full width, an
 * AssetAdapter fills a vertical RecyclerView, and each tap is passed straight to the listener with
 * the caller's request code.
 */
package com.telnevio.community.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telnevio.community.pro.R;
import com.telnevio.community.ui.main.AssetAdapter;
import com.telnevio.community.util.RequestCode;
import com.telnevio.communitylib.model.CHCommunityUserAsset;

import java.util.List;

import unnamed.ApartmentSelectListener;

/**
 * A bottom list of the user's apartments. A tap reports onSelected(requestCode, apartment); the
 * caller closes the dialog.
 */
public class ChooseApartmentDialog extends Dialog {

    public ChooseApartmentDialog(Context context, List<CHCommunityUserAsset> assets,
                                 ApartmentSelectListener<CHCommunityUserAsset> listener, RequestCode requestCode) {
        super(context, R.style.CustomDialog);
        setContentView(R.layout.dialog_choose_apartment);
        // getWindow can return null, so the bottom placement is skipped rather than failing; the
        // list still works, only its position changes.
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        AssetAdapter adapter = new AssetAdapter(assets);
        RecyclerView recycleAsset = findViewById(R.id.recycle_asset);
        recycleAsset.setLayoutManager(new LinearLayoutManager(context, RecyclerView.VERTICAL, false));
        adapter.bindToRecyclerView(recycleAsset);
        // The dialog stays open after a tap, so a caller that wants it gone must dismiss it in
        // onSelected; with a null listener taps do nothing.
        adapter.setOnItemClickListener((a, view, position) -> {
            if (listener != null) {
                listener.onSelected(requestCode, adapter.getItem(position));
            }
        });
        // Cancel closes the dialog without telling the listener.
        findViewById(R.id.text_cancel).setOnClickListener(v -> dismiss());
    }
}
