/*
 * Resolves relative links against a page URL from the page's origin and directory. getOrigin
 * builds scheme, host and any explicit port with java.net.URL, and getPath strips the origin and
 * the last path segment. resolveUrl joins the origin, that directory and the link after consuming
 * leading ./ and ../ steps.
 */
package com.zallara.ff.base.f.c;

import com.syvilor.common.util.StringUtils;

import java.net.URL;

/**
 * url 相关工具类
 */
public class UrlUtils {
    /*
     * 当前目录  ./
     */
    private static final String currentDirPrefix = "./";

    /*
     * 上级目录  ../
     */
    private static final String parentDirPrefix = "../";

    private static final String slash = "/";

    /**
     * 生成绝对路径
     * @param baseUrl 当前页面路径
     * @param relative 相对路径
     * @return 绝对路径
     */
    public static String resolveUrl(String baseUrl, String relative) {
        String url = "";  //无法解析出域名时，前缀为空
        relative = StringUtils.replace(relative, "//", "/"); //将 // 替换为 /

        String page = baseUrl;  //保留原始页面路径，用于获取path
        if (StringUtils.endsWith(baseUrl, slash)) {
            baseUrl = StringUtils.removeEnd(baseUrl, slash);  //去掉最后的/
        }

        url = getOrigin(baseUrl);

        if (StringUtils.startsWith(relative, slash)) { //以 / 开头，相对于域名根路径
            return url + relative;
        } else { // 到这里的 relative是相对路径 ../ ./path
            // 获取path
            String path = getPath(page);
            //循环处理相对路径
            while (StringUtils.startsWithAny(relative, currentDirPrefix, parentDirPrefix)) {
                if (StringUtils.startsWith(relative, currentDirPrefix)) {
                    //  ./ 说明 path 不变
                    relative = StringUtils.removeStart(relative, currentDirPrefix);
                } else if (StringUtils.startsWith(relative, parentDirPrefix)) { //当前存在 ../ 向上一个级别引用
                    relative = StringUtils.removeStart(relative, parentDirPrefix); //删除 ../
                    //去掉当前路径最后一个/后的
                    path = StringUtils.substring(path, 0, StringUtils.lastIndexOf(path, slash), "");
                }
            }

            url = url + path + (StringUtils.endsWith(path, slash) ? "" : slash) + relative;
        }

        return url;
    }

    /**
     * 获取url的起始位置
     */
    public static String getOrigin(String url) {
        String origin = "";

        try {
            URL urlObj = new URL(url);

            if (urlObj.getPort() < 0) {
                origin = urlObj.getProtocol() + "://" + urlObj.getHost();
            } else {
                origin = urlObj.getProtocol() + "://" + urlObj.getHost() + ":" + urlObj.getPort();
            }
        } catch (Exception e) {
        }

        return origin;
    }

    /**
     * 获取绝对路径
     * @param url 传入的url
     * @return 绝对的url
     */
    public static String toAbsoluteUrl(String url) {
        if (StringUtils.isEmpty(url)) {
            return url;
        }

        String origin = getOrigin(url);

        return origin + getPath(url);

    }

    /**
     * 获取相对路径
     */
    public static String getPath(String url) {
        if (StringUtils.isEmpty(url)) {
            return "";
        }

        String origin = getOrigin(url);

        if (StringUtils.isEmpty(origin)) {
            return "";
        }

        int end;
        String path = StringUtils.removeStart(url, origin);
        // Everything from the last slash on is dropped, so /x/p.html gives /x and /p.html gives an
        // empty path.
        if ((end = StringUtils.lastIndexOf(path, slash)) >= 0) {
            path = StringUtils.substring(path, 0, end, "");
        } else {
            path = ""; // 整个路径就是origin,则没有相对路径
        }
        return path;
    }


}
