/*
 * Accepts a field value, or each element, only when it converts to a byte equal to one of the four
 * ReceiveTableTypes codes listed. Values that DataUtil.isNull reports as null pass, and anything
 * else fails.
 */
package com.lorrenex.esb.action.validators;

import com.lorrenex.esb.dict.ReceiveTableTypes;
import com.lorrenex.esb.util.DataUtil;

import org.apache.commons.lang3.ArrayUtils;

public class ReceiveTableTypeFieldValidator extends FieldValidator{

	private static final Byte[] tableTypes = new Byte[]{
		ReceiveTableTypes.TABLE,
		ReceiveTableTypes.DS,
		ReceiveTableTypes.AT,
		ReceiveTableTypes.IF
	};
	
	public ReceiveTableTypeFieldValidator() {
	}

	@Override
	protected boolean validateObjectElement(Object value) {
		if (DataUtil.isNull(value)) return true;
		Byte temp = getByte(value);
		if (temp == null) return false;
		
		return ArrayUtils.contains(tableTypes, temp);
	}
}
