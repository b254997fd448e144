/*
 * Renders product items as rows in a LinearLayout. The flow matches the first product style, but
 * it uses the large thumbnail and a plain placeholder load. Each render rebuilds every row from
 * scratch. A row shows the picture, name, sale tags, price and a crossed-out original price, and a
 * tap opens the product's jumpUrl.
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
import com.zallara.ff.base.router.RouteNavigator;

import java.util.List;

public class ProductStyle2Template extends BaseItemLayout<List<ProductItem>> {

    private View rootView;
    private LinearLayout container;

    @Override
    protected int getLayoutRes() {
        return R.layout.template_product_style_2;
    }

    @Override
    protected void bindChildView(View view) {
        rootView = view;
        container = view.findViewById(R.id.linear_product_style_2_container);
    }

    @Override
    protected void renderData(Context context, List<ProductItem> data, JSON jsonObject) {
        if (data == null || data.isEmpty()) {
            rootView.setVisibility(View.GONE);
            return;
        }
        // Removing the old rows first keeps a re-render from doubling the list.
        container.removeAllViews();
        for (ProductItem product : data) {
            View itemView = buildItemView(context, product);
            // Null products return no view and leave no gap.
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
        // A null parent means the XML root's layout attributes are dropped; the container's
        // defaults apply on addView.
        View view = LayoutInflater.from(context).inflate(R.layout.view_product_style_2_item, null);
        ImageView picView = view.findViewById(R.id.iv_product_style_2_item_pic);
        TextView nameView = view.findViewById(R.id.tv_product_style_2_item_name);
        LabelView labelView = view.findViewById(R.id.lv_product_style_2_item_labels);
        TextView priceView = view.findViewById(R.id.tv_product_style_2_item_price);
        TextView valueView = view.findViewById(R.id.tv_product_style_2_item_value);

        // Uses bigThumbUrl rather than thumbUrl, and no error image.
        ImageLoader.loadWithPlaceholder(picView, product.bigThumbUrl, R.color.color_place_holder);
        TextViewUtils.setTextOrDefault(nameView, product.prodName, "");
        //标签
        List<TagInfo> tags = TagParser.parseTags(product.saleTags);
        // The label view is hidden when parsing yields null or no tags.
        if (tags == null || tags.isEmpty()) {
            labelView.setVisibility(View.GONE);
        } else {
            labelView.setupData(tags);
            labelView.setVisibility(View.VISIBLE);
        }
        TextViewUtils.setTextOrHide(priceView, product.price);
        // Overwrites all paint flags with strike-through plus anti-aliasing, so the original price
        // appears crossed out.
        valueView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        TextViewUtils.setTextOrHide(valueView, product.rawPrice);
        view.setOnClickListener(new ThrottledClickListener() {
            @Override
            public void doClick(View v) {
                // Each row's listener holds its own final product, so a tap routes to the right
                // link.
                RouteNavigator.navigateRaw(product.jumpUrl);
            }
        });

        return view;
    }
}
