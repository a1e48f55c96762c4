/*
 * Resolves a converter name to a shared DataConverter, creating it by reflection on first request
 * and caching it under the trimmed name. A name holding a dot is used as a full class name. Any
 * other name becomes a class in the impl package: it is capitalised around its first '2' and
 * "Converter" is added. Every caller asking for the same key gets the same instance.
 */
package com.lorrenex.esb.transaction.converter;

import com.lorrenex.esb.util.DataUtil;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public final class DataConverterFactory {

	/**
	 * The key is the trimmed name as given, so "String2Int" and "string2int" are cached apart even
	 * though both resolve to the same class.
	 */
	private static Map<String, DataConverter> converterCache = Collections.synchronizedMap(new HashMap<String, DataConverter>());

	public static DataConverter getConverter(String converter) {
		if (converter != null) {
			converter = converter.trim();
		}

		if (converterCache.containsKey(converter)) {
			return converterCache.get(converter);
		}

		String className;
		// A dot anywhere but position 0 marks a fully qualified class name.
		if (converter.indexOf(".") > 0) {
			className = converter;
		} else {
			// short name such as "string2int" maps to String2IntConverter in the impl package
			String namePrefix;
			int index;

			// Example: "date2string" has '2' at index 4, so it becomes "D" + "ate2" + "S" +
			// "tring", giving Date2StringConverter.
			if ((index = converter.indexOf("2")) > 0) {
				namePrefix = new StringBuilder(converter.substring(0, 1).toUpperCase())
						.append(converter.substring(1, index + 1).toLowerCase())
						.append(converter.substring(index + 1, index + 2).toUpperCase())
						.append(converter.substring(index + 2).toLowerCase()).toString();
			} else {
				// Without a '2', "trim" becomes "Trim", giving TrimConverter.
				namePrefix = new StringBuilder(converter.substring(0, 1).toUpperCase())
						.append(converter.substring(1).toLowerCase()).toString();
			}

			className = new StringBuilder("com.lorrenex.esb.transaction.converter.impl.").append(namePrefix)
					.append("Converter").toString();
		}

		// The re-check under the class lock means racing callers cache only one instance. The
		// synchronized map alone does not make check-then-put atomic.
		if (!converterCache.containsKey(converter)) {
			synchronized (DataConverterFactory.class) {
				if (!converterCache.containsKey(converter)) {
					converterCache.put(converter, newConverter(className));
				}
			}
		}

		return converterCache.get(converter);
	}

	private static DataConverter newConverter(String className) {
		return (DataConverter) DataUtil.newInstance(className);
	}
}
