/*
 * Checks that a String field names a class assignable to AbsTimerService, using the inherited
 * isAssignableFrom. The name can be trimmed first. Null, non-string and blank values pass without
 * any class check.
 */
package com.lorrenex.esb.action.validators;

import com.lorrenex.esb.transaction.timer.AbsTimerService;
import com.lorrenex.esb.util.DataUtil;

/**
 * 定时服务类字段校验器
 */
public class TimerServiceClassFieldValidator extends FieldValidator {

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
		if (DataUtil.isNull(value) || !(value instanceof String)) {
			return true;
		}// 当值为空时，任何值都是符合的
		String compare;
		if (DataUtil.isEmpty((String) value, true)) {
			return true;
		}// 当值为空时，任何值都是符合的
		compare = (String) value;
		// 去空
		if (trim) {
			compare = compare.trim();
		}
		// With trim false, a name with surrounding spaces goes to the check unchanged.
		return isAssignableFrom(compare, AbsTimerService.class);
	}
}
