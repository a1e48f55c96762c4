/* Stand-in for SAP JCo (com.sap.conn.*): not the SAP library; an in-memory replacement written from the callers in src/main/java. */
package com.sap.conn.jco.server;

public interface JCoServerErrorListener {
	void serverErrorOccurred(JCoServer server, String connectionId, JCoServerContextInfo ctx, Error error);
}
