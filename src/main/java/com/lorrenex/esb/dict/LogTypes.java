package com.lorrenex.esb.dict;

/**
 * 日志记录类型
 */
public class LogTypes {

	/** 接口入口 */
	public static final Byte ENTRY = 1;

	/** 主表 */
	public static final Byte MASTER = 2;

	/** 明细表 */
	public static final Byte DETAIL = 3;

	/** 处理过程 */
	public static final Byte PROCESS = 4;
}
