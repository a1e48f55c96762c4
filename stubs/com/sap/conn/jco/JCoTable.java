/* Stand-in for SAP JCo (com.sap.conn.*): not the SAP library; an in-memory replacement written from the callers in src/main/java. */
package com.sap.conn.jco;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/** Rows of named field values; field access works on the current row. */
public class JCoTable extends JCoRecord {
	private final List<Map<String, Object>> rows = new ArrayList<>();
	private int row = -1;

	JCoTable() {
	}

	@Override
	Map<String, Object> row() {
		if (row < 0 || row >= rows.size()) {
			throw new IllegalStateException("table has no current row");
		}
		return rows.get(row);
	}

	@Override
	Collection<String> names() {
		Set<String> names = new LinkedHashSet<>();
		for (Map<String, Object> r : rows) {
			names.addAll(r.keySet());
		}
		return names;
	}

	public void appendRow() {
		rows.add(new LinkedHashMap<>());
		row = rows.size() - 1;
	}

	public int getNumRows() {
		return rows.size();
	}

	public void setRow(int row) {
		if (row < 0 || row >= rows.size()) {
			throw new IndexOutOfBoundsException("row " + row + " of " + rows.size());
		}
		this.row = row;
	}

	@Override
	JCoTable copy() {
		JCoTable copy = new JCoTable();
		for (Map<String, Object> r : rows) {
			copy.rows.add(new LinkedHashMap<>(r));
		}
		copy.row = row;
		return copy;
	}
}
