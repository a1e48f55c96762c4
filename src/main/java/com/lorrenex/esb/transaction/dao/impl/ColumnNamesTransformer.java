/*
 * Result transformer that copies a query's column names into a list supplied by the caller and
 * discards the row values, returning null for every row.
 */
package com.lorrenex.esb.transaction.dao.impl;

import com.lorrenex.esb.util.DataUtil;

import java.util.List;

import org.hibernate.transform.ResultTransformer;

final class ColumnNamesTransformer implements ResultTransformer {
	private static final long serialVersionUID = 1L;
	private final List result;
	
	ColumnNamesTransformer(final List list) {
		this.result = list;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.hibernate.transform.ResultTransformer#transformTuple(java.lang
	 * .Object[], java.lang.String[])
	 */
	@Override
	public final Object transformTuple(final Object[] values, final String[] columns) {
		// Names are added only while DataUtil.isEmpty reports the list empty, so later rows do not
		// append the same columns again.
		if (!DataUtil.isEmpty(result)) {
			return null;
		}
		for (int i = 0; i < columns.length; i++) {
			result.add(columns[i]);
		}
		return null;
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
