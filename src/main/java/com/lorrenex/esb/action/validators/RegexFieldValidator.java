/*
 * Checks a String field against a configured regular expression, trimming it first and ignoring
 * case when those flags are set. Each setting has a plain setter and an expression setter that
 * goes through the inherited parse. Every check reads the current regex, case and trim fields.
 */
package com.lorrenex.esb.action.validators;

import com.lorrenex.esb.util.DataUtil;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 正则校验器
 */
public class RegexFieldValidator extends FieldValidator {

	/**
	 * 正则表达式
	 */
	private String regex;
	/**
	 * 是否区分大小写
	 */
	private boolean caseSensitive = true;
	/**
	 * 是否去空
	 */
	private boolean trim = false;

	/**
	 * 设置
	 * @param regex 值
	 */
	public void setRegex(String regex) {
		this.regex = regex;
	}

	/**
	 * 设置
	 * @param regexExpression 表达式
	 */
	public void setRegexExpression(String regexExpression) {
		this.regex = (String) parse(regexExpression, String.class);
	}

	/**
	 * 设置
	 * @param caseSensitive 值
	 */
	public void setCaseSensitive(boolean caseSensitive) {
		this.caseSensitive = caseSensitive;
	}

	/**
	 * 设置
	 * @param caseSensitiveExpression 表达式
	 */
	public void setCaseSensitiveExpression(String caseSensitiveExpression) {
		this.caseSensitive = (Boolean) parse(caseSensitiveExpression, Boolean.class);
	}

	/**
	 * 设置
	 * @param trim 值
	 */
	public void setTrim(boolean trim) {
		this.trim = trim;
	}

	/**
	 * 设置
	 * @param trimExpression 表达式
	 */
	public void setTrimExpression(String trimExpression) {
		this.trim = (Boolean) parse(trimExpression, Boolean.class);
	}

	@Override
	protected boolean validateObjectElement(Object value) {
		// The check is skipped and the value passes when no regex is set, or when the value is
		// null or not a String.
		if (DataUtil.isEmpty(regex) || DataUtil.isNull(value) || !(value instanceof String)) {
			return true;
		}// 正则表达式和值为空时，默认通过校验。都不校验。
		String compare;
		if (DataUtil.isEmpty((String) value, true)) {
			return true;
		}// 当值为空时，正则校验默认通过，不参与校验
		compare = (String) value;// 字符值
		// 去空
		if (trim) {
			compare = compare.trim();
		}
		// The pattern is compiled again on every call, so a regex or case flag changed through a
		// setter takes effect on the next check.
		Pattern pattern;
		if (caseSensitive) {
			pattern = Pattern.compile(regex);
		} else {
			pattern = Pattern.compile(regex, Pattern.CASE_INSENSITIVE);
		}
		Matcher matcher = pattern.matcher(compare);
		// matches() needs the whole string to fit, so the regex "\d+" passes "12" but fails "12a".
		return matcher.matches();
	}
}
