/*
 * Accepts a string naming a loadable class that is LogicKeyGenerator or a subtype of it. Nulls,
 * non-strings and empty strings pass without a lookup.
 */
package com.lorrenex.esb.action.validators;

import com.lorrenex.esb.transaction.key.LogicKeyGenerator;
import com.lorrenex.esb.util.DataUtil;

public class KeyClassFieldValidator extends FieldValidator {

private boolean trim = false;
	
	public KeyClassFieldValidator() {}
	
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
		if (trim) temp = temp.trim();
		// Returns false both when the class cannot be loaded and when it loads but is not a
		// LogicKeyGenerator.
		return isAssignableFrom(temp, LogicKeyGenerator.class);
	}
}
