/*
 * Checks DateUtil's duration and date helpers against fixed inputs.
 */
package cn.bellafen.android.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class DateUtilTest {

    @Test
    public void lengthsAndDates() throws Exception {
        // 3665000 ms is 1 h, 1 min and 5 s, giving "01:01:05".
        assertEquals("01:01:05", DateUtil.formatLength(3665000));
        assertEquals("61分05秒", DateUtil.s2m2("3665"));
        // 90061 s is 1501 min and 1 s. A negative input such as -5 gives "0秒".
        assertEquals("1501'01\"", DateUtil.s2m("90061"));
        assertEquals("0秒", DateUtil.s2m("-5"));
        assertEquals("90", DateUtil.diff("2026-01-01 00:00:00", "2026-01-01 00:01:30"));
        // 2026 is not a leap year, so two days after Feb 27 is March 1. daysBetween gives the same
        // 2.
        assertEquals("2026-03-01", DateUtil.getNextDay("2026-02-27", 2));
        assertEquals(2, DateUtil.daysBetween(DateUtil.myFormatToDate("2026-02-27"), DateUtil.myFormatToDate("2026-03-01")));
        assertEquals("2015年09月10日", DateUtil.myFormat3("2015-09-10"));
        assertEquals(1700000000000L, DateUtil.myFormatToDate2(DateUtil.add("1700000000000")).getTime());
    }
}
