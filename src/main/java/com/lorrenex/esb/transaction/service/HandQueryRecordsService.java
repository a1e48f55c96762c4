/*
 * Turns hand-entered query conditions into QueryFilterRecord lists and can also write them to a
 * file. Both convert methods empty their input containers as they go, so callers must not reuse
 * the input afterwards. saveToFile gets a key from the file generator. Only when file hand queries
 * are enabled does it log the file path and write the file; the key is returned either way.
 */
package com.lorrenex.esb.transaction.service;

import com.lorrenex.esb.config.po.TIfReceiveConfig;
import com.lorrenex.esb.transaction.cache.RecordCacheService;
import com.lorrenex.esb.transaction.configurator.IfConfigures;
import com.lorrenex.esb.transaction.data.QueryFilterRecord;
import com.lorrenex.esb.transaction.data.ReceiveMasterRecord;
import com.lorrenex.esb.transaction.data.ReceiveRecords;
import com.lorrenex.esb.transaction.generator.AbsFileGenerator;
import com.lorrenex.esb.transaction.pub.AbsGeneral;
import com.lorrenex.esb.util.DataUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/*
 *转换查询信息。
 */
public class HandQueryRecordsService extends AbsGeneral {
    private FileLogService fileLogService;

    public void setFileLogService(FileLogService fileLogService) {
        this.fileLogService = fileLogService;
    }

    /**
     * Returns null for null input. Otherwise it returns the generated key, even when no file is
     * written.
     */
    public String saveToFile(String defaultFileType, List<List<QueryFilterRecord>> handQueryRecordLists) {
        if (handQueryRecordLists == null) {
            return null;
        }
        AbsFileGenerator fileGenerator = getFileGenerator(defaultFileType);
        String queryKey = fileGenerator.getFileKey();
        if (fileHandQuery()) {
            String filePath = fileGenerator.getFilePath(queryKey);
            // The file-log entry is recorded before the file itself is written.
            fileLogService.add(queryKey, filePath);
            fileGenerator.saveHandQueryToFile(queryKey, handQueryRecordLists);
        }
        return queryKey;
    }

    /**
     * Returns null when the outer list is empty by DataUtil.isEmpty. The output keeps one inner
     * list per input list, and empty ones stay empty, so positions line up: [[m1,m2],[]] becomes
     * [[r1,r2],[]].
     */
    public List<List<QueryFilterRecord>> convert(List<List<Map<String, Object>>> handQueryRecordLists) {
        if (DataUtil.isEmpty(handQueryRecordLists)) {
            return null;
        }
        List<List<QueryFilterRecord>> result = new ArrayList<List<QueryFilterRecord>>();
        for (List<Map<String, Object>> handQueryRecordList : handQueryRecordLists) {
            List<QueryFilterRecord> recordList = new ArrayList<QueryFilterRecord>();
            result.add(recordList);
            if (!DataUtil.isEmpty(handQueryRecordList)) {
                for (Map<String, Object> dataMap : handQueryRecordList) {
                    QueryFilterRecord record = new QueryFilterRecord(dataMap);
                    // Each new record is registered in the shared record cache before it is added
                    // to the result.
                    RecordCacheService.getInstance().add(record);
                    recordList.add(record);
                }
                // Each source list is cleared once it is converted, and the outer list is cleared
                // at the end.
                handQueryRecordList.clear();
            }
        }
        handQueryRecordLists.clear();
        return result;
    }

    /**
     * 注意：本方法不做保存文件操作。<br/>
     * 该方法将会转换后的记录从原容器中清除。<br/>
     */
    public List<List<QueryFilterRecord>> convert(ReceiveRecords fieldReceiveRecords) {
        // One result list per receive config, in IfConfigures order. A table with no master
        // records still gets an empty list, so result positions match the config positions.
        // fieldReceiveRecords must not be null.
        List<List<QueryFilterRecord>> result = new ArrayList<List<QueryFilterRecord>>();
        for (TIfReceiveConfig receiveConfig : IfConfigures.getReceiveConfigList()) {
            List<ReceiveMasterRecord> fieldMasterRecordList = fieldReceiveRecords.getMasterRecordList(receiveConfig.getTableId());
            List<QueryFilterRecord> filterRecordList = new ArrayList<QueryFilterRecord>();
            result.add(filterRecordList);
            if (DataUtil.isEmpty(fieldMasterRecordList)) {
                continue;
            }
            for (ReceiveMasterRecord fieldMasterRecord : fieldMasterRecordList) {
                // Null or empty master records are skipped and do not appear in the result.
                if (fieldMasterRecord == null || fieldMasterRecord.isEmpty()) {
                    continue;
                }
                QueryFilterRecord queryFilterRecord = new QueryFilterRecord();
                // The existing record and its cache id are reused as they are; unlike the
                // map-based convert, no new cache entry is made here.
                queryFilterRecord.setRecord(fieldMasterRecord.getMasterRecord());
                queryFilterRecord.setCacheId(fieldMasterRecord.getMasterCacheId());
                filterRecordList.add(queryFilterRecord);
                //下面的代码是用于节约内存的
                fieldMasterRecord.setMasterRecord(null);
            }
            // Emptying the source list keeps the records from being held in two places.
            fieldMasterRecordList.clear();
        }
        return result;
    }

}
