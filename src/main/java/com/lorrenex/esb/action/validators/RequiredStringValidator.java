/*
 * Fails null values, and fails String values that DataUtil.isEmpty judges empty when given the
 * trim field as its second argument. Any other non-null type passes unchecked.
 */
package com.lorrenex.esb.action.validators;

import com.lorrenex.esb.util.DataUtil;

/**
 * 必填字段字符串校验器
 */
public class RequiredStringValidator extends FieldValidator {

	/**
	 * Handed to DataUtil.isEmpty as its second argument in the check below.
	 */
	private boolean trim = false;// 是否校验前去空

	/**
	 * 设置是否去空
	 * @param trim 值
	 */
	public void setTrim(boolean trim) {
		this.trim = trim;
	}

	/**
	 * 设置是否去空
	 * @param trimExpression 表达式
	 */
	public void setTrimExpression(String trimExpression) {
		this.trim = (Boolean) parse(trimExpression, Boolean.class);
	}

	@Override
	protected boolean validateObjectElement(Object value) {
		if (value == null) {
			return false;
		}
		if (!(value instanceof String)) {
			return true;
		}// 非字符串不做校验
		if (DataUtil.isEmpty((String) value, trim)) {
			return false;
		}
		return true;
	}
}
