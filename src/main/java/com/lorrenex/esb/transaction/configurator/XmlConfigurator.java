/*
 * Contract for objects that configure a SAXParser handed to them.
 */
package com.lorrenex.esb.transaction.configurator;

import javax.xml.parsers.SAXParser;

public interface XmlConfigurator {
	public void configParser(SAXParser parser);
}
