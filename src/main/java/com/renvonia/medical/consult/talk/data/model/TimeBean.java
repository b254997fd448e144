/*
 * Immutable hour, minute and second triple built by TimeUtils. The values are stored as given, so
 * the minute can go past 59 when getMinuteTime builds it with hour 0.
 */
package com.renvonia.medical.consult.talk.data.model;

/**
 * 时分秒
 */
public class TimeBean {
    private int hour;
    private int minute;
    private int second;

    public TimeBean(int hour, int minute, int second) {
        this.hour = hour;
        this.minute = minute;
        this.second = second;
    }

    public int getHour() {
        return hour;
    }

    public int getMinute() {
        return minute;
    }

    public int getSecond() {
        return second;
    }
}
