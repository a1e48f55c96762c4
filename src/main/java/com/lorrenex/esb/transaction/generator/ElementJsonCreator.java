/*
 * Contract for writing one configured element's data to a Jackson stream at a given indent depth.
 */
package com.lorrenex.esb.transaction.generator;

import com.lorrenex.esb.config.po.TIfElement;

public interface ElementJsonCreator
{
	public abstract void create(com.fasterxml.jackson.core.JsonGenerator jsonGenerator, TIfElement approach, Object approachData, int indent) throws Exception;
}
