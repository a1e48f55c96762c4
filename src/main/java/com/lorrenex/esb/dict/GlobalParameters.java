/*
 * Serves global parameters as a static code-to-value map, loaded from the parameter DAO the first
 * time any getter needs it or when loadConfig is called explicitly. Each public getter reads one
 * fixed code through get and returns null when that code is absent, except the process-log switch,
 * which defaults to on. Loading also creates the storage folder when one is configured.
 */
package com.lorrenex.esb.dict;

import com.lorrenex.esb.config.dao.TIfParamDAO;
import com.lorrenex.esb.util.DataUtil;
import com.lorrenex.esb.util.SpringBeanUtil;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * 全局参数：由全局参数记录(接口代码和对方系统为空的通讯参数)加载
 */
public class GlobalParameters {

	/** 参数代码-参数值 */
	private static Map<String, String> config = null;

	/**
	 * 加载全局参数
	 * 
	 * @param current 是否在当前事务中读取(业务逻辑修改参数后，在其事务中重新加载)
	 */
	public static synchronized void loadConfig(boolean current) {
		// Gets the DAO through the Spring helper, so this needs the Spring context to be started
		// first.
		TIfParamDAO paramDAO = SpringBeanUtil.getIfParamDAO();
		// The flag picks one of the two DAO reads, which differ in whether the read runs inside
		// the caller's transaction. The result is copied into a new map, so a later change to the
		// DAO's map does not change the loaded parameters.
		config = new HashMap<String, String>(current ? paramDAO.queryGlobal() : paramDAO._queryConfigure());
		// 文件存放目录不存在时创建
		if (!DataUtil.isEmpty(getStorageFolder())) {
			new File(getStorageFolder()).mkdirs();
		}
	}

	private static String get(String paramCode) {
		// Loads lazily on first access. Once a map is set, a later change to the parameter rows
		// takes effect only after loadConfig is called again.
		if (config == null) {
			loadConfig(false);
		}
		// Returns null for a code that has no row.
		return config.get(paramCode);
	}

	/** 文件存放目录 */
	public static String getStorageFolder() {
		return get("STORAGE_FOLDER");
	}

	/** 手工发送访问验证码 */
	public static String getActionValidKey() {
		return get("ACTION_VALID_KEY");
	}

	/** 用户默认密码 */
	public static String getDefaultUserPassword() {
		return get("DEFAULT_USER_PASSWORD");
	}

	/** 从接收文件提取对方接口代码的正则表达式 */
	public static String getThirdIfCodeRegex() {
		return get("THIRD_IF_CODE_REGEX");
	}

	/** 工作日历类 */
	public static String getWorkCalendar() {
		return get("WORK_CALENDAR");
	}

	/** 本系统时区 */
	public static String getTimeZone() {
		return get("TIME_ZONE");
	}

	/** 对方系统时区 */
	public static String getTimeZoneU() {
		return get("TIME_ZONE_U");
	}

	/** 本系统字符集 */
	public static String getStringCharsetName() {
		return get("STRING_CHARSET_NAME");
	}

	/** 对方系统字符集 */
	public static String getThirdStringCharsetName() {
		return get("THIRD_STRING_CHARSET_NAME");
	}

	/** SITE_NUM字段默认值 */
	public static String getColSiteNum() {
		return get("COL_SITE_NUM");
	}

	/** ATR_NAME字段默认值 */
	public static String getColAtrName() {
		return get("COL_ATR_NAME");
	}

	/** PURGE_STATUS字段默认值 */
	public static String getColPurgeStatus() {
		return get("COL_PURGE_STATUS");
	}

	/** XFR_INSERT_PID字段默认值 */
	public static String getColXfrInsertPid() {
		return get("COL_XFR_INSERT_PID");
	}

	/** XFR_UPDATE_PID字段默认值 */
	public static String getColXfrUpdatePid() {
		return get("COL_XFR_UPDATE_PID");
	}

	/** TRX_ID字段默认值 */
	public static String getColTrxId() {
		return get("COL_TRX_ID");
	}

	/** 是否保存处理过程日志 */
	public static boolean isStorageProcessLog() {
		// Only the exact value "0" turns logging off, so a missing or null value, or any other
		// value such as "no", leaves it on.
		return !"0".equals(get("STORAGE_PROCESS_LOG"));
	}
}
