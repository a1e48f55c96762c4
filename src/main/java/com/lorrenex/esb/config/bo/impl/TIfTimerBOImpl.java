/*
 * Manages scheduled job records: paged listing with interface names attached, validated add and
 * update, guarded batch delete, enable and disable flags, and file-based import and export. Add
 * and update both run validate first, which checks the referenced interface configuration through
 * configDAO and each listed send configuration through queryConfigDAO before timerDAO writes
 * anything. Add, update and import flag the job for update and clear its next run time. Saving
 * over an existing job keeps its last run time and thread state from the stored row. The three
 * DAOs are injected through setters and must be set before any method runs.
 */
package com.lorrenex.esb.config.bo.impl;

import com.lorrenex.esb.config.bo.TIfTimerBO;
import com.lorrenex.esb.config.dao.TIfConfigDAO;
import com.lorrenex.esb.config.dao.TIfQueryConfigDAO;
import com.lorrenex.esb.config.dao.TIfTimerDAO;
import com.lorrenex.esb.config.form.TIfTimerVO;
import com.lorrenex.esb.config.po.TIfConfig;
import com.lorrenex.esb.config.po.TIfTimer;
import com.lorrenex.esb.dict.Bools;
import com.lorrenex.esb.dict.IfTypes;
import com.lorrenex.esb.job.ClientSenderJob;
import com.lorrenex.esb.job.TimerJob;
import com.lorrenex.esb.pub.SerializedObjects;
import com.lorrenex.esb.util.ComboPager;
import com.lorrenex.esb.util.DataUtil;
import com.lorrenex.esb.util.FileUtil;
import com.lorrenex.esb.util.Pager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 计划任务管理业务逻辑实现
 *
 */

public class TIfTimerBOImpl implements TIfTimerBO {

	private TIfTimerDAO timerDAO;

	private TIfConfigDAO configDAO;

	private TIfQueryConfigDAO queryConfigDAO;

	public void setTimerDAO(TIfTimerDAO timerDAO) {
		this.timerDAO = timerDAO;
	}
	

	public void setConfigDAO(TIfConfigDAO configDAO) {
		this.configDAO = configDAO;
	}

	
	public void setQueryConfigDAO(TIfQueryConfigDAO queryConfigDAO) {
		this.queryConfigDAO = queryConfigDAO;
	}


	@Override
	public ComboPager<TIfTimerVO> query(int currentPage, int pageSize, String ifCode, String jobDesc) {
		// 执行基础查询
		final Pager pager = new Pager(pageSize, currentPage);
		// Only the current page is fetched, so the name lookup below covers just these rows.
		ComboPager<TIfTimer> comboPager = timerDAO.query(pager, ifCode, jobDesc);
		// 根据接口编码获取其接口名称
		List<String> ifCodeList = new ArrayList<String>();
		// Each distinct non-null interface code is collected once, so the dictionary lookup gets
		// one list with no repeats, e.g. codes A, A, null, B give [A, B].
		for (TIfTimer timer : comboPager.getRs()) {
			if (timer.getIfCode() != null) {
				if (!ifCodeList.contains(timer.getIfCode())) {
					ifCodeList.add(timer.getIfCode());
				}
			}
		}
		// 数据格式转换
		Map<String, String> ifCodeMap = configDAO.getDict(ifCodeList);
		ComboPager<TIfTimerVO> result = new ComboPager<TIfTimerVO>();
		result.setPager(comboPager.getPager().clone());
		result.setRs(new ArrayList<TIfTimerVO>());
		for (TIfTimer timer : comboPager.getRs()) {
			TIfTimerVO timerVO = (TIfTimerVO) DataUtil.beanToBean(TIfTimerVO.class.getName(), timer);
			// A null dictionary or an unknown code leaves the name null instead of failing.
			timerVO.setIfName(ifCodeMap == null ? null : ifCodeMap.get(timerVO.getIfCode()));
			result.getRs().add(timerVO);
		}
		return result;
	}

	/**
	 * 数据验证
	 * 
	 * @param ifTimer
	 *            计划任务对象
	 */
	private void validate(TIfTimerVO ifTimer) {
		// 接口编码
		TIfConfig ifConfig = configDAO.get(ifTimer.getIfCode());
		if (ifConfig == null) {
			throw new RuntimeException(String.format("接口配置[%1$s]不存在", ifTimer.getIfCode()));
		} else if (ClientSenderJob.class.getName().equals(ifTimer.getJobClass())) {
			if (!IfTypes.SEND.equals(ifConfig.getIfType())) {
				throw new RuntimeException(String.format("接口配置[%1$s]不是发送接口", ifTimer.getIfCode()));
			}
		} else if (TimerJob.class.getName().equals(ifTimer.getJobClass())) {
			if (!IfTypes.TIMER.equals(ifConfig.getIfType())) {
				// 判断是不是异步文件接收接口
				if (!IfTypes.RECEIVE.equals(ifConfig.getIfType()) || !"ASynFile".equals(ifConfig.getServiceType())) {
					throw new RuntimeException(String.format("接口配置[%1$s]不是定时接口或文件异步接收接口", ifTimer.getIfCode()));
				}
			}
		}
		// 主接口配置
		if (!DataUtil.isEmpty(ifTimer.getMasterQueryTableId())) {
			// Several send configuration ids may be given separated by semicolons, e.g. "T1;T2";
			// each must exist for this interface code, and the first missing one aborts with its
			// id in the message.
			List<String> tableIdList = DataUtil.splitString(ifTimer.getMasterQueryTableId(), ";", true, true);
			for (String tableId : tableIdList) {
				if (queryConfigDAO.get(ifTimer.getIfCode(), tableId) == null) {
					throw new RuntimeException(String.format("接口[%1$s]的发送配置[%2$s]不存在", ifTimer.getIfCode(), tableId));
				}
			}
		}
	}

	@Override
	public void add(TIfTimerVO ifTimer) {
		// 数据验证
		validate(ifTimer);
		// 键值重复
		TIfTimer oldTimer = timerDAO.get(ifTimer.getJobCode());
		// The job code is the key, so an existing code is rejected rather than overwritten.
		if (oldTimer != null) {
			throw new RuntimeException("任务代码已存在");
		}
		// 参数赋值
		ifTimer.setUpdateState(Bools.YES);
		ifTimer.setLastRunTime(null);
		ifTimer.setNextRunTime(null);
		ifTimer.setThreadState(null);
		ifTimer.setThreadRunTime(null);
		TIfTimer timer = (TIfTimer) DataUtil.beanToBean(TIfTimer.class.getName(), ifTimer);
		// 新增数据
		timerDAO.add(timer);
	}

	@Override
	public void update(TIfTimerVO ifTimer) {
		// 数据验证
		validate(ifTimer);
		// 业务规则
		TIfTimer oldTimer = timerDAO.get(ifTimer.getJobCode());
		if (oldTimer == null) {
			throw new RuntimeException("数据不存在");
		}
		// 参数赋值
		ifTimer.setUpdateState(Bools.YES);
		// Run history and thread state come from the stored row so an edit does not erase them,
		// while the next run time is cleared.
		ifTimer.setLastRunTime(oldTimer.getLastRunTime());
		ifTimer.setNextRunTime(null);
		ifTimer.setThreadState(oldTimer.getThreadState());
		ifTimer.setThreadRunTime(oldTimer.getThreadRunTime());
		// Copies the submitted fields onto the stored entity, which is what gets saved.
		DataUtil.beanToBean(oldTimer, ifTimer);
		// 更新数据
		timerDAO.update(oldTimer);
	}

	@Override
	public void delete(List<String> jobCodeList) {
		// 业务规则
		for (String jobCode : jobCodeList) {
			TIfTimer oldTimer = timerDAO.get(jobCode);
			if (oldTimer == null) {
				continue;
			}
			if (Bools.YES.equals(oldTimer.getRunState()) || Bools.YES.equals(oldTimer.getUpdateState())) {
				throw new RuntimeException(String.format("计划任务[%1$s]正在运行或正在更新中，请禁用任务并等待更新完成后删除", jobCode));
			}
		}
		// 删除数据
		timerDAO.delete(jobCodeList);
	}

	@Override
	public void enable(List<String> jobCodeList) {
		// 设置启用状态
		timerDAO.update(Bools.YES, Bools.YES, jobCodeList);
	}

	@Override
	public void disable(List<String> jobCodeList) {
		// 设置禁用状态
		timerDAO.update(Bools.NO, Bools.YES, jobCodeList);
	}

	@Override
	public void importObjects(File file) {
		try {
			Object object = FileUtil.readObject(file);
			if (object == null) {
				throw new Exception("导入的文件不符合要求");
			} else if (!(object instanceof SerializedObjects)) {
				throw new Exception("导入的文件不符合要求");
			}
			SerializedObjects objects = (SerializedObjects) object;
			if (!TIfTimer.class.getName().equals(objects.getClassName())) {
				throw new Exception("导入的不是计划任务数据");
			} else if (DataUtil.isEmpty(objects.getObjectList())) {
				throw new Exception("导入空数据");
			}
			// Each record is matched by job code: new codes are inserted with cleared run history,
			// and existing ones overwrite the stored row while keeping its last run time and
			// thread state, as in add and update but without validate.
			for (Map<String, Object> map : objects.getObjectList()) {
				TIfTimer timer = (TIfTimer) DataUtil.mapToBean(TIfTimer.class.getName(), map);
				TIfTimer oldTimer = timerDAO.get(timer.getJobCode());
				if (oldTimer == null) {
					// 参数赋值
					timer.setUpdateState(Bools.YES);
					timer.setLastRunTime(null);
					timer.setNextRunTime(null);
					timer.setThreadState(null);
					timer.setThreadRunTime(null);
					// 新增数据
					timerDAO.add(timer);
				} else {
					// 参数赋值
					timer.setUpdateState(Bools.YES);
					timer.setLastRunTime(oldTimer.getLastRunTime());
					timer.setNextRunTime(null);
					timer.setThreadState(oldTimer.getThreadState());
					timer.setThreadRunTime(oldTimer.getThreadRunTime());
					DataUtil.beanToBean(oldTimer, timer);
					// 更新数据
					timerDAO.update(oldTimer);
				}
			}
		} catch (Throwable e) {
			// Any failure, including the checked exceptions thrown above, is rethrown as a
			// RuntimeException that carries only the message.
			throw new RuntimeException(DataUtil.getMessage(e));
		} finally {
			// The uploaded file is deleted whether the import succeeds or fails.
			FileUtil.delete(file);
		}
	}

	@Override
	public SerializedObjects exportObjects(List<String> jobCodeList) {
		// 查询数据
		List<TIfTimer> timerList = timerDAO.query(jobCodeList);
		// An empty result is reported as an error rather than producing an empty export.
		if (DataUtil.isEmpty(timerList)) {
			throw new RuntimeException("没有要导出的数据");
		}
		SerializedObjects result = new SerializedObjects();
		// The class name lets importObjects reject files that hold other data.
		result.setClassName(TIfTimer.class.getName());
		result.setObjectList(new ArrayList<Map<String, Object>>());
		for (TIfTimer timer : timerList) {
			result.getObjectList().add(DataUtil.beanToMap(timer));
		}
		return result;
	}
}
