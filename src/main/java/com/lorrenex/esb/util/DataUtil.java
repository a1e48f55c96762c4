package com.lorrenex.esb.util;

import java.math.BigDecimal;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.sf.cglib.beans.BeanCopier;
import net.sf.cglib.beans.BeanMap;

import org.apache.commons.codec.digest.DigestUtils;

public class DataUtil {
	
	/**
	 * 比较数据是否为空
	 * @param val 当前值
	 * @return
	 */
	public static boolean isNull(Object val){
		if(val == null) return true;
		// An empty string counts as null, but whitespace does not, since no trim is applied.
		if(val instanceof String)  return isEmpty((String)val);
		return false;
	}
	
	/**
	 * 比较数据是否为空
	 * @param val 当前值
	 */
	public static boolean isEmpty(String val){
		return isEmpty(val, false);
	}
	/**
	 * 比较集合是否为空
	 * @param list 当前集合
	 * @return
	 */
	public static boolean isEmpty(Collection list){
		if(list == null || list.isEmpty()) return true;
		return false;
	}
	/**
	 * 比较集合是否为空
	 * @param map 当前集合
	 * @return
	 */
	public static boolean isEmpty(Map map){
		if(map == null || map.isEmpty()) return true;
		return false;
	}
	
	/**
	 * 比较数据是否为空
	 * @param val 当前值
	 * @param trim 是否Trim文本
	 * @return
	 */
	public static boolean isEmpty(String val, boolean trim){
		if(val == null || "".equals(trim ? val.trim() : val)) return true;
		return false;
	}
	
	public static boolean isASCII(String val){
		// Null or empty counts as ASCII. Only space through tilde is allowed, so tabs and newlines
		// fail.
		if(isEmpty(val)) return true;
		Pattern pattern = Pattern.compile("^[\\u0020-\\u007E]+$");
		Matcher matcher = pattern.matcher(val);
		return matcher.matches();
	}
	
	/**
	 * 将数据转换为布尔值
	 * @param value 当前值
	 * @return
	 */
	public static Boolean getBool(Object value){
		if(value == null) return null;
		String tmp = getStr(value).toLowerCase();
		// Anything other than 0/false/n/no (case-insensitive) is true, including an empty string
		// and "off".
		return (	"0".equals(tmp) || 
					"false".equals(tmp) || 
					"n".equals(tmp) || 
					"no".equals(tmp) ) ? false : true;
	}
	
	/**
	 * 将数据转换为Byte
	 * @param value 当前值
	 * @return
	 */
	public static Byte getByte(Object value){
		return getByte(value, null);
	}
	
	/**
	 * 将数据转换为Byte
	 * @param value 当前值
	 * @param defaultValue 默认值
	 */
	public static Byte getByte(Object value, Byte defaultValue){
		BigDecimal val = null;
		if((val = getBigDecimal(value)) != null){
			// Narrowing truncates and wraps, e.g. "300" gives 44 (300 - 256) and "1.9" gives 1;
			// getShort, getInt and getLong behave the same way.
			return val.byteValue();
		}
		return defaultValue;
	}
	
	/**
	 * 将数据转换为Short
	 * @param value 当前值
	 * @return
	 */
	public static Short getShort(Object value){
		return getShort(value, null);
	}
	
	/**
	 * 将数据转换为Short
	 * @param value 当前值
	 * @param defaultValue 默认值
	 */
	public static Short getShort(Object value, Short defaultValue){
		BigDecimal val = null;
		if((val = getBigDecimal(value)) != null){
			return val.shortValue();
		}
		return defaultValue;
	}
	
	/**
	 * 将数据转换为Integer
	 * @param value 当前值
	 * @return
	 */
	public static Integer getInt(Object value){
		return getInt(value, null);
	}
	
	/**
	 * 将数据转换为Integer
	 * @param value 当前值
	 * @param defaultValue 默认值
	 */
	public static Integer getInt(Object value, Integer defaultValue){
		BigDecimal val = null;
		if((val = getBigDecimal(value)) != null){
			return val.intValue();
		}
		return defaultValue;
	}
	
	/**
	 * 将数据转换为Long
	 * @param value 当前值
	 * @return
	 */
	public static Long getLong(Object value){
		return getLong(value, null);
	}
	
	/**
	 * 将数据转换为Long
	 * @param value 当前值
	 * @param defaultValue 默认值
	 */
	public static Long getLong(Object value, Long defaultValue){
		BigDecimal val = null;
		if((val = getBigDecimal(value)) != null){
			return val.longValue();
		}
		return defaultValue;
	}
	
	/**
	 * 将数据转换为Float
	 * @param value 当前值
	 * @return
	 */
	public static Float getFloat(Object value){
		return getFloat(value, null);
	}
	
	/**
	 * 将数据转换为Float
	 * @param value 当前值
	 * @param defaultValue 默认值
	 */
	public static Float getFloat(Object value, Float defaultValue){
		BigDecimal val = null;
		if((val = getBigDecimal(value)) != null){
			return val.floatValue();
		}
		return defaultValue;
	}
	
	/**
	 * 将数据转换为Double
	 * @param value 当前值
	 * @return
	 */
	public static Double getDouble(Object value){
		return getDouble(value, null);
	}
	
	/**
	 * 将数据转换为Double
	 * @param value 当前值
	 * @param defaultValue 默认值
	 */
	public static Double getDouble(Object value, Double defaultValue){
		BigDecimal val = null;
		if((val = getBigDecimal(value)) != null){
			return val.doubleValue();
		}
		return defaultValue;
	}
	
	/**
	 * 将数据转换为BigDecimal
	 * @param value 当前值
	 * @return
	 */
	public static BigDecimal getBigDecimal(Object value){
		return getBigDecimal(value, null);
	}
	
	/**
	 * 将数据转换为BigDecimal
	 * @param value 当前值
	 * @param defaultValue 默认值
	 * @return
	 */
	public static BigDecimal getBigDecimal(Object value, BigDecimal defaultValue){
		try{
			// Empty strings give the default. Date and Calendar become formatted text, which fails
			// the number check. NaN and any parse error also end in the default.
			if(isNull(value)) return defaultValue;
			else if(value instanceof BigDecimal) return (BigDecimal)value;
			else if(value instanceof Double) return BigDecimal.valueOf((Double)value);
			else if(value instanceof Float) return new BigDecimal(value.toString());
			String str = getStr(value).trim();
			if (!checkNumber(str, true)) {
				return defaultValue;
			}
			return new BigDecimal(str);
		}catch(Throwable e){}
		return defaultValue;
	}
	
	/**
	 * 检查数字是否合法
	 * @param value 当前数字
	 * @param allowDecimal 允许小数
	 * @return
	 */
	public static boolean checkNumber(String value, boolean allowDecimal){
		// A sign is optional and a leading digit is required, so ".5" fails. Without decimals only
		// a ".0" suffix is allowed: "5.0" passes and "5.00" fails.
		String regex = "^[\\+\\-]?[0-9]+";
		if(allowDecimal){
			regex += "(\\.[0-9]+)?([\\.]?[eE][\\+\\-]?[0-9]+)?";
		}else{
			regex += "(\\.[0])?";
		}
		regex += "$";
		Pattern pattern = Pattern.compile(regex);
		Matcher matcher = pattern.matcher(value);
		return matcher.matches();
	}
	
	/**
	 * 将数据转换为字符串
	 * @param value 当前值
	 * @return
	 */
	public static String getStr(Object value){
		return getStr(value, null);
	}
	
	/**
	 * 将数据转换为字符串
	 * @param value 当前值
	 * @param defaultValue 默认值
	 * @return
	 */
	public static String getStr(Object value, String defaultValue){
		if(value == null){
			return defaultValue;
		}else if (value instanceof String) {
			return (String) value;
		}else if(value instanceof Calendar){
			return formatDate(((Calendar) value).getTime());
		}else if (value instanceof Date) {
			return formatDate((Date) value);
		} else {
			return String.valueOf(value);
		}
	}
	
	/**
	 * 将数据转换为字符串
	 * @param value 当前值
	 * @param index 当前索引
	 * @return
	 */
	public static String getStr(Object[] value, int index){
		return getStr(value, index, null);
	}
	
	/**
	 * 将数据转换为字符串
	 * @param value 当前值
	 * @param index 当前索引
	 * @param defaultValue 默认值
	 * @return
	 */
	public static String getStr(Object[] value, int index, String defaultValue){
		if(value == null){
			return defaultValue;
		}else{
			// Indexes past the end give the default, but a negative index throws.
			return getStr(value.length > index ? value[index] : null, defaultValue);
		}
	}
	
	/**
	 * 获取大写UUID
	 */
	public static String getUUID() {
		String uuid = UUID.randomUUID().toString();
		// 32 uppercase hex characters.
		return uuid.replaceAll("-", "").toUpperCase();
	}
	
	/**
	 * 取出对象字符串值的长度
	 * @param val 当前对象
	 * @param charsetName 长度编码
	 * @return
	 */
	public static int getObjectLength(Object val, String charsetName){
		int result = 0;
		// Strings and StringBuffers count encoded bytes (UTF-8 by default; an unknown charset
		// gives 0). Numbers count the digits of their long value, e.g. -5 gives 2 and 12.7 gives
		// 2. Anything else gives 0.
		if(!isNull(val)){
			if((val instanceof String) || (val instanceof StringBuffer)){
				try{
					if(isEmpty(charsetName)){ charsetName = "UTF-8"; }
					result = getStr(val).getBytes(charsetName).length;
				}catch(Throwable e){}
			}else{
				Long num = null;
				if((num = getLong(val)) != null){
					result = num.toString().length();
				}
			}
		}
		return result;
	}
	
	/**
	 * 截取字符串
	 * @param val 当前字符串
	 * @param len 截取长度
	 * @return
	 */
	public static String substring(String val, int len){
		if(isEmpty(val)) return val;
		int count = val.length();
		// Null or empty text comes back unchanged, and a negative len throws.
		if(len > count) len = count;
		return val.substring(0, len);
	}
	
	/**
	 * 文本分割
	 * @param val 当前字符串
	 * @param split 分割符
	 * @param removeEmpty 删除空的文本
	 * @param trim 文本是否Trim
	 * @return
	 */
	public static List<String> splitString(String val, String split, boolean removeEmpty, boolean trim){
		List<String> result = new ArrayList<String>();
		if(val == null || split == null){
			return result;
		}
		// split is a regex, so "." or "|" must be escaped. String.split drops trailing empty
		// parts.
		String[] splitVals = val.split(split);
		for(int i = 0; i < splitVals.length; i++){
			if(trim) splitVals[i] = splitVals[i].trim();
			if(removeEmpty && isEmpty(splitVals[i])) continue;
			result.add(splitVals[i]);
		}
		return result;
	}
	
	/**
	 * 判断是否为日期
	 * @param val 当前值
	 * @param allowNull 允许值为null
	 * @return
	 */
	public static boolean isDate(Object val, boolean allowNull){
		// Only Date instances count; date strings return false.
		boolean flag = false;
		if(val == null){
			flag = allowNull;
		}else if(val instanceof Date){
			flag = true;
		}
		return flag;
	}
	
	/**
	 * 将文本数据转换为日期
	 * @param value 当前文本
	 * @return
	 */
	public static Date getDate(String value) {
		return getDate(value, "yyyy-MM-dd HH:mm:ss");
	}
	
	/**
	 * 将数据转换为日期
	 * @param value 当前值
	 * @return
	 */
	public static Date getDate(Object value) {
		return getDate(value, null);
	}
	
	/**
	 * 将数据转换为日期
	 * @param value 当前值
	 * @param format 格式化文本
	 * @return
	 */
	public static Date getDate(Object value, String format){
		if(isNull(value)){
			return null;
		}else if(value instanceof BigDecimal){ //数值按毫秒数转换
			// Only BigDecimal is read as milliseconds; Long or Integer values fall through and
			// return null.
			return new Date(getLong(value));
		}else if(value instanceof Date){
			return (Date) value;
		}else if(value instanceof String){
			if(isEmpty(format)){
				format = "yyyy-MM-dd HH:mm:ss";
			}
			return getDate((String) value, format);
		}else{
			return null;
		}
	}
	
	/**
	 * 将文本数据转换为日期
	 * @param value 当前文本
	 * @param format 格式化文本
	 * @return
	 */
	public static Date getDate(String value, String format){
		Date date = null;
		try{
			if(!isEmpty(value)){
				// "T" becomes a space and everything from "+" is cut, so a "+hh:mm" offset is
				// dropped, not applied. Parse failures return null.
				value = value.replace("T", " ");
				int index = -1;
				if((index = value.indexOf("+")) != -1){ //去除+8：00
					value = value.substring(0, index);
				}
				// A date-only value with a date-time format is parsed with just the date part of
				// the format.
				if(value.indexOf(" ") == -1 && format.indexOf(" ")!=-1){ //值中为日期，公式中却包含颗粒度为小时的日期
					format = format.substring(0, format.indexOf(" "));
				}
				SimpleDateFormat sf = new SimpleDateFormat(format);
				date = sf.parse(value);
			}
		}catch(Throwable e){}
		return date;
	}
	
	/**
	 * 转换日期成时间戳
	 * @param value 当前日期
	 * @return
	 */
	public static Timestamp getTimestamp(Date value){
		Timestamp date = null;
		if(value != null){
			date = new Timestamp(value.getTime());
		}
		return date;
	}
	
	/**
	 * 返回日记对应的GMT+0时间
	 * @param value 当前日期
	 * @param timeZoneMillis 时区大小 
	 * @return
	 */
	public static Date getGMTDate(Date value, long timeZoneMillis){
		Date date = null;
		if(value != null){
			// timeZoneMillis is subtracted, e.g. 8 hours is 28800000 ms.
			date = new Date(value.getTime() - timeZoneMillis);
		}
		return date;
	}
	
	/**
	 * 格式化日期值为：yyyy-MM-dd HH:mm:ss
	 * @param val 当前日期
	 * @return
	 */
	public static String formatDate(Date val){
		return formatDate(val, "yyyy-MM-dd HH:mm:ss");
	}
	
	/**
	 * 将日期转化为对应格式的文本值
	 * @param val 当前日期 
	 * @param dateFormat 日期转换格式
	 * @return
	 */
	public static String formatDate(Date val, String dateFormat){
		if(val != null){
			if(isEmpty(dateFormat)) dateFormat = "yyyy-MM-dd HH:mm:ss";
			SimpleDateFormat df = new SimpleDateFormat(dateFormat);
			return df.format(val);
		}
		return null;
	}
	

	/**
	 * 取出异常信息文本
	 * @param e 当前异常
	 * @return
	 */
	public static String getMessage(Throwable e){
		String result;
		Throwable cause = e;
		// Stops at the first cause with no message, even if a deeper one has a message. The result
		// is capped at 1000 chars, and the stack trace of the outer exception is used only when
		// the message is empty.
		while(cause.getCause() != null && cause.getCause().getMessage() != null){ //取最内层有信息的原因(如存储过程的信息)
			cause = cause.getCause();
		}
		result = substring(cause.getMessage(), 1000);
		if(isEmpty(result) && e.getStackTrace() != null){ //如果信息为空，则取跟踪栈信息
			StringBuffer sb = new StringBuffer();
			sb.append(e.toString()).append(":\r\n");
			for(StackTraceElement item : e.getStackTrace()){
				sb.append(item.toString()).append("\r\n");
				if(sb.length() >= 1000) break; //优化性能，不需要再额外遍历
			}
			result = substring(sb.toString(), 1000);
		}
		return result;
	}
	
	/**
	 * 将对象转换为Map
	 * @param fromObj 当前对象
	 * @return
	 */
	public static Map<String, Object> beanToMap(Object fromObj){
		if (fromObj==null) return null;
		BeanMap beanMap = BeanMap.create(fromObj);
		Map<String, Object> result = new HashMap();
		// Copied into a HashMap, so changes to the result do not reach the bean.
		result.putAll(beanMap);
		return result;
	}
	
	/**
	 * 将Map转换为对象
	 * @param toClassName 当前对象类名
	 * @param fromMap 当前Map
	 * @return
	 */
	public static Object mapToBean(String toClassName, Map<String, Object> fromMap){
		if (fromMap==null) return null;
		Object result = newInstance(toClassName);
		BeanMap toBeanMap = BeanMap.create(result);
		toBeanMap.putAll(fromMap);
		return result;
	}
	
	/**
	 * 将对象转换为新的对象
	 */
	public static Object beanToBean(String toClassName, Object fromObj) {
		if(fromObj == null) return null;
		Object result = newInstance(toClassName);
		beanToBean(result, fromObj);
		return result;
	}
	
	/**
	 * 将对象转换为新的对象
	 */
	public static void beanToBean(Object toObj, Object fromObj) {
		if(fromObj == null) return;
		// Copies only properties whose names match and whose types are compatible; the rest are
		// skipped.
		BeanCopier copier = BeanCopier.create(fromObj.getClass(), toObj.getClass(), false);
		copier.copy(fromObj, toObj, null);
	}
	
	public static Object newInstance(String className){
		Object result;
		try {
			// Needs a no-arg constructor. Any failure becomes a RuntimeException naming the class,
			// and the original cause is not attached.
			result = Class.forName(className).newInstance();
		} catch (Throwable e) {
			throw new RuntimeException(String.format("[%1$s]找不到类或对象转换失败", className));
		}
		return result;
	}
	
	/**
	 * 小写Md5文本
	 * @param val
	 * @return
	 */
	public static String md5(String val){
		// Null or empty input is returned unchanged, not hashed.
		if(isEmpty(val)) return val;
		return DigestUtils.md5Hex(val).toLowerCase();
	}
	
	/**
	 * 匹配字符串
	 * @param regex 用来匹配的字符串
	 * @param compare 被匹配的字符串
	 */
	public static boolean match(String regex, String compare){
		if(isEmpty(regex) && isEmpty(compare)) return true;
		if(isEmpty(regex)) return false;
		// "/x/" or "/x/i" is a regex matched anywhere in compare with find(); any other text must
		// equal compare exactly. Two empty values match.
		boolean isRegex = regex.startsWith("/") 
				&& ((regex.endsWith("/") && regex.length() > 2) 
						|| (regex.endsWith("/i") && regex.length() > 3));
		if(isRegex){
			// Only reached when the text ends in "/" or "/i", so a final "i" means the "/i" flag.
			boolean caseInsensitive = regex.endsWith("i");
			regex = regex.substring(1, regex.lastIndexOf("/"));
			Pattern pattern = caseInsensitive ? Pattern.compile(regex, Pattern.CASE_INSENSITIVE) : Pattern.compile(regex);
			Matcher matcher = pattern.matcher(compare);
			return matcher.find();
		}else{
			return regex.equals(compare);
		}
	}
}
