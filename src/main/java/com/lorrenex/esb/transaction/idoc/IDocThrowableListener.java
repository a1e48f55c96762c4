/*
 * Reports JCo server errors and exceptions to the logger and to the receive log. Both callbacks
 * build the same message from sysName, the server's program ID, the connection ID and the error
 * text. Each then logs that message at error level and writes a FAILURE ENTRY record through
 * receiveLogDAO, with sysName as the only identifying value passed.
 */
package com.lorrenex.esb.transaction.idoc;

import com.sap.conn.jco.server.JCoServer;
import com.sap.conn.jco.server.JCoServerContextInfo;
import com.sap.conn.jco.server.JCoServerErrorListener;
import com.sap.conn.jco.server.JCoServerExceptionListener;
import com.lorrenex.esb.dict.IfTypes;
import com.lorrenex.esb.dict.LogTypes;
import com.lorrenex.esb.dict.ReceiveResults;
import com.lorrenex.esb.log.dao.TIfReceiveLogDAO;
import com.lorrenex.esb.util.DataUtil;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * IDOC抛出异常事件处理器
 */
public class IDocThrowableListener implements JCoServerErrorListener, JCoServerExceptionListener {
	
	private static final Log logger = LogFactory.getLog(IDocThrowableListener.class);
	
	private String sysName; // 发送IDOC的TO系统名称
	/**
	 * Must be set before the server reports a problem, because both callbacks call it without a
	 * null check.
	 */
	private TIfReceiveLogDAO receiveLogDAO;
	
	public void setToSysName(String toSysName) {
		this.sysName = toSysName;
	}
	
	public void setReceiveLogDAO(TIfReceiveLogDAO receiveLogDAO) {
		this.receiveLogDAO = receiveLogDAO;
	}

	/**
	 * An Error and an Exception arrive through separate callbacks but are recorded in the same
	 * way.
	 */
	public void serverErrorOccurred(JCoServer server, String connectionId, JCoServerContextInfo ctx, Error error) {
		String message = String.format(">>> Error occured on %1$s %2$s connection %3$s %4$s", this.sysName, server.getProgramID(), connectionId, DataUtil.getMessage(error));
		logger.error(message);
		this.receiveLogDAO._add(null, IfTypes.RECEIVE, null, sysName, null, null, null, null, null, null, ReceiveResults.FAILURE, LogTypes.ENTRY, null, message);
	}
	
	public void serverExceptionOccurred(JCoServer server, String connectionId, JCoServerContextInfo ctx, Exception error) {
		String message = String.format(">>> Error occured on %1$s %2$s connection %3$s %4$s", this.sysName, server.getProgramID(), connectionId, DataUtil.getMessage(error));
		logger.error(message);
		this.receiveLogDAO._add(null, IfTypes.RECEIVE, null, sysName, null, null, null, null, null, null, ReceiveResults.FAILURE, LogTypes.ENTRY, null, message);
	}

}
