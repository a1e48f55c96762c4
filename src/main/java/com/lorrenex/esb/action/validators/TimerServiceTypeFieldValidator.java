/*
 * Accepts a String field only when it exactly equals "Procedure" or "Other". Null, non-string and
 * blank values pass unchecked, and the trim flag decides whether surrounding spaces are removed
 * before comparing.
 */
package com.lorrenex.esb.action.validators;

import com.lorrenex.esb.util.DataUtil;

import org.apache.commons.lang3.ArrayUtils;

/**
 * 定时服务类型字段校验器
 */
public class TimerServiceTypeFieldValidator extends FieldValidator {

	/**
	 * 允许出现的类型值
	 */
	private static final String[] timerTypes = { "Procedure", "Other" };
	/**
	 * 是否去空
	 */
	private boolean trim = false;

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
		if (DataUtil.isNull(value) || !(value instanceof String)) {// 值为空时，任何值都是符合的
			return true;
		}
		String compare;
		// This blank test always gets true, not the trim field, so the trim setting does not
		// change which values skip the check.
		if (DataUtil.isEmpty((String) value, true)) {
			return true;
		}// 当值为空时，任何值都是符合的
		compare = (String) value;
		// 去空
		if (trim) {
			compare = compare.trim();
		}
		// 返回比较结果
		if (ArrayUtils.contains(timerTypes, compare)) {
			return true;
		}
		return false;
	}
}
