package com.lorrenex.esb.transaction.dao;

import com.lorrenex.esb.config.po.TIfQueryConfig;
import com.lorrenex.esb.config.po.TIfReceiveConfig;
import com.lorrenex.esb.transaction.data.QueryFilterRecord;
import com.lorrenex.esb.transaction.data.QueryRecords;

import java.util.List;
import java.util.Map;

public interface TableDAO {

	/**
	 * 查询数据表
	 * 
	 * @return 查询记录
	 */
	public abstract QueryRecords _queryQueryRecords(List<List<QueryFilterRecord>> filterRecordList);

	/**
	 * 对数据表加线程锁 
	 */
	void _addReceiveLockTable();

	/**
	 * 根据记录和键值，更新数据表
	 * 
	 * @param origKeyRecord
	 *            接口键值
	 * @param record
	 *            记录
	 * @return 是否插入
	 */
	public abstract boolean _updateReceive(Map<String, Object> record, Map<String, Object> origKeyRecord, TIfReceiveConfig header);

	/**
	 * 更新查询到的数据表
	 * 
	 * @param origKeyRecord
	 *            接口键值
	 * @param record
	 *            记录
	 */
	void _updateQueryState(Map<String, Object> origKeyRecord, Map<String, Object> record, TIfQueryConfig table);
}
