package com.lanrato.riversdk.common.utils;

import java.text.SimpleDateFormat;

/**
 * 与时间相关的工具类
 *
 */
public class TimeUtil {

	/**
	 * 通过时间戳换成格式化的时间
	 * @param timeStamp 时间戳
	 * @return 格式化后的时间
	 */
	public static String getFormatTime(long timeStamp){
		// A new formatter on each call, because SimpleDateFormat is not thread-safe. It uses the
		// device's default time zone.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		return sdf.format(timeStamp);
	}

	/**
	 * 获取当前系统的格式化时间
	 * @return 格式化后的当前时间
	 */
	public static String geCurrentFormatTime(){
		return getFormatTime(System.currentTimeMillis());
	}

}
