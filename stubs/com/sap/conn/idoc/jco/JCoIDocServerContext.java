/* Stand-in for SAP JCo (com.sap.conn.*): not the SAP library; an in-memory replacement written from the callers in src/main/java. */
package com.sap.conn.idoc.jco;

import com.sap.conn.jco.server.JCoServerContext;

public class JCoIDocServerContext extends JCoServerContext {
	JCoIDocServerContext(String tid) {
		super(tid);
	}
}
