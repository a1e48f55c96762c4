/* Stand-in for SAP JCo (com.sap.conn.*): not the SAP library; an in-memory replacement written from the callers in src/main/java. */
package com.sap.conn.jco;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class JCoDestinationManager {
	private static final Map<String, JCoDestination> DESTINATIONS = new ConcurrentHashMap<>();

	private JCoDestinationManager() {
	}

	/** One destination per name, created on first request. */
	public static JCoDestination getDestination(String name) {
		return DESTINATIONS.computeIfAbsent(name, n -> new JCoDestination());
	}
}
