/*
 * Declares storage of raw XML file entries by file key, path and interface code, plus calls taking
 * an interface code, a primary key, a page size with a latest log time, or a list of primary keys.
 */
package com.lorrenex.esb.log.dao;

import com.lorrenex.esb.log.po.TIfXmlFileLog;

import java.util.Date;
import java.util.List;

public interface TIfXmlFileLogDAO {
	/*保存查询/接收接口的原始xml*/
	void _add(String fileKey, String filePath, String ifCode);

	/*保存查询/接收接口的原始xml*/
	void _add(String fileKey, String filePath, String ifCode, boolean isAsynReceive);

	TIfXmlFileLog _getFirstUnreceived(String ifCode);
	void _received(Long pkId);
	List<TIfXmlFileLog> _query(int pageSize, Date maxLogTime);

	void _delete(List<Long> pkIdList);
}
