/*
 * Returns one shared JsonConfigurator per class name, creating it on first request and caching it
 * for every thread. A null or blank name falls back to DefaultJsonConfigurator.
 */
package com.lorrenex.esb.transaction.configurator;

import com.lorrenex.esb.transaction.configurator.impl.DefaultJsonConfigurator;
import com.lorrenex.esb.util.DataUtil;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class JsonConfiguratorFactory {
	private static Map<String, JsonConfigurator> configuratorCache = Collections.synchronizedMap(new HashMap<>());
	
	public static JsonConfigurator getConfigurator(String configurator) {
		if (configurator != null) configurator = configurator.trim();
		if (DataUtil.isEmpty(configurator)) {
			configurator = DefaultJsonConfigurator.class.getName();
		}
		
		// Checked again under the class lock so concurrent first requests for one name create a
		// single instance; names are trimmed first, so " a.B " and "a.B" share one entry.
		if (!configuratorCache.containsKey(configurator)) {
			synchronized(JsonConfiguratorFactory.class) {
				if (!configuratorCache.containsKey(configurator)) {
					JsonConfigurator config = createConfigurator(configurator);
					configuratorCache.put(configurator, config);
				}
			}
		}
		
		return configuratorCache.get(configurator);
	}
	
	private static JsonConfigurator createConfigurator(String configurator) {
		return (JsonConfigurator) DataUtil.newInstance(configurator);
	}
}
