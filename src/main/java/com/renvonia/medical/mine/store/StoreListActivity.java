/*
 * Shows a pull-to-refresh list of nearby clinics, with an optional header image and a footer that
 * offers customer-service phone numbers. The view model fetches the list and publishes it through
 * LiveData. The stores observer loads each list into the adapter and then asks for the current
 * location, so the view model can fill in distances and redraw the rows. Rows can open a map route
 * or dial the clinic. Location updates stop when the page is paused.
 */
package com.renvonia.medical.mine.store;

import android.graphics.Bitmap;
import android.location.Location;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.renvonia.common.adapter.CommonAdapter;
import com.renvonia.common.adapter.ViewHolder;
import com.renvonia.common.base.page.BasePageContext;
import com.renvonia.medical.base.util.TextViewUtils;
import com.renvonia.medical.base.view.ItemView;
import com.renvonia.medical.base.view.dialog.DialogHelper;
import com.renvonia.medical.mine.R;
import com.renvonia.medical.mine.store.data.model.StoreListResult;
import com.syvilor.common.ui.click.ThrottledClickListener;
import com.syvilor.common.util.DensityUtils;
import com.syvilor.common.util.DeviceUtils;
import com.syvilor.common.util.ScreenUtils;
import com.syvilor.common.util.StringUtils;
import com.zallara.ff.base.f.c.LocationHelper;
import com.zallara.ff.base.page.BizPullRefreshActivity;
import com.zallara.ff.base.page.dialog.CommonBottomListDialog;
import com.zallara.ff.base.router.RouteNavigator;
import com.zallara.ff.base.router.RouteUrl;
import com.zallara.ff.base.umeng.stat.UmengTracker;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Arrays;
import java.util.List;

public class StoreListActivity extends BizPullRefreshActivity<StoreListViewModel> {

    private ListView listView;
    private CommonAdapter<StoreListResult.StoreListItemInfo> adapter;

    private String headerImageUrl = "";    //避免重复为货动态添加同一张图片

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_store_list;
    }

    @Override
    protected int getEmptyLayoutId() {
        return 0;
    }

    @Override
    public void bindView(View view) {
        super.bindView(view);
        listView = findViewById(R.id.lv_store_list_stores);
    }

    @Override
    public void afterViewBind(View contentView, Bundle savedInstanceState) {
        setTitle("附近门店");
        // Rows are recycled, so each bind sets new click listeners that capture the current item,
        // replacing those from an earlier bind.
        adapter = new CommonAdapter<StoreListResult.StoreListItemInfo>(getContext(), R.layout.view_store_list_item) {
            @Override
            protected void convert(int position, ViewHolder holder, StoreListResult.StoreListItemInfo item) {
                // A null entry is skipped, so its row is left as it is.
                if (item == null) {
                    return;
                }

                holder.setText(R.id.tv_store_list_item_store_name, item.clinicName);

                ItemView addressItem = holder.getView(R.id.item_store_list_item_store_address);
                String address = item.address;
                addressItem.showInfo().setLabel(address);
                // Tapping the address passes the whole item to openMap, not just the address text.
                addressItem.setOnClickListener(new ThrottledClickListener() {
                    @Override
                    public void doClick(View v) {
                        openMap(item);
                    }
                });

                ItemView telephoneItem = holder.getView(R.id.item_store_list_item_store_telephone);
                String contactInfo = item.contactInfo;
                telephoneItem.showInfo().setLabel(contactInfo);
                telephoneItem.setOnClickListener(new ThrottledClickListener() {
                    @Override
                    public void doClick(View v) {
                        // A blank contact number makes the tap do nothing, with no tracking event
                        // and no dial.
                        if (StringUtils.isBlank(contactInfo)) {
                            return;
                        }

                        UmengTracker.onEvent("MY_SHOP_CALL");
                        // Dashes are removed before dialing, so "12-34" is dialed as "1234".
                        DeviceUtils.callPhone(StoreListActivity.this.getContext(), contactInfo.replace("-", ""));
                    }
                });

                TextView serviceHoursView = holder.getView(R.id.tv_store_list_item_store_service_hours);
                // The helper takes the view and the business hours, so rows without hours get a
                // different display than rows with them.
                TextViewUtils.setTextOrHide(serviceHoursView, item.businessTime);
                // A distance of -1 clears the distance view.
                if (item.distance != -1) {
                    holder.setText(R.id.tv_store_list_distance, String.format("距您当前位置 %s km", item.distance));
                } else {
                    holder.setText(R.id.tv_store_list_distance, "");
                }
            }
        };
        listView.setAdapter(adapter);

        // The footer is added once, here, after the adapter is set. Its text comes from the view
        // model at that moment.
        addFooterViewAct();
    }

    public void addFooterViewAct() {
        LayoutInflater inflater = LayoutInflater.from(this);
        View footerView = inflater.inflate(R.layout.view_store_footer, null);
        TextView tv = footerView.findViewById(R.id.tv_footer_view);
        // The notice contains a font tag, so it is rendered as HTML to colour the trailing
        // call-to-action.
        tv.setText(Html.fromHtml(getViewModel().getNoticeText()));
        tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no configured service numbers, tapping the footer does nothing instead of
                // opening an empty dialog.
                if (StringUtils.isBlank(getViewModel().getServicePhones())) {
                    return;
                }

                showCallPhoneDialog();
            }
        });

        listView.addFooterView(footerView);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops any location request that locateAndUpdateDistances may have started, so no fix is
        // delivered while the page is in the background.
        LocationHelper.getInstance(this).stopLocation();
    }

    @Override
    public void onViewModelObserver() {
        super.onViewModelObserver();
        getViewModel().stores.observe(this, new Observer<List<StoreListResult.StoreListItemInfo>>() {
            @Override
            public void onChanged(@Nullable List<StoreListResult.StoreListItemInfo> list) {
                // A null or empty result switches to the empty state and leaves the adapter's
                // previous data in place.
                if ((list == null) || list.isEmpty()) {
                    updateEmptyState(true);
                } else {
                    updateEmptyState(false);
                    adapter.setData(list);
                    // The location is requested only after setData, because updateDistances reads
                    // and changes the items the adapter already holds.
                    locateAndUpdateDistances();
                }
            }
        });

        getViewModel().imageUrl.observe(this, new Observer<String>() {
            @Override
            public void onChanged(@Nullable String url) {
                // Only the first non-empty URL adds a header. Later refreshes, even with a
                // different URL, leave the existing header alone.
                if (StringUtils.isEmpty(headerImageUrl) && !StringUtils.isEmpty(url)) {
                    addHeaderImage(url);

                    headerImageUrl = url;
                }
            }
        });
    }

    private void addHeaderImage(String url) {
        final ImageView imageView = new ImageView(this);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        int width = ScreenUtils.getScreenWidth(this);
        // 437dp is a first guess at the height, used until the bitmap arrives and its real aspect
        // ratio is known.
        int height = DensityUtils.dp2px(437.0F);
        imageView.setLayoutParams(new LinearLayout.LayoutParams(width, height));
        Glide.with(this).asBitmap().load(url).into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                if ((resource.getWidth() != 0) && (resource.getHeight() != 0)) {
                    // Height is scaled to keep the bitmap's aspect ratio at full screen width,
                    // multiplying before dividing to keep integer precision. For example, a
                    // 750x1000 bitmap on a 1080-pixel-wide screen gives 1000*1080/750 = 1440. A
                    // zero dimension keeps the 437dp guess and avoids dividing by zero.
                    int height = resource.getHeight() * ScreenUtils.getScreenWidth(StoreListActivity.this) / resource.getWidth();
                    imageView.getLayoutParams().height = height;
                }
                imageView.setImageBitmap(resource);
            }
        });

        // The header view is attached right away, before the image loads, and only its size and
        // bitmap change later.
        listView.addHeaderView(imageView);
    }

    /**
     * 定位当前位置，更新门店距离
     */
    private void locateAndUpdateDistances() {
        LocationHelper.getInstance(this).requestLocation(new LocationHelper.LocationCallback() {
            @Override
            public void onLocation(Location location) {
                if (location != null) {
                    // A null location leaves the distances as they are, so the rows keep whatever
                    // distance text they already show.
                    getViewModel().updateDistances(location, adapter);
                }
            }
        });
    }

    /**
     * 打开门店地图
     *
     * @param storeInfo 门店信息
     */
    private void openMap(StoreListResult.StoreListItemInfo storeInfo) {
        UmengTracker.onEvent("MY_SHOP_MAP");

        String data = "";
        try {
            // The store is serialized to JSON and URL-encoded so it can travel as the single
            // "data" route parameter. The catch only satisfies the checked exception.
            data = URLEncoder.encode(JSON.toJSONString(storeInfo), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        // If encoding failed, data is still empty and no navigation happens.
        if (!StringUtils.isEmpty(data)) {
            String routeUrl = RouteUrl.builderForRoute("store/map")
                    .putString("data", data)
                    .toString();
            RouteNavigator.navigateRaw(routeUrl);
        }
    }

    public void showCallPhoneDialog() {
        // The configured numbers form one comma-separated string, and each entry becomes one
        // dialog row.
        List<String> items = Arrays.asList(getViewModel().getServicePhones().split(","));

        DialogHelper.createBottomListDialogWithTitle(this, "客服电话", items, new CommonBottomListDialog.OnItemClickListener() {

            @Override
            public void onItemClick(BasePageContext context, int position, String itemBean) {
                // The tapped number is dialed with its dashes removed, as in the row's phone
                // click.
                DeviceUtils.callPhone(getContext(), itemBean.replace("-", ""));
            }
        });
    }

    @Override
    protected void loadPage(int pageNum) {
        // The page number is ignored, and every pull reloads the whole list without the
        // full-screen loading state.
        getViewModel().refreshStores();
    }
}
