/* Stand-in for SAP JCo (com.sap.conn.*): not the SAP library; an in-memory replacement written from the callers in src/main/java. */
package com.sap.conn.jco;

import java.util.function.Consumer;

public class JCoDestination {
	private final JCoRepository repository = new JCoRepository();
	private volatile Consumer<JCoFunction> executeHook;

	JCoDestination() {
	}

	public JCoRepository getRepository() {
		return repository;
	}

	/** Test hook: sees each function executed against this destination (null removes it). */
	public void setExecuteHook(Consumer<JCoFunction> executeHook) {
		this.executeHook = executeHook;
	}

	void execute(JCoFunction function) {
		Consumer<JCoFunction> hook = executeHook;
		if (hook != null) {
			hook.accept(function);
		}
	}
}
