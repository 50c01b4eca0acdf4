/*
 * Shows a three-column grid backed by its own copy of the items. Binding compares each item with
 * the selected one to pick the highlighted background, and a tap records the choice, redraws,
 * closes and then reports it.
 */
package com.telnevio.community.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telnevio.aihomelib.model.GHDeviceZone;
import com.telnevio.community.pro.R;
import com.telnevio.community.util.RequestCode;

import java.util.ArrayList;
import java.util.List;

import unnamed.ApartmentSelectListener;

/**
 * A grid of choices (rooms). Tapping one marks it, closes the dialog and reports
 * onSelected(requestCode, item).
 */
public class GridChooseDialog<T> extends Dialog {

    private final ApartmentSelectListener<T> listener;

    private final RequestCode requestCode;

    /**
     * The caller's list is copied in, so later changes to it show only after another setItems
     * call.
     */
    private final List<T> items = new ArrayList<>();

    private T selected;

    /**
     * This anonymous adapter reads items and selected from the dialog, so any change to either
     * must be followed by notifyDataSetChanged, as setItems and setSelected do.
     */
    private final RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_grid_choose, parent, false);
            return new RecyclerView.ViewHolder(view) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            T item = items.get(position);
            TextView text = holder.itemView.findViewById(R.id.text_name);
            text.setText(labelOf(item));
            // && binds tighter than ||, so an item is marked when it equals the selection or, for
            // two GHDeviceZone values, when their non-null ids match. For example, a zone with id
            // "z1" from a fresh fetch still matches a selected zone with id "z1" even when equals
            // does not hold.
            boolean chosen = item != null && item.equals(selected)
                    || item instanceof GHDeviceZone && selected instanceof GHDeviceZone
                    && ((GHDeviceZone) item).getId() != null
                    && ((GHDeviceZone) item).getId().equals(((GHDeviceZone) selected).getId());
            text.setSelected(chosen);
            text.setBackgroundResource(chosen ? R.drawable.choose_item_chosen_bg : R.drawable.choose_item_bg);
            text.setTextColor(getContext().getColorStateList(R.color.choose_item_text1));
            holder.itemView.setOnClickListener(v -> onItemClicked(item));
        }

        @Override
        public int getItemCount() {
            return items.size();
        }
    };

    public GridChooseDialog(Context context, List<? extends T> items, ApartmentSelectListener<T> listener, RequestCode requestCode) {
        super(context, R.style.CustomDialog);
        this.listener = listener;
        this.requestCode = requestCode;
        setContentView(R.layout.dialog_grid_choose);
        RecyclerView recyclerView = findViewById(R.id.recycle_data);
        recyclerView.setLayoutManager(new GridLayoutManager(context, 3));
        recyclerView.setAdapter(adapter);
        setItems(items);
    }

    public void setItems(List<? extends T> items) {
        this.items.clear();
        // A null list leaves the grid empty instead of failing.
        if (items != null) {
            this.items.addAll(items);
        }
        adapter.notifyDataSetChanged();
    }

    public void setSelected(T item) {
        selected = item;
        adapter.notifyDataSetChanged();
    }

    public void setSelectedItem(T item) {
        setSelected(item);
    }

    private CharSequence labelOf(T item) {
        // Zones show their name; any other type, and null, falls back to String.valueOf, so a null
        // item reads "null".
        if (item instanceof GHDeviceZone) {
            return ((GHDeviceZone) item).getName();
        }
        return String.valueOf(item);
    }

    /**
     * The selection is stored before dismiss, so reopening the same dialog shows the tapped item
     * marked; the listener runs after the dialog has closed.
     */
    private void onItemClicked(T item) {
        setSelected(item);
        dismiss();
        if (listener != null) {
            listener.onSelected(requestCode, item);
        }
    }
}
