/*
 * Timer task that, when fired, calls the stored procedure named in the current interface config's
 * dbProc field (trimmed) through the Spring-provided ProcedureDAO, and throws a RuntimeException
 * when that name is blank.
 */
package com.lorrenex.esb.transaction.proc;

import com.lorrenex.esb.config.po.TIfConfig;
import com.lorrenex.esb.transaction.configurator.IfConfigures;
import com.lorrenex.esb.transaction.dao.ProcedureDAO;
import com.lorrenex.esb.transaction.timer.AbsTimerService;
import com.lorrenex.esb.util.DataUtil;
import com.lorrenex.esb.util.SpringBeanUtil;

/**
 * 存储过程触发器
 *
 */
public class ProcedureTimerService extends AbsTimerService {
	
	@Override
	public void on() {
		TIfConfig config = IfConfigures.getConfig();
		if(DataUtil.isEmpty(config.getDbProc(), true)){
			throw new RuntimeException("未设置要调用的存储过程");
		}
		ProcedureDAO procedureDAO = SpringBeanUtil.getProcedureDAO();
		procedureDAO._callDataProcedure(config.getDbProc().trim());
	}
	
}
