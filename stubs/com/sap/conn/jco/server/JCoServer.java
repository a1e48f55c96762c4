/* Stand-in for SAP JCo (com.sap.conn.*): not the SAP library; an in-memory replacement written from the callers in src/main/java. */
package com.sap.conn.jco.server;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Keeps its handlers and listeners and a started/stopped state; there is no network side. */
public class JCoServer {
	private final String name;
	protected volatile JCoServerTIDHandler tidHandler;
	protected final List<JCoServerErrorListener> errorListeners = new CopyOnWriteArrayList<>();
	protected final List<JCoServerExceptionListener> exceptionListeners = new CopyOnWriteArrayList<>();
	private volatile int connectionCount = 1;
	private volatile boolean started;

	protected JCoServer(String name) {
		this.name = name;
	}

	/** The name the server was obtained under. */
	public String getProgramID() {
		return name;
	}

	public void setTIDHandler(JCoServerTIDHandler tidHandler) {
		this.tidHandler = tidHandler;
	}

	public void addServerErrorListener(JCoServerErrorListener listener) {
		errorListeners.add(listener);
	}

	public void addServerExceptionListener(JCoServerExceptionListener listener) {
		exceptionListeners.add(listener);
	}

	public void setConnectionCount(int connectionCount) {
		if (connectionCount < 1) {
			throw new IllegalArgumentException("connection count must be at least 1");
		}
		this.connectionCount = connectionCount;
	}

	public void start() {
		started = true;
	}

	public void stop() {
		started = false;
	}

	public boolean isStarted() {
		return started;
	}
}
