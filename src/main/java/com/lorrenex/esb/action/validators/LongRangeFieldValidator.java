/*
 * Checks that a field value, or each element, converts to a long within optional inclusive min and
 * max bounds. A null bound leaves that side open, and values that DataUtil.isNull reports as null
 * pass.
 */
package com.lorrenex.esb.action.validators;

import com.lorrenex.esb.util.DataUtil;

public class LongRangeFieldValidator extends FieldValidator {

    private Long min;
    private Long max;

    public void setMin(Long min) {
        this.min = min;
    }

    public void setMinExpression(String minStr) {
        min = ((Long)parse(minStr, Long.class));
    }

    public void setMax(Long max) {
        this.max = max;
    }

    public void setMaxExpression(String maxStr) {
        max = ((Long)parse(maxStr, Long.class));
    }

    public LongRangeFieldValidator(){}

    @Override
    protected boolean validateObjectElement(Object value) {
        if(DataUtil.isNull(value)) 
        	return true;
        // The conversion goes through a double, so getLong gives null when DataUtil.getDouble does
        // or the value is out of range. Fractions are truncated, so 5.5 becomes 5.
        Long temp = getLong(value);
        if(temp == null) 
        	return false;
        
        if(min != null && temp < min)
        	return false;
        
        if(max != null && temp > max) 
        	return false;

        return true;
    }
}
