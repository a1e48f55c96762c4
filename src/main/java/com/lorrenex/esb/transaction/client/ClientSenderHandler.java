package com.lorrenex.esb.transaction.client;

import com.lorrenex.esb.config.po.TIfQueryConfig;
import com.lorrenex.esb.config.po.TIfReceiveConfig;
import com.lorrenex.esb.transaction.data.QueryFilterRecord;
import com.lorrenex.esb.transaction.data.QueryRecords;
import com.lorrenex.esb.transaction.data.ReceiveMasterRecord;
import com.lorrenex.esb.transaction.data.ReceiveRecords;
import com.lorrenex.esb.transaction.service.QueryRecordsHandler;
import com.lorrenex.esb.transaction.service.ReceiveRecordsHandler;

import java.util.List;
import java.util.Map;

/**
 * 客户端数据发送接口实现类。
 * <p>
 */
public class ClientSenderHandler implements QueryRecordsHandler, ReceiveRecordsHandler {

    /**
     * 已加载配置处理。
     */
    public void loadedConfig() {
        // 已加载配置信息，可以根据实际需要修改相关配置
    }

    /**
     * 查询记录某个字段处理。
     * 
     * @param handQueryRecordLists 待处理的查询过滤记录列表
     * @return 处理后的查询记录
     */
    @Override
    public QueryRecords handleQueryOrigQueryRecords(List<List<QueryFilterRecord>> handQueryRecordLists) {
        // By default the filter record lists are ignored and null is always returned. Subclasses
        // override this to build the records.
        return null;
    }

    /**
     * 已查询原始记录处理。
     * 
     * @param origQueryRecords 原始查询记录
     */
    @Override
    public void queriedOrigQueryRecords(QueryRecords origQueryRecords) {
    }

    /**
     * 转换查询记录处理。
     * 
     * @param origQueryRecords 原始查询记录
     * @return 转换后的查询记录
     */
    @Override
    public QueryRecords convertQueryRecords(QueryRecords origQueryRecords) {
        // By default no conversion is done and null is always returned.
        return null;
    }

    /**
     * 检查查询主表记录处理。
     * 
     * @param thirdMasterDataMap 第三方主表数据，key=表字段/属性
     * @param masterQueryConfig 主表查询配置
     * @return 返回0表示没有错误
     */
    @Override
    public String checkQueryMasterEvery(Map<String, Object> thirdMasterDataMap, TIfQueryConfig masterQueryConfig) {
        return "0";// 返回0表示没有错误
    }

    /**
     * 检查查询从表记录处理。
     * 
     * @param parentThirdDataMap 父主表第三方查询数据，key=表字段/属性
     * @param thirdDetailDataMap 父从表第三方查询数据，key=表字段/属性
     * @param detailQueryConfig 从表查询配置
     * @return 返回0表示没有错误
     */
    @Override
    public String checkQueryDetailEvery(Map<String, Object> parentThirdDataMap, Map<String, Object> thirdDetailDataMap,
            TIfQueryConfig detailQueryConfig) {
        // By default every detail record passes this check, whatever its own data or its parent's.
        return "0";// 返回0表示没有错误
    }

    /**
     * 保存第三方查询文档到文件。
     * <p>
     * thirdQueryRecords为null，表示所有的第三方数据已处理结束，可以保存文档到文件</br>
     * thirdQueryFileKey为null，且thirdQueryRecords为null表示文档已经生成，不需要再创建文档</br>
     * thirdQueryRecords不为null，且thirdQueryFileKey为null表示继续创建文档，但文档尾部不再添加根结点</br>
     * 
     * @param thirdQueryFileKey 第三方查询文件关键字
     * @param thirdQueryRecords 第三方查询数据记录
     * @return true表示自己处理保存文档，false由系统自动保存文档
     */
    @Override
    public boolean saveThirdQueryRecordsToFile(String thirdQueryFileKey, QueryRecords thirdQueryRecords) {
        // Both arguments are ignored, so every call, including the final call with null records,
        // leaves saving to the system.
        return false;// 如果返回false，则由系统自动保存文档
    }

    /**
     * 第三方数据发送以前处理。
     * 
     * @param thirdQueryRecords 第三方查询数据记录
     */
    public void sendBefore(QueryRecords thirdQueryRecords) {
    }

    /**
     * 第三方数据发送以后处理。
     * 
     * @param thirdReceiveRecords 第三方接收数据记录
     */
    public void sendAfter(ReceiveRecords thirdReceiveRecords) {
    }

    /**
     * 保存接收文档到文件。
     * <p>
     * thirdReceiveRecords为null，表示所有的接收数据已处理结束，可以保存文档到文件</br>
     * receiveFileKey为null，且thirdReceiveRecords为null表示文档已经生成，不需要再创建文档</br>
     * thirdReceiveRecords不为null，且receiveFileKey为null表示继续创建文档，但文档尾部不再添加根结点</br>
     * 
     * @param receiveFileKey 接收文件关键字
     * @param thirdReceiveRecords 接收数据记录
     * @return true表示自己处理保存文档，false由系统自动保存文档
     */
    @Override
    public boolean saveReceiveRecordsToFile(String receiveFileKey, ReceiveRecords thirdReceiveRecords) {
        // Both arguments are ignored, so every call, including the final call with null records,
        // leaves saving to the system.
        return false;// 如果返回false，则由系统自动保存文档
    }
    
    /**
     * By default both arguments are ignored and null is always returned.
     */
    @Override
    public ReceiveRecords handleReceiveDocument(boolean isOnlyQueryRecords, ReceiveRecords thirdReceiveRecords) {
        return null;
    }
    
    /**
     * 处理接收主表记录。
     * 
     * @param thirdMasterRecord 第三方主表记录
     * @param masterReceiveConfig 主表接收配置
     * @return 接收主表记录
     */
    @Override
    public ReceiveMasterRecord handleReceiveMasterEvery(ReceiveMasterRecord thirdMasterRecord,
            TIfReceiveConfig masterReceiveConfig) {
        // By default null is returned for every master record, and the receive configuration is
        // not read.
        return null;
    }

    /**
     * 检查接收主表记录。
     * 
     * @param fieldMasterDataMap 接收主表字段数据，key=表字段/属性
     * @param masterReceiveConfig 主表接收配置
     * @return 返回0表示没有错误
     */
    @Override
    public String checkReceiveMaster(Map<String, Object> fieldMasterDataMap, TIfReceiveConfig masterReceiveConfig) {
        // The string "0" is the no-error code, so every received master record is accepted.
        return "0";
    }

    /**
     * 处理接收从表记录。
     * 
     * @param thirdDetailRecord 第三方从表记录
     * @param parentThirdDataMap 父主表第三方数据，key=表字段/属性
     * @param parentFieldDataMap 父主表接收字段数据，key=表字段/属性
     * @param detailReceiveConfig 从表接收配置
     * 
     * @return 接收从表记录
     */
    @Override
    public ReceiveMasterRecord handleReceiveDetailEvery(ReceiveMasterRecord thirdDetailRecord,
            Map<String, Object> parentThirdDataMap, Map<String, Object> parentFieldDataMap,
            TIfReceiveConfig detailReceiveConfig) {
        // By default null is returned for every detail record, and neither parent data map is
        // read.
        return null;
    }

    /**
     * 检查接收从表记录。
     * 
     * @param parentFieldDataMap 父表接收字段数据，key=表字段/属性
     * @param fieldDetailDataMap 接收从表字段数据，key=表字段/属性
     * @param detailReceiveConfig 从表接收配置
     * @return 返回0表示没有错误
     */
    @Override
    public String checkReceiveDetail(Map<String, Object> parentFieldDataMap, Map<String, Object> fieldDetailDataMap,
            TIfReceiveConfig detailReceiveConfig) {
        // Like the master check, every received detail record is accepted with "0".
        return "0";
    }

    /**
     * 自己处理接收存储过程。
     * <p>
     * 注：根据需要在子类可以自己实现执行方法
     * @return boolean true表示自己处理接收存储过程，false由系统自动处理接收存储过程
     */
    @Override
    public boolean handleProcedure() {
        // This always returns false, so the system's own procedure handling always runs.
        return false;
    }

    /**
     * 全部完成处理。
     */
    public void complete() {
    }

}
