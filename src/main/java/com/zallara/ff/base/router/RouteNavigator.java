package com.zallara.ff.base.router;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.FragmentActivity;

import com.renvonia.common.router.ActivityResultUtil;
import com.renvonia.common.router.OnActivityResult;
import com.renvonia.common.router.OnRouterResult;
import com.renvonia.common.router.Router;

public class RouteNavigator {

    /**
     *
     * 打开路径路由页面
     *
     */
    public static void navigate(String routeTo) {
        String target = RouteUrl.builderForRoute(routeTo).toString();
        Router.execute(target);
    }

    /**
     *
     * 打开原生路由页面
     *
     */
    public static void navigateRaw(String target) {
        Router.execute(target);
    }

    /**
     *
     * 打开路由页面
     *
     */
    public static void navigate(Context context, String routeTo) {
        String target = RouteUrl.builderForRoute(routeTo).toString();
        Router.execute(context, target);
    }

    /**
     *
     * 打开原生路由页面
     *
     */
    public static void navigateRaw(Context context, String target) {
        Router.execute(context, target);
    }

    /**
     *
     * 打开路由页面
     *
     */
    public static void navigate(Context context, String routeTo, OnRouterResult routerResult) {
        // Unlike navigate(Context, String), this overload and the next two pass routeTo to Router
        // unchanged, so the caller supplies the complete url.
        Router.execute(context, routeTo, routerResult);
    }

    /**
     *
     * 打开路由页面
     *
     */
    public static void navigate(String routeTo, OnRouterResult routerResult) {
        Router.execute(routeTo, routerResult);
    }

    public static void navigateForResult(Activity activity, String routeTo, OnActivityResult activityResult) {
        Router.execute(activity, routeTo, activityResult);
    }

    public static void navigateForResult(Activity activity, Class<? extends Activity> cls, OnActivityResult activityResult) {
        // The Intent is built with the application context and only the activity's class as its
        // target. The launch itself still goes through the activity.
        Intent intent = new Intent(activity.getApplicationContext(), cls);
        navigateForResult(activity, intent, activityResult);
    }

    /**
     *
     * 通过activity打开activity拿到返回数据
     *
     */
    public static void navigateForResult(Activity activity, Intent intent, OnActivityResult activityResult) {
        // Uses a fixed request code of 10000 when the caller gives none.
        navigateForResult(activity, intent, 10000, activityResult);
    }

    /**
     * 通过activity打开activity拿到返回数据
     */
    public static void navigateForResult(Activity activity, Intent intent, int requestCode, OnActivityResult activityResult) {
        // The activity must be a FragmentActivity; any other Activity fails this cast with a
        // ClassCastException.
        ActivityResultUtil.startForResult((FragmentActivity) activity, intent, requestCode, activityResult);
    }

    /**
     *
     * 打开Activity
     *
     */
    public static void navigate(Context context, Class<? extends Activity> cls) {
        Intent intent = new Intent(context, cls);
        navigate(context, intent);
    }

    /**
     *
     * 打开Activity
     *
     */
    public static void navigate(Context context, Intent intent) {
        // Starting an activity from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK, otherwise
        // the platform rejects the call. An Activity context launches into its own task unchanged.
        if (context instanceof Activity) {
            context.startActivity(intent);
        } else {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }
}
