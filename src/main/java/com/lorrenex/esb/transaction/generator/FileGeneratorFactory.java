/*
 * Picks the JSON or XML generator singleton for the receive or query side, based on the configured
 * file types.
 */
package com.lorrenex.esb.transaction.generator;

import com.lorrenex.esb.transaction.pub.AbsGeneral;
import com.lorrenex.esb.util.DataUtil;

public final class FileGeneratorFactory
{
	public static AbsFileGenerator getGenerator(boolean isReceive, String defaultFileType)
	{
		if (DataUtil.isEmpty(defaultFileType)) {
			defaultFileType = "xml";
		}
		
		String queryFileType = AbsGeneral.getQueryFileType();
		if (DataUtil.isEmpty(queryFileType)) {
			queryFileType = defaultFileType;
		}
		String receiveFileType = AbsGeneral.getReceiveFileType();
		if (DataUtil.isEmpty(receiveFileType)) {
			receiveFileType = defaultFileType;
		}

		// Only json, in any letter case, selects JSON. For example, on the receive side with no
		// receive type set and a default of json, the result is JsonGenerator; any other type
		// gives XmlGenerator.
		boolean isQueryJson = "json".equalsIgnoreCase(queryFileType);
		boolean isReceiveJson = "json".equalsIgnoreCase(receiveFileType);

		boolean isJson = ((isReceive) && (isReceiveJson)) || ((!isReceive) && (isQueryJson));
		return isJson ? JsonGenerator.getInstance() : XmlGenerator.getInstance();
	}
}
