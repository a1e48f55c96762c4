/*
 * Returns one shared XmlConfigurator per class name, creating it on first request and caching it
 * for every thread. A null or blank name falls back to DefaultXmlConfigurator.
 */
package com.lorrenex.esb.transaction.configurator;

import com.lorrenex.esb.transaction.configurator.impl.DefaultXmlConfigurator;
import com.lorrenex.esb.util.DataUtil;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class XmlConfiguratorFactory {
	private static Map<String, XmlConfigurator> configuratorCache = Collections.synchronizedMap(new HashMap<>());
	
	public static XmlConfigurator getConfigurator(String configurator) {
		if (configurator != null) configurator = configurator.trim(); 
		if (DataUtil.isEmpty(configurator)) {
			configurator = DefaultXmlConfigurator.class.getName();
		}
		
		// Checked again under the class lock so concurrent first requests for one name create a
		// single instance; names are trimmed first, so " a.B " and "a.B" share one entry.
		if (!configuratorCache.containsKey(configurator)) {
			synchronized(XmlConfiguratorFactory.class) {
				if (!configuratorCache.containsKey(configurator)) {
					XmlConfigurator config = createConfigurator(configurator);
					configuratorCache.put(configurator, config);
				}
			}
		}
		
		return configuratorCache.get(configurator);
	}
	
	private static XmlConfigurator createConfigurator(String configurator) {
		return (XmlConfigurator) DataUtil.newInstance(configurator);
	}
}
