/*
 * Formats dates with a caller-given pattern in the default locale, and renders elapsed time as
 * hours, minutes and seconds.
 */
package com.ixraro.mgp.sdk.cmbi.utils.date;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 
 * 描述：日期工具类
 * 
 */
public class MbiDateUtils {

	public static String formatDate(Date date, String pattern) {
		return new SimpleDateFormat(pattern, Locale.getDefault()).format(date);
	}

	/**
	 * 从 startMillis 到 now 经过的时间,格式 HH:mm:ss
	 */
	public static String getTimeExpend(long startMillis, Date now) {
		long seconds = (now.getTime() - startMillis) / 1000;
		// Hours are not wrapped: 3725 seconds gives 3725 / 3600 = 1, 62 % 60 = 2 and 5, so
		// "01:02:05".
		return String.format(Locale.US, "%02d:%02d:%02d", seconds / 3600,
				seconds / 60 % 60, seconds % 60);
	}
}
