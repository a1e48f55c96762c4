/*
 * Accepts a field value, or each element, only when it converts to a byte equal to
 * ReceiveCreateTypes.YES or ReceiveCreateTypes.NO. Values that DataUtil.isNull reports as null
 * pass, and values that cannot be converted or fall outside the byte range fail.
 */
package com.lorrenex.esb.action.validators;

import com.lorrenex.esb.dict.ReceiveCreateTypes;
import com.lorrenex.esb.util.DataUtil;

import org.apache.commons.lang3.ArrayUtils;

public class ReceiveCreateTypeFieldValidator extends FieldValidator {

    private static final Byte values[] = new Byte[]{
    	ReceiveCreateTypes.YES,
    	ReceiveCreateTypes.NO
    };

    public ReceiveCreateTypeFieldValidator() {}

    @Override
    protected boolean validateObjectElement(Object value) {
        if(DataUtil.isNull(value)) 
        	return true;
        Byte temp = getByte(value);
        if(temp == null) 
        	return false;
        
        return ArrayUtils.contains(values, temp);
    }
}
