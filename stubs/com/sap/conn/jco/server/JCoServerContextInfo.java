/* Stand-in for SAP JCo (com.sap.conn.*): not the SAP library; an in-memory replacement written from the callers in src/main/java. */
package com.sap.conn.jco.server;

public class JCoServerContextInfo {
	private final String tid;

	protected JCoServerContextInfo(String tid) {
		this.tid = tid;
	}

	public String getTID() {
		return tid;
	}
}
