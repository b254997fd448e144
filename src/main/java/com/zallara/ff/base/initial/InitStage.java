package com.zallara.ff.base.initial;

/**
 * Hook names for AutoTarget. The ON_MAIN_THREAD and ON_BACKGROUND_THREAD values also appear as
 * AutoBowArrow targets.
 */
public interface InitStage {

    /** 在主应用中运行 */
    String ON_MAIN_THREAD = "on_main_thread";
    /** 后台运行的 (异步运行) */
    String ON_BACKGROUND_THREAD = "on_background_thread";
    /** 在其他渠道子进程运行 */
    String ON_CHANNEL_PROCESS = "on_channel_process";
    /** 初始化FFCenter */
    String INIT_FF_CENTER = "init_ff_center";
    /** 注册mis */
    String REGISTER_MIS = "register_mis";
    /** 注册router */
    String REGISTER_ROUTER = "register_router";
    /** UI相关初始化 (注意, 不能做耗时操作) */
    String INIT_UI = "init_ui";
    /** app启动 */
    String APP_LAUNCH = "app_launch";

}
