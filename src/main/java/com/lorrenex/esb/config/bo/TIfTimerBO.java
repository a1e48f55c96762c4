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
	 * @param ifName 接口名称
	 * @return 接口信息
	 */
	ComboPager<TIfTimerVO> query(int page, int rows, String ifCode, String ifName);

	void add(TIfTimerVO vo);

	void update(TIfTimerVO vo);

	void delete(List<String> oids);

	void enable(List<String> oids);

	void disable(List<String> oids);

	void importObjects(File ifTimers);

	SerializedObjects exportObjects(List<String> ifCodes);
}
