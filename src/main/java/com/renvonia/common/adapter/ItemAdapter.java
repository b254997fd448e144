/*
 * Backs a ListView or GridView with a private list. Rows are inflated from one layout, each keeps
 * its ViewHolder in its tag, and the subclass's convert fills it.
 */
package com.renvonia.common.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 列表适配器 for ListView and GridView: every row is inflated from one layout and filled in
 * convert. The data methods notify the view themselves.
 */
public abstract class ItemAdapter<T> extends BaseAdapter {

    private final Context context;
    private final int layoutResId;
    private final List<T> data = new ArrayList<>();

    public ItemAdapter(Context context, int layoutResId) {
        this.context = context;
        this.layoutResId = layoutResId;
    }

    /**
     * 填充一行
     */
    protected abstract void convert(int position, ViewHolder holder, T item);

    /**
     * 替换全部数据
     */
    public List<T> getData() {
        // Returns the live backing list, not a copy; changing it directly does not notify the
        // view.
        return data;
    }

    public void setData(List<T> list) {
        // Clearing first makes this a replacement, so the list given must not be the one getData
        // returns, or it is emptied too.
        data.clear();
        data.addAll(list);
        notifyDataSetChanged();
    }

    public void addAll(List<T> list) {
        data.addAll(list);
        notifyDataSetChanged();
    }

    public void clear() {
        data.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public T getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so ids do not stay with items when the data changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A recycled row already carries its holder in the tag, so only new rows are inflated, and
        // cached child lookups are reused.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(layoutResId, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        convert(position, holder, getItem(position));
        return convertView;
    }
}
