package com.lorrenex.esb.config.bo;

import com.lorrenex.esb.config.form.TIfTimerVO;
import com.lorrenex.esb.pub.SerializedObjects;
import com.lorrenex.esb.util.ComboPager;

import java.io.File;
import java.util.List;

/**
 * <p>接口定时服务</p>
 */
public interface TIfTimerBO {

	/**
	 * <p>获取定时接口服务</p>
	 * @param page 第几页
	 * @param rows 每页记录条数
	 * @param ifCode 接口编码
	 * @param jobDesc 任务描述
	 * @return 接口信息
	 */
	ComboPager<TIfTimerVO> query(int page, int rows, String ifCode, String jobDesc);

	void add(TIfTimerVO vo);

	void update(TIfTimerVO vo);

	/**
	 * Jobs here are addressed by job code lists, not by interface codes.
	 */
	void delete(List<String> jobCodes);

	/**
	 * enable and disable take lists, so one call switches several jobs.
	 */
	void enable(List<String> jobCodes);

	void disable(List<String> jobCodes);

	void importObjects(File file);

	/**
	 * exportObjects gives SerializedObjects for the listed job codes; importObjects reads from a
	 * File.
	 */
	SerializedObjects exportObjects(List<String> jobCodes);
}
