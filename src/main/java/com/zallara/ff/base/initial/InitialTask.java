/*
 * Runs app start-up when the application is created. In a process whose name differs from the
 * package name, shoot only runs the channel-process push setup. In the main process it starts
 * foreground tracking and runs initService (lifecycle, swipe-back, task log switch, cache, MIS,
 * FFCenter, router). Then, only if the cached privacy flag is true, it calls
 * initAfterGrantPermission. That method runs the main-thread initialisers in order and then queues
 * the background one. A static flag makes it do this work at most once per process, even if the
 * public method is called again.
 */
package com.zallara.ff.base.initial;

import android.app.Application;
import android.os.Build;

import com.eastwood.common.autoinject.AutoBowArrow;
import com.eastwood.common.autoinject.AutoTarget;
import com.eastwood.common.autoinject.IAutoBowArrow;
import com.renvonia.common.base.page.task.TaskHelper;
import com.renvonia.medical.base.config.FastFrameConfig;
import com.renvonia.medical.consult.chat.ChatInit;
import com.renvonia.medical.consult.chat.router.MisAutoBowArrow;
import com.renvonia.medical.consult.talk.TalkInitApp;
import com.renvonia.medical.home.media.router.RouterAutoBowArrow;
import com.renvonia.medical.home.template.init.TemplateInit;
import com.syvilor.common.swipebacklayout.SwipeBackHelper;
import com.syvilor.common.taskscheduler.c.LogSwitch;
import com.syvilor.common.taskscheduler.d.SimpleTaskCallback;
import com.syvilor.common.util.LogUtil;
import com.syvilor.common.util.StringUtils;
import com.syvilor.common.util.lifecycle.AppForegroundStateManager;
import com.syvilor.common.util.lifecycle.LifecycleManager;
import com.zallara.ff.base.app.AppContext;
import com.zallara.ff.base.cache.CacheManager;
import com.zallara.ff.base.umeng.UmengInit;
import com.zallara.ff.base.umeng.push.UPushInitInChannel;
import com.zallara.ff.base.web.init.WebLibInit;

import java.lang.reflect.Method;

@AutoBowArrow(target = "onApplicationCreate")
public class InitialTask implements IAutoBowArrow {

    /**
     * Key in CacheManager.deviceInfoCache for the stored privacy-consent flag, which shoot reads
     * as a Boolean.
     */
    public static final String CACHE_KEY_AGREE_PRIVACY_POLICY = "cache_key_agree_privacy_policy";

    /**
     * Static, so it is shared by every InitialTask instance in the process.
     */
    private static boolean INITIAL = false;

    /** 获取当前进程名称 */
    private String getCurrentProcessName() {
        // Null is returned when neither path can read the name.
        String processName = null;
        // Application.getProcessName exists only from API 28 (P); older releases call the hidden
        // ActivityThread.currentProcessName through reflection.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            processName = Application.getProcessName();
        } else {
            // 反射
            try {
                Class<?> activityThread = Class.forName("android.app.ActivityThread", false, Application.class.getClassLoader());
                Method method = activityThread.getDeclaredMethod("currentProcessName");
                method.setAccessible(true);
                // The method is static, so invoke gets a null receiver.
                Object result = method.invoke(null);
                if (result instanceof String) {
                    processName = (String) result;
                }
            } catch (Throwable e) {
            }
        }

        return processName;
    }

    /** 后台运行的 */
    private void initOnBackgroundThread() {
        onBackgroundThread();
    }

    /** 在主应用中运行 */
    private void initOnMainThread() {
        onMainThread();
    }

    /** 初始化服务 */
    private void initService() {
        // CacheManager must be initialised here, because shoot reads deviceInfoCache right
        // after initService returns.
        LifecycleManager.getInstance().init(AppContext.getContext());
        SwipeBackHelper.init(AppContext.getContext(), null);
        LogSwitch.setEnabled(AppContext.isDebug());
        CacheManager.init(AppContext.getApplication());
        // MIS registration runs before FFCenter and router setup.
        registerMis();
        registerFFCenter();
        initRouter();
    }

    private void initRouter() {
        // RouterInitial first configures Router with its URL filter, error handler and http/https
        // handlers; registerRouter then runs each module's router registration.
        RouterInitial initialRouter = new RouterInitial();
        initialRouter.initRouter();
        registerRouter();
    }

    @AutoTarget(name = InitStage.ON_MAIN_THREAD)
    private void onMainThread() {
        // Order: app config and logging first, then events and app components, then TemplateInit,
        // ChatInit, TalkInitApp, UmengInit and WebLibInit, with the HTTP client last.
        new AppConfigInitial().shoot();
        new EventInitial().shoot();
        new AppComponentInitial().shoot();
        new TemplateInit().shoot();
        new ChatInit().shoot();
        new TalkInitApp().shoot();
        new UmengInit().shoot();
        new WebLibInit().shoot();
        new HttpInitial().initHttp();
    }

    public void initAfterGrantPermission() {
        // A repeat call does nothing. The flag is set before the work starts, so an exception
        // during init still leaves it set.
        if (!INITIAL) {
            INITIAL = true;
            initOnMainThread();
            // The main-thread initialisers finish before this task is queued, so the background
            // hook starts after them.
            TaskHelper.enqueueTaskDefault("initAsync", new SimpleTaskCallback() {
                @Override
                public Object doInBackground() throws Exception {
                    initOnBackgroundThread();
                    return null;
                }
            });
        }
    }

    @Override
    public void shoot() {

        /* 分渠道子进程初始化 */
        if (!StringUtils.equals(AppContext.getApplication().getPackageName(), getCurrentProcessName())) {
            onChannelProcess();
            return;
        }

        LogUtil.log("init task");

        AppForegroundStateManager.getInstance().init(AppContext.getContext());

        /* 主进程初始化 */
        initService();

        // A null result counts as not agreed, the same as false.
        Boolean agreed = CacheManager.deviceInfoCache.get(CACHE_KEY_AGREE_PRIVACY_POLICY, Boolean.class);
        if (agreed != null && agreed) {
            initAfterGrantPermission();
        }
    }

    /** 后台运行的 */
    @AutoTarget(name = InitStage.ON_BACKGROUND_THREAD)
    private void onBackgroundThread() {
        new BackgroundInitial().shoot();
    }

    /** 分渠道子进程初始化 */
    @AutoTarget(name = InitStage.ON_CHANNEL_PROCESS)
    private void onChannelProcess() {
        new UPushInitInChannel().shoot();
    }

    /** 注册FFCenter */
    @AutoTarget(name = InitStage.INIT_FF_CENTER)
    private void registerFFCenter() {
        new FastFrameConfig().shoot();
    }

    /** 注册MIS */
    @AutoTarget(name = InitStage.REGISTER_MIS)
    private void registerMis() {
        // Registers the MisAutoBowArrow classes of eleven modules; they share a simple name, so
        // all but the first are written fully qualified.
        new MisAutoBowArrow().shoot();
        new com.renvonia.medical.consult.scan.export.MisAutoBowArrow().shoot();
        new com.renvonia.medical.consult.talk.export.MisAutoBowArrow().shoot();
        new com.renvonia.medical.marketing.popup.export.MisAutoBowArrow().shoot();
        new com.renvonia.medical.marketing.task.export.MisAutoBowArrow().shoot();
        new com.renvonia.medical.service.app.export.MisAutoBowArrow().shoot();
        new com.renvonia.medical.service.code.export.MisAutoBowArrow().shoot();
        new com.renvonia.medical.service.login.export.MisAutoBowArrow().shoot();
        new com.renvonia.medical.service.privacy.export.MisAutoBowArrow().shoot();
        new com.renvonia.medical.service.update.export.MisAutoBowArrow().shoot();
        new com.renvonia.medical.service.user.export.MisAutoBowArrow().shoot();
    }

    /** 注册Router */
    @AutoTarget(name = InitStage.REGISTER_ROUTER)
    private void registerRouter() {
        /* app主模块 */
        new RouterAutoBowArrow().shoot();

        /* 视图中心 */
        new com.renvonia.medical.home.tab.export.RouterAutoBowArrow().shoot();
        new com.renvonia.medical.home.template.export.RouterAutoBowArrow().shoot();
        new com.renvonia.medical.mine.cs.export.RouterAutoBowArrow().shoot();
        new com.renvonia.medical.mine.set.export.RouterAutoBowArrow().shoot();
        new com.renvonia.medical.mine.store.export.RouterAutoBowArrow().shoot();

        /* 咨询中心 */
        new com.renvonia.medical.consult.chat.router.RouterAutoBowArrow().shoot();
        new com.renvonia.medical.consult.patients.export.RouterAutoBowArrow().shoot();
        new com.renvonia.medical.consult.scan.export.RouterAutoBowArrow().shoot();
        new com.renvonia.medical.consult.talk.export.RouterAutoBowArrow().shoot();

        /* 服务中心 */
        new com.renvonia.medical.service.login.export.RouterAutoBowArrow().shoot();

        /* 基础中心 */
        new com.renvonia.medical.base.util.router.RouterAutoBowArrow().shoot();
    }
}
