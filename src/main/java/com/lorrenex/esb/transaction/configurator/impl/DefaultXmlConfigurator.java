/*
 * Hook for setting up a SAX parser before use; this default leaves the parser as it is.
 */
package com.lorrenex.esb.transaction.configurator.impl;

import com.lorrenex.esb.transaction.configurator.XmlConfigurator;

import javax.xml.parsers.SAXParser;

public class DefaultXmlConfigurator implements XmlConfigurator {
	@Override
	public void configParser(SAXParser xmlParser) {
		
	}
}
