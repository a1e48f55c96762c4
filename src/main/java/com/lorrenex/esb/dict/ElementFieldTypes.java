package com.lorrenex.esb.dict;

/**
 * 元素字段类型
 */
public class ElementFieldTypes {

	/** 普通字段 */
	public static final Byte FIELD = 0;

	/** 逻辑主键 */
	public static final Byte LOGIC_KEY = 1;

	/** 自然主键 */
	public static final Byte NATURAL_KEY = 2;

	/** 外键 */
	public static final Byte FOREIGN_KEY = 3;

	/** 自然外键 */
	public static final Byte NATURAL_FOREIGN_KEY = 4;

	/** 日期字段 */
	public static final Byte DATE_FIELD = 5;

	/** 父表字段 */
	public static final Byte PARENT_FIELD = 6;

	/** 别名字段 */
	public static final Byte ALIAS_FIELD = 7;

	/** 对方主键字段 */
	public static final Byte THIRD_KEY_FIELD = 8;

	/** 用户自定义 */
	public static final Byte USER = 9;

	/** 临时普通字段 */
	public static final Byte TEMP_FIELD = 10;

	/** 临时逻辑主键 */
	public static final Byte TEMP_LOGIC_KEY = 11;

	/** 临时自然主键 */
	public static final Byte TEMP_NATURAL_KEY = 12;

	/** 临时外键 */
	public static final Byte TEMP_FOREIGN_KEY = 13;

	/** 临时自然外键 */
	public static final Byte TEMP_NATURAL_FOREIGN_KEY = 14;

	/** 临时日期字段 */
	public static final Byte TEMP_DATE_FIELD = 15;

	/** 临时父表字段 */
	public static final Byte TEMP_PARENT_FIELD = 16;

	/** 临时别名字段 */
	public static final Byte TEMP_ALIAS_FIELD = 17;
}
