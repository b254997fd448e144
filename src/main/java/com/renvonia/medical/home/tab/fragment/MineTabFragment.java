/*
 * Renders the account tab: a login prompt or masked account, coupon and points counts, an
 * order-status grid, a banner image and a menu list, all driven by the LiveData fields of
 * MineTabViewModel. bindView looks up the views, afterViewBind wires one shared throttled click
 * listener and builds both adapters, and onViewModelObserver subscribes to each LiveData. The
 * observers leave navigation targets behind as view tags (coupon, points) or in adUrl, and the
 * click listener reads them later. A customer-service unread-count listener is registered with
 * Unicorn in afterViewBind and detached in onDestroy; it toggles a dot on the "onlineService"
 * entry of the first menu category.
 */
package com.renvonia.medical.home.tab.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.qiyukf.unicorn.api.Unicorn;
import com.qiyukf.unicorn.api.UnreadCountChangeListener;
import com.renvonia.common.adapter.ItemAdapter;
import com.renvonia.common.adapter.ViewHolder;
import com.renvonia.common.base.image.ImageLoader;
import com.renvonia.medical.home.R;
import com.renvonia.medical.home.tab.adapter.MineMenuAdapter;
import com.renvonia.medical.home.tab.base.BaseTabFragment;
import com.renvonia.medical.home.tab.model.MenuCategory;
import com.renvonia.medical.home.tab.model.MineConfig;
import com.renvonia.medical.home.tab.model.MineInfo;
import com.renvonia.medical.home.tab.model.Shortcut;
import com.syvilor.common.ui.click.ThrottledClickListener;
import com.syvilor.common.ui.widget.ExGridView;
import com.syvilor.common.ui.widget.MessageBubbleView;
import com.syvilor.common.util.StringUtils;
import com.zallara.ff.base.router.RouteNavigator;
import com.zallara.ff.base.umeng.stat.UmengTracker;

import java.util.List;

public class MineTabFragment extends BaseTabFragment<MineTabViewModel> {

    private TextView accountText;
    private ImageView avatarView;
    private LinearLayout couponLayout;
    private TextView couponValue;
    private LinearLayout integralLayout;
    private TextView integralValue;
    private ExGridView ordersGrid;
    /**
     * Built in afterViewBind and fed by the orderItemsData observer, which hands it the view
     * model's shortcut list.
     */
    private ItemAdapter<Shortcut> orderAdapter;
    private RecyclerView menuList;
    private MineMenuAdapter menuAdapter;
    private ImageView adImage;
    /**
     * Banner jump target, written by the headerData observer; until a banner arrives it is null
     * and banner taps do nothing.
     */
    private String adUrl;

    @Override
    protected boolean isStatusPaddingHidden() {
        // Returns true here, while TemplateTabFragment returns false.
        return true;
    }

    @Override
    public void afterViewBind(View contentView, Bundle savedInstanceState) {
        super.afterViewBind(contentView, savedInstanceState);
        getTitleBar().reset();
        // All five clickable views share one listener, which tells them apart by reference
        // comparison.
        accountText.setOnClickListener(clickListener);
        avatarView.setOnClickListener(clickListener);
        couponLayout.setOnClickListener(clickListener);
        integralLayout.setOnClickListener(clickListener);
        adImage.setOnClickListener(clickListener);
        // Each order cell loads its icon, sets the name and count, and opens the shortcut's link
        // when tapped.
        orderAdapter = new ItemAdapter<Shortcut>(getContext(), R.layout.view_mine_order_item) {
            @Override
            protected void convert(int position, ViewHolder holder, final Shortcut item) {
                if (item != null) {
                    ImageLoader.load((ImageView) holder.getView(R.id.iv_mine_order_item_icon), item.icon);
                    MessageBubbleView bubbleView = holder.getView(R.id.mbv_mine_mine_order_item_count);
                    // Only the unpaid-order cell shows its count bubble; the other cells hide
                    // theirs.
                    if (StringUtils.isEqual(item.type, MineTabViewModel.ORDER_UNPAY)) {
                        bubbleView.setVisibility(View.VISIBLE);
                    } else {
                        bubbleView.setVisibility(View.GONE);
                    }
                    // The number is set even on hidden bubbles, so the view model can publish
                    // counts for every type without special cases.
                    bubbleView.setNumber(item.count);
                    holder.setText(R.id.tv_mine_order_item_name, item.name);
                    // A new listener is attached on every bind and captures this cell's Shortcut;
                    // item.link is read at tap time, so a link filled in later by the view model
                    // on the same object is the one used.
                    holder.getView().setOnClickListener(new ThrottledClickListener() {
                        @Override
                        public void doClick(View view) {
                            // 我的订单
                            UmengTracker.onEvent("MY_ORDER");
                            RouteNavigator.navigateRaw(getActivity(), item.link);
                        }
                    });
                }
            }
        };
        ordersGrid.setAdapter(orderAdapter);

        menuAdapter = new MineMenuAdapter();
        // requireActivity throws if the fragment is not attached at this point.
        menuList.setLayoutManager(new LinearLayoutManager(requireActivity()));
        menuList.setAdapter(menuAdapter);

        // Passing true registers the listener; the matching call with false in onDestroy detaches
        // it.
        Unicorn.addUnreadCountChangeListener(unreadListener, true);
    }

    @Override
    public void bindView(View view) {
        accountText = findViewById(R.id.tv_mine_tab_account);
        avatarView = findViewById(R.id.iv_mine_avatar);
        couponLayout = findViewById(R.id.layout_mine_tab_my_coupon);
        couponValue = findViewById(R.id.tv_mine_tab_my_coupon_value);
        integralLayout = findViewById(R.id.layout_mine_tab_my_integral);
        integralValue = findViewById(R.id.tv_mine_tab_my_integral_value);
        ordersGrid = findViewById(R.id.gv_mine_tab_orders);
        menuList = findViewById(R.id.rv_mine_tab_menu);
        adImage = findViewById(R.id.iv_mine_ad);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_mine_tab;
    }

    /**
     * Shared by the account text, avatar, banner, coupon and points views; throttling drops rapid
     * repeat taps.
     */
    private final ThrottledClickListener clickListener = new ThrottledClickListener() {
        @Override
        public void doClick(View view) {
            // Both login views are disabled by the loginState observer once logged in, so this
            // branch is only reached while logged out.
            if (view == accountText || view == avatarView) {
                // click login
                RouteNavigator.navigate("login/login");
            } else if (view == adImage) {
                // An empty or missing banner URL means no banner has been loaded, so the tap is
                // ignored.
                if (!StringUtils.isEmpty(adUrl)) {
                    RouteNavigator.navigateRaw(adUrl);
                }
            } else if (view == couponLayout || view == integralLayout) {
                if (view == couponLayout) {
                    // 跳转到我的优惠券
                    UmengTracker.onEvent("MY_COUPON");
                } else {
                    // 跳转到我的积分
                    UmengTracker.onEvent("MY_POINTS");
                }
                // The tag is the url set by the couponData or integralData observer; before any
                // summary arrives it is null and the tap only records the event.
                Object tag = view.getTag();
                if (tag != null) {
                    RouteNavigator.navigateRaw((String) tag);
                }
            }
        }
    };
    /**
     * Marks the online-service menu entry with a dot when the customer-service SDK reports unread
     * messages.
     */
    private final UnreadCountChangeListener unreadListener = new UnreadCountChangeListener() {
        @Override
        public void onUnreadCountChange(int count) {
            // Nothing to mark until menuData has filled the adapter.
            if (menuAdapter.getData().size() < 1) {
                return;
            }
            // Only the first category is searched for the online-service entry.
            MenuCategory categoryEntity = (MenuCategory) menuAdapter.getItem(0);
            if (categoryEntity.items == null) {
                return;
            }
            MenuCategory.MenuItem menu = null;
            for (MenuCategory.MenuItem item : categoryEntity.items) {
                if (StringUtils.isSameText(item.itemCode, "onlineService")) {
                    menu = item;
                    break;
                }
            }
            if (menu != null) {
                // For example a count of 3 sets showPoint to true and a count of 0 clears it.
                if (count > 0) {
                    menu.showPoint = true;
                } else {
                    menu.showPoint = false;
                }
                // Only the first row holds the entry, so only that row is redrawn.
                menuAdapter.notifyItemChanged(0);
            }
        }
    };

    @Override
    public void onViewModelObserver() {
        getViewModel().loginState.observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(@Nullable Boolean state) {
                // A null state is treated the same as logged out.
                if (state != null && state) {
                    accountText.setEnabled(false);
                    // Shows the phone number masked, or "**" when no phone is known.
                    accountText.setText(getViewModel().getMaskedAccount());
                    avatarView.setEnabled(false);
                    avatarView.setBackgroundResource(R.drawable.ic_mine_login_avatar);
                } else {
                    accountText.setEnabled(true);
                    avatarView.setEnabled(true);
                    accountText.setText("点击登录");
                    avatarView.setBackgroundResource(R.drawable.ic_mine_avatar);
                }
            }
        });
        getViewModel().orderItemsData.observe(this, new Observer<List<Shortcut>>() {
            @Override
            public void onChanged(@Nullable List<Shortcut> orderList) {
                // One column per shortcut keeps the grid to a single row; the four default
                // shortcuts give four columns.
                if (orderList != null && !orderList.isEmpty()) {
                    orderAdapter.setData(orderList);
                    // A null or empty list hides the grid instead of leaving an empty row.
                    ordersGrid.setNumColumns(orderList.size());
                    ordersGrid.setVisibility(View.VISIBLE);
                } else {
                    ordersGrid.setVisibility(View.GONE);
                }
            }
        });
        getViewModel().couponData.observe(this, new Observer<MineInfo.Coupon>() {
            @Override
            public void onChanged(MineInfo.Coupon couponValueEntity) {
                if (couponValueEntity != null) {
                    int count = couponValueEntity.count;
                    couponValue.setText(String.valueOf(count));
                    // The url stored here is what the click listener navigates to for the coupon
                    // view.
                    couponLayout.setTag(couponValueEntity.url);
                }
            }
        });
        // Points use the same MineInfo.Coupon shape as coupons: a count plus a url kept as the
        // tag.
        getViewModel().integralData.observe(this, new Observer<MineInfo.Coupon>() {
            @Override
            public void onChanged(MineInfo.Coupon couponValueEntity) {
                if (couponValueEntity != null) {
                    int count = couponValueEntity.count;
                    integralValue.setText(String.valueOf(count));
                    integralLayout.setTag(couponValueEntity.url);
                }
            }
        });
        getViewModel().headerData.observe(this, new Observer<MineConfig.MineBanner>() {
            @Override
            public void onChanged(MineConfig.MineBanner bannerEntity) {
                // A null banner leaves the previous image and jump URL in place.
                if (bannerEntity != null) {
                    ImageLoader.load(adImage, bannerEntity.picUrl);
                    adUrl = bannerEntity.jumpUrl;
                }
            }
        });
        getViewModel().menuData.observe(this, new Observer<List<MenuCategory>>() {
            @Override
            public void onChanged(List<MenuCategory> categories) {
                if (categories != null && !categories.isEmpty()) {
                    // The adapter gets the new list before it is shown and redrawn.
                    menuAdapter.setNewInstance(categories);
                    menuList.setVisibility(View.VISIBLE);
                    menuAdapter.notifyDataSetChanged();
                } else {
                    // A null or empty list hides the menu rather than showing an empty list.
                    menuList.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    public String getTabName() {
        return "mine";
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Passing false detaches the listener added in afterViewBind so it no longer touches this
        // fragment's adapter.
        Unicorn.addUnreadCountChangeListener(unreadListener, false);
    }
}
