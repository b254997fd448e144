/*
 * Shows product items in a fixed two-column grid through an adapter built once in bindChildView.
 * renderData only swaps the adapter's data and ignores the JSON config. convert fills each cell
 * with the picture, name, sale tags, price and a struck-through original price, and a tap opens
 * the item's jumpUrl.
 */
package com.renvonia.medical.home.template.module.product;

import android.content.Context;
import android.graphics.Paint;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.renvonia.common.adapter.ItemAdapter;
import com.renvonia.common.adapter.ViewHolder;
import com.renvonia.common.base.image.ImageLoader;
import com.renvonia.medical.base.util.TextViewUtils;
import com.renvonia.medical.home.R;
import com.renvonia.medical.home.template.layout.BaseItemLayout;
import com.renvonia.medical.home.template.item.ProductItem;
import com.renvonia.medical.home.template.item.TagInfo;
import com.renvonia.medical.home.template.parse.TagParser;
import com.renvonia.medical.home.template.template.product.view.LabelView;
import com.syvilor.common.ui.click.ThrottledClickListener;
import com.syvilor.common.ui.widget.ExGridView;
import com.zallara.ff.base.router.RouteNavigator;

import java.util.List;

public class ProductStyle3Template extends BaseItemLayout<List<ProductItem>> {

    private View rootView;
    private ItemAdapter<ProductItem> adapter;

    @Override
    protected int getLayoutRes() {
        return R.layout.template_product_style_3;
    }

    @Override
    protected void bindChildView(View view) {
        rootView = view;
        // Cast to ExGridView but held as a plain GridView, and not kept as a field once the
        // adapter is attached.
        GridView gridView = (ExGridView) view.findViewById(R.id.gv_product_style_3_products);
        // The column count is fixed here and never read from the module config.
        gridView.setNumColumns(2);
        adapter = new ItemAdapter<ProductItem>(view.getContext(), R.layout.view_product_style_3_item) {
            @Override
            protected void convert(int position, ViewHolder holder, final ProductItem item) {
                // Null items leave a blank cell with no click listener.
                if (item == null) {
                    holder.getView().setVisibility(View.INVISIBLE);
                    holder.getView().setOnClickListener(null);
                    return;
                }
                // Restores the visibility that a null item may earlier have cleared on this
                // holder's view.
                holder.getView().setVisibility(View.VISIBLE);
                ImageView picView = holder.getView(R.id.iv_product_style_3_pic);
                ImageLoader.loadWithPlaceholder(picView, item.thumbUrl, R.color.color_place_holder);

                // The name and price go through holder.setText, while the original price uses
                // setTextOrHide.
                holder.setText(R.id.tv_product_style_3_name, item.prodName);
                //标签
                LabelView labelView = holder.getView(R.id.lv_product_style_3_labels);
                List<TagInfo> tags = TagParser.parseTags(item.saleTags);
                // Null or empty tag results hide the label view.
                if (tags == null || tags.isEmpty()) {
                    labelView.setVisibility(View.GONE);
                } else {
                    labelView.setupData(tags);
                    labelView.setVisibility(View.VISIBLE);
                }
                holder.setText(R.id.tv_product_style_3_price, item.price);

                TextView valueView = holder.getView(R.id.tv_product_style_3_value);
                // setFlags replaces all existing paint flags with strike-through and
                // anti-aliasing.
                valueView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
                TextViewUtils.setTextOrHide(valueView, item.rawPrice);

                // A new throttled listener on each bind replaces the one from the previous item in
                // this cell.
                holder.getView().setOnClickListener(new ThrottledClickListener() {
                    @Override
                    public void doClick(View v) {
                        RouteNavigator.navigateRaw(item.jumpUrl);
                    }
                });
            }
        };
        gridView.setAdapter(adapter);
    }

    @Override
    protected void renderData(Context context, List<ProductItem> data, JSON jsonObject) {
        if (data == null || data.isEmpty()) {
            rootView.setVisibility(View.GONE);
            return;
        }
        // The adapter must already exist from bindChildView before this runs.
        adapter.setData(data);
        rootView.setVisibility(View.VISIBLE);
    }
}
