/*
 * Exercises the login, user, role, privilege and data-dictionary actions as JSON requests through
 * ActionTestCase, starting from the root account. The user test chains its steps: the generated id
 * of a role is cut from the add response and reused for privileges, assignment and deletion. The
 * new user then logs in and sees only the menu of its role. The dictionary test exports one type,
 * edits an entry, imports the export and expects the edit to be gone.
 */
package com.lorrenex.esb.pub.action;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.lorrenex.esb.ActionTestCase;

import org.junit.Test;

/**
 * 登录、用户、角色、权限、数据字典及未定义的Action
 */
public class PubActionsTest extends ActionTestCase {

	@Test
	public void loginThenMenuThenLogout() throws Exception {
		// The bad-password attempt runs through call, and its message is checked in the response
		// body.
		assertTrue(call("/login.action", "userName", "root", "password", "bad").contains("密码错误"));
		// 登录后会话ID更换
		String before = request.getSession().getId();
		request.addParameter("userName", "root");
		request.addParameter("password", "root");
		executeAction("/login.action");
		assertNotEquals(before, request.getSession().getId());
		assertTrue(response.getContentAsString().contains("\"userName\":\"root\""));
		finishExecution();
		assertTrue(ok("/getUser.action").contains("超级用户"));
		assertTrue(ok("/queryUserMenu.action", "moduleCode", "SYSTEM").contains("\"moduleCode\":\"USER\""));
		assertTrue(ok("/queryUserMenu.action", "moduleCode", "USER").contains("queryUser.action"));
		ok("/logout.action");
		assertTrue(call("/getUser.action").startsWith("{\"success\":false"));
	}

	@Test
	public void usersRolesAndPrivileges() throws Exception {
		ok("/changeUser_add.action", "bean.userName", "alice", "bean.userDesc", "Alice");
		assertTrue(call("/changeUser_add.action", "bean.userName", "alice").contains("用户名已存在"));
		ok("/changeUser_update.action", "bean.userName", "alice", "bean.userDesc", "Alice W");
		assertTrue(ok("/queryUser.action", "userName", "ali").contains("Alice W"));

		String role = ok("/changeRole_add.action", "bean.roleName", "operators");
		// The greedy pattern keeps only the digits after the last "pkId":, so a response holding
		// pkId 7 yields "7".
		String roleId = role.replaceAll(".*\"pkId\":(\\d+).*", "$1");
		// Repeating privilegesIds gives the role privileges 1 and 2, which queryByRole returns as
		// [1,2].
		ok("/changeRole_savePrivileges.action", "roleId", roleId, "privilegesIds", "1", "privilegesIds", "2");
		assertEquals("{\"success\":true,\"root\":[1,2]}", ok("/queryPrivileges_queryByRole.action", "roleId", roleId));
		ok("/changeUser_saveRole.action", "userName", "alice", "roleIds", roleId);
		assertEquals("{\"success\":true,\"root\":[" + roleId + "]}", ok("/queryRole_queryByUser.action", "userName", "alice"));

		// 新用户以默认密码登录，只看到其角色的菜单，修改自己的密码
		ok("/resetUserPassword.action", "userName", "alice");
		// 123456 is the password the reset leaves in place. The later login with secret proves
		// that the password change was saved.
		ok("/login.action", "userName", "alice", "password", "123456");
		String menu = ok("/queryUserMenu.action", "moduleCode", "SYSTEM");
		assertTrue(menu, menu.contains("\"ROLE\"") && !menu.contains("\"DATA_DICT\""));
		ok("/changeUserPassword.action", "oldPassword", "123456", "newPassword", "secret", "confirmPassword", "secret");
		ok("/login.action", "userName", "alice", "password", "secret");

		// Deleting the role also drops the user's assignment. Once the user is deleted, login
		// reports that the user does not exist (用户不存在).
		ok("/deleteRole.action", "id", roleId);
		assertEquals("{\"success\":true,\"root\":[]}", ok("/queryRole_queryByUser.action", "userName", "alice"));
		ok("/deleteUser.action", "userName", "alice");
		assertTrue(call("/login.action", "userName", "alice", "password", "secret").contains("用户不存在"));
	}

	@Test
	public void dataDictUpdateExportImport() throws Exception {
		String dict = ok("/queryDataDict_queryByCodeType.action", "codeType", "IF_TYPE");
		// The reluctant .*? takes the first pkId in the list, unlike the greedy pattern used for
		// the single role.
		String pkId = dict.replaceAll(".*?\"pkId\":(\\d+).*", "$1");
		// The export is taken before the update, so importing it restores the original name and
		// the query for the edited text returns an empty root.
		byte[] exported = callBytes("/exportDataDict.action", "codeTypes", "IF_TYPE");
		ok("/updateDataDict.action", "bean.pkId", pkId, "bean.codeTypeName", "接口类型", "bean.codeValueName", "改过的名称");
		assertTrue(ok("/queryDataDict_query.action", "codeValueName", "改过").contains("改过的名称"));
		String imported = upload("/importDataDict.action", exported);
		assertTrue(imported, imported.startsWith("{\"success\":true"));
		String after = ok("/queryDataDict_query.action", "codeValueName", "改过");
		assertTrue(after, after.contains("\"root\":[]"));
	}

	@Test
	public void unknownActionAnswersItsError() throws Exception {
		// An undefined action path still gets a JSON error that names the action, with a null
		// errorCode.
		assertEquals("{\"success\":false,\"errors\":{\"errorMessage\":\"Action[nothing]未定义\",\"errorCode\":null}}",
				call("/nothing.action"));
	}
}
