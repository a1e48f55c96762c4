/*
 * Package-private contract for writing an element's start and end from a data map at a given
 * depth.
 */
package com.lorrenex.esb.transaction.generator;

import com.lorrenex.esb.config.po.TIfElement;

import java.util.Map;

interface ElementMapWriter {
	
	public abstract void writeStartElement(TIfElement element,
			Map<String, Object> dataMap, int approachDeep) throws Exception;

	public abstract void writeEndElement(TIfElement element,
			Map<String, Object> dataMap, int approachDeep) throws Exception;

	public abstract boolean isReceive();

}
