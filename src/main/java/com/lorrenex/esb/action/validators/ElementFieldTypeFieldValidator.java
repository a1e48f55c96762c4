/*
 * Accepts a field value, or each element of an array or collection field, only when it converts to
 * a byte equal to one of the ElementFieldTypes constants listed below. Values that DataUtil.isNull
 * reports as null pass, and values that cannot be converted fail.
 */
package com.lorrenex.esb.action.validators;

import com.lorrenex.esb.dict.ElementFieldTypes;
import com.lorrenex.esb.util.DataUtil;

import org.apache.commons.lang3.ArrayUtils;

public class ElementFieldTypeFieldValidator extends FieldValidator {

	/**
	 * The allowed codes are fixed in this array, so a new ElementFieldTypes constant is rejected
	 * until it is added here.
	 */
	private static final Byte[] fieldTypes = new Byte[]{
		ElementFieldTypes.FIELD,
		ElementFieldTypes.LOGIC_KEY,
		ElementFieldTypes.NATURAL_KEY,
		ElementFieldTypes.FOREIGN_KEY,
		ElementFieldTypes.NATURAL_FOREIGN_KEY,
		ElementFieldTypes.DATE_FIELD,
		ElementFieldTypes.PARENT_FIELD,
		ElementFieldTypes.ALIAS_FIELD,
		ElementFieldTypes.THIRD_KEY_FIELD,
		ElementFieldTypes.TEMP_FIELD,
		ElementFieldTypes.TEMP_LOGIC_KEY,
		ElementFieldTypes.TEMP_NATURAL_KEY,
		ElementFieldTypes.TEMP_FOREIGN_KEY,
		ElementFieldTypes.TEMP_NATURAL_FOREIGN_KEY,
		ElementFieldTypes.TEMP_DATE_FIELD,
		ElementFieldTypes.TEMP_PARENT_FIELD,
		ElementFieldTypes.TEMP_ALIAS_FIELD
	};
	
	public ElementFieldTypeFieldValidator() {}
	
	@Override
	protected boolean validateObjectElement(Object value) {	
		if (DataUtil.isNull(value)) return true;
		Byte temp = getByte(value);
		if (temp == null) return false;
		
		return ArrayUtils.contains(fieldTypes, temp);
	}
}
