/*
 * Backs a RecyclerView with a private list. Each item view is inflated from one layout with the
 * given context, wrapped in the shared ViewHolder, and filled by the subclass's convert at bind
 * time.
 */
package com.renvonia.common.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * RecyclerView适配器: every item is inflated from one layout and filled in convert. The data
 * methods notify the view themselves.
 */
public abstract class BaseQuickRecyclerAdapter<T> extends RecyclerView.Adapter<ViewHolder> {

    private final Context context;
    private final int layoutResId;
    private final List<T> data = new ArrayList<>();

    public BaseQuickRecyclerAdapter(Context context, int layoutResId) {
        this.context = context;
        this.layoutResId = layoutResId;
    }

    /**
     * 填充一项
     */
    protected abstract void convert(int position, ViewHolder holder, T item);

    public void addAll(List<T> list) {
        data.addAll(list);
        notifyDataSetChanged();
    }

    public void clear() {
        data.clear();
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflating against the parent without attaching gives the item the parent's layout
        // params, and the RecyclerView attaches it itself.
        return new ViewHolder(LayoutInflater.from(context).inflate(layoutResId, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // The position indexes the backing list directly, so it must stay below getItemCount.
        convert(position, holder, data.get(position));
    }

    @Override
    public int getItemCount() {
        return data.size();
    }
}
