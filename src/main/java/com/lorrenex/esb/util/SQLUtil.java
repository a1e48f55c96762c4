package com.lorrenex.esb.util;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * SQL工具
 * 
 */
public class SQLUtil {

	/**
	 * 获得jdbc SQL的参数约定 ，形如：<br>
	 * :param
	 * 
	 * @param sql
	 *            占位符sql
	 * @return 参数名列表
	 */
	public static List<String> getFieldVal(String sql) {
		List<String> result = new ArrayList<String>();

		// 判断的正则
		String regex = ":([a-zA-Z0-9_-]+)";
		// 获得模式
		Pattern pattern = Pattern.compile(regex);
		// 获得验证
		Matcher matcher = pattern.matcher(sql);
		// Names come back in order of first appearance with duplicates dropped. Any colon followed
		// by letters, digits, _ or - counts, quoted text included.
		while (matcher.find()) {
			// 字段名称
			String fieldVal = matcher.group(1);
			if (result.contains(fieldVal))
				continue;

			// 填充
			result.add(fieldVal);
		}
		return result;
	}

	/**
	 * 获得 jdbc SQL参数列表，形如：<br>
	 * :param
	 * 
	 * @param sql
	 *            sql语句
	 * @return 注入的字段名，空列表则代表没有
	 */
	public static List<String> getWhereFieldVal(String sql) {
		if (DataUtil.isEmpty(sql))
			return new ArrayList<String>();
		// 获得where位置，然后进行正则判断，没有的话就不含jdbc参数
		int index = sql.toLowerCase().replaceAll("\r", " ").replaceAll("\n", " ").indexOf(" where ");
		// Only text from the first " where " onward is scanned, so parameters before it are not
		// returned. The keyword needs a space, CR or LF on both sides.
		if (index == -1)
			return new ArrayList<String>();

		// 获取
		sql = sql.substring(index);
		// 获取参数
		return getFieldVal(sql);
	}

	/**
	 * 判断in :参数
	 * 
	 * @param sql
	 */
	public static List<String> getInFieldVal(String sql) {
		List<String> result = new ArrayList<String>();

		// 判断的正则
		String regex = "[\r\n ]in[\r\n ]*\\([\r\n ]*:([a-zA-Z0-9_-]+)[\r\n ]*\\)";
		Pattern pattern = Pattern.compile(regex, Pattern.CASE_INSENSITIVE);
		Matcher matcher = pattern.matcher(sql);
		// Unlike getFieldVal, this keeps duplicates. Only a single parameter alone inside in ( )
		// matches, and "in" must follow a space, CR or LF.
		while (matcher.find()) {
			// 字段名称
			String fieldVal = matcher.group(1);
			result.add(fieldVal);
		}
		return result;
	}

	/**
	 * 获得总条数的SQL
	 * 
	 * @param sql
	 *            sql语句
	 * @return 总条数SQL,如：select count(*)
	 */
	public static String getCountSql(String sql) {
		String formatSql = sql.toLowerCase().replaceAll("\r", " ").replaceAll("\n", " ");
		// order by 的地方
		int index = formatSql.lastIndexOf(" order ");
		// Positions come from the lowercase copy, where CR and LF were swapped one for one. For
		// example, "select a from t order by a" becomes "select count(*) from t".
		if (index > 0)
			sql = sql.substring(0, index);

		// 获得 "from " 的点
		index = formatSql.indexOf(" from ");
		// -1代表没有from，否则取 from 后语句
		String result;
		if (index < 0) {
			result = "select count(*) " + sql;
		} else {
			result = "select count(*) " + sql.substring(index);
		}

		return result;
	}

	/**
	 * 获得总条数的HQL语句
	 * 
	 * @param hql
	 * @return 总条数HQL,如：select count(*)
	 */
	public static String getCountHql(String hql) {
		String formatHql = hql.toLowerCase().replaceAll("\r", " ").replaceAll("\n", " ");
		// order by 的地方
		int index = formatHql.lastIndexOf(" order ");
		if (index > 0)
			hql = hql.substring(0, index);

		// 获得 "from " 的点
		index = formatHql.indexOf(" from ");
		// -1代表没有from或者 from比select在前面
		String result;
		// An HQL query starting with "from" is prefixed whole, so "from User u order by u.id"
		// becomes "select count(*) from User u".
		if (index >= 0 && !formatHql.startsWith("from ")) {
			// select后的列处理
			result = "select count(*) " + hql.substring(index);
		} else {
			// 补充from
			result = "select count(*) " + hql;
		}

		return result;
	}
}
