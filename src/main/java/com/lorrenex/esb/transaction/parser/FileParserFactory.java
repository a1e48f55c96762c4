/*
 * Picks the JSON or XML parser singleton for a received file: the configured receive file type
 * wins, then the caller's default, then "xml"; only "json", in any case, selects the JSON parser.
 */
package com.lorrenex.esb.transaction.parser;

import com.lorrenex.esb.transaction.pub.AbsGeneral;
import com.lorrenex.esb.util.DataUtil;

public final class FileParserFactory {

	/**
	 * 根据文件类型获取对应解析类
	 */
	public static AbsFileParser getParser(String defaultFileType){
		if(DataUtil.isEmpty(defaultFileType)){
			defaultFileType = "xml";
		}
		String receiveFileType = AbsGeneral.getReceiveFileType();
		if(DataUtil.isEmpty(receiveFileType)){
			receiveFileType = defaultFileType;
		}
		boolean isReceiveJson = "json".equalsIgnoreCase(receiveFileType);
		if(isReceiveJson){
			return JsonParser.getInstance();
		}else{
			return XmlParser.getInstance();
		}
	}
	
}
