/*
 * Accepts a string naming a loadable class that is AbsJob or a subtype of it. Nulls, non-strings
 * and empty strings pass, and a name that cannot be loaded fails.
 */
package com.lorrenex.esb.action.validators;

import com.lorrenex.esb.job.AbsJob;
import com.lorrenex.esb.util.DataUtil;

public class JobClassFieldValidator extends FieldValidator {

	private boolean trim = false;
	
	public JobClassFieldValidator() {}
	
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
		// With trim off, a name with surrounding spaces cannot be loaded by Class.forName and
		// therefore fails.
		if (trim) temp = temp.trim();
		if (isAssignableFrom(temp, AbsJob.class)) return true;
		return false;
	}
}
