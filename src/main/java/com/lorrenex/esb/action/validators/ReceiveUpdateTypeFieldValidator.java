/*
 * Accepts a field value when DataUtil.isNull reports it null, or when getByte turns it into a Byte
 * that is one of four allowed update-type constants. It rejects any value that getByte cannot
 * convert.
 */
package com.lorrenex.esb.action.validators;

import com.lorrenex.esb.dict.ReceiveUpdateTypes;
import com.lorrenex.esb.util.DataUtil;

import org.apache.commons.lang3.ArrayUtils;

public class ReceiveUpdateTypeFieldValidator extends FieldValidator {

	private static final Byte[] allowedTypes = { ReceiveUpdateTypes.ALL, ReceiveUpdateTypes.EXISTS_FIELD,
			ReceiveUpdateTypes.NO_EMPTY_DATA, ReceiveUpdateTypes.NO };// 所有允许的类型

	@Override
	protected boolean validateObjectElement(Object value) {
		if (DataUtil.isNull(value)) {
			return true;
		}
		Byte compare;
		if ((compare = getByte(value)) == null) {
			return false;
		}

		return ArrayUtils.contains(allowedTypes, compare);
	}
}
