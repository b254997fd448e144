/*
 * Shows a customer-service chat screen. The JSON string in the "data" extra is parsed into an
 * OnLineServiceBean, and its routing ids are copied onto a ConsultSource. The Unicorn SDK then
 * builds a ServiceMessageFragment for that source, and the fragment is placed in the page's
 * container. bindView must run before afterViewBind, because the fragment is created with the
 * container field.
 */
package com.renvonia.medical.consult.chat;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;

import com.alibaba.fastjson.JSON;
import com.qiyukf.unicorn.api.ConsultSource;
import com.qiyukf.unicorn.api.Unicorn;
import com.qiyukf.unicorn.ui.fragment.ServiceMessageFragment;
import com.renvonia.medical.consult.R;
import com.renvonia.medical.consult.chat.data.OnLineServiceBean;
import com.zallara.ff.base.page.BizActivity;

/**
 * 在线客服会话页：extra "data" 是分流后的 OnLineServiceBean，按其路由字段打开七鱼会话
 */
public class ChatActivity extends BizActivity {

    /**
     * Host view for the chat fragment; set in bindView and handed to Unicorn.newServiceFragment as
     * well as used as the replace target.
     */
    private FrameLayout container;

    @Override
    public int getLayoutId() {
        return R.layout.activity_chat;
    }

    @Override
    public void bindView(View view) {
        container = findViewById(R.id.fl_chat_container);
    }

    @Override
    public void afterViewBind(View contentView, Bundle savedInstanceState) {
        // A missing extra or one that parses to null closes the page at once instead of opening a
        // session with no routing data.
        OnLineServiceBean bean = JSON.parseObject(getIntent().getStringExtra("data"), OnLineServiceBean.class);
        if (bean == null) {
            finish();
            return;
        }
        // A null or empty session title falls back to the default string resource; the same title
        // is then used for the page, the ConsultSource and the fragment.
        String title = TextUtils.isEmpty(bean.sessionTitle) ? getString(R.string.chat_default_title) : bean.sessionTitle;
        setTitle(title);
        // 来源：产品编码和场景
        ConsultSource source = new ConsultSource(bean.prodCode, title, bean.scene);
        source.shuntTemplateId = bean.shuntTemplateId;
        source.faqGroupId = bean.commonQuestionTemplateId;
        source.robotWelcomeMsgId = bean.robotWelcomeTemplateId;
        source.staffId = bean.staffId;
        source.groupId = bean.groupId;
        source.robotId = bean.robotId;
        source.robotFirst = bean.openRobotInShuntMode;
        // On recreation the fragment manager restores the earlier fragment itself, so a new one is
        // only created and committed on a fresh start.
        if (savedInstanceState == null) {
            ServiceMessageFragment fragment = Unicorn.newServiceFragment(title, source, container);
            getSupportFragmentManager().beginTransaction().replace(R.id.fl_chat_container, fragment).commit();
        }
    }

    @Override
    public void onViewModelObserver() {

    }
}
