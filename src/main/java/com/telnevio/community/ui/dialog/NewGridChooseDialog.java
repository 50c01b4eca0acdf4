/*
 * Builds a titled three-column grid from a BaseQuickAdapter subclass. The inner adapter reads the
 * dialog's selected field when binding, so setSelected only needs to redraw.
 */
package com.telnevio.community.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.telnevio.community.pro.R;
import com.telnevio.community.util.RequestCode;

import java.util.List;

import unnamed.ApartmentSelectListener;
import unnamed.TypeNameProvider;

/**
 * A titled grid of choices, each labelled through the TypeNameProvider (or its toString without
 * one). A tap reports onSelected(requestCode, item); the caller closes the dialog. setSelected
 * marks the current choice.
 */
public class NewGridChooseDialog<T> extends Dialog {

    private final GridAdapter adapter;

    /**
     * Only setSelected changes this; a tap reports the item but does not mark it.
     */
    private T selected;

    public NewGridChooseDialog(Context context, List<T> items, String title, ApartmentSelectListener<T> listener,
                               TypeNameProvider<T> typeNameProvider, RequestCode requestCode) {
        super(context, R.style.CustomDialog);
        setContentView(R.layout.dialog_grid_choose);
        ((TextView) findViewById(R.id.text_title)).setText(title);
        RecyclerView recycleData = findViewById(R.id.recycle_data);
        recycleData.setLayoutManager(new GridLayoutManager(context, 3));
        adapter = new GridAdapter(items, typeNameProvider);
        adapter.bindToRecyclerView(recycleData);
        // The dialog stays open after a tap, so the caller dismisses it in onSelected; with a null
        // listener taps do nothing.
        adapter.setOnItemClickListener((a, view, position) -> {
            if (listener != null) {
                listener.onSelected(requestCode, adapter.getItem(position));
            }
        });
    }

    public void setSelected(T item) {
        selected = item;
        adapter.notifyDataSetChanged();
    }

    /**
     * Non-static so that convert can read the outer selected field.
     */
    private class GridAdapter extends BaseQuickAdapter<T, BaseViewHolder> {

        private final TypeNameProvider<T> typeNameProvider;

        GridAdapter(List<T> data, TypeNameProvider<T> typeNameProvider) {
            super(R.layout.item_text, data);
            this.typeNameProvider = typeNameProvider;
        }

        @Override
        public void convert(BaseViewHolder helper, T item) {
            // Without a TypeNameProvider the label is String.valueOf(item), so a null item reads
            // "null".
            helper.setText(R.id.text_content, typeNameProvider != null ? typeNameProvider.getTypeName(item) : String.valueOf(item));
            // The mark is the item view's selected state, decided by equals alone. Unlike
            // GridChooseDialog, a zone that matches only by id is not marked.
            helper.itemView.setSelected(item != null && item.equals(selected));
        }
    }
}
