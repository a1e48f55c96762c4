/*
 * Checks that a field value, or each element, converts through DataUtil.getDouble to a number
 * within optional inclusive min and max bounds. A null bound leaves that side open, and values
 * that DataUtil.isNull reports as null pass.
 */
package com.lorrenex.esb.action.validators;

import com.lorrenex.esb.util.DataUtil;

public class DoubleRangeFieldValidator extends FieldValidator {

    private Double min;
    private Double max;

    public void setMin(Double min) {
        this.min = min;
    }

    public void setMinExpression(String minStr) {
        min = ((Double)parse(minStr, Double.class));
    }

    public void setMax(Double max) {
        this.max = max;
    }

    public void setMaxExpression(String maxStr) {
        max = ((Double)parse(maxStr, Double.class));
    }

    public DoubleRangeFieldValidator() {}

    @Override
    protected boolean validateObjectElement(Object value) {
        if(DataUtil.isNull(value)) 
        	return true;
        // Unlike the integer validators, no range narrowing happens here, so any value
        // DataUtil.getDouble can convert reaches the bound checks.
        Double temp = getDouble(value);
        if(temp == null) 
        	return false;
        
        // negated comparisons so that NaN is rejected
        if(min != null && !(temp >= min))
        	return false;
        
        if(max != null && !(temp <= max)) 
        	return false;

        return true;
    }
}
