/* Stand-in for SAP JCo (com.sap.conn.*): not the SAP library; an in-memory replacement written from the callers in src/main/java. */
package com.sap.conn.idoc;

import java.util.ArrayList;
import java.util.List;

public class IDocDocumentList {
	final List<IDocDocument> documents = new ArrayList<>();

	IDocDocumentList() {
	}

	public void add(IDocDocument document) {
		documents.add(document);
	}

	public boolean isEmpty() {
		return documents.isEmpty();
	}

	public IDocDocumentIterator iterator() {
		return new IDocDocumentIterator(documents.iterator());
	}
}
