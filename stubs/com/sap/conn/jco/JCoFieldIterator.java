/* Stand-in for SAP JCo (com.sap.conn.*): not the SAP library; an in-memory replacement written from the callers in src/main/java. */
package com.sap.conn.jco;

import java.util.List;

public class JCoFieldIterator {
	private final List<String> names;
	private int next;

	JCoFieldIterator(List<String> names) {
		this.names = names;
	}

	public boolean hasNextField() {
		return next < names.size();
	}

	public JCoField nextField() {
		return new JCoField(names.get(next++));
	}
}
