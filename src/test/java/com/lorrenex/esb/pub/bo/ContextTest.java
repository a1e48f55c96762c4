/*
 * Starts the application context on an empty database and requests every defined bean by name,
 * which forces the creation of lazily created beans as well. It then checks that root/root logs in
 * with menus and modules, and that a wrong password throws 密码错误.
 */
package com.lorrenex.esb.pub.bo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;

import com.lorrenex.esb.EsbTestContext;
import com.lorrenex.esb.pub.form.SessionVO;

import org.junit.Test;
import org.springframework.context.ConfigurableApplicationContext;

/**
 * 程序容器在空数据库上启动，初始的超级用户可以登录
 */
public class ContextTest {

	@Test
	public void everyBeanStartsAndRootLogsIn() throws Exception {
		ConfigurableApplicationContext context = (ConfigurableApplicationContext) EsbTestContext.start();
		for (String name : context.getBeanDefinitionNames()) {
			context.getBean(name);
		}
		TIfUserBO userBO = EsbTestContext.bean("userBO");
		SessionVO session = userBO.login("root", "root");
		assertEquals("root", session.getUserName());
		assertFalse(session.getMenuPrivilegesList().isEmpty());
		// getModuleList is called with null and must still return modules.
		assertFalse(session.getModuleList(null).isEmpty());
		try {
			userBO.login("root", "wrong");
			fail();
		} catch (RuntimeException e) {
			assertEquals("密码错误", e.getMessage());
		}
	}
}
