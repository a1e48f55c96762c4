package com.lorrenex.esb.config.dao;

import com.lorrenex.esb.config.po.TIfTimer;
import com.lorrenex.esb.util.ComboPager;
import com.lorrenex.esb.util.Pager;

import java.util.Date;
import java.util.List;

/**
 * 计划任务数据访问
 *
 */

public interface TIfTimerDAO {
	/**
	 * 查询需要更新的任务
	 */
	List<TIfTimer> _queryTimerUpdateList();

	/**
	 * 所有编辑完成的任务重新进入生效更新列表
	 * 
	 * @param updateState
	 */
	void _updateAllUpdateState(int updateState);

	/**
	 * 更新编辑状态
	 * 
	 * @param timerCode
	 * @param updateState
	 * @param nextRunTime
	 */
	void _updateUpdateState(String timerCode, int updateState, Date nextRunTime);

	/**
	 * 更新最后运行时间和下次运行时间
	 * 
	 * @param timerCode
	 * @param lastRunTime
	 * @param nextRunTime
	 */
	void _updateRunTime(String timerCode, Date lastRunTime, Date nextRunTime);

	/**
	 * 更新任务线程状态
	 * 
	 * @param timerCode
	 * @param threadState
	 * @param threadRunTime
	 */
	void _updateTaskThread(String timerCode, int threadState, Date threadRunTime);

	/**
	 * 根据条件查询分页列表
	 * 
	 * @param pager
	 *            分页信息
	 * @param ifCode
	 *            接口编码
	 * @param jobDesc
	 *            任务描述
	 */
	ComboPager<TIfTimer> query(Pager pager, String ifCode, String jobDesc);

	/**
	 * 根据条件查询列表
	 * 
	 * @param jobCodeList
	 *            任务代码
	 */
	List<TIfTimer> query(List<String> jobCodeList);

	/**
	 * 获取计划任务详细信息
	 * 
	 * @param jobCode
	 *            任务代码
	 */
	TIfTimer get(String jobCode);

	/**
	 * 新增计划任务
	 * 
	 * @param ifTimer
	 *            数据对象
	 */
	void add(TIfTimer ifTimer);

	/**
	 * 更新计划任务
	 * 
	 * @param ifTimer
	 *            数据对象
	 */
	void update(TIfTimer ifTimer);

	/**
	 * 批量更新任务状态
	 * 
	 * @param runState
	 *            运行状态，不更新为null
	 * @param updateState
	 *            更新状态，不更新为null
	 * @param jobCodeList
	 *            主键List
	 */
	void update(Byte runState, Byte updateState, List<String> jobCodeList);

	/**
	 * 批量删除计划任务
	 * 
	 * @param jobCodeList
	 *            主键List
	 */
	void delete(List<String> jobCodeList);
}
