/*
 * Holds exported or imported objects as one class name plus a list of property maps, one map per
 * object, with property names as keys. It is a plain serializable bean with no logic.
 */
package com.lorrenex.esb.pub;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * 导出导入的序列化数据：类名及其对象属性列表
 */
public class SerializedObjects implements Serializable {

	private static final long serialVersionUID = 1L;

	/** 对象的类名 */
	private String className;

	/** 对象列表(属性名-属性值) */
	private List<Map<String, Object>> objectList;

	public String getClassName() {
		return className;
	}

	public void setClassName(String className) {
		this.className = className;
	}

	public List<Map<String, Object>> getObjectList() {
		return objectList;
	}

	/**
	 * Stores the given list reference without copying it.
	 */
	public void setObjectList(List<Map<String, Object>> objectList) {
		this.objectList = objectList;
	}
}
