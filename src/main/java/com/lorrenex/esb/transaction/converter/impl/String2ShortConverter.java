/*
 * Reads a value as a Short through DataUtil.getShort; parameters are ignored.
 */
package com.lorrenex.esb.transaction.converter.impl;

import com.lorrenex.esb.transaction.converter.DataConverter;
import com.lorrenex.esb.util.DataUtil;

public class String2ShortConverter implements DataConverter {
	@Override
	public Object convert(Object val, Object... params) {
		return DataUtil.getShort(val);
	}
}
