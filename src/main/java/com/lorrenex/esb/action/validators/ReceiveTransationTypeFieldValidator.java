/*
 * Accepts a field value, or each element, only when it converts to a byte matching
 * ReceiveTransationTypes NONE, MASTER_EVERY or ENTRY. Values that DataUtil.isNull reports as null
 * pass, and values that cannot be converted fail.
 */
package com.lorrenex.esb.action.validators;

import com.lorrenex.esb.dict.ReceiveTransationTypes;
import com.lorrenex.esb.util.DataUtil;

import org.apache.commons.lang3.ArrayUtils;

public class ReceiveTransationTypeFieldValidator extends FieldValidator {

	private static final Byte[] transactionTypes = new Byte[]{
		ReceiveTransationTypes.NONE,
		ReceiveTransationTypes.MASTER_EVERY,
		ReceiveTransationTypes.ENTRY
	};
	
	public ReceiveTransationTypeFieldValidator(){}
	

	@Override
	protected boolean validateObjectElement(Object value) {
		if (DataUtil.isNull(value)) return true;
		Byte temp = getByte(value);
		if (temp == null) return false;
		
		return ArrayUtils.contains(transactionTypes, temp);
	}
}
