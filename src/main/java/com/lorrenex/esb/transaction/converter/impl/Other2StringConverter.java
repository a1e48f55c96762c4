/*
 * Renders any value as text through DataUtil.getStr; parameters are ignored.
 */
package com.lorrenex.esb.transaction.converter.impl;

import com.lorrenex.esb.transaction.converter.DataConverter;
import com.lorrenex.esb.util.DataUtil;

public class Other2StringConverter implements DataConverter {
	@Override
	public Object convert(Object val, Object... params) {
		return DataUtil.getStr(val);
	}
}
