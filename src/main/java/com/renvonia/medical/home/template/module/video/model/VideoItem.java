/*
 * Maps one video entry from JSON: the stream URL, background image, cover picture, link, and the
 * design width and height used to size the player.
 */
package com.renvonia.medical.home.template.module.video.model;

import com.alibaba.fastjson.annotation.JSONField;

public class VideoItem {
    @JSONField(name = "sourceUrl")
    public String sourceUrl;
    @JSONField(name = "backgroundUrl")
    public String backgroundUrl;
    @JSONField(name = "picUrl")
    public String picUrl;
    @JSONField(name = "jumpUrl")
    public String jumpUrl;
    @JSONField(name = "width")
    public int width;
    @JSONField(name = "height")
    public int height;
}
