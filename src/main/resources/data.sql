-- 初始数据：已存在的记录不再插入(INSERT IGNORE)，重复执行不改变已有数据

-- 超级用户 root，初始密码 root
INSERT IGNORE INTO T_IF_USER (USER_NAME, USER_PWD, USER_DESC, USER_STATUS, IS_UPDATE_PWD, CREATE_TIME, LAST_UPDATE_TIME)
	VALUES ('root', '63a9f0ea7bb98050796b649e85481845', '超级用户', 1, 0, NOW(), NOW());

-- 模块
INSERT IGNORE INTO T_IF_MODULE (MODULE_CODE, MODULE_NAME, PARENT_MODULE, SORT_NO) VALUES
	('SYSTEM', '系统管理', NULL, 1),
	('USER', '用户管理', 'SYSTEM', 1),
	('ROLE', '角色管理', 'SYSTEM', 2),
	('DATA_DICT', '数据字典', 'SYSTEM', 3),
	('CONFIG', '接口管理', NULL, 2),
	('IF_CONFIG', '接口配置', 'CONFIG', 1),
	('TIMER', '计划任务', 'CONFIG', 2),
	('RECEIVE_SERVICE', '接收服务', 'CONFIG', 3),
	('LOG', '日志查询', NULL, 3),
	('QUERY_LOG', '发送日志', 'LOG', 1),
	('QUERY_LOG_HIS', '发送历史日志', 'LOG', 2),
	('RECEIVE_LOG', '接收日志', 'LOG', 3),
	('RECEIVE_LOG_HIS', '接收历史日志', 'LOG', 4);

-- 菜单权限(权限类型 0:菜单 1:数据 2:操作)
INSERT IGNORE INTO T_IF_PRIVILEGES (PK_ID, PRIVILEGES_NAME, PRIVILEGES_TYPE, MODULE_CODE, PRIVILEGES_URL, SORT_NO) VALUES
	(1, '用户管理', '0', 'USER', 'queryUser.action', 1),
	(2, '角色管理', '0', 'ROLE', 'queryRole.action', 2),
	(3, '数据字典', '0', 'DATA_DICT', 'queryDataDict.action', 3),
	(4, '接口配置', '0', 'IF_CONFIG', 'queryConfig_querySend.action', 4),
	(5, '计划任务', '0', 'TIMER', 'queryTimer.action', 5),
	(6, '接收服务', '0', 'RECEIVE_SERVICE', 'queryReceiveServiceState.action', 6),
	(7, '发送日志', '0', 'QUERY_LOG', 'queryQueryLog_querySend.action', 7),
	(8, '发送历史日志', '0', 'QUERY_LOG_HIS', 'queryQueryLogHis_querySend.action', 8),
	(9, '接收日志', '0', 'RECEIVE_LOG', 'queryReceiveLog_queryReceive.action', 9),
	(10, '接收历史日志', '0', 'RECEIVE_LOG_HIS', 'queryReceiveLogHis_queryReceive.action', 10);

-- 全局参数(接口代码和对方系统为空)
INSERT IGNORE INTO T_IF_PARAM (PK_ID, IF_CODE, TO_SYS_NAME, PARAM_GROUP, PARAM_CODE, PARAM_NAME, PARAM_VALUE, PARAM_DESC, EDIT_ABLE, LAST_UPDATE_TIME) VALUES
	(1, NULL, NULL, 'GLOBAL', 'STORAGE_FOLDER', '文件存放目录', '/tmp/lorrenex-esb/', '发送、接收文件及日志文件的存放目录(以/结尾)', '1', NOW()),
	(2, NULL, NULL, 'GLOBAL', 'ACTION_VALID_KEY', '手工发送访问验证码', 'lorrenex', '手工发送(HandSendAction)的访问验证码，请修改', '1', NOW()),
	(3, NULL, NULL, 'GLOBAL', 'DEFAULT_USER_PASSWORD', '用户默认密码', '123456', '新增用户及重置密码时的密码', '1', NOW()),
	(4, NULL, NULL, 'GLOBAL', 'THIRD_IF_CODE_REGEX', '对方接口代码正则表达式', 'IF_CODE["'']?\\s*[>:=]\\s*["'']?([^"''<\\s,}]+)', '从接收文件前1024字节提取对方接口代码(第1组)', '1', NOW()),
	(5, NULL, NULL, 'GLOBAL', 'WORK_CALENDAR', '工作日历类', 'com.lorrenex.esb.transaction.calendar.impl.DefaultWorkCalendar', '执行统计使用的工作日历', '1', NOW()),
	(6, NULL, NULL, 'GLOBAL', 'TIME_ZONE', '本系统时区', '+08:00', '', '1', NOW()),
	(7, NULL, NULL, 'GLOBAL', 'TIME_ZONE_U', '与格林尼治时间的时差(小时)', '8', '', '1', NOW()),
	(8, NULL, NULL, 'GLOBAL', 'STRING_CHARSET_NAME', '本系统字符集', 'UTF-8', '', '1', NOW()),
	(9, NULL, NULL, 'GLOBAL', 'THIRD_STRING_CHARSET_NAME', '对方系统字符集', 'UTF-8', '', '1', NOW()),
	(10, NULL, NULL, 'GLOBAL', 'STORAGE_PROCESS_LOG', '保存处理过程日志', '1', '1:保存 0:不保存', '1', NOW()),
	(11, NULL, NULL, 'GLOBAL', 'COL_SITE_NUM', 'SITE_NUM字段默认值', NULL, '', '1', NOW()),
	(12, NULL, NULL, 'GLOBAL', 'COL_ATR_NAME', 'ATR_NAME字段默认值', NULL, '为空时取UUID', '1', NOW()),
	(13, NULL, NULL, 'GLOBAL', 'COL_PURGE_STATUS', 'PURGE_STATUS字段默认值', NULL, '', '1', NOW()),
	(14, NULL, NULL, 'GLOBAL', 'COL_XFR_INSERT_PID', 'XFR_INSERT_PID字段默认值', NULL, '', '1', NOW()),
	(15, NULL, NULL, 'GLOBAL', 'COL_XFR_UPDATE_PID', 'XFR_UPDATE_PID字段默认值', NULL, '', '1', NOW()),
	(16, NULL, NULL, 'GLOBAL', 'COL_TRX_ID', 'TRX_ID字段默认值', NULL, '为空时取UUID', '1', NOW());

-- 数据字典
INSERT IGNORE INTO T_IF_DATA_DICT (CODE_TYPE, CODE_TYPE_NAME, CODE_VALUE, CODE_VALUE_NAME, CODE_DESC, SORT_NO, IS_EDIT, CREATE_TIME, LAST_UPDATE_TIME) VALUES
	('BOOL', '是否', '1', '是', '', 1, 1, NOW(), NOW()),
	('BOOL', '是否', '0', '否', '', 2, 1, NOW(), NOW()),
	('IF_TYPE', '接口类型', '1', '发送接口', '', 1, 1, NOW(), NOW()),
	('IF_TYPE', '接口类型', '2', '接收接口', '', 2, 1, NOW(), NOW()),
	('IF_TYPE', '接口类型', '3', '定时接口', '', 3, 1, NOW(), NOW()),
	('SEND_RESULT', '发送结果', '1', '成功', '', 1, 1, NOW(), NOW()),
	('SEND_RESULT', '发送结果', '0', '失败', '', 2, 1, NOW(), NOW()),
	('SEND_RESULT', '发送结果', '2', '部分成功', '', 3, 1, NOW(), NOW()),
	('SEND_RESULT', '发送结果', '3', '信息', '', 4, 1, NOW(), NOW()),
	('RECEIVE_RESULT', '接收结果', '1', '成功', '', 1, 1, NOW(), NOW()),
	('RECEIVE_RESULT', '接收结果', '0', '失败', '', 2, 1, NOW(), NOW()),
	('RECEIVE_RESULT', '接收结果', '2', '部分成功', '', 3, 1, NOW(), NOW()),
	('RECEIVE_RESULT', '接收结果', '3', '信息', '', 4, 1, NOW(), NOW()),
	('LOG_TYPE', '日志类型', '1', '接口入口', '', 1, 1, NOW(), NOW()),
	('LOG_TYPE', '日志类型', '2', '主表', '', 2, 1, NOW(), NOW()),
	('LOG_TYPE', '日志类型', '3', '明细表', '', 3, 1, NOW(), NOW()),
	('LOG_TYPE', '日志类型', '4', '处理过程', '', 4, 1, NOW(), NOW());
