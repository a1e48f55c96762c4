/*
 * Static helpers that read the current interface's runtime settings, mostly straight from
 * IfConfigures fields or named query parameters. Encodings default to UTF-8. On/off switches stay
 * on unless their parameter is exactly "0". Process logging falls back to GlobalParameters. The
 * getFileGenerator overloads pass a receive or send role and an optional default file type on to
 * FileGeneratorFactory.
 */
package com.lorrenex.esb.transaction.pub;

import com.lorrenex.esb.dict.GlobalParameters;
import com.lorrenex.esb.dict.IfTypes;
import com.lorrenex.esb.transaction.configurator.IfConfigures;
import com.lorrenex.esb.transaction.generator.AbsFileGenerator;
import com.lorrenex.esb.transaction.generator.FileGeneratorFactory;
import com.lorrenex.esb.util.DataUtil;

/**
 * 一般的业务运行时的获取参数方法
 *
 */
public abstract class AbsGeneral {
	
	protected static String getIfCode() {
		return IfConfigures.getIfCode();
	}
	
	protected static boolean isReceiver(){
		return IfTypes.RECEIVE.equals(IfConfigures.getIfType());
	}

	protected static String getThirdIfCode() {
		return IfConfigures.getThirdIfCode();
	}

	protected static String getThirdKey() {
		return IfConfigures.getThirdKey();
	}

	protected static Byte getIfType() {
		return IfConfigures.getIfType();
	}

	protected static String getQueryKey() {
		return IfConfigures.getQueryKey();
	}

	protected static String getOrigQueryFileKey() {
		return IfConfigures.getOrigQueryFileKey();
	}

	protected static String getThirdQueryFileKey() {
		return IfConfigures.getThirdQueryFileKey();
	}

	protected static String getReceiveFileKey() {
		return IfConfigures.getReceiveFileKey();
	}

	protected static String getBackReceiveFileKey() {
		return IfConfigures.getBackReceiveFileKey();
	}

	public static String getQueryFileEncoding(){
		String encoding = IfConfigures.getQueryParam("QUERY_FILE_ENCODING");
		if(DataUtil.isEmpty(encoding)){
			encoding = "UTF-8";
		}
		return encoding;
	}
	/**
	 * Falls back to REQUEST_FILE_TYPE with no further default, so the result can still be empty.
	 */
	public static String getQueryFileType(){
		String fileType = IfConfigures.getQueryParam("QUERY_FILE_TYPE");
		if(DataUtil.isEmpty(fileType)){
			fileType = IfConfigures.getQueryParam("REQUEST_FILE_TYPE");
		}
		return fileType;
	}
	public static String getReceiveFileEncoding(){
		String encoding = IfConfigures.getQueryParam("RECEIVE_FILE_ENCODING");
		if(DataUtil.isEmpty(encoding)){
			encoding = "UTF-8";
		}
		return encoding;
	}
	/**
	 * Unlike the encodings this has no default; FileParserFactory falls back to the caller's type
	 * and then to xml.
	 */
	public static String getReceiveFileType(){
		return IfConfigures.getQueryParam("RECEIVE_FILE_TYPE");
	}

	/**
	 * Having a STORAGE_PROCESS_LOG key in the query params overrides the global setting even when
	 * its value is empty: only "0" turns logging off, and any other value turns it on.
	 */
	protected static boolean isLogProcess() {
		if (!IfConfigures.getQueryParam().containsKey("STORAGE_PROCESS_LOG")) {
			return GlobalParameters.isStorageProcessLog();
		} else if ("0".equals(IfConfigures.getQueryParam("STORAGE_PROCESS_LOG"))) {
			return false;
		} else {
			return true;
		}
	}

	protected static boolean isHandQuery() {
		return IfConfigures.isHandQuery();
	}

	/**
	 * 查询类型描述
	 */
	protected static String getQueryTypeDesc() {
		if (isReceiver()) {
			return "接收查询";
		}
		return "发送";
	}

	protected static String getHandlerClassName() {
		return IfConfigures.getQueryParam("HANDLER_CLASS");
	}

	/**
	 * A null default type leaves the fallback file type to FileGeneratorFactory.
	 */
	protected static AbsFileGenerator getFileGenerator(boolean isReceive){
		return FileGeneratorFactory.getGenerator(isReceive, null);
	}

	protected static AbsFileGenerator getFileGenerator(boolean isReceive, String defaultFileType){
		return FileGeneratorFactory.getGenerator(isReceive, defaultFileType);
	}

	/**
	 * The receive or send role comes from the current interface type.
	 */
	protected static AbsFileGenerator getFileGenerator(String defaultFileType){
		return FileGeneratorFactory.getGenerator(isReceiver(), defaultFileType);
	}

	/**
	 * On unless FILE_HAND_QUERY is exactly "0", so an absent or empty parameter turns it on; the
	 * three switches below follow the same rule with their own keys.
	 */
	protected static boolean fileHandQuery() {
		if("0".equals(IfConfigures.getQueryParam("FILE_HAND_QUERY"))){
			return false;
		}else{
			return true;
		}
	}

	protected static boolean fileOrigQuery() {
		String fileOrigQuery = IfConfigures.getQueryParam("FILE_ORIG_QUERY");
		if("0".equals(fileOrigQuery)){
			return false;
		}else{
			return true;
		}
	}

	protected static boolean fileThirdQuery() {
		String fileQuery = IfConfigures.getQueryParam("FILE_THIRD_QUERY");
		if("0".equals(fileQuery)){
			return false;
		}else{
			return true;
		}
	}

	protected static boolean fileThirdReceive() {
		String fileQuery = IfConfigures.getQueryParam("FILE_THIRD_REICEIVE");
		if("0".equals(fileQuery)){
			return false;
		}else{
			return true;
		}
	}

}
