/*
 * Starts the application once per JVM for the tests and hands out its beans: the first start()
 * drops the test database named in the jdbc.url system property and then runs InitJobListener on a
 * mock servlet context, and later calls only return the existing context. bean, sql and jdbc all
 * go through start(), so any of them may trigger that first start.
 */
package com.lorrenex.esb;

import com.lorrenex.esb.job.InitJobListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.ObjectOutputStream;
import java.sql.Connection;
import java.sql.DriverManager;

import javax.servlet.ServletContextEvent;
import javax.sql.DataSource;

import org.springframework.context.ApplicationContext;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.mock.web.MockServletContext;

/**
 * 测试用程序容器：首次使用时重建测试数据库(jdbc.url，见pom.xml)，并像Web应用启动一样由InitJobListener创建Spring容器
 */
public final class EsbTestContext {

	/**
	 * Null until the first start(); it doubles as the started flag and is read under the class
	 * lock in start().
	 */
	private static MockServletContext servletContext;

	public static synchronized ApplicationContext start() throws Exception {
		if (servletContext == null) {
			String url = System.getProperty("jdbc.url");
			String database = url.substring(url.lastIndexOf('/') + 1, url.indexOf('?'));
			try (Connection connection = DriverManager.getConnection(url.substring(0, url.lastIndexOf('/') + 1),
					System.getProperty("jdbc.username", "root"), System.getProperty("jdbc.password", ""))) {
				connection.createStatement().execute("DROP DATABASE IF EXISTS " + database);
			}
			servletContext = new MockServletContext();
			new InitJobListener().contextInitialized(new ServletContextEvent(servletContext));
		}
		return InitJobListener.getApplicationContext();
	}

	public static MockServletContext getServletContext() {
		return servletContext;
	}

	@SuppressWarnings("unchecked")
	public static <T> T bean(String name) throws Exception {
		return (T) start().getBean(name);
	}

	/**
	 * 像导出Action一样把导出数据写入文件，供导入使用
	 */
	public static File exportFile(Object exportObjects) throws Exception {
		File file = File.createTempFile("export", ".esb");
		try (ObjectOutputStream oos = new ObjectOutputStream(new FileOutputStream(file))) {
			oos.writeObject(exportObjects);
		}
		return file;
	}

	/**
	 * 在程序的数据库上执行SQL(准备测试数据)
	 */
	public static void sql(String sql) throws Exception {
		jdbc().execute(sql);
	}

	/**
	 * 程序数据库的JdbcTemplate(查询测试结果)
	 */
	public static JdbcTemplate jdbc() throws Exception {
		return new JdbcTemplate((DataSource) bean("dataSource"));
	}
}
