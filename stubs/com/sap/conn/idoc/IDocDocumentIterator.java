/* Stand-in for SAP JCo (com.sap.conn.*): not the SAP library; an in-memory replacement written from the callers in src/main/java. */
package com.sap.conn.idoc;

import java.util.Iterator;

public class IDocDocumentIterator {
	private final Iterator<IDocDocument> documents;

	IDocDocumentIterator(Iterator<IDocDocument> documents) {
		this.documents = documents;
	}

	public boolean hasNext() {
		return documents.hasNext();
	}

	public IDocDocument next() {
		return documents.next();
	}
}
