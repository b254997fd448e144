package com.zallara.ff.base.initial;

import com.eastwood.common.autoinject.AutoBowArrow;
import com.eastwood.common.autoinject.AutoTarget;
import com.eastwood.common.autoinject.IAutoBowArrow;
import com.renvonia.common.base.image.ImageLoader;
import com.syvilor.common.glide.ImageOptions;
import com.syvilor.common.glide.impl.GlideImageLoader;
import com.zallara.ff.base.app.AppContext;
import com.zallara.ff.base.page.theme.PageConfig;
import com.zallara.ff.base.security.AppSecurity;

/**
 * 应用组件初始化
 */
@AutoBowArrow(priority = -1, target = InitStage.ON_MAIN_THREAD)
public class AppComponentInitial implements IAutoBowArrow {

    /**
     * App security setup runs before the image loader and the INIT_UI hook.
     */
    @Override
    public void shoot() {
        initAppSecurity();
        initOthers();
    }

    /** 初始化其他 */
    private void initOthers() {
        // Installs the Glide image loader, using the page config's extra icon as the default
        // placeholder. The options are set first, because setLoader hands them to the loader.
        ImageLoader.getBuilder().setOptions(ImageOptions.create().setPlaceholder(PageConfig.getInstance().getExtraIcon())).setLoader(new GlideImageLoader(AppContext.getContext()));
        initUI();
    }

    /** ui初始化 */
    @AutoTarget(name = InitStage.INIT_UI)
    private void initUI() {

    }

    /** 加固 */
    private void initAppSecurity() {
        // App security initialisation is skipped in debug builds.
        if (!AppContext.isDebug()) {
            AppSecurity.init(AppContext.getApplication());
        }
    }
}
