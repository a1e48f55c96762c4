/* Stand-in for SAP JCo (com.sap.conn.*): not the SAP library; an in-memory replacement written from the callers in src/main/java. */
package com.sap.conn.jco.server;

public interface JCoServerTIDHandler {
	boolean checkTID(JCoServerContext serverCtx, String tid);

	void confirmTID(JCoServerContext serverCtx, String tid);

	void commit(JCoServerContext serverCtx, String tid);

	void rollback(JCoServerContext serverCtx, String tid);
}
