/*
 * Maps a dialog's title, message, button labels and highlighted button to same-named JSON keys via
 * fastjson; buttons starts as an empty list.
 */
package com.zallara.ff.base.f.b;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.ArrayList;
import java.util.List;

/**
 * 弹出对话框参数
 */
public class AlertDialogBean {

    @JSONField(name = "title")
    public String title;

    @JSONField(name = "message")
    public String message;

    @JSONField(name = "buttons")
    public List<String> buttons = new ArrayList<>();

    @JSONField(name = "highlightButton")
    public String highlightButton;
}
