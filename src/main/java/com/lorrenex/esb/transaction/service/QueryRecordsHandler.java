/*
 * Contract for a query pipeline. An implementation gets original query records from hand-entered
 * filter conditions and reacts once they are fetched. It then converts them into third-party
 * records, checks each master and detail row against the query config, and saves the third-party
 * records to a file under a key.
 */
package com.lorrenex.esb.transaction.service;

import com.lorrenex.esb.config.po.TIfQueryConfig;
import com.lorrenex.esb.transaction.data.QueryFilterRecord;
import com.lorrenex.esb.transaction.data.QueryRecords;

import java.util.List;
import java.util.Map;

/**
 * 提供queryRecord的获取和保存功能。<br/>
 */
public interface QueryRecordsHandler {

    /**
     * 获得原始查询记录。
     *
     * @param handQueryRecordLists 作为查询条件的记录。
     */
    QueryRecords handleQueryOrigQueryRecords(List<List<QueryFilterRecord>> handQueryRecordLists);

    /**
     * 获得原始查询记录后的处理。<br/>
     */
    void queriedOrigQueryRecords(QueryRecords origQueryRecords);

    /**
     * 执行第三方查询记录的转换操作。<br/>
     *
     * @param origQueryRecords 原始查询记录。
     */
    QueryRecords convertQueryRecords(QueryRecords origQueryRecords);

    /**
     * Each check returns a String for one row. What a null or non-null value means is left to
     * implementations.
     */
    String checkQueryMasterEvery(Map<String, Object> queryMasterMap, TIfQueryConfig queryConfig);
    String checkQueryDetailEvery(Map<String, Object> queryMasterMap, Map<String, Object> queryDetailMap, TIfQueryConfig queryConfig);

    /**
     * 保存查询记录至文件。
     *
     * @param thirdQueryRecords 查询记录。
     */
    boolean saveThirdQueryRecordsToFile(String fileKey, QueryRecords thirdQueryRecords);

}
