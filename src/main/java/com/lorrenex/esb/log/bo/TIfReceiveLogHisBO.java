package com.lorrenex.esb.log.bo;

import com.lorrenex.esb.log.form.TIfReceiveLogHisVO;
import com.lorrenex.esb.util.ComboPager;

import java.util.Date;

/**
 * 接收日志
 * 
 */
public interface TIfReceiveLogHisBO {
	/**
	 * 根据条件查询Send日志
	 * 
	 * @param currentPage 当前页
	 * @param pageSize 每页显示条数
	 * @param ifCode 接口编码
	 * @param origQueryFileKey 原始请求key
	 * @return 分页信息
	 */
	public ComboPager<TIfReceiveLogHisVO> querySend(int currentPage, int pageSize, 
			                                           String ifCode, String origQueryFileKey);

	/**
	 * 根据条件查询Receive日志
	 * 
	 * @param currentPage 当前页
	 * @param pageSize 每页显示条数
	 * @param ifCode 接口编码
	 * @param receiveResult 接收结果
	 * @param queryResult 第三方查询结果
	 * @param startCreateTime 开始创建时间
	 * @param endCreateTime 结束创建时间
	 * @param receiveFileKey 接收key
	 * @param thirdKey 第三方key
	 * @param backReceiveFileKey 反馈接收key
	 * @return 分页信息
	 */
	public ComboPager<TIfReceiveLogHisVO> queryReceive(int currentPage, int pageSize, 
			                                            String ifCode, Byte receiveResult, Byte queryResult, 
			                                            Date startCreateTime, Date endCreateTime,
			                                            String receiveFileKey, String thirdKey, String backReceiveFileKey);
}
