/*
 * Hands out one shared ElementXmlCreator per class name, built by reflection on first use and
 * cached for all later calls.
 */
package com.lorrenex.esb.transaction.generator;

import com.lorrenex.esb.transaction.generator.impl.DefaultElementXmlCreator;
import com.lorrenex.esb.util.DataUtil;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class ElementXmlCreatorFactory {
	
	private static Map<String, ElementXmlCreator> creatorCache = Collections.synchronizedMap(new HashMap<String, ElementXmlCreator>());
	
	/**
	 * The name is trimmed before lookup, and a null or empty name selects
	 * DefaultElementXmlCreator.
	 */
	public static ElementXmlCreator getCreator(String creator) {
		if (creator != null) {
			creator = creator.trim();
		}
		if (DataUtil.isEmpty(creator)) {
			creator = DefaultElementXmlCreator.class.getName();
		}
		if(!creatorCache.containsKey(creator)) {
			// The second check under the class lock stops concurrent callers from each creating an
			// instance for the same name.
			synchronized (ElementXmlCreatorFactory.class) {
				if(!creatorCache.containsKey(creator)) {
					creatorCache.put(creator, createInstance(creator));
				}
			}
		}
		
		return creatorCache.get(creator);
	}
	
	private static ElementXmlCreator createInstance(String creator) {
		return (ElementXmlCreator) DataUtil.newInstance(creator);
	}

}
