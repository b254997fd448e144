package com.renvonia.medical.home.tab.adapter;

import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.renvonia.common.base.image.ImageLoader;
import com.renvonia.common.mis.MisManager;
import com.renvonia.medical.consult.im.ImLoginService;
import com.renvonia.medical.home.R;
import com.renvonia.medical.home.tab.model.MenuCategory;
import com.syvilor.common.ui.widget.MessageBubbleView;

import org.jetbrains.annotations.NotNull;

/**
 * 我的页面菜单Adapter
 *
 */
public class MineMenuGvAdapter extends BaseQuickAdapter<MenuCategory.MenuItem, BaseViewHolder> {

    private ImLoginService imService;

    /**
     * Looks up the IM login service once per adapter; convert needs it for the online inquiry
     * item.
     */
    public MineMenuGvAdapter() {
        super(R.layout.view_mine_gv_item);
        if (imService == null) {
            imService = MisManager.getService(ImLoginService.class);
        }
    }

    @Override
    protected void convert(@NotNull BaseViewHolder helper, MenuCategory.MenuItem item) {
        ImageView ivIcon = helper.getView(R.id.iv_mine_menu_item_icon);
        ImageLoader.load(ivIcon, item.itemIcon);
        helper.setText(R.id.tv_mine_menu_item_name, item.itemName);
        ImageView ivRedDote = helper.getView(R.id.iv_orange_point);
        //MessageBubbleView数字
        MessageBubbleView mbvNum = helper.getView(R.id.tv_mbv_num);
        // Hidden first because holders are recycled; otherwise a bubble from an earlier item would
        // stay visible.
        mbvNum.setVisibility(View.GONE);
        // 橙点显示
        if (item.showPoint) {
            ivRedDote.setVisibility(View.VISIBLE);
        } else {
            ivRedDote.setVisibility(View.GONE);
        }

        if ("onlineInquiry".equals(item.itemCode)) {
            // Returning here also skips the msgCount check below for this item.
            if (!imService.isLoginIm()) {//没登录就不显示数量
                return;
            }
            int count = imService.queryUnReadMessageCount();
            if (count > 0) {
                mbvNum.setVisibility(View.VISIBLE);
                mbvNum.setNumber(count);
            } else {
                mbvNum.setVisibility(View.GONE);
            }
        }

        // A positive server count replaces whatever the bubble shows, including the IM unread
        // count.
        if (item.msgCount > 0) {
            mbvNum.setVisibility(View.VISIBLE);
            mbvNum.setNumber(item.msgCount);
        }
    }
}
