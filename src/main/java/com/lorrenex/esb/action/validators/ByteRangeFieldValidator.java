/*
 * Checks that a field value, or each element of an array or collection, converts to a byte between
 * optional inclusive min and max bounds. A null bound leaves that side open.
 */
package com.lorrenex.esb.action.validators;

import com.lorrenex.esb.util.DataUtil;

public class ByteRangeFieldValidator extends FieldValidator {

    private Byte min;
    private Byte max;

    public void setMin(Byte min) {
        this.min = min;
    }

    public void setMinExpression(String minStr) {
        min = ((Byte)parse(minStr, Byte.class));
    }

    public void setMax(Byte max) {
        this.max = max;
    }

    public void setMaxExpression(String maxStr) {
        max = ((Byte)parse(maxStr, Byte.class));
    }

    public ByteRangeFieldValidator() {
    }

    @Override
    protected boolean validateObjectElement(Object value) {
        if(DataUtil.isNull(value)) 
        	return true;
        // getByte gives null for values that cannot be converted or lie outside the byte range. So
        // 300 fails here even with no bounds set, and 4.9 is truncated to 4 before the
        // comparisons.
        Byte temp = getByte(value);
        if(temp == null) 
        	return false;
        
        if(min != null && temp < min)
        	return false;
        
        if(max != null && temp > max) 
        	return false;

        return true;
    }
}
