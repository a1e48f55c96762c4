/* Stand-in for SAP JCo (com.sap.conn.*): not the SAP library; an in-memory replacement written from the callers in src/main/java. */
package com.sap.conn.jco;

public class JCoField {
	private final String name;

	JCoField(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}
}
