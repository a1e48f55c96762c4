/* Stand-in for SAP JCo (com.sap.conn.*): not the SAP library; an in-memory replacement written from the callers in src/main/java. */
package com.sap.conn.jco;

/** Stateful sessions have no meaning for the in-memory destination: begin and end do nothing. */
public final class JCoContext {
	private JCoContext() {
	}

	public static void begin(JCoDestination destination) {
	}

	public static void end(JCoDestination destination) {
	}
}
