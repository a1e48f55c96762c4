/*
 * Base for the element validators. validate reads the configured field, unpacks a Collection or
 * object array, and hands each element to the subclass's validateObjectElement, adding a single
 * field error on the first element that fails. An empty array or collection is checked as one null
 * element, and any other value, null included, is checked as a single element. The numeric helpers
 * convert through DataUtil.getDouble and return null when the value is out of range. The class
 * helpers load names with Class.forName so subclasses can test types.
 */
package com.lorrenex.esb.action.validators;

import com.opensymphony.xwork2.validator.ValidationException;
import com.opensymphony.xwork2.validator.validators.FieldValidatorSupport;
import com.lorrenex.esb.util.DataUtil;

import java.util.Collection;
import java.util.Iterator;

public abstract class FieldValidator extends FieldValidatorSupport {

	public FieldValidator(){}
	
	public void validate(Object object)
	        throws ValidationException {
	        String fieldName = getFieldName();
	        Object value = getFieldValue(fieldName, object);
	        // a null value is validated as a single element
	        if(value instanceof Collection) {
	            Collection collection = (Collection)value;
	            validateCollectionElements(collection, object, fieldName);
	        } else
	        if(value instanceof Object[]) {
	            Object array[] = (Object[])value;
	            validateArrayElements(array, object, fieldName);
	        } else {
	        	validateValueElement(value, object, fieldName);
	        }
	}
	    
	private void validateArrayElements(Object value[], Object object, String fieldName)throws ValidationException {
	    	int size = value.length;
	    	// An empty array is checked as if it held null, so a subclass that accepts null also
	    	// accepts an empty array.
	    	if(size <= 0) {
	    		if (!validateObjectElement(null)) addFieldError(fieldName, object);  
	    		return;
	        }
	    	for (Object obj : value) {
	    		// The loop stops at the first failing element, so a field gets one error rather
	    		// than one per element.
	    		if (!validateObjectElement(obj)) {
	    			addFieldError(fieldName, object);
	    			return;
	    		}
	    	}
	}
	
	private void validateCollectionElements(Collection value, Object object, String fieldName)throws ValidationException {
		// An empty collection gets the same null check as an empty array, and DataUtil.isEmpty
		// decides what counts as empty.
		if (DataUtil.isEmpty(value)) {
    		if (!validateObjectElement(null)) addFieldError(fieldName, object);
    		return;
		}
		Iterator iterator = value.iterator();
		while (iterator.hasNext()) {
			if (!validateObjectElement(iterator.next())) {
    			addFieldError(fieldName, object);
    			break;
    		}
		}
	}
	
	private void validateValueElement(Object value, Object object, String fieldName)throws ValidationException {
		if(!validateObjectElement(value)) addFieldError(fieldName, object);
	}
	    
	protected abstract boolean validateObjectElement(Object object);
	
	protected Byte getByte(Object value) {
		Double temp = DataUtil.getDouble(value);
		if (temp == null) return null;
		// The negated test also returns null for NaN, because every comparison with NaN is false.
		// Within range, byteValue truncates toward zero, so -1.5 becomes -1.
		if (!(temp >= Byte.MIN_VALUE && temp <= Byte.MAX_VALUE)) return null;
		return temp.byteValue();
	}
	
	protected Short getShort(Object value) {
		Double temp = DataUtil.getDouble(value);
		if (temp == null) return null;
		if (!(temp >= Short.MIN_VALUE && temp <= Short.MAX_VALUE)) return null;
		return temp.shortValue();
	}
	
	protected Integer getInt(Object value) {
		Double temp = DataUtil.getDouble(value);
		if (temp == null) return null;
		if (!(temp >= Integer.MIN_VALUE && temp <= Integer.MAX_VALUE)) return null;
		return temp.intValue();
	}
	
	protected Long getLong(Object value) {
		Double temp = DataUtil.getDouble(value);
		if (temp == null) return null;
		if (!(temp >= Long.MIN_VALUE && temp <= Long.MAX_VALUE)) return null;
		return temp.longValue();
	}
	
	protected Double getDouble(Object value) {
		return DataUtil.getDouble(value);
	}
	
	protected Class getClass(String name) {
		try {
			return Class.forName(name);
		} catch (Throwable e) {
			return null;
		}
	}
	
	/**
	 * Returns true when cls is from itself or a subclass or implementor of it. The arguments run
	 * in the opposite order to Class.isAssignableFrom.
	 */
	protected boolean isAssignableFrom(Class cls, Class from) {
		return from.isAssignableFrom(cls);
	}
	
	protected boolean isAssignableFrom(String name, Class from) {
		Class cls = getClass(name);
		if (cls == null) return false;
		return isAssignableFrom(cls, from);
	}
}
