/* Stand-in for SAP JCo (com.sap.conn.*): not the SAP library; an in-memory replacement written from the callers in src/main/java. */
package com.sap.conn.idoc.jco;

import com.sap.conn.idoc.IDocFactory;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class JCoIDoc {
	private static final Map<String, JCoIDocServer> SERVERS = new ConcurrentHashMap<>();
	private static final IDocFactory FACTORY = new IDocFactory();

	private JCoIDoc() {
	}

	/** One server per name, created on first request. */
	public static JCoIDocServer getServer(String name) {
		return SERVERS.computeIfAbsent(name, JCoIDocServer::new);
	}

	public static IDocFactory getIDocFactory() {
		return FACTORY;
	}
}
