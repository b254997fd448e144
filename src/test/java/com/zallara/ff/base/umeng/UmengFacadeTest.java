/*
 * One Robolectric test through the Umeng share and push facades and the channel helper. Callbacks
 * fill plain lists, and the assertions read them right after the calls, so every callback must
 * already have run synchronously by the time its call returns.
 */
package com.zallara.ff.base.umeng;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.zallara.ff.base.app.AppContext;
import com.zallara.ff.base.channel.ChannelHelper;
import com.zallara.ff.base.umeng.core.ShareChannel;
import com.zallara.ff.base.umeng.core.UmengShare;
import com.zallara.ff.base.umeng.core.callback.ShareCallback;
import com.zallara.ff.base.umeng.push.config.PushManager;
import com.zallara.ff.base.umeng.share.model.ShareParams;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;

import java.util.*;

@RunWith(RobolectricTestRunner.class)
public class UmengFacadeTest {

    @Test
    public void shareAndPushGoThroughUmengAndChannelFallsBack() {
        // AppContext is initialised before any facade is called.
        AppContext.init(RuntimeEnvironment.getApplication());
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        List<String> told = new ArrayList<>();
        ShareCallback callback = new ShareCallback() {
            @Override public void onStart(String platform) { told.add("start " + platform); }
            @Override public void onComplete(boolean ok, String platform) { told.add(ok + " " + platform); }
            @Override public void onCancel(String platform) { told.add("cancel " + platform); }
        };
        // Every share call below uses the same parameters and callback, so the order of entries in
        // told reflects the order of the calls.
        ShareParams params = ShareParams.newBuilder().setTitle("牙齿").setUrl("https://a.example/p").build();

        // WeChat friends go to Umeng's WEIXIN; a channel without a platform fails at once
        UmengShare.share(page, ShareChannel.create("wxhy"), params, callback);
        UmengShare.share(page, ShareChannel.create("qq"), params, callback);
        // The "qq" channel gets only a failed completion, with no onStart before it.
        assertEquals(Arrays.asList("start wxhy", "true wxhy", "false qq"), told);

        // the user's alias is bound and removed through the push SDK, which answers each call
        List<String> alias = new ArrayList<>();
        PushManager.getInstance().registerAliasWithCallback("u1", "kUMessageAliasTypeMedical", (ok, msg) -> alias.add("add " + ok));
        PushManager.getInstance().unregisterAliasWithCallback("u1", "kUMessageAliasTypeMedical", (ok, msg) -> alias.add("remove " + ok));
        // Both answers arrive before their calls return, and both report false in this
        // environment.
        assertEquals(Arrays.asList("add false", "remove false"), alias);

        // without a Walle channel in the package the channel is the package name
        assertEquals("com.renvonia.medical", ChannelHelper.getChannel());
    }
}
