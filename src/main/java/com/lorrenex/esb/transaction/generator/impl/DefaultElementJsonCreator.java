/*
 * Writes one element into a Jackson stream, named after the element: a map becomes a nested
 * object, a list becomes an array, and any other value becomes a single field. Null values are
 * dropped unless generate-empty is set, in which case they are written as empty strings.
 */
package com.lorrenex.esb.transaction.generator.impl;

import com.fasterxml.jackson.core.JsonGenerator;
import com.lorrenex.esb.config.po.TIfElement;
import com.lorrenex.esb.transaction.generator.ElementJsonCreator;
import com.lorrenex.esb.util.DataUtil;

import java.util.List;
import java.util.Map;

public class DefaultElementJsonCreator implements ElementJsonCreator {

	@Override
	public void create(JsonGenerator jsonGenerator, TIfElement approach,
			Object approachData, int indent) throws Exception {

		if (DataUtil.isEmpty(approach.getElementName())) { return; }
		if ((!com.lorrenex.esb.transaction.generator.JsonGenerator.isGenerateEmpty()) && (approachData == null)) { return; }

		// A null value passes both type checks and is written as an empty-string field.
		if (approachData != null) {
			if (approachData instanceof Map) {
				writeMapElement(jsonGenerator, approach, (Map<String, Object>) approachData, indent);
				return;
			} else if (approachData instanceof List) {
				writeListElement(jsonGenerator, approach, (List<Object>) approachData, indent);
				return;
			}
		}

		String elementName = approach.getElementName();
		com.lorrenex.esb.transaction.generator.JsonGenerator.getInstance().indent(jsonGenerator, indent);
		jsonGenerator.writeFieldName(elementName);

		com.lorrenex.esb.transaction.generator.JsonGenerator.getInstance().writeObject(jsonGenerator, approachData == null ? "" : approachData);
	}

	private static void writeMapElement(JsonGenerator jsonGenerator,
			TIfElement approach, Map<String, Object> approachData, int indent) throws Exception {

		// An empty map writes nothing, even when generate-empty is set.
		if (DataUtil.isEmpty(approachData)) {
			return;
		}

		String elementName = approach.getElementName();
		com.lorrenex.esb.transaction.generator.JsonGenerator.getInstance().indent(jsonGenerator, indent);
		jsonGenerator.writeFieldName(elementName);

		jsonGenerator.writeStartObject();
		for (Map.Entry<String, Object> entry : approachData.entrySet()) {
			if ((!com.lorrenex.esb.transaction.generator.JsonGenerator.isGenerateEmpty()) && (entry.getValue() == null)) {
				continue;
			}
			com.lorrenex.esb.transaction.generator.JsonGenerator.getInstance().indent(jsonGenerator, indent + 1);

			jsonGenerator.writeFieldName(entry.getKey());
			com.lorrenex.esb.transaction.generator.JsonGenerator.getInstance().writeObject(jsonGenerator, entry.getValue() == null ? "" : entry.getValue());
		}

		// Indenting at the outer depth lines up the closing brace with the field name.
		com.lorrenex.esb.transaction.generator.JsonGenerator.getInstance().indent(jsonGenerator, indent);
		jsonGenerator.writeEndObject();
	}

	private static void writeListElement(JsonGenerator jsonGenerator,
			TIfElement approach, List<Object> approachData, int indent) throws Exception {

		if (DataUtil.isEmpty(approachData)) {
			return;
		}

		String elementName = approach.getElementName();
		com.lorrenex.esb.transaction.generator.JsonGenerator.getInstance().indent(jsonGenerator, indent);
		jsonGenerator.writeFieldName(elementName);

		jsonGenerator.writeStartArray();
		// List items are not indented, and null items become empty strings.
		for (Object data : approachData) {
			com.lorrenex.esb.transaction.generator.JsonGenerator.getInstance().writeObject(jsonGenerator, data == null ? "" : data);
		}
		jsonGenerator.writeEndArray();
	}
}
