/*
 * Accepts a field value, or each element of an array or collection field, only when it converts to
 * a byte equal to Bools.YES or Bools.NO. Values that DataUtil.isNull reports as null pass.
 */
package com.lorrenex.esb.action.validators;

import com.lorrenex.esb.dict.Bools;
import com.lorrenex.esb.util.DataUtil;

import org.apache.commons.lang3.ArrayUtils;

public class BoolFieldValidator extends FieldValidator {

	private static final Byte[] values = new Byte[]{
		Bools.YES,
		Bools.NO
	};
	
	public BoolFieldValidator() {}
	
	@Override
	protected boolean validateObjectElement(Object value) {
		if (DataUtil.isNull(value)) return true;
		Byte temp = getByte(value);
		if (temp == null) return false;
		
		return ArrayUtils.contains(values, temp);
	}
}
