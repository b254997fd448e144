/*
 * Input to CalendarHelper.addEvent: start and end in epoch milliseconds, where an endDate of 0
 * means one hour after start; notes and url feed the description.
 */
package com.zallara.ff.base.f.b;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

public class ReminderEventBean {
    @JSONField(name = "startDate")
    public long startDate;

    @JSONField(name = "endDate")
    public long endDate;

    @JSONField(name = "title")
    public String title;

    @JSONField(name = "notes")
    public String notes;

    @JSONField(name = "url")
    public String url;

    /**
     * addEvent divides each entry by 60 to get reminder minutes.
     */
    @JSONField(name = "intervalTimes")
    public List<Long> intervalTimes;

    @JSONField(name = "subtitle")
    public String subtitle;

}
