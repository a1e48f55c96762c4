/*
 * Checks that converter short names resolve in any letter case and with surrounding spaces, and
 * that the resulting converters parse integers, trim the left side and parse dates with a given
 * pattern.
 */
package com.lorrenex.esb.transaction.converter;

import static org.junit.Assert.assertEquals;

import java.text.SimpleDateFormat;

import org.junit.Test;

/**
 * 元素数据转换器：短名称解析为impl包的转换器类
 */
public class DataConverterFactoryTest {

	@Test
	public void shortNamesResolveToImplConverters() throws Exception {
		// The expected value is a boxed Integer, so the converter must return an Integer, not a
		// Long.
		assertEquals(12, DataConverterFactory.getConverter("string2int").convert("12"));
		assertEquals(-12, DataConverterFactory.getConverter("string2int").convert("-12"));
		// Left trim removes only the leading spaces: "  ab " becomes "ab ".
		assertEquals("ab ", DataConverterFactory.getConverter(" String2LTRIM ").convert("  ab "));
		assertEquals(new SimpleDateFormat("yyyy-MM-dd").parse("2024-03-05"),
				DataConverterFactory.getConverter("string2date").convert("2024-03-05", "yyyy-MM-dd"));
	}
}
