/* Stand-in for SAP JCo (com.sap.conn.*): not the SAP library; an in-memory replacement written from the callers in src/main/java. */
package com.sap.conn.jco;

/** A parameter list; tables and structures in it are created on first get by name. */
public class JCoParameterList extends JCoRecord {
	JCoParameterList() {
	}

	public JCoTable getTable(String name) {
		return child(name, JCoTable.class);
	}

	public JCoRecord getStructure(String name) {
		return child(name, JCoRecord.class);
	}

	private <T extends JCoRecord> T child(String name, Class<T> type) {
		Object value = fields.get(name);
		if (value == null) {
			value = type == JCoTable.class ? new JCoTable() : new JCoRecord();
			fields.put(name, value);
		}
		if (value.getClass() != type) {
			throw new IllegalArgumentException(name + " is not a " + type.getSimpleName());
		}
		return type.cast(value);
	}

	@Override
	JCoParameterList copy() {
		JCoParameterList copy = new JCoParameterList();
		copyFieldsTo(copy);
		return copy;
	}
}
