/*
 * Typed accessors that look up named beans in the application context returned by ToolUtil and
 * cast them. Nothing is cached, and each call repeats the lookup. SessionUtil calls getSessionDAO
 * in every operation, so it does one lookup per call. A bean name missing from the context makes
 * getBean throw, and a bean of another type fails the cast.
 */
package com.lorrenex.esb.util;

import com.lorrenex.esb.config.dao.TIfParamDAO;
import com.lorrenex.esb.transaction.client.ClientSender;
import com.lorrenex.esb.transaction.dao.ProcedureDAO;
import com.lorrenex.esb.transaction.dao.SessionDAO;
import com.lorrenex.esb.transaction.json.JsonReceiver;
import com.lorrenex.esb.transaction.records.RecordsReceiver;
import com.lorrenex.esb.transaction.service.FileLogService;
import com.lorrenex.esb.transaction.service.QueryLogService;
import com.lorrenex.esb.transaction.service.ReceiveLogService;
import com.lorrenex.esb.transaction.timer.Timer;
import com.lorrenex.esb.transaction.xml.XmlReceiver;

/**
 * Spring 关于esb的 bean 获取 utils
 * 
 */
public class SpringBeanUtil {

	/**
	 * 客户端发送
	 */
	public static ClientSender getClientSender() {
		// These lookups work only once ToolUtil.getApplicationContext returns a context; a null
		// context fails with NullPointerException.
		return (ClientSender) ToolUtil.getApplicationContext().getBean("clientSender");
	}

	/**
	 * 普通数据库收件
	 */
	public static RecordsReceiver getRecordsReceiver() {
		return (RecordsReceiver) ToolUtil.getApplicationContext().getBean("recordsReceiver");
	}

	/**
	 * xml 格式接收器
	 */
	public static XmlReceiver getXmlReceiver() {
		return (XmlReceiver) ToolUtil.getApplicationContext().getBean("xmlReceiver");
	}

	/**
	 * json 格式接收器
	 */
	public static JsonReceiver getJsonReceiver() {
		return (JsonReceiver) ToolUtil.getApplicationContext().getBean("jsonReceiver");
	}

	/**
	 * 定时服务
	 */
	public static Timer getTimer() {
		return (Timer) ToolUtil.getApplicationContext().getBean("timer");
	}

	/**
	 * session DAO
	 */
	public static SessionDAO getSessionDAO() {
		// Every SessionUtil method depends on this name matching the configured bean.
		return (SessionDAO) ToolUtil.getApplicationContext().getBean("sessionDAO");
	}

	/**
	 * 获取通讯参数的 DAO
	 */
	public static TIfParamDAO getIfParamDAO() {
		// The bean name paramDAO does not follow the method name, so renaming the bean means
		// changing this string too.
		return (TIfParamDAO) ToolUtil.getApplicationContext().getBean("paramDAO");
	}

	/**
	 * 存储过程 DAO
	 */
	public static ProcedureDAO getProcedureDAO() {
		return (ProcedureDAO) ToolUtil.getApplicationContext().getBean("procedureDAO");
	}

	/**
	 * 文件日志服务
	 */
	public static FileLogService getFileLogService() {
		return (FileLogService) ToolUtil.getApplicationContext().getBean("fileLogService");
	}

	/**
	 * 接收日志服务
	 */
	public static ReceiveLogService getReceiveLogService() {
		return (ReceiveLogService) ToolUtil.getApplicationContext().getBean("receiveLogService");
	}

	/**
	 * 查询日志服务
	 */
	public static QueryLogService getQueryLogService() {
		return (QueryLogService) ToolUtil.getApplicationContext().getBean("queryLogService");
	}
}
