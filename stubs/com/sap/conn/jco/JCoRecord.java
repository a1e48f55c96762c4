/* Stand-in for SAP JCo (com.sap.conn.*): not the SAP library; an in-memory replacement written from the callers in src/main/java. */
package com.sap.conn.jco;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;

/** Named field values; a field is created (empty) on first set or get. */
public class JCoRecord {
	final Map<String, Object> fields = new LinkedHashMap<>();

	JCoRecord() {
	}

	Map<String, Object> row() {
		return fields;
	}

	Collection<String> names() {
		return fields.keySet();
	}

	public void setValue(String name, Object value) {
		row().put(name, value);
	}

	public Object getValue(String name) {
		Map<String, Object> row = row();
		// In this stub, an unknown name is added with null and returns null. SAP JCo instead fixes
		// a record's fields from metadata and throws a runtime exception for a field name it does
		// not define.
		if (!row.containsKey(name)) {
			row.put(name, null);
		}
		return row.get(name);
	}

	public String getString(String name) {
		Object value = getValue(name);
		if (value instanceof Date) {
			return new SimpleDateFormat("yyyyMMdd").format((Date) value);
		}
		return value == null ? null : String.valueOf(value);
	}

	public Date getDate(String name) {
		Object value = getValue(name);
		if (value == null || value instanceof Date) {
			return (Date) value;
		}
		String text = String.valueOf(value).trim();
		if (text.isEmpty() || text.equals("00000000")) {
			return null;
		}
		try {
			return new SimpleDateFormat(text.length() == 8 ? "yyyyMMdd" : "yyyy-MM-dd").parse(text);
		} catch (ParseException e) {
			throw new IllegalArgumentException("field " + name + " is not a date: " + text, e);
		}
	}

	public JCoFieldIterator getFieldIterator() {
		return new JCoFieldIterator(new ArrayList<>(names()));
	}

	JCoRecord copy() {
		JCoRecord copy = new JCoRecord();
		copyFieldsTo(copy);
		return copy;
	}

	final void copyFieldsTo(JCoRecord target) {
		for (Map.Entry<String, Object> entry : fields.entrySet()) {
			Object value = entry.getValue();
			target.fields.put(entry.getKey(), value instanceof JCoRecord ? ((JCoRecord) value).copy() : value);
		}
	}
}
