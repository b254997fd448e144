/*
 * Adds reminder events to the device calendar through the Android calendar content provider, and
 * deletes events whose title matches. addEvent first obtains a calendar id from
 * getOrCreateCalendarId, which queries the calendars table and, when nothing is found, inserts a
 * local calendar as a sync adapter and queries again; it then inserts the event row and one
 * reminder row per interval. All methods are static and share only the fixed URI and account
 * strings set in the static block; the class requests no calendar permissions itself.
 */
package com.zallara.ff.base.f.c;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.provider.CalendarContract;
import android.text.TextUtils;
import android.text.format.DateUtils;

import com.syvilor.common.util.StringUtils;
import com.zallara.ff.base.f.b.ReminderEventBean;

import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

/**
 * 本地日历添加事件提醒
 */
public class CalendarHelper {
    /**
     * Content URIs of the provider's calendars, events and reminders tables; every query, insert
     * and delete here goes through one of them.
     */
    private static String calendarsUri;
    private static String eventsUri;
    private static String remindersUri;

    /**
     * Identity of the calendar that createLocalCalendar inserts; accountEmail serves as both
     * ACCOUNT_NAME and OWNER_ACCOUNT.
     */
    private static String accountName;
    private static String accountEmail;
    private static String accountType;
    private static String displayName;

    static {
        calendarsUri = "content://com.android.calendar/calendars";
        eventsUri = "content://com.android.calendar/events";
        remindersUri = "content://com.android.calendar/reminders";

        accountName = "sykq";
        accountEmail = "calendar@account.example";
        accountType = "com.android.sykq";
        displayName = "sykq账户";
    }

    /**
     * 创建本地Account
     *
     * @param context
     * @return 创建成功返回accountId, 失败返回负数
     */
    private static long createLocalCalendar(Context context) {
        // The calendar's zone is the device default, unlike the fixed zone addEvent writes on each
        // event.
        TimeZone timeZone = TimeZone.getDefault();
        //有些参数不能少
        ContentValues value = new ContentValues();
        value.put(CalendarContract.Calendars.NAME, accountName);
        value.put(CalendarContract.Calendars.ACCOUNT_NAME, accountEmail);
        value.put(CalendarContract.Calendars.ACCOUNT_TYPE, accountType);
        value.put(CalendarContract.Calendars.CALENDAR_DISPLAY_NAME, displayName);
        value.put(CalendarContract.Calendars.VISIBLE, 1);
        value.put(CalendarContract.Calendars.CALENDAR_COLOR, Color.BLUE);
        value.put(CalendarContract.Calendars.CALENDAR_ACCESS_LEVEL, CalendarContract.Calendars.CAL_ACCESS_OWNER);
        value.put(CalendarContract.Calendars.SYNC_EVENTS, 1);
        value.put(CalendarContract.Calendars.CALENDAR_TIME_ZONE, timeZone.getID());
        value.put(CalendarContract.Calendars.OWNER_ACCOUNT, accountEmail);
        value.put(CalendarContract.Calendars.CAN_ORGANIZER_RESPOND, 0);

        Uri calendarUri = Uri.parse(calendarsUri);
        // The provider accepts inserts into the calendars table only from a sync adapter, so the
        // URI carries CALLER_IS_SYNCADAPTER and the same account name and type as the values.
        calendarUri = calendarUri.buildUpon()
                .appendQueryParameter(CalendarContract.CALLER_IS_SYNCADAPTER, "true")
                .appendQueryParameter(CalendarContract.Calendars.ACCOUNT_NAME, accountEmail)
                .appendQueryParameter(CalendarContract.Calendars.ACCOUNT_TYPE, accountType)
                .build();
        Uri result = context.getContentResolver().insert(calendarUri, value);
        // A null insert result becomes -1; otherwise the new row id is parsed from the last
        // segment of the returned URI.
        return result == null ? -1 : ContentUris.parseId(result);
    }

    /**
     * Returns a calendar id or -1: an existing calendar wins; otherwise one is created and the id
     * is whatever queryCalendarId then finds.
     */
    private static int getOrCreateCalendarId(Context context) {
        int calendarId = queryCalendarId(context);
        if (calendarId >= 0) {
            return calendarId;
        }
        long accountId = createLocalCalendar(context);
        if (accountId < 0) {
            return -1;
        } else {
            return queryCalendarId(context);
        }
    }

    /**
     * Reads all calendar rows with no projection or filter and returns the _ID of whichever row
     * comes first, or -1 when the cursor is null or empty; past the null check the cursor is
     * closed in finally.
     */
    private static int queryCalendarId(Context context) {
        ContentResolver cr = context.getContentResolver();
        Cursor cursor = cr.query(Uri.parse(calendarsUri), null, null, null, null);
        if (cursor == null) {
            if (cursor != null) {
                cursor.close();
            }
            return -1;
        }
        try {
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                return cursor.getInt(cursor.getColumnIndex(CalendarContract.Calendars._ID));
            } else {
                return -1;
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

    }

    /**
     * @param context 上下文
     * @param bean    数据结构
     * @return 是否添加成功
     */
    public static boolean addEvent(Context context, ReminderEventBean bean) {
        // A null context makes addEvent return false without touching the provider.
        if (context != null) {
            int calendarId = getOrCreateCalendarId(context);
            if (calendarId < 0) {
                return false;
            }
            // The Calendar round trip leaves start equal to bean.startDate, in epoch milliseconds.
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(bean.startDate);//设置开始时间
            long start = calendar.getTime().getTime();
            // An endDate of 0 means one hour later: a startDate of 1,000,000 gives an end of
            // 1,000,000 + 3,600,000 = 4,600,000.
            if (bean.endDate == 0) {
                //过期60分钟
                calendar.setTimeInMillis(start + DateUtils.HOUR_IN_MILLIS);
            } else {
                calendar.setTimeInMillis(bean.endDate); //设置终止时间
            }
            long end = calendar.getTime().getTime();

            ContentValues event = new ContentValues();
            event.put(CalendarContract.Events.TITLE, bean.title);

            // notes and url are appended with no separator, so notes "Pay" and url "/o" give
            // "Pay/o"; an empty part is skipped.
            String description = "";
            if (!StringUtils.isEmpty(bean.notes)) {
                description += bean.notes;
            }

            if (!StringUtils.isEmpty(bean.url)) {
                description += bean.url;
            }

            event.put(CalendarContract.Events.DESCRIPTION, description);

            //插入账户，calendar_id是上面获取的calendar的id
            event.put(CalendarContract.Events.CALENDAR_ID, calendarId);

            event.put(CalendarContract.Events.DTSTART, start);
            event.put(CalendarContract.Events.DTEND, end);

            event.put(CalendarContract.Events.HAS_ALARM, 1);//设置有闹钟提醒
            // The event zone is fixed to Asia/Shanghai whatever the device zone is; DTSTART and
            // DTEND stay absolute milliseconds.
            event.put(CalendarContract.Events.EVENT_TIMEZONE, "Asia/Shanghai");  //这个是时区，必须有，

            Uri newEvent = context.getContentResolver().insert(Uri.parse(eventsUri), event); //添加事件
            if (newEvent == null) { //添加日历事件失败直接返回
                return false;
            }
            // One reminder row per interval entry, each linked to the new event by the id parsed
            // from its URI.
            if (bean.intervalTimes != null && !bean.intervalTimes.isEmpty()) {
                List<Long> intervalTimes = bean.intervalTimes;
                for (int i = 0; i < intervalTimes.size(); i++) {
                    ContentValues values = new ContentValues();
                    values.put(CalendarContract.Reminders.EVENT_ID, ContentUris.parseId(newEvent));
                    // 提前提醒的分钟数
                    if (intervalTimes.get(i) != null) {
                        // Long division by 60 makes 1800 into 30 minutes and 90 into 1; a null
                        // entry yields a reminder row without MINUTES.
                        values.put(CalendarContract.Reminders.MINUTES, intervalTimes.get(i)/60);
                    }
                    values.put(CalendarContract.Reminders.METHOD, CalendarContract.Reminders.METHOD_ALERT);
                    Uri uri = context.getContentResolver().insert(Uri.parse(remindersUri), values);
                    // Returning here leaves the event and any earlier reminders already inserted.
                    if (uri == null) { //添加闹钟提醒失败直接返回
                        return false;
                    }
                }

            }


            return true;
        }
        return false;
    }


    /**
     * Scans every event row and deletes, by _ID appended to the events URI, each one whose title
     * equals title exactly; a null or empty title deletes nothing.
     */
    public static void deleteEventsByTitle(Context context, String title) {
        if (context != null) {
            ContentResolver cr = context.getContentResolver();
            Cursor cursor = cr.query(Uri.parse(eventsUri), null, null, null, null);
            if (cursor == null) {
                if (cursor != null) {
                    cursor.close();
                }
                return;
            }
            try {
                if (cursor.getCount() > 0) {
                    cursor.moveToFirst();
                    while (!cursor.isAfterLast()) {
                        String calendarTitle = cursor.getString(cursor.getColumnIndex(CalendarContract.Events.TITLE));
                        if (!TextUtils.isEmpty(title) && title.equals(calendarTitle)) {
                            int eventId = cursor.getInt(cursor.getColumnIndex(CalendarContract.Events._ID));
                            Uri deleteUri = ContentUris.withAppendedId(Uri.parse(eventsUri), eventId);
                            int rows = context.getContentResolver().delete(deleteUri, null, null);
                            if (rows == -1) {
                                return;
                            }
                        }
                        cursor.moveToNext();
                    }
                }
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
    }
}
