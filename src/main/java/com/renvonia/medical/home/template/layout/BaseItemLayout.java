/*
 * Base for list templates that turn a JSON module into typed data and show it in a reusable row.
 * parse reads the module config, works out a scaled top margin and converts the data to the type
 * found for the subclass. createView then wraps the subclass's inflated layout in a vertical
 * container padded by that margin, and asks the subclass to bind and render it. The margin and
 * config are kept on the template instance, so every row it creates uses the values from its
 * latest parse.
 */
package com.renvonia.medical.home.template.layout;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.renvonia.medical.home.template.video.TemplateLayoutUtils;
import com.syvilor.common.http.m.HttpUtils;
import com.syvilor.common.template.Template;
import com.syvilor.common.util.json.JsonUtil;

import java.lang.reflect.Type;

public abstract class BaseItemLayout<T> extends Template<T> {

    private int topMargin = 0;
    private JSON moduleConfig;

    protected abstract void renderData(Context context, T data, JSON moduleConfig);

    protected abstract void bindChildView(View view);

    protected abstract int getLayoutRes();

    private Type dataType;

    public BaseItemLayout() {
        this.dataType = HttpUtils.getSuperTypeArgument(getClass());
    }

    @Override
    public final T parse(JSON data) {
        JSONObject config = getJsonObject();
        if (config != null) {
            // The int cast truncates: a scale ratio of 1.5 for the config's width and a topMargin
            // of 7 give 10.
            topMargin = (int) (TemplateLayoutUtils.getScaleRatio(config.getIntValue("width")) * config.getIntValue("topMargin"));
            // Removed so renderData does not see it. A later parse of the same config object then
            // reads 0.
            config.remove("topMargin");
            this.moduleConfig = config;
        }
        // Converted with the dataType the constructor resolved from the concrete class.
        return JsonUtil.fromJsonSafe(data.toJSONString(), dataType);
    }

    @NonNull
    @Override
    public final View createView(@Nullable View convertView, LayoutInflater layoutInflater, ViewGroup parent, T data) {
        ViewHolder viewHolder;
        View view;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            view = new LinearLayout(parent.getContext());
            ((LinearLayout) view).setOrientation(LinearLayout.VERTICAL); //创建一个线性布局器
            viewHolder.container = (LinearLayout) view;
            view.setTag(viewHolder);
        } else {
            view = convertView;
            viewHolder = (ViewHolder) view.getTag();
        }
        // Clearing first is needed because a recycled row's content is still attached to this
        // container, and adding a view that already has a parent throws.
        viewHolder.container.removeAllViews();
        viewHolder.container.setPadding(0, topMargin, 0, 0);
        if (data != null) {
            if (viewHolder.content == null) {
                // Inflated once per row holder with no parent, so the layout root's layout_
                // attributes are not applied.
                viewHolder.content = layoutInflater.inflate(getLayoutRes(), null);
            }
            bindChildView(viewHolder.content);
            // renderData receives no view, so bindChildView must first keep any view references it
            // needs.
            renderData(parent.getContext(), data, moduleConfig);
            if (viewHolder.content != null) {
                viewHolder.container.addView(viewHolder.content);
            }
        }
        return view;
    }

    private static class ViewHolder {
        LinearLayout container;
        View content;
    }
}
