/*
 * Hands out one shared ElementJsonCreator per class name, created by reflection on first request
 * and cached for all later calls.
 */
package com.lorrenex.esb.transaction.generator;

import com.lorrenex.esb.transaction.generator.impl.DefaultElementJsonCreator;
import com.lorrenex.esb.util.DataUtil;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class ElementJsonCreatorFactory {
	
	private static Map<String, ElementJsonCreator> creatorCache = Collections.synchronizedMap(new HashMap<String, ElementJsonCreator>());
	
	/**
	 * The name is trimmed before lookup, and a null or empty name selects
	 * DefaultElementJsonCreator.
	 */
	public static ElementJsonCreator getCreator(String creator) {
		if (creator != null) {
			creator = creator.trim();
		}
		if (DataUtil.isEmpty(creator)) {
			creator = DefaultElementJsonCreator.class.getName();
		}
		if(!creatorCache.containsKey(creator)) {
			// The second check under the class lock stops two threads from both creating an
			// instance for the same name.
			synchronized (ElementJsonCreatorFactory.class) {
				if(!creatorCache.containsKey(creator)) {
					creatorCache.put(creator, createInstance(creator));
				}
			}
		}
		
		return creatorCache.get(creator);
	}
	
	private static ElementJsonCreator createInstance(String creator) {
		return (ElementJsonCreator) DataUtil.newInstance(creator);
	}

}
