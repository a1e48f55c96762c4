/*
 * Gives the JCo IDoc server a handler for one partner system. The handler is fetched from IDocUtil
 * on the first call, given the system name, and then returned for every later call.
 */
package com.lorrenex.esb.transaction.idoc;

import com.sap.conn.idoc.jco.JCoIDocHandler;
import com.sap.conn.idoc.jco.JCoIDocHandlerFactory;
import com.sap.conn.idoc.jco.JCoIDocServerContext;

public class IDocHandlerFactory implements JCoIDocHandlerFactory{
	private String toSysName;
	public IDocHandlerFactory(String toSysName) {
		this.toSysName = toSysName;
	}
	//反正要实现单例
	private IDocHandler idocHandler = null;
	public JCoIDocHandler getIDocHandler(JCoIDocServerContext serverCtx) {
		if(idocHandler==null){
			idocHandler = IDocUtil.getIDocHandler();
			idocHandler.setToSysName(toSysName);
		}
		return idocHandler;
	}
}
