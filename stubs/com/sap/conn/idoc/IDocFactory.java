/* Stand-in for SAP JCo (com.sap.conn.*): not the SAP library; an in-memory replacement written from the callers in src/main/java. */
package com.sap.conn.idoc;

public class IDocFactory {
	private final IDocXMLProcessor xmlProcessor = new IDocXMLProcessor();

	public IDocXMLProcessor getIDocXMLProcessor() {
		return xmlProcessor;
	}

	public IDocDocumentList createIDocDocumentList() {
		return new IDocDocumentList();
	}

	/** A document whose root segment has the IDoc type as its type and no fields or children yet. */
	public IDocDocument createIDocDocument(String idocType, String idocNumber) {
		return new IDocDocument(idocType, idocNumber);
	}
}
