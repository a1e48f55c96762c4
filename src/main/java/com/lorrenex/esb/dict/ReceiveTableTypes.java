package com.lorrenex.esb.dict;

/**
 * 接收表类型
 */
public class ReceiveTableTypes {

	/** 普通表 */
	public static final Byte TABLE = 0;

	/** DS表 */
	public static final Byte DS = 1;

	/** AT表 */
	public static final Byte AT = 2;

	/** IF表 */
	public static final Byte IF = 3;
}
