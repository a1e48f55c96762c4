/* Stand-in for SAP JCo (com.sap.conn.*): not the SAP library; an in-memory replacement written from the callers in src/main/java. */
package com.sap.conn.idoc;

import java.io.IOException;
import java.io.Writer;
import java.util.Map;

/**
 * Renders a document list as XML:
 * IDocDocumentList / IDocDocument(type, number) / Field(name) and Segment(type), nested as held.
 * The options argument is accepted and not interpreted; output is always indented with tabs.
 */
public class IDocXMLProcessor {
	IDocXMLProcessor() {
	}

	public void render(IDocDocumentList idocList, Writer writer, int options) throws IOException {
		writer.write("<?xml version=\"1.0\"?>\n<IDocDocumentList>\n");
		for (IDocDocument document : idocList.documents) {
			writer.write("\t<IDocDocument type=\"" + escape(document.getIDocType()) + "\" number=\"" + escape(document.getIDocNumber()) + "\">\n");
			renderContent(document.getRootSegment(), writer, "\t\t");
			writer.write("\t</IDocDocument>\n");
		}
		writer.write("</IDocDocumentList>\n");
	}

	private static void renderContent(IDocSegment segment, Writer writer, String indent) throws IOException {
		for (Map.Entry<String, Object> field : segment.fields.entrySet()) {
			writer.write(indent + "<Field name=\"" + escape(field.getKey()) + "\">" + escape(segment.getString(field.getKey())) + "</Field>\n");
		}
		for (IDocSegment child : segment.children) {
			writer.write(indent + "<Segment type=\"" + escape(child.getType()) + "\">\n");
			renderContent(child, writer, indent + "\t");
			writer.write(indent + "</Segment>\n");
		}
	}

	private static String escape(String text) {
		if (text == null) {
			return "";
		}
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}
}
