/* Stand-in for SAP JCo (com.sap.conn.*): not the SAP library; an in-memory replacement written from the callers in src/main/java. */
package com.sap.conn.idoc.jco;

public interface JCoIDocHandlerFactory {
	JCoIDocHandler getIDocHandler(JCoIDocServerContext serverCtx);
}
