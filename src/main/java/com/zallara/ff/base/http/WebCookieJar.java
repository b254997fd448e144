/*
 * Bridges cookies between OkHttp and the WebView cookie store. For each request it merges, in
 * order, cookies saved from earlier responses for the same host, the name/value pairs from
 * NetworkConfig headers, and cookies read from the WebView. WebView cookies whose names the
 * headers already supply are skipped. Responses store their cookies per host and copy each one
 * into the WebView. syncCookies pushes the header pairs into the WebView for the configured
 * domains, or for the root domain of a page. The jar is a lazy singleton; the per-host map is
 * static and guarded by locking on itself.
 */
package com.zallara.ff.base.http;

import android.content.Context;

import com.tencent.smtt.sdk.CookieManager;
import com.tencent.smtt.sdk.CookieSyncManager;
import com.syvilor.common.util.LogUtil;
import com.syvilor.common.util.StringUtils;
import com.zallara.ff.base.app.AppContext;
import com.zallara.ff.base.network.NetworkConfig;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;

public class WebCookieJar implements CookieJar {

    private static volatile WebCookieJar instance;

    /**
     * Keyed by host; a later response for the same host replaces the whole list instead of merging
     * with it.
     */
    private static HashMap<String, List<Cookie>> cookieCache = new HashMap<>();

    // 顶级域名后缀
    private static final Set<String> domainSuffixes = new HashSet<>(
            Arrays.asList("com|org|net|gov|edu|co|tv|mobi|info|asia|xxx|onion|cn|com.cn|edu.cn|gov.cn|net.cn|org.cn|jp|kr|tw|com.hk|hk|com.hk|org.hk|se|com.se|org.se"
                    .split("\\|")));

    // ip 地址正则
    private static Pattern ipPattern = Pattern.compile("(\\d{1,3}\\.){3}(\\d{1,3})");

    /**
     * 最近一次请求加载的cookie
     */
    private List<Cookie> appCookies = new ArrayList<>();

    public static WebCookieJar getInstance() {
        if (instance == null) {
            synchronized (WebCookieJar.class) {
                if (instance == null) {
                    instance = new WebCookieJar();
                }
            }
        }
        return instance;
    }

    private WebCookieJar() {

    }

    public void syncCookies(Context context, String url) {
        // Nothing is pushed when no header pairs are configured.
        Map<String, String> headerMap = NetworkConfig.getInstance().getHeaders();
        if (headerMap.isEmpty()) {
            return;
        }

        List<String> cookieDomain = NetworkConfig.getInstance().getDomains();
        String key;
        String value;
        for (Map.Entry<String, String> entry : headerMap.entrySet()) {
            key = entry.getKey();
            value = entry.getValue();
            String cookie = key + "=" + value;
            // With no configured domains, the cookie goes to the root domain of url, so host
            // a.b.c.com gives c.com; a malformed url silently skips that cookie.
            if (cookieDomain.isEmpty()) {
                // 未配置域名时设置到根域名
                cookie += ";path=/;domain=;" ;
                try {
                    setCookie(context, getRootDomain(new URL(url)), cookie);
                } catch (MalformedURLException e) {

                }
            } else {
                // Otherwise each header pair is written once per configured domain, with that
                // domain in the cookie's domain attribute.
                for (String domain : cookieDomain) {
                    setCookie(context, domain, cookie + ";path=/;domain=" + domain + ";");
                    LogUtil.debug("set cookie to url - " + domain);
                }
            }
        }
    }

    @Override
    public List<Cookie> loadForRequest(HttpUrl url) {
        // 先取出响应中保存的cookie
        List<Cookie> result = new ArrayList<>();
        // Locked because the map is shared by the threads of all requests and responses.
        synchronized (cookieCache) {
            if (cookieCache.get(url.host()) != null) {
                result.addAll(cookieCache.get(url.host()));
            }
        }

        // 添加环境配置的cookie
        addEnvCookies(url.host(), result);

        // Any Throwable is caught, so a failure in the cookie store loses only the WebView cookies
        // and keeps the saved and header cookies already collected.
        try {
            // 读取WebView中的cookie
            CookieSyncManager.createInstance(AppContext.getApplication());
            String webViewCookies = CookieManager.getInstance().getCookie(url.url().toString());
            if (StringUtils.isNotEmpty(webViewCookies)) {

                // The WebView returns all cookies as one semicolon-separated string; text without
                // a semicolon is parsed as a single pair.
                if (StringUtils.contains(webViewCookies, ";")) {
                    for (String cookie : webViewCookies.split(";")) {
                        Cookie parsed = parseCookie(url.host(), cookie);
                        // 跳过已由环境配置添加的cookie
                        if (parsed != null && !hasEnvCookie(parsed.name()))
                            result.add(parsed);
                    }
                } else {
                    Cookie parsed = parseCookie(url.host(), webViewCookies);
                    // 跳过已由环境配置添加的cookie
                    if (parsed != null && !hasEnvCookie(parsed.name()))
                        result.add(parsed);
                }

            }
        } catch (Throwable throwable) {
            // 捕获异常，防止崩溃
            LogUtil.error("加载web cookie出错!!!");
        }
        // Kept only for getCookies; each request overwrites it, so it holds the latest request's
        // cookies for whatever host that was.
        appCookies = result;

        return result;
    }

    @Override
    public void saveFromResponse(HttpUrl url, List<Cookie> cookies) {
        // A null or empty list leaves this host's stored cookies untouched.
        if (cookies == null || cookies.isEmpty()) {
            return;
        }

        synchronized (cookieCache) {
            cookieCache.put(url.host(), cookies);
        }

        // Each cookie is mirrored to the WebView under its own domain with path /, and its other
        // attributes are dropped.
        for (Cookie cookie : cookies) {
            // 同步到WebView
            String webViewCookie = cookie.name() + "=" + cookie.value() + ";path=/;" + "domain=" + cookie.domain()
                    + ";";
            setCookie(AppContext.getApplication(), cookie.domain(), webViewCookie);
        }
    }

    /**
     * 增加环境的cookie
     */
    private void addEnvCookies(String domain, List<Cookie> cookies) {

        // Header pairs become cookies for the request's host on every request, whatever responses
        // have set.
        Map<String, String> headerMap = NetworkConfig.getInstance().getHeaders();
        if (headerMap.isEmpty()) {
            return;
        }

        for (Map.Entry<String, String> entry : headerMap.entrySet()) {
            cookies.add(new Cookie.Builder().name(entry.getKey()).value(entry.getValue()).domain(domain).build());
        }
    }

    /**
     * 是否存在环境的cookie
     */
    private boolean hasEnvCookie(String cookieName) {
        // Used so that WebView cookies do not duplicate names already supplied by the headers.
        Map<String, String> headerMap = NetworkConfig.getInstance().getHeaders();
        if (headerMap.isEmpty()) {
            return false;
        }
        return headerMap.containsKey(cookieName);
    }

    private Cookie parseCookie(String domain, String cookieString) {
        // An empty domain or text without "=" also yields null; trimming removes the space that
        // follows each semicolon in WebView strings.
        if (StringUtils.isNotEmpty(domain) && StringUtils.contains(cookieString, "=")) {
            // Splitting at the first "=" keeps the whole value: "t=a=b" gives value "a=b".
            // "t=" gives null, which callers skip.
            String[] nameAndValue = cookieString.split("=", 2);
            if (nameAndValue.length > 1 && !nameAndValue[1].isEmpty()) {
                return new Cookie.Builder().name(nameAndValue[0].trim()).value(nameAndValue[1].trim()).domain(domain).build();
            }
        }
        return null;
    }

    /**
     * 返回所有的cookies
     * 
     * @return 包含appCookies和各域名保存的cookie
     */
    public HashMap<String, List<Cookie>> getCookies() {
        // The result is a fresh map of the per-host lists plus the latest request's cookies under
        // key appAdd; the lists themselves are shared, not copied.
        HashMap<String, List<Cookie>> cookiesMap = new HashMap<>();
        cookiesMap.put("appAdd", appCookies);
        synchronized (cookieCache) {
            cookiesMap.putAll(cookieCache);
        }
        return cookiesMap;
    }

    /**
     * 同步cookie到WebView
     */
    private void setCookie(Context context, String url, String value) {
        // Each single write enables cookie acceptance and is followed by a sync through
        // CookieSyncManager.
        CookieSyncManager.createInstance(context);
        CookieManager manager = CookieManager.getInstance();
        manager.setAcceptCookie(true);
        manager.setCookie(url, value);
        CookieSyncManager.getInstance().sync();
    }

    /**
     * Strips a trailing dot and returns IP hosts unchanged, then drops leftmost labels until the
     * text after the first dot is a known suffix. Example: a.b.c.com.cn becomes b.c.com.cn, then
     * c.com.cn, whose remainder com.cn matches, so c.com.cn is returned. A host with no matching
     * suffix, such as localhost, comes back as its last label.
     */
    private String getRootDomain(URL url) {
        String host = url.getHost();
        if (host.endsWith(".")) {
            host = host.substring(0, host.length() - 1);
        }
        if (ipPattern.matcher(host).matches()) {
            return host;
        }

        int dotIndex;
        String parentDomain = null;
        do {
            dotIndex = host.indexOf('.');
            parentDomain = host.substring(dotIndex + 1);
            if (domainSuffixes.contains(parentDomain)) {
                return host;
            } else {
                host = parentDomain;
            }
        } while (dotIndex >= 0);
        return host;
    }
}
