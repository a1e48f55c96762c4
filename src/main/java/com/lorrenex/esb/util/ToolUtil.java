/*
 * Passes context lookups to InitJobListener and wraps Thread.sleep.
 */
package com.lorrenex.esb.util;

import com.lorrenex.esb.job.InitJobListener;

import org.springframework.context.ApplicationContext;

/**
 * 工具
 * 
 */
public class ToolUtil {

	/**
	 * 获得初始化SpringBean后的ApplicationContext
	 */
	public static ApplicationContext getApplicationContext() {
		return InitJobListener.getApplicationContext();
	}

	/**
	 * 休眠
	 * 
	 * @param time
	 */
	public static void sleep(long time) {
		try {
			// Any exception is swallowed, so an interrupted sleep returns early with the interrupt
			// flag cleared.
			Thread.sleep(time);
		} catch (Exception e) {
		}
	}
}
