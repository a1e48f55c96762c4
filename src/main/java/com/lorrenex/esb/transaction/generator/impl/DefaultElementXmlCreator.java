/*
 * Emits one configured element as SAX events: a scalar becomes a single element, a map becomes a
 * parent element with one child per entry, and a list becomes one repeated element per item.
 * Configured attributes go on the element itself and never on map children, and null data is
 * skipped unless generate-empty is set.
 */
package com.lorrenex.esb.transaction.generator.impl;

import com.lorrenex.esb.config.po.TIfElement;
import com.lorrenex.esb.transaction.generator.ElementXmlCreator;
import com.lorrenex.esb.transaction.generator.XmlGenerator;
import com.lorrenex.esb.util.DataUtil;

import java.util.List;
import java.util.Map;

import javax.xml.transform.sax.TransformerHandler;

import org.xml.sax.helpers.AttributesImpl;

public class DefaultElementXmlCreator implements ElementXmlCreator
{
	@Override
	public void create(TransformerHandler transformerHandler,
			TIfElement approach, Object approachData, int indentDeep)
			throws Exception {

		if (DataUtil.isEmpty(approach.getElementName())) {
			return;
		}
		if ((!XmlGenerator.isGenerateEmpty()) && (approachData == null)) {
			return;
		}
		
		if (approachData != null) {
			if (approachData instanceof Map) {
				writeMapElement(transformerHandler, approach, (Map<String, Object>) approachData, indentDeep);
				return;
			} else if (approachData instanceof List) {
				writeListElement(transformerHandler, approach, (List<Object>) approachData, indentDeep);
				return;
			}
		}
		
		String elementName = approach.getElementName();
		XmlGenerator.getInstance().indent(transformerHandler, indentDeep);
		transformerHandler.startElement("", "", elementName,
				XmlGenerator.getInstance().getAttributes(true,
						"", approach.getXmlAttr()));
		
		String elementText = null;
		// Text is emitted only when getStr returns non-null; otherwise the element is written
		// empty.
		if ((elementText = DataUtil.getStr(approachData)) != null) {
			transformerHandler.characters(elementText.toCharArray(), 0,
					elementText.length());
		}
		transformerHandler.endElement("", "", elementName);
	}

	private static void writeMapElement(TransformerHandler transformerHandler,
			TIfElement approach, Map<String, Object> approachData, int indentDeep) throws Exception {
		// An empty map emits nothing, even when generate-empty is set.
		if (DataUtil.isEmpty(approachData)) {
			return;
		}
		String elementName = approach.getElementName();
		XmlGenerator.getInstance().indent(transformerHandler,
				indentDeep);
		transformerHandler.startElement("", "", elementName,
				XmlGenerator.getInstance().getAttributes(true,
						"", approach.getXmlAttr()));
		// One empty attribute set is reused for every child, so entry elements carry no
		// attributes.
		AttributesImpl attr = new AttributesImpl();
		for (Map.Entry<String, Object> entry : approachData.entrySet()) {
			if ((!XmlGenerator.isGenerateEmpty()) && (entry.getValue() == null)) {
				continue;
			}
			XmlGenerator.getInstance().indent(
					transformerHandler, indentDeep + 1);

			// Map keys are used directly as element names.
			transformerHandler.startElement("", "", entry.getKey(), attr);
			
			String elementText = null;
			if ((elementText = DataUtil.getStr(entry.getValue())) != null) {
				transformerHandler.characters(elementText.toCharArray(), 0, elementText.length());
			}
			
			transformerHandler.endElement("", "", entry.getKey());
		}
		// Indenting again at the parent depth aligns the closing tag with the opening one.
		XmlGenerator.getInstance().indent(transformerHandler,
				indentDeep);
		transformerHandler.endElement("", "", elementName);
	}

	private static void writeListElement(TransformerHandler transformerHandler,
			TIfElement approach, List<Object> approachData, int indentDeep) throws Exception {
		if (DataUtil.isEmpty(approachData)) {
			return;
		}

		String elementName = approach.getElementName();
		// A list has no wrapper element: each item becomes its own element with the list's name
		// and attributes, so [a, b] under the name code gives two code elements.
		for (Object data : approachData) {
			XmlGenerator.getInstance().indent(transformerHandler, indentDeep);
			transformerHandler.startElement("", "", elementName,
					XmlGenerator.getInstance().getAttributes(true,
							"",approach.getXmlAttr()));

			// A null item still produces an empty element.
			if (data != null) {
				String elementText = DataUtil.getStr(data);
				
				transformerHandler.characters(elementText.toCharArray(), 0,
						elementText.length());
			}

			transformerHandler.endElement("", "", elementName);
		}
	}
}
