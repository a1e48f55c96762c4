/*
 * Checks that a field holding a Collection or an object array has a size within configured bounds,
 * and adds one field error when it does not. Each bound is set either as a plain int or as an
 * expression parsed to Integer. A bound left at -1 is not checked. Null values and values of any
 * other type pass without an error.
 */
package com.lorrenex.esb.action.validators;

import com.opensymphony.xwork2.validator.ValidationException;
import com.opensymphony.xwork2.validator.validators.FieldValidatorSupport;

import java.util.Collection;

public class ArrayLengthFieldValidator extends FieldValidatorSupport {

    /**
     * Any negative bound disables that side of the check, and both bounds default to -1.
     */
    private int minSize = -1;
    private int maxSize = -1;

    public ArrayLengthFieldValidator() {
    }

    public void setMinSize(int min) {
        minSize = min;
    }

    public void setMinSizeExpression(String minStr) {
        minSize = ((Integer)parse(minStr, Integer.class));
    }

    public void setMaxSize(int max) {
        maxSize = max;
    }

    public void setMaxSizeExpression(String maxStr) {
        maxSize = ((Integer)parse(maxStr, Integer.class));
    }

    public void validate(Object object)
        throws ValidationException {
        String fieldName = getFieldName();
        Object value = getFieldValue(fieldName, object);
        if(value == null)
            return;
        if(value instanceof Collection) {
            Collection list = (Collection)value;
            checkCollectionSize(list, object, fieldName);
        } else
        if(value instanceof Object[]) {
            Object array[] = (Object[])value;
            checkArrayLength(array, object, fieldName);
        }
    }
    
    private void checkArrayLength(Object value[], Object object, String fieldName)throws ValidationException {
    	int size = value.length;
    	// Because && binds tighter than ||, each bound is tested only when it is set. With minSize
    	// 1 and maxSize 3, a four-element array fails the max test and an empty one fails the min
    	// test.
    	if(minSize >= 0 && size < minSize || maxSize >= 0 && size > maxSize) {
            addFieldError(fieldName, object);
            return;
        }
    }

    private void checkCollectionSize(Collection value, Object object, String fieldName)throws ValidationException {
    	int size = value.size();
        if(minSize >= 0 && size < minSize || maxSize >= 0 && size > maxSize) {
            addFieldError(fieldName, object);
            return;
        }
    }
}
