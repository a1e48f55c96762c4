package com.lorrenex.esb.dict;

/**
 * 是否
 */
public class Bools {

	/** 是 */
	public static final Byte YES = 1;

	/** 否 */
	public static final Byte NO = 0;
}
