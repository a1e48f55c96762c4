/* Stand-in for SAP JCo (com.sap.conn.*): not the SAP library; an in-memory replacement written from the callers in src/main/java. */
package com.sap.conn.idoc;

public class IDocDocument {
	private final String idocType;
	private final String idocNumber;
	private final IDocSegment rootSegment;

	IDocDocument(String idocType, String idocNumber) {
		this.idocType = idocType;
		this.idocNumber = idocNumber;
		this.rootSegment = new IDocSegment(idocType);
	}

	public String getIDocType() {
		return idocType;
	}

	public String getIDocNumber() {
		return idocNumber;
	}

	public IDocSegment getRootSegment() {
		return rootSegment;
	}
}
