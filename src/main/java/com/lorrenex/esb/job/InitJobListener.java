package com.lorrenex.esb.job;

import javax.servlet.ServletContextEvent;

import org.springframework.context.ApplicationContext;
import org.springframework.web.context.ContextLoaderListener;
import org.springframework.web.context.support.XmlWebApplicationContext;

/**
 * Web应用监听：启动时由applicationContext.xml创建Spring容器(Struts的Spring插件使用同一容器)，停止时关闭
 */
public class InitJobListener extends ContextLoaderListener {

	/** Spring容器 */
	private static XmlWebApplicationContext applicationContext;

	public InitJobListener() {
		super(applicationContext = new XmlWebApplicationContext());
		applicationContext.setConfigLocation("classpath:applicationContext.xml");
	}

	/**
	 * 获得初始化SpringBean后的ApplicationContext
	 */
	public static ApplicationContext getApplicationContext() {
		return applicationContext;
	}

	@Override
	public void contextInitialized(ServletContextEvent event) {
		super.contextInitialized(event);
	}

	@Override
	public void contextDestroyed(ServletContextEvent event) {
		super.contextDestroyed(event);
	}
}
