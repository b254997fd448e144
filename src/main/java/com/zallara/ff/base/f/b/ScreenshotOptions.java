package com.zallara.ff.base.f.b;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * 截图参数
 */
public class ScreenshotOptions {
    /**
     * true: size 是目标宽度; false: size 是缩放比例
     */
    @JSONField(name = "byWidth")
    public boolean byWidth;

    @JSONField(name = "size")
    public double size;

    /**
     * 图片质量 0~1
     */
    @JSONField(name = "quality")
    public double quality;
}
