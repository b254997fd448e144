/*
 * Signature settings screen that maps six rows to BJCA SDK actions: download and update the
 * certificate, keep and reset the PIN, draw a stamp and view the stored stamp. Rows are looked up
 * in bindView, and the shared click listener is attached in afterViewBind. Each SDK call that
 * reports back goes through handleResult, which parses the JSON reply and shows its message as a
 * toast. Viewing the stamp instead opens CACertDialog.
 */
package com.renvonia.medical.mine.set;

import android.os.Bundle;
import android.view.View;

import cn.org.bjca.sdk.core.kit.BJCASDK;
import cn.org.bjca.sdk.core.kit.YWXListener;

import com.alibaba.fastjson.JSON;
import com.renvonia.common.mis.MisManager;
import com.renvonia.medical.base.view.ItemView;
import com.renvonia.medical.mine.R;
import com.renvonia.medical.mine.set.data.StatusMessage;
import com.renvonia.medical.service.login2.LoginService;
import com.syvilor.common.ui.click.ThrottledClickListener;
import com.syvilor.common.util.StringUtils;
import com.syvilor.common.util.LogUtil;
import com.zallara.ff.base.app.AppContext;
import com.zallara.ff.base.page.BizActivity;
import com.zallara.ff.base.page.state.ToastHelper;

public class CASetActivity extends BizActivity {

    /**
     * Chosen once at class load by AppContext.isDebug(), then passed as the client id to every SDK
     * call below.
     */
    public static final String CA_CLIENT_ID = AppContext.isDebug() ? "YOUR_DEBUG_CA_CLIENT_ID" : "YOUR_CA_CLIENT_ID";

    private ItemView downItem;
    private ItemView updateItem;
    private ItemView keepPinItem;
    private ItemView resetPinItem;
    private ItemView drawStampItem;
    private ItemView stampPicItem;
    /**
     * Resolved from MisManager in afterViewBind; downloadCert reads the phone number from it.
     */
    private LoginService certService;

    @Override
    public void afterViewBind(View contentView, Bundle savedInstanceState) {
        // Fetched before any listener is attached, so no click can reach downloadCert while
        // certService is still null.
        certService = MisManager.getService(LoginService.class);
        downItem.setOnClickListener(clickListener);
        updateItem.setOnClickListener(clickListener);
        keepPinItem.setOnClickListener(clickListener);
        resetPinItem.setOnClickListener(clickListener);
        drawStampItem.setOnClickListener(clickListener);
        stampPicItem.setOnClickListener(clickListener);
    }

    @Override
    public void bindView(View view) {
        setTitle("签章设置");
        downItem = view.findViewById(R.id.item_set_down);
        updateItem = view.findViewById(R.id.item_set_update);
        keepPinItem = view.findViewById(R.id.item_set_keep_pin);
        resetPinItem = view.findViewById(R.id.item_set_reset_pin);
        drawStampItem = view.findViewById(R.id.item_set_draw_stamp);
        stampPicItem = view.findViewById(R.id.item_set_stamp_pic);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_ca_set;
    }

    @Override
    public void onViewModelObserver() {

    }

    private void drawStamp() {
        BJCASDK.getInstance().drawStamp(CASetActivity.this, CA_CLIENT_ID, new YWXListener() {
            @Override
            public void callback(String jStr) {
                handleResult(jStr);
            }
        });
    }

    private void keepPin() {
        // Passes 60 as an extra argument after the client id; the reply is handled like the
        // others.
        BJCASDK.getInstance().keepPin(CASetActivity.this, CA_CLIENT_ID, 60, new YWXListener() {
            @Override
            public void callback(String jStr) {
                handleResult(jStr);
            }
        });
    }

    private void resetPin() {
        BJCASDK.getInstance().certResetPin(CASetActivity.this, CA_CLIENT_ID, new YWXListener() {
            @Override
            public void callback(String jStr) {
                handleResult(jStr);
            }
        });
    }

    /**
     * Reads the stamp only to check that one exists, and opens nothing when it is empty;
     * CACertDialog fetches and decodes it again itself.
     */
    private void showStamp() {
        String stampPicData = BJCASDK.getInstance().getStampPic(this);
        if (StringUtils.isEmpty(stampPicData)) {
            return;
        }
        CACertDialog.show(this);
    }


    private void updateCert() {
        BJCASDK.getInstance().certUpdate(CASetActivity.this, CA_CLIENT_ID, new YWXListener() {
            @Override
            public void callback(String jStr) {
                handleResult(jStr);
            }
        });
    }

    private void downloadCert() {
        // Unlike the other certificate calls, download also sends the phone number from
        // LoginService.
        BJCASDK.getInstance().certDown(CASetActivity.this, CA_CLIENT_ID, certService.getPhone(), new YWXListener() {
            @Override
            public void callback(String jStr) {
                handleResult(jStr);
            }
        });
    }

    /**
     * For example, a reply whose JSON message field holds some text shows that text as a toast. A
     * null or empty reply is only logged, with no toast.
     */
    private void handleResult(String jStr) {
        LogUtil.log("CACert" + jStr);
        if (StringUtils.isEmpty(jStr)) {
            return;
        }
        StatusMessage statusMessage = JSON.parseObject(jStr, StatusMessage.class);
        ToastHelper.show(statusMessage.message);
    }

    /**
     * Initialized with the instance, so it already exists when afterViewBind attaches it. doClick
     * matches the clicked view by reference against the six rows and ignores any other view.
     */
    private ThrottledClickListener clickListener = new ThrottledClickListener() {
        @Override
        public void doClick(View v) {
            if (v == downItem) {
                downloadCert();
            } else if (v == updateItem) {
                updateCert();
            } else if (v == keepPinItem) {
                keepPin();
            } else if (v == resetPinItem) {
                resetPin();
            } else if (v == drawStampItem) {
                drawStamp();
            } else if (v == stampPicItem) {
                showStamp();
            }
        }
    };
}
