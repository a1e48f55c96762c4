/* Stand-in for SAP JCo (com.sap.conn.*): not the SAP library; an in-memory replacement written from the callers in src/main/java. */
package com.sap.conn.idoc.jco;

import com.sap.conn.idoc.IDocDocumentList;
import com.sap.conn.jco.server.JCoServer;
import com.sap.conn.jco.server.JCoServerErrorListener;
import com.sap.conn.jco.server.JCoServerExceptionListener;
import com.sap.conn.jco.server.JCoServerTIDHandler;

import java.util.UUID;

public class JCoIDocServer extends JCoServer {
	private volatile JCoIDocHandlerFactory idocHandlerFactory;

	JCoIDocServer(String name) {
		super(name);
	}

	public void setIDocHandlerFactory(JCoIDocHandlerFactory idocHandlerFactory) {
		this.idocHandlerFactory = idocHandlerFactory;
	}

	/**
	 * Test-facing: delivers an IDoc list to the handler of the registered factory under a new TID
	 * (TID handler: checkTID, then commit and confirmTID, or rollback if the handler throws;
	 * a thrown Exception or Error also goes to the listeners, with the TID as connection id, and is rethrown). Returns the TID.
	 */
	public String dispatch(IDocDocumentList idocList) {
		JCoIDocHandlerFactory factory = idocHandlerFactory;
		if (!isStarted() || factory == null) {
			throw new IllegalStateException("server " + getProgramID() + " is not started or has no IDoc handler factory");
		}
		String tid = UUID.randomUUID().toString().replace("-", "").substring(0, 24).toUpperCase();
		JCoIDocServerContext ctx = new JCoIDocServerContext(tid);
		JCoServerTIDHandler tids = tidHandler;
		if (tids != null && !tids.checkTID(ctx, tid)) {
			return tid;
		}
		try {
			factory.getIDocHandler(ctx).handleRequest(ctx, idocList);
			if (tids != null) {
				tids.commit(ctx, tid);
			}
		} catch (RuntimeException | Error e) {
			if (tids != null) {
				tids.rollback(ctx, tid);
			}
			if (e instanceof Error) {
				for (JCoServerErrorListener listener : errorListeners) {
					listener.serverErrorOccurred(this, tid, ctx, (Error) e);
				}
			} else {
				for (JCoServerExceptionListener listener : exceptionListeners) {
					listener.serverExceptionOccurred(this, tid, ctx, (Exception) e);
				}
			}
			throw e;
		}
		if (tids != null) {
			tids.confirmTID(ctx, tid);
		}
		return tid;
	}
}
