package com.lorrenex.esb.config.dao;

import com.lorrenex.esb.config.po.TIfConfig;
import com.lorrenex.esb.util.ComboPager;
import com.lorrenex.esb.util.Pager;

import java.util.List;
import java.util.Map;

/**
 * 接口配置数据访问
 *
 */

public interface TIfConfigDAO {

	/**
	 * 根据接口类型和服务类型查询接口配置
	 * 
	 * @param ifType
	 *            接口类型
	 * @param serviceType
	 *            服务类型
	 */
	List<TIfConfig> _queryIfConfig(byte ifType, String serviceType);

	/**
	 * 根据接口类型和服务类型查询对方系统名称
	 * 
	 * @param ifType
	 *            接口类型
	 * @param serviceType
	 *            服务类型
	 */
	List<String> _queryToSysName(byte ifType, String serviceType);

	/**
	 * 根据第三方系统接口编码查询接口配置信息
	 * 
	 * @param thirdIfCode
	 *            第三方系统接口编码
	 */
	TIfConfig _getByThirdIfCode(String thirdIfCode);

	/**
	 * 根据编码查询接口配置详细信息
	 * 
	 * @param ifCode
	 *            接口编码
	 */
	TIfConfig _get(String ifCode);

	/**
	 * 查询所有记录
	 * 
	 * @param pager
	 *            分页信息
	 * @param ifType
	 *            接口类型
	 * @param ifCode
	 *            接口编码
	 * @param ifName
	 *            接口名称
	 */
	ComboPager<TIfConfig> query(Pager pager, Byte ifType, String ifCode, String ifName);

	/**
	 * 查询接口基础数据列表
	 * 
	 * @param pager
	 *            分页信息
	 * @param ifCode
	 *            接口编码
	 * @param ifName
	 *            接口名称
	 * @param isSendService
	 *            是否只查发送接口
	 * @param isTimerService
	 *            是否只查定时接口及文件异步接收接口
	 */
	ComboPager<TIfConfig> queryDict(Pager pager, String ifCode, String ifName, boolean isSendService, boolean isTimerService);

	/**
	 * 获取接口配置集合
	 * 
	 * @param ifCodeList
	 *            主键List
	 */
	List<TIfConfig> query(List<String> ifCodeList);

	/**
	 * 获取接口编码字典表
	 * 
	 * @param ifCodeList
	 *            指定包含的接口编码，必须是主接口，可为空返回所有
	 * @return Map(接口编码, 业务名称)
	 */
	Map<String, String> getDict(List<String> ifCodeList);
	
	/**
	 * 获取详细信息
	 * 
	 * @param ifCode
	 *            主键
	 */
	TIfConfig get(String ifCode);

	/**
	 * 判断对方系统是否还有接口配置
	 * 
	 * @param toSysName
	 *            对方系统名称
	 */
	boolean exists(String toSysName);

	/**
	 * 新增
	 * 
	 * @param ifConfig
	 *            数据对象
	 */
	void add(TIfConfig ifConfig);

	/**
	 * 更新
	 * 
	 * @param ifConfig
	 *            数据对象
	 */
	void update(TIfConfig ifConfig);

	/**
	 * 删除
	 * 
	 * @param ifCode
	 *            主键
	 */
	void delete(String ifCode);
	
}
