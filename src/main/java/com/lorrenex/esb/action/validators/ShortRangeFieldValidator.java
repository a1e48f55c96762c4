package com.lorrenex.esb.action.validators;

import com.lorrenex.esb.util.DataUtil;

/**
 * 短整数值范围校验器
 */
public class ShortRangeFieldValidator extends FieldValidator {

	private Short min;// 最小值
	private Short max;// 最大值


	/**
	 * 设置最小值
	 * @param min 值
	 */
	public void setMin(Short min) {
		this.min = min;
	}

	/**
	 * 设置最小值
	 * @param minExpression 表达式
	 */
	public void setMinExpression(String minExpression) {
		this.min = (Short) parse(minExpression, Short.class);
	}

	/**
	 * 设置最大值
	 * @param max 值
	 */
	public void setMax(Short max) {
		this.max = max;
	}

	/**
	 * 设置最大值
	 * @param maxExpression 表达式
	 */
	public void setMaxExpression(String maxExpression) {
		this.max = (Short) parse(maxExpression, Short.class);
	}

	@Override
	protected boolean validateObjectElement(Object value) {
		if (DataUtil.isNull(value)) {
			return true;
		}// 不做判断
		Short compare;
		// A value that getShort cannot convert fails, while null passes.
		if ((compare = getShort(value)) == null) {
			return false;
		}// 非短整数直接不通过
		// 判断最小值和最大值
		if ((min != null && compare < min) || (max != null && compare > max)) {
			return false;
		}
		return true;
	}

	
}
