/*
 * Result transformer that turns each result row into a new HashMap from column name to value and
 * returns the list of rows unchanged.
 */
package com.lorrenex.esb.transaction.dao.impl;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.hibernate.transform.ResultTransformer;

final class RowMapTransformer implements ResultTransformer {
	private static final long serialVersionUID = 1L;

	RowMapTransformer() {
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.hibernate.transform.ResultTransformer#transformTuple(java.lang
	 * .Object[], java.lang.String[])
	 */
	@Override
	public final Object transformTuple(final Object[] values, final String[] columns) {
		Map<String, Object> dataMap = new HashMap<String, Object>();
		for (int i = 0; i < columns.length; i++) {
			// With columns [A, B] and values [1], this gives {A=1, B=null}; any missing trailing
			// values become null.
			dataMap.put(columns[i], values.length > i ? values[i] : null);
		}
		return dataMap;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * org.hibernate.transform.ResultTransformer#transformList(java.util.List)
	 */
	@Override
	public final List transformList(final List collection) {
		return collection;
	}
}
