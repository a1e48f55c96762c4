/*
 * Checks that a field value, or each element, converts to an int within optional inclusive min and
 * max bounds. A null bound leaves that side open, and values that DataUtil.isNull reports as null
 * pass.
 */
package com.lorrenex.esb.action.validators;

import com.lorrenex.esb.util.DataUtil;

public class IntRangeFieldValidator extends FieldValidator {

    private Integer min;
    private Integer max;

    public void setMin(Integer min) {
        this.min = min;
    }

    public void setMinExpression(String minStr) {
        min = ((Integer)parse(minStr, Integer.class));
    }

    public void setMax(Integer max) {
        this.max = max;
    }

    public void setMaxExpression(String maxStr) {
        max = ((Integer)parse(maxStr, Integer.class));
    }

    public IntRangeFieldValidator() {
    }

    @Override
    protected boolean validateObjectElement(Object value) {
        if(DataUtil.isNull(value)) 
        	return true;
        // getInt gives null outside the int range, so a value like 3000000000 fails even without
        // bounds. Fractions are truncated, so 7.9 becomes 7.
        Integer temp = getInt(value);
        if(temp == null) 
        	return false;
        
        if(min != null && temp < min)
        	return false;
        
        if(max != null && temp > max) 
        	return false;

        return true;
    }
}
