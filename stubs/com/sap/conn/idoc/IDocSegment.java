/* Stand-in for SAP JCo (com.sap.conn.*): not the SAP library; an in-memory replacement written from the callers in src/main/java. */
package com.sap.conn.idoc;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** A segment: a type, the field values it was given and its child segments. */
public class IDocSegment {
	private final String type;
	final Map<String, Object> fields = new LinkedHashMap<>();
	final List<IDocSegment> children = new ArrayList<>();

	IDocSegment(String type) {
		this.type = type;
	}

	public String getType() {
		return type;
	}

	/** Appends a new, empty child segment of the given type and returns it. */
	public IDocSegment addChild(String type) {
		IDocSegment child = new IDocSegment(type);
		children.add(child);
		return child;
	}

	public void removeChild(IDocSegment child) {
		children.remove(child);
	}

	public IDocSegment getFirstChild() {
		return children.isEmpty() ? null : children.get(0);
	}

	public boolean isLeaf() {
		return children.isEmpty();
	}

	public void setValue(String name, Object value) {
		fields.put(name, value);
	}

	/** The value set under this name; a name never set is not a field of this segment. */
	public Object getValue(String name) {
		if (!fields.containsKey(name)) {
			throw new IllegalArgumentException("segment " + type + " has no field " + name);
		}
		return fields.get(name);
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
			throw new IllegalArgumentException("field " + name + " of segment " + type + " is not a date: " + text, e);
		}
	}
}
