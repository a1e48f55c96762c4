/*
 * Maps a value read by DataUtil.getBool to the Bools YES or NO integer; null from getBool gives
 * null back.
 */
package com.lorrenex.esb.transaction.converter.impl;

import com.lorrenex.esb.dict.Bools;
import com.lorrenex.esb.transaction.converter.DataConverter;
import com.lorrenex.esb.util.DataUtil;

public class Bool2IntConverter implements DataConverter {
	@Override
	public Object convert(Object val, Object... params) {
		Boolean flag = DataUtil.getBool(val);
		if (flag == null)
			return null;

		return flag.booleanValue() ? Bools.YES.intValue() : Bools.NO.intValue();
	}
}
