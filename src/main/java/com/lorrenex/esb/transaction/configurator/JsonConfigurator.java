/*
 * Contract for objects that configure a Jackson JsonParser handed to them.
 */
package com.lorrenex.esb.transaction.configurator;

import com.fasterxml.jackson.core.JsonParser;

public interface JsonConfigurator {
	public void configParser(JsonParser parser);
}
