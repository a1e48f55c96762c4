package com.lorrenex.esb.log.bo;

import com.lorrenex.esb.log.form.TIfQueryLogHisVO;
import com.lorrenex.esb.util.ComboPager;

import java.util.Date;

/**
 * 查询历史日志
 * 
 */
public interface TIfQueryLogHisBO {
	/**
	 * 根据条件查询Send日志
	 * 
	 * @param currentPage 当前页
	 * @param pageSize 每页显示条数
	 * @param ifCode 接口编码
	 * @param sendResult 发送结果
	 * @param receiveResult 接收结果
	 * @param startCreateTime 开始创建时间
	 * @param endCreateTime 结束创建时间
	 * @param queryKey key
	 * @param thirdQueryFileKey 第三方请求key
	 * @param receiveFileKey 接收key
	 * @return 分页信息
	 */
	public ComboPager<TIfQueryLogHisVO> querySend(int currentPage, int pageSize, 
			   String ifCode, Byte sendResult, Byte receiveResult, Date startCreateTime, Date endCreateTime,
		       String queryKey, String thirdQueryFileKey, String receiveFileKey);

	/**
	 * 根据条件查询Query日志
	 * 
	 * @param currentPage 当前页
	 * @param pageSize 每页显示条数
	 * @param ifCode 接口编码
	 * @param receiveFileKey 接收key
	 * @return 分页信息
	 */
	public ComboPager<TIfQueryLogHisVO> queryQuery(int currentPage, int pageSize, 
			                                    String ifCode, String receiveFileKey);

	/**
	 * 根据条件查询Timer日志
	 * 
	 * @param currentPage 当前页
	 * @param pageSize 每页显示条数
	 * @param ifCode 接口编码
	 * @param sendResult 发送结果
	 * @param startCreateTime 开始创建时间
	 * @param endCreateTime 结束创建时间
	 * @return 分页信息
	 */
	public ComboPager<TIfQueryLogHisVO> queryTimer(int currentPage, int pageSize, 
			   String ifCode, Byte sendResult, Date startCreateTime, Date endCreateTime);
}
