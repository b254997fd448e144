/*
 * Renders product items as stacked rows in a LinearLayout and inflates a fresh row for each
 * product on every render. Each row shows the thumbnail, name, sale tags, price and a
 * struck-through original price, and opens the product's jumpUrl on tap.
 */
package com.renvonia.medical.home.template.module.product;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.renvonia.common.base.image.ImageLoader;
import com.renvonia.medical.base.util.TextViewUtils;
import com.renvonia.medical.home.R;
import com.renvonia.medical.home.template.layout.BaseItemLayout;
import com.renvonia.medical.home.template.item.ProductItem;
import com.renvonia.medical.home.template.item.TagInfo;
import com.renvonia.medical.home.template.parse.TagParser;
import com.renvonia.medical.home.template.template.product.view.LabelView;
import com.syvilor.common.ui.click.ThrottledClickListener;
import com.syvilor.common.util.DensityUtils;
import com.zallara.ff.base.router.RouteNavigator;

import java.util.List;

public class ProductStyle1Template extends BaseItemLayout<List<ProductItem>> {

    private View rootView;
    private LinearLayout container;

    @Override
    protected int getLayoutRes() {
        return R.layout.template_product_style_1;
    }

    @Override
    protected void bindChildView(View view) {
        rootView = view;
        container = view.findViewById(R.id.linear_product_style_1_container);
    }

    @Override
    protected void renderData(Context context, List<ProductItem> data, JSON jsonObject) {
        if (data == null || data.isEmpty()) {
            rootView.setVisibility(View.GONE);
            return;
        }
        // Cleared first so a repeated render replaces the rows instead of appending a second set.
        container.removeAllViews();
        for (ProductItem product : data) {
            View itemView = buildItemView(context, product);
            // Null products yield no row and are skipped.
            if (itemView != null) {
                container.addView(itemView);
            }
        }
        rootView.setVisibility(View.VISIBLE);
    }

    private View buildItemView(Context context, final ProductItem product) {
        if (product == null) {
            return null;
        }
        // Inflated without a parent, so the root's layout attributes in the XML are ignored and
        // addView applies the container's default params.
        View view = LayoutInflater.from(context).inflate(R.layout.view_product_style_1_item, null);
        ImageView picView = view.findViewById(R.id.iv_product_style_1_item_pic);
        TextView nameView = view.findViewById(R.id.tv_product_style_1_item_name);
        LabelView labelView = view.findViewById(R.id.lv_product_style_1_item_labels);
        TextView priceView = view.findViewById(R.id.tv_product_style_1_item_price);
        TextView valueView = view.findViewById(R.id.tv_product_style_1_item_value);

        // Loads the small thumbnail with a placeholder and an error image, passing 8 dp converted
        // to pixels as the last argument.
        ImageLoader.loadWithErrorAndPlaceholder(picView, product.thumbUrl, R.color.color_place_holder, DensityUtils.dpToPx(8.0F));
        TextViewUtils.setTextOrDefault(nameView, product.prodName, "");
        //标签
        List<TagInfo> tags = TagParser.parseTags(product.saleTags);
        // When no tags are parsed, the label row is hidden rather than left empty.
        if (tags == null || tags.isEmpty()) {
            labelView.setVisibility(View.GONE);
        } else {
            labelView.setupData(tags);
            labelView.setVisibility(View.VISIBLE);
        }
        TextViewUtils.setTextOrHide(priceView, product.price);
        // setFlags replaces the paint's flags, leaving only strike-through and anti-aliasing, so
        // the original price is drawn crossed out.
        valueView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        TextViewUtils.setTextOrHide(valueView, product.rawPrice);
        view.setOnClickListener(new ThrottledClickListener() {
            @Override
            public void doClick(View v) {
                // Uses the final product captured when the row was built.
                RouteNavigator.navigateRaw(product.jumpUrl);
            }
        });

        return view;
    }
}
