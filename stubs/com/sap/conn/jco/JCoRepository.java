/* Stand-in for SAP JCo (com.sap.conn.*): not the SAP library; an in-memory replacement written from the callers in src/main/java. */
package com.sap.conn.jco;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** Keeps one template per function name; getFunction hands out a fresh copy of it. */
public class JCoRepository {
	private final Map<String, JCoFunction> templates = new ConcurrentHashMap<>();

	JCoRepository() {
	}

	public JCoFunction getFunction(String name) {
		return getFunctionTemplate(name).copy();
	}

	/** Test-facing: the shape (fields, tables, structures) later functions of this name start from. */
	public JCoFunction getFunctionTemplate(String name) {
		return templates.computeIfAbsent(name, JCoFunction::new);
	}
}
