/* Stand-in for SAP JCo (com.sap.conn.*): not the SAP library; an in-memory replacement written from the callers in src/main/java. */
package com.sap.conn.jco.server;

public class JCoServerContext extends JCoServerContextInfo {
	protected JCoServerContext(String tid) {
		super(tid);
	}
}
