package com.renvonia.common.adapter;

import android.content.Context;

import java.util.List;

/**
 * 简单列表适配器: an ItemAdapter that may be given its items when it is made.
 */
public abstract class CommonAdapter<T> extends ItemAdapter<T> {

    public CommonAdapter(Context context, int layoutResId) {
        super(context, layoutResId);
    }

    public CommonAdapter(Context context, int layoutResId, List<T> items) {
        super(context, layoutResId);
        addAll(items);
    }
}
