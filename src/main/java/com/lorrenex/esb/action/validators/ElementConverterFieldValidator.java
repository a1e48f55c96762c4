/*
 * Accepts a string naming a data converter. The name must either match one of the built-in
 * converter names below exactly, case included, or be the fully qualified name of a loadable class
 * that is DataConverter or a subtype of it. Nulls, non-strings and empty strings pass unchecked,
 * and any other name fails.
 */
package com.lorrenex.esb.action.validators;

import com.lorrenex.esb.transaction.converter.DataConverter;
import com.lorrenex.esb.util.DataUtil;

import org.apache.commons.lang3.ArrayUtils;

public class ElementConverterFieldValidator extends FieldValidator {

	private static final String[] converterNames = new String[]{
		"DATE2CALENDAR",
		"CALENDAR2STRING",
		"CALENDAR2DATE",
		"STRING2CALENDAR",
		"NUMBER2DATE",
		"NUMBER2CALENDAR",
		"TIMESTAMP2DATE",
		"DATE2STRING",
		"BOOL2INT",
		"STRING2DATE",
		"STRING2BOOL",
		"STRING2BYTE",
		"STRING2SHORT",
		"STRING2INT",
		"STRING2LONG",
		"STRING2FLOAT",
		"STRING2DOUBLE",
		"OTHER2STRING",
		"STRING2TRIM",
		"STRING2LTRIM",
		"STRING2RTRIM"
	};
	
	private boolean trim = false;
	
	public ElementConverterFieldValidator(){}
	
	public void setTrim(boolean trim) {
		this.trim = trim;
	}
	
	public void setTrimExpression(String trimStr) {
        trim = ((Boolean)parse(trimStr, Boolean.class));
    }
	
	@Override
	protected boolean validateObjectElement(Object value) {
		if (DataUtil.isNull(value)) return true;
		if (!(value instanceof String)) return true;
		String temp = (String)value;
		if (DataUtil.isEmpty(temp, true)) return true;
		// Without trim, a name with a surrounding space, such as " DATE2STRING", matches neither
		// the list nor a loadable class and fails.
		if (trim) temp = temp.trim();
		if (ArrayUtils.contains(converterNames, temp)) return true;
		if (isAssignableFrom(temp, DataConverter.class)) return true;
		
		return false;
	}
}
