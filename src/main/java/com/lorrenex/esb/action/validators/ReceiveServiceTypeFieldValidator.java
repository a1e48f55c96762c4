/*
 * Accepts a string field value only when it exactly matches one of the five service type names
 * below, case included. Nulls, non-strings and empty strings pass.
 */
package com.lorrenex.esb.action.validators;

import com.lorrenex.esb.util.DataUtil;

import org.apache.commons.lang3.ArrayUtils;

public class ReceiveServiceTypeFieldValidator extends FieldValidator {

	private static final String[] serviceTypes = new String[]{
		"IDoc",
		"ActiveMQ",
		"Socket",
		"WS",
		"ASynFile"
	};
	
	private boolean trim = false;
	
	public ReceiveServiceTypeFieldValidator() {}
	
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
		if (DataUtil.isEmpty(temp,true)) return true;
		// With trim set, " WS" becomes "WS" and passes, while without trim the same value fails.
		if (trim) temp = temp.trim();
		if (ArrayUtils.contains(serviceTypes, temp)) return true;
		return false;
	}
}
