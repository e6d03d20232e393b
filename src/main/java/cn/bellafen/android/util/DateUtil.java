/*
 * Static helpers that format and parse dates, shift them by days, months or years, and turn
 * durations into minute, second or hour text. Each call builds its own SimpleDateFormat in the
 * default locale and time zone, so no formatter state is shared between threads. Day arithmetic
 * goes through the fixed oneDay span, and several parsers swallow ParseException and fall back to
 * the current time.
 */
package cn.bellafen.android.util;

import android.annotation.SuppressLint;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

@SuppressLint("NewApi")
public class DateUtil {
	
	/**
	 * 86,400,000 ms; the int product fits before it is widened to long.
	 */
	private static final long oneDay = 24 * 60 * 60 * 1000;

	public static String add(String time) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		// The string must be epoch milliseconds; Long.valueOf throws NumberFormatException for
		// anything else, and format accepts the resulting Number directly.
		return sdf.format(Long.valueOf(time));
	}

	/**
	 * 当前时间 yyyy-MM-dd HH:mm:ss
	 * */
	public static String currentTime() {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		return sdf.format(Calendar.getInstance().getTime());
	}

	public static String dateFormat(String str) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM");
		Date date = null;
		try {
			date = sdf.parse(str);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		// Steps the parsed month back by one, so a January input gives December of the previous
		// year.
		cal.add(Calendar.MONTH, -1);

		return sdf.format(cal.getTime());
	}

	public static String dateFormat(Date date) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM");
		return sdf.format(date);
	}

	/**
	 * 添加一个月
	 * */
	public static Calendar addMonth(int month) {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.MONTH, month);
		return c;
	}

	/**
	 * 添加一年
	 * */
	public static Calendar addYear(int year) {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.YEAR, year);
		return c;
	}

	public static String s2m(String s) {
		String temp = "0秒";

		// The regex rejects signs, spaces and empty input, which all get the fallback text. Digit
		// strings beyond the long range still throw from parseLong.
		if (s == null || s.isEmpty() || !s.matches("\\d+")) {
			return temp;
		}

		long t = Math.abs(Long.parseLong(s)) * 1000;

		long min = t / 60 / 1000;

		t = t / 1000;

		long ss = t % 60;

		// Example: "125" gives t = 125000, min = 2, ss = 5, so the result is 02'05". Minutes are
		// not wrapped at 60, so "3600" gives 60'00".
		return getTwoLength(min) + "'" + getTwoLength(ss) + "\"";
	}

	public static String s2m2(String s) {
		String temp = "0秒";

		if (s == null || s.isEmpty() || !s.matches("\\d+")) {
			return temp;
		}

		long t = Math.abs(Long.parseLong(s)) * 1000;

		long min = t / 60 / 1000;

		t = t / 1000;

		long ss = t % 60;

		// Same arithmetic as s2m, with different unit separators.
		return getTwoLength(min) + "分" + getTwoLength(ss) + "秒";
	}

	/**
	 * 两个时间相差多少秒
	 * */
	public static String diff(String start, String stop) {

		String temp = "0";

		if (start == null || start.isEmpty() || stop == null
				|| stop.isEmpty()) {
			return temp;
		}

		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

		long t1 = 0;
		long t2 = 0;

		try {
			Date d1 = sdf.parse(start);
			Date d2 = sdf.parse(stop);

			t1 = d1.getTime();
			t2 = d2.getTime();
		} catch (ParseException e) {
			return temp;
		}

		// A stop earlier than start gives a negative count. Example: 10:00:00 to 10:01:30 gives
		// "90". Empty input or a parse failure gives "0".
		long seconds = (t2 - t1) / 1000;

		return String.valueOf(seconds);
	}

	/**
	 * 两个日期 (yyyy-MM-dd) 相差多少毫秒
	 * */
	public static long diff2(String start, String stop) throws ParseException {
		// Both values are local midnights, so the result is positive when start is later; one day
		// apart gives 86,400,000.
		return stringToLong(start) - stringToLong(stop);
	}

	public static String formatDate(long time) {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		return format.format(new Date(time));
	}

	public static String formatLength(long t) {
		long hour = t / 60 / 60 / 1000;

		// Example: 3,725,000 ms gives hour 1, min 2 and ss 5, so the output is "01:02:05". Hours
		// are never wrapped at 24.
		long min = (t - hour * 60 * 60 * 1000) / 60 / 1000;

		t = t / 1000;

		long ss = t % 60;

		return getTwoLength(hour) + ":" + getTwoLength(min) + ":"
				+ getTwoLength(ss);
	}

	/**
	 * 2013-04-12
	 */
	public static String formatLongTime1(long time) {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		return format.format(new Date(time));
	}

	/**
	 * 04月12日
	 * */
	public static String formatLongTime2(long time) {
		SimpleDateFormat format = new SimpleDateFormat("MM月dd日");
		return format.format(new Date(time));
	}

	public static String getDate() {
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
		return dateFormat.format(new Date());
	}

	public static String getDate1(String time) {
		Date date = null;
		try {
			date = DateUtil.stringToDate(time, "yyyy-MM-dd HH:mm:ss");
		} catch (ParseException e) {
			e.printStackTrace();
		}

		long longDate = DateUtil.dateToLong(date);
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm");
		return sdf.format(longDate);
	}

	public static int getDiscrepantDays(Date oldTime, Date currentTime) {
		// 获取包装过的类型日期的毫秒值
		long difference = (currentTime.getTime() - oldTime.getTime()) / 1000
				/ 60 / 60 / 24;
		// Integer division truncates toward zero, so 47 hours gives 1, and a currentTime before
		// oldTime gives a negative count.
		return (int) difference;
	}

	public static String getNextDay(String nowTime, int day)
			throws ParseException {
		long l = DateUtil.stringToLong(nowTime);
		// A negative day moves backward. The offset is a whole number of fixed 24-hour spans from
		// local midnight.
		return formatDate(l + oneDay * day);
	}

	public static String getTime(Date date) {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		return format.format(date);
	}

	public static String getTomoData() {

		List<String> longMonth = Arrays.asList("1", "3", "5", "7", "8", "10",
				"12");// 大小月月份
		List<String> shortMonth = Arrays.asList("4", "6", "9", "11");
		Calendar c = Calendar.getInstance();
		int year = c.get(Calendar.YEAR);
		int month = c.get(Calendar.MONTH) + 1;
		int day = c.get(Calendar.DAY_OF_MONTH);

		// The branches pick tomorrow from today's fields: day 30, day 31, the last day of a
		// shorter month such as February, or any other day, which just increments. Example: day 31
		// of month 12 rolls to month 1 and year + 1.
		if (day == 30) {
			if (longMonth.contains(String.valueOf(month))) {
				day = 31;
			}
			if (shortMonth.contains(String.valueOf(month))) {// 处理四月份的最后一天
				day = 1;
				month++;
			}
		} else if (day == 31) {// 处理月底
			day = 1;
			if (month == 12) {// 处理年底
				month = 1;
				year++;
			} else {
				month++;
			}
		} else if (day == c.getActualMaximum(Calendar.DAY_OF_MONTH)) {// 处理二月底
			day = 1;
			month++;
		} else {
			day++;
		}

		String tomoDate;
		// Month goes through getTwoLength while the day is padded inline; both end up two digits
		// wide.
		if (day < 10) {
			tomoDate = year + "-" + getTwoLength(month) + "-0" + day;
		} else {
			tomoDate = year + "-" + getTwoLength(month) + "-" + day;
		}

		return tomoDate;
	}

	// 不足两位前补0
	private static String getTwoLength(long data) {
		// Values 0 to 9 get a leading zero, and 10 and above are returned unchanged.
		if (data < 10) {
			return "0" + data;
		}

		return "" + data;
	}

	public static boolean isMorning() {
		Calendar c = Calendar.getInstance();
		int hour = c.get(Calendar.HOUR_OF_DAY);
		int mime = c.get(Calendar.MINUTE);

		int v = hour * 60 + mime;

		// Counts minutes since midnight, so 00:00 through 07:00 inclusive is morning and 07:01 is
		// not.
		if (v >= (0 * 60 + 0) && v <= (7 * 60)) {
			return true;
		} else {
			return false;
		}
	}

	public static String myFormat(String time) {
		SimpleDateFormat outSdf = new SimpleDateFormat("MM月dd日");
		SimpleDateFormat inSdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date date = new Date();
		try {
			// The date starts as now, so unparseable input formats the current date instead of
			// throwing. myFormat2, myFormat3 and the myFormatToDate helpers fall back the same
			// way.
			date = inSdf.parse(time);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return outSdf.format(date);
	}

	/**
	 * yyyy-MM-dd 转 04月12日
	 * */
	public static String myFormat2(String time) {
		SimpleDateFormat outSdf = new SimpleDateFormat("MM月dd日");
		SimpleDateFormat inSdf = new SimpleDateFormat("yyyy-MM-dd");
		Date date = new Date();
		try {
			date = inSdf.parse(time);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return outSdf.format(date);
	}

	/**
	 * yyyy-MM-dd 转 2015年09月10日
	 * */
	public static String myFormat3(String time) {
		SimpleDateFormat outSdf = new SimpleDateFormat("yyyy年MM月dd日");
		SimpleDateFormat inSdf = new SimpleDateFormat("yyyy-MM-dd");
		Date date = new Date();
		try {
			date = inSdf.parse(time);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return outSdf.format(date);
	}

	/**
	 * yyyy-MM-dd 转 date
	 * */
	public static Date myFormatToDate(String time) {
		SimpleDateFormat outSdf = new SimpleDateFormat("yyyy-MM-dd");
		Date date = new Date();
		try {
			date = outSdf.parse(time);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return date;
	}

	/**
	 * yyyy-MM-dd HH:mm:ss 转 date
	 * */
	public static Date myFormatToDate2(String time) {
		SimpleDateFormat outSdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date date = new Date();
		try {
			date = outSdf.parse(time);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return date;
	}

	// 当前时间 yyyy-MM-dd HH:mm:ss
	public static String nowYMD() {
		SimpleDateFormat format = new SimpleDateFormat(
				"yyyy-MM-dd HH:mm:ss");
		return format.format(new Date());
	}

	public static String now() {
		SimpleDateFormat format = new SimpleDateFormat(
				"yyyy-MM-dd HH:mm:ss.SSS");
		// Millisecond precision; BaseWebViewActivity uses it for console log timestamps and a log
		// file name.
		return format.format(new Date());
	}

	public static Date stringToDate(String dateTime, String formatType)
			throws ParseException {
		SimpleDateFormat formatDate = new SimpleDateFormat(formatType);
		return formatDate.parse(dateTime);
	}

	public static long stringToLong(String nowTime) throws ParseException {

		// Throws ParseException for bad input rather than returning null.
		Date date = stringToDate(nowTime, "yyyy-MM-dd");

		return date == null ? 0 : dateToLong(date);
	}


	/**
	 * dateToLong(Date date)
	 *
	 * @param date
	 *            即将进行转换的Date日期
	 * @return 该方法返回Date型日期转化过的毫秒值
	 */
	public static long dateToLong(Date date) {
		return date.getTime();
	}

	public static String startedTimeNew(long startTimestmp) {
		int runningTime = (int) startTimestmp / 1000;
		if (runningTime < 60) {
			// Reads the argument as an elapsed time in milliseconds. Example: 125000 gives 125
			// seconds, shown as "02:05", and minutes are not wrapped.
			return String.format("00:%02d", runningTime);
		} else {
			return String.format("%02d:%02d", runningTime / 60,
					runningTime % 60);
		}
	}

	public static String startedTime(long startTimestmp) {

		// Elapsed time from startTimestmp until now, in the same layout as startedTimeNew but with
		// spaces around the colon.
		int runningTime = (int) (System.currentTimeMillis() - startTimestmp)
				/ 1000;
		if (runningTime < 60) {
			return String.format("00 : %02d", runningTime);
		} else {
			return String.format("%02d : %02d", runningTime / 60,
					runningTime % 60);
		}
	}

	// 获得明天的日期
	public static String tomorrow(String formatType) {
		SimpleDateFormat formatDate = new SimpleDateFormat(formatType);

		Calendar c = Calendar.getInstance();

		// Adds exactly one fixed 24-hour span to the current time, then formats it with the
		// caller's pattern.
		Date d = new Date(c.getTime().getTime() + oneDay);
		c.setTime(d);
		return formatDate.format(c.getTime());
	}

    /**
     * 计算距离某天天数
     */
    public static int  daysBetween(Date before, Date after) throws ParseException {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // The round trip through the seconds pattern drops the milliseconds before the difference
        // is taken.
        before = sdf.parse(sdf.format(before));
        after = sdf.parse(sdf.format(after));
        Calendar cal = Calendar.getInstance();
        cal.setTime(before);

        long time1 = cal.getTimeInMillis();
        cal.setTime(after);
        long time2 = cal.getTimeInMillis();
        long betweenDays = (time2 - time1) / oneDay;
        // Partial days are truncated, so 23 hours gives 0. A count outside the int range makes
        // parseInt throw NumberFormatException.
        return Integer.parseInt(String.valueOf(betweenDays));
    }
}
