package com.ixraro.mgp.sdk.cmbi.utils;

import android.content.Context;
import android.text.TextUtils;

import com.ixraro.mgp.sdk.cmbi.core.MbiConfig;
import com.ixraro.mgp.sdk.cmbi.utils.date.MbiDateUtils;
import com.ixraro.mgp.sdk.cmbi.utils.system.MbiSystemUtils;

/**
 * 
 * 描述：日志工具类
 * 
 */
public class MbiUtils {
	/**
	 * 分割符
	 */
	private static final char SEPARATOR = 1;

	/**
	 * 拼接一些日志中公共参数<br/>
	 * 
	 * .append('\u0001') 符号 \u0001 的Unicode编码表示，表示分隔符<br/>
	 * 
	 * @param config
	 *            MbiConfig
	 * @return
	 */
	private static String getCommonContent(MbiConfig config) {
		String deviceId = config.getDeviceInfo().getDeviceId();
		String cmbiId = config.getCmbiId();
		String gameVersionName = config.getGameVersionName();
		String operators = config.getDeviceInfo().getOperators();
		String system = config.getDeviceInfo().getSystem();
		String deviceType = config.getDeviceInfo().getDeviceType();
		String resolution = config.getDeviceInfo().getResolution();
		String networkType = config.getDeviceInfo().getNetworkType();
		int isRoot = config.getDeviceInfo().getRoot();

		StringBuilder logBuilder = new StringBuilder();
		logBuilder
				.append(SEPARATOR)//\u0001
				.append(TextUtils.isEmpty(deviceId) ? 0 : deviceId)
				.append(SEPARATOR)//\u0001
				.append(TextUtils.isEmpty(cmbiId) ? 0 : cmbiId)
				.append(SEPARATOR)//\u0001
				.append(TextUtils.isEmpty(gameVersionName) ? 0
						: gameVersionName).append(SEPARATOR)//\u0001
				.append(TextUtils.isEmpty(operators) ? 0 : operators).append(
						SEPARATOR)//\u0001 
				.append(TextUtils.isEmpty(system) ? 0 : system)
				.append(SEPARATOR)//\u0001
				.append(TextUtils.isEmpty(deviceType) ? 0 : deviceType).append(
						SEPARATOR)//\u0001
				.append(TextUtils.isEmpty(resolution) ? 0 : resolution).append(
						SEPARATOR)//\u0001
				.append(TextUtils.isEmpty(networkType) ? 0 : networkType)
				.append(SEPARATOR)//\u0001
				.append(isRoot);

		return logBuilder.toString();
	}

	/**
	 * 激活日志
	 * @param config MbiConfig
	 * @return
	 */
	public static String getActiveContent(MbiConfig config) {
		String time = MbiDateUtils.formatDate(config.getDeviceInfo()
				.getServerDate(), "yyyy-MM-dd HH:mm:ss");
		StringBuffer content = new StringBuffer();
		content.append(time).append(getCommonContent(config)).append(SEPARATOR)//\u0001
				.append("1001").append(SEPARATOR)//\u0001
				.append(MbiConfig.MBI_VERSION);
		return content.toString();
	}

	/**
	 * S 表示启动日志
	 * @param config MbiConfig
	 * @return
	 */
	public static String getStartContent(MbiConfig config) {
		String time = MbiDateUtils.formatDate(config.getDeviceInfo()
				.getServerDate(), "yyyy-MM-dd HH:mm:ss");
		String cpuAbi = config.getDeviceInfo().getCpuAbi();
		StringBuffer content = new StringBuffer();
		content.append(time).append(getCommonContent(config))
				.append(SEPARATOR)//\u0001
				.append("1000").append(SEPARATOR)//\u0001
				.append(MbiConfig.MBI_VERSION).append(SEPARATOR)//\u0001
				.append(TextUtils.isEmpty(cpuAbi) ? 0 : cpuAbi);
		return content.toString();
	}
	/**
	 * L 登录日志
	 * @param config
	 * @return
	 */
	public static String getLoginContent(MbiConfig config,String time,String statusCode,String errorMsg) {
		String reqTime = MbiDateUtils.formatDate(config.getDeviceInfo()
				.getServerDate(), "yyyy-MM-dd HH:mm:ss");
	
		StringBuffer content = new StringBuffer();
		content.append(reqTime).append(getCommonContent(config))
				.append(SEPARATOR)//\u0001
				.append(TextUtils.isEmpty(time)?0:time).append(SEPARATOR)//\u0001
				.append(TextUtils.isEmpty(statusCode)?0:statusCode).append(SEPARATOR)//\u0001
				.append(TextUtils.isEmpty(errorMsg)?0:errorMsg).append(SEPARATOR)//\u0001
				.append("2060").append(SEPARATOR)//\u0001
				.append(MbiConfig.MBI_VERSION);
		return content.toString();
	}
	/**
	 * R 注册
	 * @param config
	 * @return
	 */
	public static String getRegisterContent(MbiConfig config,String memo) {
		String reqTime = MbiDateUtils.formatDate(config.getDeviceInfo()
				.getServerDate(), "yyyy-MM-dd HH:mm:ss");
		StringBuffer content = new StringBuffer();
		content.append(reqTime).append(getCommonContent(config)).append(SEPARATOR)//\u0001
				.append(TextUtils.isEmpty(memo)?0:memo).append(SEPARATOR)//\u0001
				.append("1045").append(SEPARATOR)//\u0001
				.append(MbiConfig.MBI_VERSION);
		return content.toString();
	}
	/**
	 * I 在线日志
	 * @param context
	 * @param config
	 * @return
	 */
	public static String getOnlineContent(Context context, MbiConfig config,String serverId,String roleId){
		String reqTime = MbiDateUtils.formatDate(config.getDeviceInfo()
				.getServerDate(), "yyyy-MM-dd HH:mm:ss");
		String deviceType = config.getDeviceInfo().getDeviceType();
		String cpuUsage = MbiSystemUtils.getTotalCpuUsage();
		int cpuFrequency = MbiSystemUtils.getCurCpuFreq();
		long memorytotal = MbiSystemUtils.getMemoryTotalMB();
		long memoryusage = MbiSystemUtils.getMemoryUsageMB(context);

		StringBuffer content = new StringBuffer();
		content.append(reqTime).append(getCommonContent(config))
				.append(SEPARATOR)//\u0001
				.append(TextUtils.isEmpty(serverId) ? 0 : serverId)
				.append(SEPARATOR)//\u0001
				.append(TextUtils.isEmpty(roleId) ? 0 : roleId).append(
						SEPARATOR)//\u0001
				.append("9950").append(SEPARATOR)//\u0001
				.append(MbiConfig.MBI_VERSION).append(SEPARATOR)//\u0001
				.append(TextUtils.isEmpty(deviceType) ? 0 : deviceType).append(
						SEPARATOR) //\u0001
				.append(TextUtils.isEmpty(cpuUsage) ? 0 : cpuUsage).append(
						SEPARATOR)//\u0001
				.append(cpuFrequency).append(SEPARATOR)//\u0001
				.append(memorytotal).append(SEPARATOR)//\u0001
				.append(memoryusage);

		return content.toString();
	}

	/**
	 * 注册按钮事件
	 * 
	 * @param config
	 */
	public static String getRegisterButContent(MbiConfig config) {

		String reqTime = MbiDateUtils.formatDate(config.getDeviceInfo()
				.getServerDate(), "yyyy-MM-dd HH:mm:ss");
		StringBuffer content = new StringBuffer();
		content.append(reqTime).append(getCommonContent(config)).append(SEPARATOR)//\u0001
				.append("1015").append(SEPARATOR)//\u0001
				.append(MbiConfig.MBI_VERSION);
		return content.toString();
	}

	/**
	 * 登录按钮日志
	 * 
	 * @param config
	 */
	public static String getLoginButContent(MbiConfig config) {
		String reqTime = MbiDateUtils.formatDate(config.getDeviceInfo()
				.getServerDate(), "yyyy-MM-dd HH:mm:ss");
		StringBuffer content = new StringBuffer();
		content.append(reqTime).append(getCommonContent(config)).append(SEPARATOR)//\u0001
				.append("2015").append(SEPARATOR)//\u0001
				.append(MbiConfig.MBI_VERSION);
		return content.toString();
	}

	/**
	 * 支付按钮日志
	 * 
	 * @param config
	 */
	public static String getPayBtnContent(MbiConfig config, String serverId,
			String paymethod, String channeId, String userId) {
		String reqTime = MbiDateUtils.formatDate(config.getDeviceInfo().getServerDate(),"yyyy-MM-dd HH:mm:ss");
		StringBuffer content = new StringBuffer();
		content.append(reqTime).append(getCommonContent(config))
				.append(SEPARATOR)//\u0001
				.append(TextUtils.isEmpty(serverId) ? 0 : serverId).append(SEPARATOR)//\u0001
				.append(TextUtils.isEmpty(channeId) ? 0 : channeId).append(SEPARATOR)//\u0001
				.append(TextUtils.isEmpty(userId) ? 0 : userId).append(SEPARATOR)//\u0001
				.append(TextUtils.isEmpty(paymethod) ? 0 : paymethod).append(SEPARATOR)//\u0001
				.append("5005").append(SEPARATOR)//\u0001
				.append(MbiConfig.MBI_VERSION);
		return content.toString();
	}

	public static String getGameEventFirstLine(MbiConfig config, String userId) {
		String appkey = config.getAppkey();
		String sdkVersion = config.getSdkVersionName();
		String gameVersion = config.getGameVersionName();
		String pftype = "android";
		String cmbi = config.getCmbiId();//channeId
		String deviceId = config.getDeviceInfo().getDeviceId();
		StringBuffer buffer = new StringBuffer();//#gameName,mbiVersionName,pfType,channelId,cyouId,roleId,gameVersionName
		//#appkey,sdkVersion,pftype,channeId,deviceId,roleId,gameVersion
		buffer.append("#")
			  .append(appkey).append(SEPARATOR)//\u0001
			  .append(sdkVersion).append(SEPARATOR)//\u0001
			  .append(pftype).append(SEPARATOR)//\u0001
			  .append(cmbi).append(SEPARATOR)//\u0001
			  .append(deviceId).append(SEPARATOR)//\u0001
			  .append(userId).append(SEPARATOR)//\u0001
			  .append("V" + gameVersion);
		return buffer.toString();
	}
	
	public static String getGameEventNewFirstLine(MbiConfig config, String userId) {
		String time = MbiDateUtils.formatDate(config.getDeviceInfo()
				.getServerDate(), "yyyy-MM-dd HH:mm:ss");
		String appkey = config.getAppkey();
		String sdkVersion = config.getSdkVersionName();
		String gameVersion = config.getGameVersionName();
		String pftype = "android";
		String cmbi = config.getCmbiId();//channeId
		String deviceId = config.getDeviceInfo().getDeviceId();
		StringBuffer buffer = new StringBuffer();//#gameName,mbiVersionName,pfType,channelId,cyouId,roleId,gameVersionName
		//#appkey,sdkVersion,pftype,channeId,deviceId,roleId,gameVersion
		buffer.append("#")
			  .append(time).append(SEPARATOR)//\u0001
			  .append(appkey).append(SEPARATOR)//\u0001
			  .append(sdkVersion).append(SEPARATOR)//\u0001
			  .append(pftype).append(SEPARATOR)//\u0001
			  .append(cmbi).append(SEPARATOR)//\u0001
			  .append(deviceId).append(SEPARATOR)//\u0001
			  .append(userId).append(SEPARATOR)//\u0001
			  .append("V" + gameVersion);
		return buffer.toString();
	}

	public static String getGameEventContent(Context context,MbiConfig config, String eventCode) {
		
		String time = MbiDateUtils.formatDate(config.getDeviceInfo()
				.getServerDate(), "yyyy-MM-dd HH:mm:ss");
		String deviceType = config.getDeviceInfo().getDeviceType();
		String cpuUsage = MbiSystemUtils.getTotalCpuUsage();
		int cpuFrequency = MbiSystemUtils.getCurCpuFreq();
		long memorytotal = MbiSystemUtils.getMemoryTotalMB();
		long memoryusage = MbiSystemUtils.getMemoryUsageMB(context);
		StringBuffer buffer = new StringBuffer();
		buffer.append(time)
			.append(SEPARATOR)
			.append("_" + eventCode).append(SEPARATOR)
			.append(TextUtils.isEmpty(deviceType)? 0 : deviceType).append(SEPARATOR)
			.append(TextUtils.isEmpty(cpuUsage)? 0 : cpuUsage).append(SEPARATOR)
			.append(cpuFrequency).append(SEPARATOR)
			.append(memorytotal).append(SEPARATOR)
			.append(memoryusage);
		return buffer.toString();
	}

	public static String getGameEventNewLog(Context context, MbiConfig config,
			String userId, String eventCode) {
		
		String time = MbiDateUtils.formatDate(config.getDeviceInfo()
				.getServerDate(), "yyyy-MM-dd HH:mm:ss");
		String appkey = config.getAppkey();
		String sdkVersion = config.getSdkVersionName();
		String gameVersion = config.getGameVersionName();
		String pftype = "android";
		String cmbi = config.getCmbiId();//channeId
		String deviceId = config.getDeviceInfo().getDeviceId();
		
		String deviceType = config.getDeviceInfo().getDeviceType();
		String cpuUsage = MbiSystemUtils.getTotalCpuUsage();
		int cpuFrequency = MbiSystemUtils.getCurCpuFreq();
		long memorytotal = MbiSystemUtils.getMemoryTotalMB();
		long memoryusage = MbiSystemUtils.getMemoryUsageMB(context);
		
		StringBuffer buffer = new StringBuffer();
		buffer.append(time).append(SEPARATOR)
			.append(appkey).append(SEPARATOR)
			.append(sdkVersion).append(SEPARATOR)
			.append(pftype).append(SEPARATOR)
			.append(cmbi).append(SEPARATOR)
			.append(deviceId).append(SEPARATOR)
			.append(userId).append(SEPARATOR)
			.append(gameVersion).append(SEPARATOR)
			.append("_" + eventCode).append(SEPARATOR)
			.append(TextUtils.isEmpty(deviceType) ? 0 : deviceType).append(SEPARATOR)
			.append(TextUtils.isEmpty(cpuUsage) ? 0 : cpuUsage).append(SEPARATOR)
			.append(cpuFrequency).append(SEPARATOR)
			.append(memorytotal).append(SEPARATOR)
			.append(memoryusage);
		return buffer.toString();
	}

	public static String getCrashErrorLog(MbiConfig config, String crashType,
			String errorType, long startTime) {
		String time = MbiDateUtils.formatDate(config.getDeviceInfo()
				.getServerDate(), "yyyy-MM-dd HH:mm:ss");
		String appkey = config.getAppkey();
		String deviceId = config.getDeviceInfo().getDeviceId();
		String channelId = config.getCmbiId();
		String gameVersion = config.getGameVersionName();
		String operators = config.getDeviceInfo().getOperators();
		String pftype = "android";
		String model = config.getDeviceInfo().getDeviceType();
		String resolution = config.getDeviceInfo().getResolution();
		String networkType = config.getDeviceInfo().getNetworkType();
		int rootPermission = config.getDeviceInfo().getRoot();
		String type = "6001";
		String version = MbiConfig.MBI_VERSION;
		String gameOnlineTime = "";
		try {
			gameOnlineTime = MbiDateUtils.getTimeExpend(startTime, config.getDeviceInfo()
					.getServerDate());
		} catch (Exception e) {
			e.printStackTrace();
		}

		StringBuffer content = new StringBuffer();
		content.append(time)
				.append(SEPARATOR)
				.append(appkey).append(SEPARATOR)
				.append(deviceId).append(SEPARATOR)
				.append(channelId).append(SEPARATOR)
				.append("V" + gameVersion).append(SEPARATOR)
				.append(TextUtils.isEmpty(operators) ? 0 :operators).append(SEPARATOR)
				.append(pftype).append(SEPARATOR)
				.append(model).append(SEPARATOR)
				.append(resolution).append(SEPARATOR)
				.append(networkType).append(SEPARATOR)
				.append(rootPermission).append(SEPARATOR)
				.append(type).append(SEPARATOR)
				.append(version).append(SEPARATOR)
				.append(gameOnlineTime).append(SEPARATOR)
				.append(crashType).append(SEPARATOR)//错误描述
				.append(errorType);//bug原因
		return content.toString();
	}
	/**
	 *   MS 页面按钮 
	 * @param config
	 * @param description 位置 描述
	 * @param name 切换操作后名称 （如：名称由招式变为心法，名称为：心法）
	 * @return
	 */
	public static String getPageBtnLog(MbiConfig config, String description,String name) {
		String time = MbiDateUtils.formatDate(config.getDeviceInfo().getServerDate(), "yyyy-MM-dd HH:mm:ss");
		String appkey = config.getAppkey();
		long number = config.getDeviceInfo().getNumber();
		StringBuffer buffer = new StringBuffer();
		buffer.append(time)
			.append(SEPARATOR)
			.append(appkey)
			.append(MbiUtils.getCommonContent(config))
			.append(SEPARATOR)
			.append("7001")
			.append(SEPARATOR)
			.append(MbiConfig.MBI_VERSION)
			.append(SEPARATOR)
			.append(description)
			.append(SEPARATOR)
			.append(name)
			.append(SEPARATOR)
			.append(number);
		return buffer.toString();
	}
	/**
	 *   MI 接口请求
	 * @param config
	 * @param description 接口 描述
	 * @param content 信息
	 * 
	 * @return
	 */
	public static String getInterfaceLog(MbiConfig config, String description,String content) {
		String time = MbiDateUtils.formatDate(config.getDeviceInfo().getServerDate(), "yyyy-MM-dd HH:mm:ss");
		String appkey = config.getAppkey();
		long number = config.getDeviceInfo().getNumber();
		StringBuffer buffer = new StringBuffer();
		buffer.append(time)
			.append(SEPARATOR)
			.append(appkey).append(MbiUtils.getCommonContent(config))
			.append(SEPARATOR)
			.append(description)
			.append(SEPARATOR)
			.append(MbiConfig.MBI_VERSION)
			.append(SEPARATOR)
			.append(content)
			.append(SEPARATOR)
			.append(number);
		return buffer.toString();
	}
}
