/*
 * Lists 51 JsInject entries, each binding a handler class to a pair of strings. The first string
 * is a group ("tools", "webview", "navigation", "storage", "device", "events" or "share") and the
 * second is a name within it. The list is built once in the constructor, and provideJsInject
 * returns that same list on every call.
 */
package com.syvilor.common.web.autoInject;

import web.js.bridge.core.inject.JsInject;
import web.js.bridge.core.inject.JsInjectProvider;

import java.util.ArrayList;
import java.util.List;

public final class Web$$Container$$JsInject$$libff implements JsInjectProvider{
    /**
     * Filled only by the constructor and handed out by reference, so changes a caller makes to the
     * list are seen by later callers.
     */
    private List<JsInject> jsInject;

    public Web$$Container$$JsInject$$libff() {
        // Entries keep insertion order and are grouped by their first string; no group and name
        // pair repeats in this list.
        jsInject = new ArrayList<>();
        // Start of the "tools" run: 20 entries, ending with the LoadingHideHandler entry.
        jsInject.add(new JsInject(com.zallara.ff.base.bridge.nativeaction.BottomListDialogHandler.class, "tools", "actionSheet"));
        jsInject.add(new JsInject(com.zallara.ff.base.bridge.nativeaction.MapRouteHandler.class, "tools", "showMapLocation"));
        jsInject.add(new JsInject(com.zallara.ff.base.bridge.nativeaction.ClipboardReadHandler.class, "tools", "clipboardText"));
        // The key comes only from the strings, not from the class name: CopyTextHandler serves
        // "calltel", while CopyTextAction below serves "toast".
        jsInject.add(new JsInject(com.zallara.ff.base.bridge.nativeaction.CopyTextHandler.class, "tools", "calltel"));
        // Two different classes are named NetworkStatusHandler. This one is in
        // bridge.nativeaction; the other, under bridge.device, is paired with
        // "networkStatus". Keep the full package names.
        jsInject.add(new JsInject(com.zallara.ff.base.bridge.nativeaction.NetworkStatusHandler.class, "tools", "checkPushPermission"));
        jsInject.add(new JsInject(com.zallara.ff.base.bridge.nativeaction.NetworkSettingsHandler.class, "tools", "openPushPermission"));
        jsInject.add(new JsInject(com.zallara.ff.base.bridge.nativeaction.MedicalRouteHandler.class, "tools", "openOnlineMedical"));
        jsInject.add(new JsInject(com.zallara.ff.base.bridge.nativeaction.LocationHandler.class, "tools", "getLocation"));
        jsInject.add(new JsInject(com.zallara.ff.base.bridge.nativeaction.PlayVideoAction.class, "tools", "getVideoBrower"));
        jsInject.add(new JsInject(com.zallara.ff.base.bridge.nativeaction.BigImageRouteHandler.class, "tools", "getphotobrower"));
        jsInject.add(new JsInject(com.zallara.ff.base.bridge.nativeaction.HttpRequestHandler.class, "tools", "request"));
        jsInject.add(new JsInject(com.zallara.ff.base.bridge.nativeaction.LoadingAction.class, "tools", "showLoading"));
        jsInject.add(new JsInject(com.zallara.ff.base.bridge.nativeaction.OpenInquiryAction.class, "tools", "talkByIm"));
        jsInject.add(new JsInject(com.zallara.ff.base.bridge.nativeaction.LogHandler.class, "tools", "logger"));
        jsInject.add(new JsInject(com.zallara.ff.base.bridge.nativeaction.PermissionRequestHandler.class, "tools", "setCalendarEvent"));
        jsInject.add(new JsInject(com.zallara.ff.base.bridge.nativeaction.ServiceRouteHandler.class, "tools", "openOnlineService"));
        jsInject.add(new JsInject(com.zallara.ff.base.bridge.nativeaction.ConfirmDialogAction.class, "tools", "alert"));
        // Write counterpart of the ClipboardReadHandler entry bound to "clipboardText".
        jsInject.add(new JsInject(com.zallara.ff.base.bridge.nativeaction.ClipboardWriteHandler.class, "tools", "copyToClipboard"));
        jsInject.add(new JsInject(com.zallara.ff.base.bridge.nativeaction.CopyTextAction.class, "tools", "toast"));
        jsInject.add(new JsInject(com.zallara.ff.base.bridge.nativeaction.LoadingHideHandler.class, "tools", "hideLoading"));
        // Start of the "webview" run: 14 entries.
        jsInject.add(new JsInject(com.zallara.ff.base.bridge.webview.EnableNestedScrollAction.class, "webview", "pullRefreshEnable"));
        jsInject.add(new JsInject(com.zallara.ff.base.bridge.webview.SetRightOptionAction.class, "webview", "showOptionMenu"));
        jsInject.add(new JsInject(com.zallara.ff.base.bridge.webview.CloseWebPageAction.class, "webview", "back"));
        jsInject.add(new JsInject(com.zallara.ff.base.bridge.webview.SetBackVisibleAction.class, "webview", "hideBack"));
        jsInject.add(new JsInject(com.zallara.ff.base.bridge.webview.ScreenshotAction.class, "webview", "screenShot"));
        jsInject.add(new JsInject(com.zallara.ff.base.bridge.webview.SetTitleAction.class, "webview", "setTitle"));
        jsInject.add(new JsInject(com.zallara.ff.base.bridge.webview.HideKeyboardAction.class, "webview", "hideKeyBoard"));
        jsInject.add(new JsInject(com.zallara.ff.base.bridge.webview.TitleMenuAction.class, "webview", "setMenuTitle"));
        jsInject.add(new JsInject(com.zallara.ff.base.bridge.webview.SetDragBackEnableAction.class, "webview", "dragBackEnable"));
        jsInject.add(new JsInject(com.zallara.ff.base.bridge.webview.BackPressListenerAction.class, "webview", "backListen"));
        jsInject.add(new JsInject(com.zallara.ff.base.bridge.webview.LoadUrlAction.class, "webview", "openInCurrentWindow"));
        jsInject.add(new JsInject(com.zallara.ff.base.bridge.webview.CloseActivityAction.class, "webview", "close"));
        jsInject.add(new JsInject(com.zallara.ff.base.bridge.webview.ReloadPageAction.class, "webview", "refresh"));
        jsInject.add(new JsInject(com.zallara.ff.base.bridge.webview.HideTitleBarAction.class, "webview", "hideOptionMenu"));
        // Start of the "navigation" run: 3 entries.
        jsInject.add(new JsInject(com.zallara.ff.base.bridge.navigation.OpenUrlHandler.class, "navigation", "jumpAndClosePage"));
        jsInject.add(new JsInject(com.zallara.ff.base.bridge.navigation.OpenViewIntentHandler.class, "navigation", "openURLOutside"));
        jsInject.add(new JsInject(com.zallara.ff.base.bridge.navigation.OpenUrlWithFallbackHandler.class, "navigation", "jumpNativePage"));
        // The "storage" pair: CacheSetHandler serves "save" and CacheGetHandler serves "load".
        jsInject.add(new JsInject(com.zallara.ff.base.cache.bridge.CacheSetHandler.class, "storage", "save"));
        jsInject.add(new JsInject(com.zallara.ff.base.cache.bridge.CacheGetHandler.class, "storage", "load"));
        // Start of the "device" run: 8 entries; the NetworkStatusHandler in it is the
        // bridge.device one.
        jsInject.add(new JsInject(com.zallara.ff.base.bridge.device.VibrateHandler.class, "device", "vibrate"));
        jsInject.add(new JsInject(com.zallara.ff.base.bridge.device.ShakeHandler.class, "device", "enableshake"));
        jsInject.add(new JsInject(com.zallara.ff.base.bridge.device.DeviceInfoHandler.class, "device", "deviceInfo"));
        jsInject.add(new JsInject(com.zallara.ff.base.bridge.device.NetworkStatusHandler.class, "device", "networkStatus"));
        jsInject.add(new JsInject(com.zallara.ff.base.bridge.device.ScreenSizeHandler.class, "device", "statusBarSize"));
        jsInject.add(new JsInject(com.zallara.ff.base.bridge.device.ScreenMetricsHandler.class, "device", "windowSize"));
        jsInject.add(new JsInject(com.zallara.ff.base.bridge.device.AppInstalledHandler.class, "device", "isInstall"));
        jsInject.add(new JsInject(com.zallara.ff.base.bridge.device.AppListHandler.class, "device", "apps"));
        // The only entry in the "events" group.
        jsInject.add(new JsInject(com.zallara.ff.base.bridge.screen.ImageSizeHandler.class, "events", "size"));
        // Start of the "share" run: 3 entries, ending the list.
        jsInject.add(new JsInject(com.zallara.ff.base.share.bridge.UmengShareHandler.class, "share", "share"));
        jsInject.add(new JsInject(com.zallara.ff.base.share.bridge.ShareMenuHandler.class, "share", "shareUrl"));
        jsInject.add(new JsInject(com.zallara.ff.base.share.bridge.ShareMenuPosterHandler.class, "share", "shareImage"));
    }

    @Override
    public List<JsInject> provideJsInject()  {
        return jsInject;
    }
}
