/*
 * Converts a value to text and trims both ends.
 */
package com.lorrenex.esb.transaction.converter.impl;

import com.lorrenex.esb.transaction.converter.DataConverter;
import com.lorrenex.esb.util.DataUtil;

public class String2TrimConverter implements DataConverter {
	@Override
	public Object convert(Object val, Object... params) {
		String result = DataUtil.getStr(val);
		if (!DataUtil.isEmpty(result)) {
			// String.trim strips every character up to U+0020, including tabs and newlines.
			result = result.trim();
		}
		return result;
	}
}
