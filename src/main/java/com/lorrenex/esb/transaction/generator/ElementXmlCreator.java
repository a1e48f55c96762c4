/*
 * Contract for writing one configured element's data as SAX events at a given indent depth.
 */
package com.lorrenex.esb.transaction.generator;

import com.lorrenex.esb.config.po.TIfElement;

import javax.xml.transform.sax.TransformerHandler;

public interface ElementXmlCreator
{
	public abstract void create(TransformerHandler transformerHandler, TIfElement approach, Object approachData, int indentDeep) throws Exception;
}
