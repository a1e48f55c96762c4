/*
 * Transaction-ID callbacks for a JCo server that receives IDocs. No TIDs are stored or compared:
 * checkTID accepts every TID, and confirmTID only writes a debug line. commit and rollback each
 * log a debug message and add an INFO ENTRY receive-log record that carries the TID and sysName;
 * they do no transactional work themselves.
 */
package com.lorrenex.esb.transaction.idoc;

import com.sap.conn.jco.server.JCoServerContext;
import com.sap.conn.jco.server.JCoServerTIDHandler;
import com.lorrenex.esb.dict.IfTypes;
import com.lorrenex.esb.dict.LogTypes;
import com.lorrenex.esb.dict.ReceiveResults;
import com.lorrenex.esb.log.dao.TIfReceiveLogDAO;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * IDOC的TID处理器
 */
public class IDocTidHandler implements JCoServerTIDHandler {
	
	private static final Log logger = LogFactory.getLog(IDocTidHandler.class);
	
	private String sysName; // 发送IDOC的TO系统名称
	/**
	 * Must be set before commit or rollback is called, because both use it without a null check.
	 */
	private TIfReceiveLogDAO receiveLogDAO;
	
	public void setToSysName(String toSysName) {
		this.sysName = toSysName;
	}
	
	public void setReceiveLogDAO(TIfReceiveLogDAO receiveLogDAO) {
		this.receiveLogDAO = receiveLogDAO;
	}
	
	public boolean checkTID(JCoServerContext serverCtx, String tid) {
		logger.debug(String.format("IDoc checkTID called for TID=%1$s [%2$s]", tid, sysName));
		// 不检查TID, 始终接受处理
		return true;
	}

	public void confirmTID(JCoServerContext serverCtx, String tid) {
		logger.debug(String.format("IDoc confirmTID called for TID=%1$s [%2$s]", tid, sysName));
	}

	public void commit(JCoServerContext serverCtx, String tid) {
		String message = String.format("IDoc commit called for TID=%1$s [%2$s]", tid, sysName);
		logger.debug(message);
		
		// 记录事务提交日志
		receiveLogDAO._add(null, IfTypes.RECEIVE, null, sysName, tid, null, null, null, null, null, ReceiveResults.INFO, LogTypes.ENTRY, null, message);
	}

	/**
	 * Recorded with the same INFO result as commit, so only the message text tells the two apart.
	 */
	public void rollback(JCoServerContext serverCtx, String tid) {
		String message = String.format("IDoc rollback called for TID=%1$s [%2$s]", tid, sysName);
		logger.debug(message);
		
		// 记录事务回滚日志
		receiveLogDAO._add(null, IfTypes.RECEIVE, null, sysName, tid, null, null, null, null, null, ReceiveResults.INFO, LogTypes.ENTRY, null, message);
	}

}
