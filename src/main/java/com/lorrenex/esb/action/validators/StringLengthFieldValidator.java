package com.lorrenex.esb.action.validators;

import com.lorrenex.esb.util.DataUtil;

/**
 * 字符串长度校验器
 */
public class StringLengthFieldValidator extends FieldValidator {

	private boolean trim = false;// 是否校验前去空
	private int maxLength = -1;// 最大长度，为-1时，不判断最大长度
	private int minLength = -1;// 最小长度，为-1时，不判断最小长度
	private String charsetName = "utf-8";// 默认编码格式名称，默认所有字段将按照该格式进行校验

	/**
	 * 设置最大长度
	 * @param maxLength 值
	 */
	public void setMaxLength(int maxLength) {
		this.maxLength = maxLength;
	}

	/**
	 * 设置最大长度
	 * @param maxLengthExpression 表达式
	 */
	public void setMaxLengthExpression(String maxLengthExpression) {
		this.maxLength = (Integer) parse(maxLengthExpression, Integer.class);
	}

	/**
	 * 设置最小长度
	 * @param minLength 值
	 */
	public void setMinLength(int minLength) {
		this.minLength = minLength;
	}

	/**
	 * 设置最小长度
	 * @param minLengthExpression 表达式
	 */
	public void setMinLengthExpression(String minLengthExpression) {
		this.minLength = (Integer) parse(minLengthExpression, Integer.class);
	}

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

	/**
	 * 设置字符格式
	 * @param charsetName 值
	 */
	public void setCharsetName(String charsetName) {
		this.charsetName = charsetName;
	}

	/**
	 * 设置字符格式
	 * @param charsetNameExpression 表达式
	 */
	public void setCharsetNameExpression(String charsetNameExpression) {
		this.charsetName = (String) parse(charsetNameExpression, String.class);
	}

	@Override
	protected boolean validateObjectElement(Object value) {
		if (DataUtil.isNull(value) || !(value instanceof String)) {
			return true;
		}// 当值为空时，任何值都是符合的
		String compare;
		// Values treated as empty pass before any length check, so minLength cannot force
		// non-empty input.
		if (DataUtil.isEmpty((String)value, true)) {
			return true;
		}// 当值为空时，任何值都是符合的
		compare = (String) value;// 字符值
		// 去空
		if (trim) {
			// Trimming happens before measuring, so surrounding spaces count only when trim is
			// off.
			compare = compare.trim();
		}
		// The measured length depends on charsetName, so the same text may give different lengths
		// under different encodings.
		int compareLength = DataUtil.getObjectLength(compare, charsetName);// 获取长度
		// 比较长度
		if ((minLength >= 0 && compareLength < minLength) || (maxLength >= 0 && compareLength > maxLength)) {
			return false;
		}
		return true;
	}
}
