/*
 * Accepts a string naming a loadable class that is ElementXmlCreator or ElementJsonCreator, or a
 * subtype of either. Nulls, non-strings and empty strings pass, and a name that cannot be loaded
 * fails.
 */
package com.lorrenex.esb.action.validators;

import com.lorrenex.esb.transaction.generator.ElementJsonCreator;
import com.lorrenex.esb.transaction.generator.ElementXmlCreator;
import com.lorrenex.esb.util.DataUtil;

public class ElementCreatorFieldValidator extends FieldValidator {
	
	private boolean trim = false;
	
	public ElementCreatorFieldValidator() {}
	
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
		
		// Class.forName loads and initializes the named class, so that class's static initializers
		// run during validation.
		Class cls = getClass(temp);
		if (cls == null) return false;
		if (isAssignableFrom(cls, ElementXmlCreator.class)) return true;
		if (isAssignableFrom(cls, ElementJsonCreator.class)) return true;
		
		return false;
	}
}
