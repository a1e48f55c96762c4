/*
 * Turns on lenient Jackson parsing so JSON input may carry comments, unquoted field names, raw
 * control characters, any backslash escape, numbers with leading zeros and empty slots.
 */
package com.lorrenex.esb.transaction.configurator.impl;

import com.fasterxml.jackson.core.JsonParser;
import com.lorrenex.esb.transaction.configurator.JsonConfigurator;

public class DefaultJsonConfigurator implements JsonConfigurator {
	@Override
	public void configParser(JsonParser jsonParser) {
		jsonParser.configure(JsonParser.Feature.ALLOW_COMMENTS, true);
		jsonParser.configure(JsonParser.Feature.ALLOW_YAML_COMMENTS, true);
		jsonParser.configure(JsonParser.Feature.ALLOW_UNQUOTED_FIELD_NAMES, true);
		jsonParser.configure(JsonParser.Feature.ALLOW_UNQUOTED_CONTROL_CHARS, true);
		jsonParser.configure(JsonParser.Feature.ALLOW_BACKSLASH_ESCAPING_ANY_CHARACTER, true);
		jsonParser.configure(JsonParser.Feature.ALLOW_NUMERIC_LEADING_ZEROS, true);
		// With ALLOW_MISSING_VALUES, an array such as [1,,3] parses, and the gap reads as null.
		jsonParser.configure(JsonParser.Feature.ALLOW_MISSING_VALUES, true);
	}
}
