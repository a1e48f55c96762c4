/*
 * Exercises the parameter, parameter-template and element business objects straight from the
 * Spring container, without any action in between. Each test fetches its beans by name from
 * EsbTestContext and first creates the configuration the saved data depends on, either a send
 * interface with its peer system or a query table. It then saves and queries, and checks the
 * rejection message given for an unknown owner. The export cases serialize objects, change or
 * delete them, and import the exported file to show that the earlier state comes back.
 */
package com.lorrenex.esb.config.bo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.lorrenex.esb.EsbTestContext;
import com.lorrenex.esb.config.form.TIfConfigVO;
import com.lorrenex.esb.config.form.TIfElementVO;
import com.lorrenex.esb.config.form.TIfParamTemplateGroupVO;
import com.lorrenex.esb.config.form.TIfParamTemplateVO;
import com.lorrenex.esb.config.form.TIfParamVO;
import com.lorrenex.esb.config.form.TIfQueryConfigVO;
import com.lorrenex.esb.dict.GlobalParameters;
import com.lorrenex.esb.pub.SerializedObjects;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;

/**
 * 没有Action调用的业务逻辑：通讯参数、参数模板及分组、元素(程序经Spring容器调用)
 */
public class ParamBOTest {

	/**
	 * Builds an editable parameter in the TEST group whose name equals its code, so the tests only
	 * have to vary the code and the value.
	 */
	private static TIfParamVO param(String code, String value) {
		TIfParamVO vo = new TIfParamVO();
		vo.setParamGroup("TEST");
		vo.setParamCode(code);
		vo.setParamName(code);
		vo.setParamValue(value);
		vo.setEditAble("1");
		return vo;
	}

	/**
	 * The send interface PARAM_IF with peer system PARAM_SYS is created first, because saving
	 * parameters for a system with no interface configuration throws, as the NO_SYS case below
	 * shows.
	 */
	@Test
	public void paramsSaveQueryUpdateGlobalExportImport() throws Exception {
		TIfConfigBO configBO = EsbTestContext.bean("configBO");
		TIfParamBO paramBO = EsbTestContext.bean("paramBO");
		TIfConfigVO config = new TIfConfigVO();
		config.setIfCode("PARAM_IF");
		config.setIfName("参数测试");
		config.setToSysName("PARAM_SYS");
		config.setServiceType("Http");
		configBO.addSend(config);

		// 系统参数及接口参数；再次保存时去掉的参数被删除
		paramBO.save("PARAM_SYS", Arrays.asList(param("SERVER_URL", "http://127.0.0.1/a"), param("TIMEOUT", "5")));
		// The second save for PARAM_SYS leaves out TIMEOUT, so the query below finds one parameter
		// holding the /b URL. A save replaces the system's whole set rather than merging into it.
		paramBO.save("PARAM_SYS", Arrays.asList(param("SERVER_URL", "http://127.0.0.1/b")));
		// Interface-level parameters are keyed by both the interface code and the system code and
		// are kept apart from the system's own set, which is why queryGeneral still returns one
		// row.
		paramBO.save("PARAM_IF", "PARAM_SYS", Arrays.asList(param("CHILD_IF_CODE", "X")));
		List<TIfParamVO> general = paramBO.queryGeneral("PARAM_SYS");
		assertEquals(1, general.size());
		assertEquals("http://127.0.0.1/b", general.get(0).getParamValue());
		assertEquals("X", paramBO.query("PARAM_IF", "PARAM_SYS").get(0).getParamValue());
		// NO_SYS has no interface configuration, so the save must throw a RuntimeException with
		// the message checked below; reaching fail() means it did not throw.
		try {
			paramBO.save("NO_SYS", Arrays.asList(param("A", "1")));
			fail();
		} catch (RuntimeException e) {
			assertEquals("接口配置的对方系统[NO_SYS]不存在", e.getMessage());
		}

		// 全局参数修改后立即生效，导出再导入恢复
		String folder = GlobalParameters.getStorageFolder();
		// The export is taken before the change, so the serialized objects hold the original
		// storage folder that the import later puts back.
		SerializedObjects exported = paramBO.exportObjects(Collections.singletonList("STORAGE_FOLDER"));
		TIfParamVO global = paramBO.queryGlobal("STORAGE_FOLDER", null).get(0);
		global.setParamValue("/tmp/other-folder");
		// updateGlobal must also refresh the value that GlobalParameters returns, because the next
		// assertion reads it straight away with no reload.
		paramBO.updateGlobal(global);
		assertEquals("/tmp/other-folder", GlobalParameters.getStorageFolder());
		paramBO.importObjects(EsbTestContext.exportFile(exported));
		assertEquals(folder, GlobalParameters.getStorageFolder());
	}

	/**
	 * The template is added under the HTTP group code and then updated through the primary key
	 * that add returned.
	 */
	@Test
	public void templatesAndGroupsExportImport() throws Exception {
		TIfParamTemplateGroupBO groupBO = EsbTestContext.bean("paramTemplateGroupBO");
		TIfParamTemplateBO templateBO = EsbTestContext.bean("paramTemplateBO");
		TIfParamTemplateGroupVO group = new TIfParamTemplateGroupVO();
		group.setParamGroup("HTTP");
		group.setParamGroupName("HTTP发送参数");
		Long groupId = groupBO.add(group);
		TIfParamTemplateVO template = new TIfParamTemplateVO();
		template.setParamCode("SERVER_URL");
		template.setParamName("服务地址");
		Long templateId = templateBO.add("HTTP", template);
		// The generated key is set on the VO so that update targets the row just inserted.
		template.setPkId(templateId);
		template.setParamValue("http://127.0.0.1:8080/");
		templateBO.update(template);
		// Adding the same VO again, now carrying a pkId, is still rejected on the duplicate pair
		// of group and parameter code.
		try {
			templateBO.add("HTTP", template);
			fail();
		} catch (RuntimeException e) {
			assertEquals("同一分组的参数编码[SERVER_URL]已存在", e.getMessage());
		}
		assertEquals("http://127.0.0.1:8080/", templateBO.query("HTTP").get(0).getParamValue());

		SerializedObjects exported = groupBO.exportObjects(Collections.singletonList(groupId));
		// Deleting the group also removes its templates, since both queries come back empty; the
		// single export then restores both the group and its template.
		groupBO.delete(Collections.singletonList(groupId));
		assertTrue(groupBO.query("HTTP").isEmpty());
		assertTrue(templateBO.query("HTTP").isEmpty());
		groupBO.importObjects(EsbTestContext.exportFile(exported));
		assertEquals("HTTP发送参数", groupBO.query("HTTP").get(0).getParamGroupName());
		assertEquals("服务地址", templateBO.query("HTTP").get(0).getParamName());
	}

	/**
	 * Elements belong to an interface and one of its query tables, so the interface and an ORDERS
	 * table configuration are created first. Saving against a table code that has no configuration
	 * throws.
	 */
	@Test
	public void elementsSaveThenQuery() throws Exception {
		TIfConfigBO configBO = EsbTestContext.bean("configBO");
		TIfQueryConfigBO queryConfigBO = EsbTestContext.bean("queryConfigBO");
		TIfElementBO elementBO = EsbTestContext.bean("elementBO");
		TIfConfigVO config = new TIfConfigVO();
		config.setIfCode("ELEMENT_IF");
		config.setToSysName("ELEMENT_SYS");
		configBO.addSend(config);
		TIfQueryConfigVO table = new TIfQueryConfigVO();
		table.setTableId("ORDERS");
		queryConfigBO.add("ELEMENT_IF", table);

		TIfElementVO element = new TIfElementVO();
		element.setElementName("OrderNo");
		element.setFieldName("ORDER_NO");
		element.setSortNo(1);
		// Saving a one-item list must store exactly one element, identified here by its field
		// name.
		elementBO.save("ELEMENT_IF", "ORDERS", Collections.singletonList(element));
		List<TIfElementVO> saved = elementBO.query("ELEMENT_IF", "ORDERS");
		assertEquals(1, saved.size());
		assertEquals("ORDER_NO", saved.get(0).getFieldName());
		try {
			elementBO.save("ELEMENT_IF", "NO_TABLE", Collections.singletonList(element));
			fail();
		} catch (RuntimeException e) {
			assertEquals("接口[ELEMENT_IF]的配置代码[NO_TABLE]不存在", e.getMessage());
		}
	}
}
