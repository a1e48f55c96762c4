/*
 * Contract for turning one value into another, with optional extra parameters such as a format.
 */
package com.lorrenex.esb.transaction.converter;

public interface DataConverter {
	public Object convert(Object val, Object... params);
}
