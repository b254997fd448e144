/*
 * Entry screen that runs a privacy-policy check, then shows a launch logo and routes to the home
 * tab. It also handles re-entry from notification or scheme links. After afterViewBind, the
 * privacy checker's onAgree runs post-consent setup, and onEnd posts showLaunchLogo to the main
 * thread. The logo's delayed task calls navigateToHome, which records the current version code and
 * then routes to the home tab or stores a notification URL for it. When the Activity is brought to
 * front in an existing task, onCreate routes a notification URL directly and finishes. The Intent
 * extras from LaunchKeys and the cached version code are the state these paths share.
 */
package com.renvonia.medical.home.launch;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.eastwood.common.autoinject.AutoTarget;
import com.tencent.mm.opensdk.utils.Log;
import com.renvonia.common.base.image.ImageLoader;
import com.renvonia.common.mis.MisManager;
import com.renvonia.common.router.Router;
import com.renvonia.medical.home.launch.keys.LaunchKeys;
import com.renvonia.medical.service.R;
import com.renvonia.medical.service.app.export.SyncConfigAutoBowArrow;
import com.renvonia.medical.service.privacy.PrivacyChecker;
import com.renvonia.medical.service.privacy.PrivacyListener;
import com.syvilor.common.util.AppUtils;
import com.syvilor.common.util.LogUtil;
import com.syvilor.common.util.lifecycle.AppForegroundStateManager;
import com.syvilor.common.util.StringUtils;
import app.web.util.ThreadUtils;
import com.zallara.ff.base.cache.CacheManager;
import com.zallara.ff.base.initial.InitialTask;
import com.zallara.ff.base.page.BizActivity;
import com.zallara.ff.base.router.RouteUrl;

public class LaunchActivity extends BizActivity implements AppForegroundStateManager.OnAppStateListener {

    private static final String AGREE_PRIVACY_POLICY_CACHE_KEY = "cache_key_agree_privacy_policy";
    private static final String PRIVACY_POLICY_VERSION_CACHE_KEY = "cache_key_privacy_policy_version";

    private ImageView logoView;
    /**
     * Main-looper handler for the logo delay; onDestroy clears its pending callbacks so the
     * delayed navigation does not fire after the Activity is destroyed.
     */
    private final Handler launchHandler = new Handler(Looper.getMainLooper());


    /**
     * Compares the installed version code with the one navigateToHome last cached. A missing cache
     * counts as 0, so a fresh install is treated as updated; for example, cached 153 and installed
     * 154 gives true.
     */
    private boolean isAppUpdated() {
        Long cacheVersionCode = CacheManager.deviceInfoCache.get(LaunchKeys.APP_VERSION_CACHE_KEY, Long.class);
        long currentVersionCode = cacheVersionCode != null ? cacheVersionCode : 0;
        return AppUtils.getVersionCode(this) > currentVersionCode;
    }

    /**
     * With NEED_OPEN_TAB set, navigation is delayed by 1000 ms through ThreadUtils; otherwise it
     * runs at once.
     */
    private void scheduleNavigateToHome() {
        boolean needOpenTab = getIntent().getBooleanExtra(LaunchKeys.NEED_OPEN_TAB_EXTRA, false);
        if (!needOpenTab) {
            navigateToHome();
        } else {
            ThreadUtils.postDelayed(new Runnable() {
                @Override
                public void run() {
                    navigateToHome();
                }
            }, 1000);
        }
    }

    private void navigateToHome() {
        // Caching the version code here makes isAppUpdated return false on the next launch, so the
        // GIF plays only on the first start after an update.
        CacheManager.deviceInfoCache.put(LaunchKeys.APP_VERSION_CACHE_KEY, Long.valueOf(AppUtils.getVersionCode(getContext())));

        boolean notificationClick = getIntent().getBooleanExtra(LaunchKeys.NOTIFICATION_CLICK_EXTRA, false);

        // Notification path: routeNotificationUrl(true) stores the URL under tabOpenUrl and
        // finishes this Activity. The home tab is opened only when the caller asked for it, as
        // SchemeActivity does when the app was not in the foreground.
        if (notificationClick) {
            routeNotificationUrl(true);
            if (getIntent().getBooleanExtra(LaunchKeys.NEED_OPEN_TAB_EXTRA, false)) {
                Router.execute(RouteUrl.builderForRoute("home/tab?index=0").toString());
            }
        } else {
            Router.execute(RouteUrl.builderForRoute("home/tab?index=0").toString());

            // Closes the launch screen 50 ms after the home route is issued.
            ThreadUtils.postDelayed(new Runnable() {
                @Override
                public void run() {
                    finish();
                }
            }, 50);
        }
    }

    /**
     * Builds the Intent for notification and scheme entry, with both extras always set. The URL
     * becomes the Intent data, or Uri.EMPTY when it is empty or parsing throws.
     * FLAG_ACTIVITY_NEW_TASK is added for non-Activity contexts, because Android requires it to
     * start an Activity from them; SchemeActivity passes the application context, so its Intent
     * always gets the flag.
     */
    public static Intent getNotificationEnterIntent(Context context, String url, boolean openTab) {
        Intent intent = new Intent(context, LaunchActivity.class);
        if (StringUtils.isNotEmpty(url)) {
            try {
                Log.d("MMMMMMMM", "getNotificationEnterIntent"+url);
                intent.setData(Uri.parse(url));
            } catch (Exception e) {
                intent.setData(Uri.EMPTY);
            }
        } else {
            intent.setData(Uri.EMPTY);
        }
        intent.putExtra(LaunchKeys.NOTIFICATION_CLICK_EXTRA, true);
        intent.putExtra(LaunchKeys.NEED_OPEN_TAB_EXTRA, openTab);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return intent;
    }

    private void showLaunchLogo() {
        boolean isAppUpdated = isAppUpdated();
        // The static logo stays for 2000 ms; after an update the GIF gets 6600 ms.
        int showDuration = 2000;
        if (isAppUpdated) {
            showDuration = 6600;
            //版本更新后首次启动显示 Gif logo，只播放一次
            Glide.with(getContext())
                    .asGif()
                    .load(R.drawable.ic_launch_anim_logo)
                    .listener(new RequestListener<GifDrawable>() {
                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<GifDrawable> target, boolean isFirstResource) {
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(GifDrawable gifDrawable, Object model, Target<GifDrawable> target, DataSource dataSource, boolean isFirstResource) {
                            // Limits the GIF to a single play; returning false still lets Glide
                            // set the drawable on logoView.
                            gifDrawable.setLoopCount(1);
                            return false;
                        }
                    })
                    .into(logoView);
        } else {
            ImageLoader.load(logoView, R.drawable.ic_launch_logo);
        }


        // Navigation waits for the logo duration, and the isFinishing check skips it if the screen
        // was closed in the meantime, for example by onAppExit.
        launchHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isFinishing()) {
                    return;
                }
                navigateToHome();
            }
        }, showDuration);

    }


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        enableDisplayCutout(this);
        // Brought to front in an already running task: handle a pending
        // notification URL and close this Activity.
        boolean isLauncherIntent = (getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0;
        if (isLauncherIntent) {
            if (getIntent().getBooleanExtra(LaunchKeys.NOTIFICATION_CLICK_EXTRA, false)) {
                routeNotificationUrl(false);
            }
            Log.d("MMMMMM", "onCreate");
            finish();
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_launch;
    }

    @Override
    public void bindView(View view) {
        logoView = findViewById(R.id.iv_launch_logo);
    }

    @Override
    public void afterViewBind(View view, Bundle savedInstanceState) {
        getTitleBar().hide();
        requestPrivacyAgreement();
    }

    @Override
    public void onViewModelObserver() {

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {  //按下的如果是BACK
            // Consuming the back key stops the user from leaving the launch screen before routing
            // happens.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        // Matches the register call in initAfterPermissionGranted; removing launchHandler
        // callbacks cancels a pending logo navigation.
        AppForegroundStateManager.getInstance().unregister(this);
        launchHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putBoolean("saveInstanceState", true);
        super.onSaveInstanceState(outState);
    }

    /**
     * With inTab true, the URL is stored under tabOpenUrl in the HTTP cache instead of being
     * routed now; otherwise it is routed immediately from this Activity. Routing errors are
     * logged, and the finally block finishes the Activity in every case, even when there is no
     * URL.
     */
    private void routeNotificationUrl(boolean inTab) {
        try {
            String launchUrl = getLaunchUrl();
            if (StringUtils.isNotEmpty(launchUrl)) {
                if (inTab) {
                    CacheManager.httpCache.put("tabOpenUrl", launchUrl);
                } else {
                    Router.execute(this, launchUrl);
                }
            }
        } catch (Exception ex) {
            LogUtil.printStackTrace(ex);
        } finally {
            finish();
        }
    }

    private String getLaunchUrl() {
        return getIntent().getData() != null ? getIntent().getData().toString() : null;
    }

    /**
     * Runs only after the user agrees to the privacy policy: post-consent initialization, then
     * registration of the foreground listener that lets onAppExit close this screen, then config
     * sync.
     */
    private void initAfterPermissionGranted() {
        new InitialTask().initAfterGrantPermission();
        AppForegroundStateManager.getInstance().register(this);
        runSyncConfig();
    }


    @Override
    public void finish() {
        super.finish();
        // Applies the fade animation to every close of this screen, including the finish calls in
        // the routing paths.
        overridePendingTransition(R.anim.anim_alpha_in, R.anim.anim_alpha_out);
    }

    /**
     * From API 28 on, lets the window extend into the display cutout on the short edges so the
     * launch screen fills the display; older versions are left unchanged.
     */
    private void enableDisplayCutout(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            activity.getWindow().setAttributes(lp);
        }
    }

    /**
     * Only onEnd leads to the logo and navigation. It is posted to the main thread because
     * showLaunchLogo updates views.
     */
    private void requestPrivacyAgreement() {
        MisManager.getService(PrivacyChecker.class)
                .checkPolicy(this, new PrivacyListener() {
                    @Override
                    public void onAgree() {
                        initAfterPermissionGranted();
                    }

                    @Override
                    public void onEnd() {
                        ThreadUtils.postToMain(new Runnable() {
                            @Override
                            public void run() {
                                showLaunchLogo();
                            }
                        });
                    }
                });
    }

    @AutoTarget(name = "app_launch")
    private void runSyncConfig() {
        new SyncConfigAutoBowArrow().shoot();
    }



    @Override
    public void onAppForegroundStateChange(AppForegroundStateManager.AppForegroundState appForegroundState) {
    }

    /**
     * Closes this screen when the foreground manager reports that the app is exiting, unless it is
     * already finishing.
     */
    @Override
    public void onAppExit() {
        if (!isFinishing()) {
            finish();
        }
    }
}
