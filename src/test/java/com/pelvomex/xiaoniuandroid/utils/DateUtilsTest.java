package com.pelvomex.xiaoniuandroid.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** The date forms the screens show and compare, from server dates, reply timestamps and OCR text. */
@RunWith(RobolectricTestRunner.class)
public class DateUtilsTest {

    private static String ago(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date(System.currentTimeMillis() - millis));
    }

    @Test
    public void serverDatesBecomeDisplayAndPickerForms() {
        // detail rows and the yyyy-MM-dd HH:mm pickers (":00" is appended again on submit)
        assertEquals("2020-01-02 08:30", DateUtils.getStringByDateYYMMDDHHMM("2020-01-02 08:30:00"));
        assertEquals("2020-01-02 08:30", DateUtils.getDateYYMMDDHHMM("2020-01-02 08:30:00"));
        assertEquals("01-02", DateUtils.getStringByDateMMDD("2020-01-02 08:30:00"));
        assertEquals("08:30", DateUtils.getHourAndMinute("2020-01-02 08:30:00"));
        // the reply header's timestamp becomes the lists' refresh time
        long ts = new Date(120, 0, 2, 8, 30, 5).getTime();
        assertEquals("2020-01-02 08:30:05", DateUtils.getStringByTimestamp(String.valueOf(ts)));
        // OCR dates; an unreadable one leaves the field as it was
        assertEquals("2015-01-01", DateUtils.getCorrectDate("20150101"));
        assertEquals("", DateUtils.getCorrectDate("长期"));
    }

    @Test
    public void quotationClosingTime() {
        String now = DateUtils.getStringByDate(new Date());
        // the shipper's accept button shows once the closing time has passed (-1)
        assertEquals(-1, DateUtils.compare_date(ago(60000), now));
        assertEquals(1, DateUtils.compare_date(ago(-3600000), now));
        // the countdown on the quote button
        assertEquals(90, (int) (DateUtils.dateDiff("2020-01-02 08:30:00", "2020-01-02 08:31:30") / 1000));
        assertEquals("01:02:05", DateUtils.getClosingTime(3725));
        assertEquals("1天00:00:01", DateUtils.getClosingTime(86401));
    }

    @Test
    public void circlePostTimes() {
        assertEquals("刚刚", DateUtils.convertTimeToFormat(ago(10000)));
        assertEquals("5分钟前", DateUtils.convertTimeToFormat(ago(5 * 60000 + 1000)));
        assertEquals("2小时前", DateUtils.convertTimeToFormat(ago(2 * 3600000 + 1000)));
        assertEquals("3天前", DateUtils.convertTimeToFormat(ago(3 * 86400000L + 1000)));
    }
}
