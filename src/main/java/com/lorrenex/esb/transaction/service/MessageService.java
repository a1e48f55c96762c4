/*
 * Builds message records that report receive outcomes and routes third-party message records into
 * a receive result. Each builder puts SUCCESS, TABLE_ID and MESSAGE into a map and renames them
 * through convertMessageFields using the QUERY_MESSAGE element config. When tableId and
 * third-party data are both given, it copies natural-key and third-key values across. It then
 * wraps the map in a QueryMasterRecord, registers it in RecordCacheService and appends it to the
 * result's message records.
 */
package com.lorrenex.esb.transaction.service;

import com.lorrenex.esb.config.po.TIfElement;
import com.lorrenex.esb.transaction.cache.RecordCacheService;
import com.lorrenex.esb.transaction.configurator.IfConfigures;
import com.lorrenex.esb.transaction.data.QueryMasterRecord;
import com.lorrenex.esb.transaction.data.QueryRecords;
import com.lorrenex.esb.transaction.data.ReceiveResult;
import com.lorrenex.esb.transaction.data.ThirdReceiveResult;
import com.lorrenex.esb.transaction.pub.AbsGeneral;
import com.lorrenex.esb.util.DataUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/*
 *发送信息记录服务。
 */
public class MessageService extends AbsGeneral {
    /**
     * 根据接收系统信息字段生成对应的第三方记录字段。
     */
    private static void convertMessageFields(Map<String, Object> fieldMessageMap) {
        String[] fieldNames = new String[]{"TABLE_ID", "SUCCESS", "MESSAGE", "ERROR_CODE"};
        List<TIfElement> elementList = new ArrayList<TIfElement>();
        for (String item : fieldNames) {
            TIfElement element;
            // Only fields that have an element configured under QUERY_MESSAGE are converted. When
            // none do, the map is returned untouched.
            if ((element = IfConfigures.getElementByFieldName(
                    "QUERY_MESSAGE", item)) != null) {
                elementList.add(element);
            }
        }
        if (elementList.isEmpty()) {
            return;
        }
        // The converted map is built before the originals are removed, because the conversion
        // reads those originals.
        Map<String,Object> thirdDataMap = ElementService.convertQueryDataMap(fieldMessageMap,elementList);
        for(TIfElement item:elementList){
            // Original field names are removed first and the converted entries added after. So if
            // a converted key equals its field name, putAll puts the value back.
            fieldMessageMap.remove(item.getFieldName());
        }
        fieldMessageMap.putAll(thirdDataMap);
    }

    /**
     * Error version: SUCCESS false with the given message. The record always reaches
     * receiveResult, with key values copied only in the first branch.
     */
    public void addReceiveErrorMessage(ReceiveResult receiveResult, String tableId, String errorMessage, Map<String, Object> thirdDataMap) {
        Map<String, Object> dataMap = new HashMap<String, Object>();
        dataMap.put("SUCCESS", false);
        dataMap.put("TABLE_ID", tableId);
        dataMap.put("MESSAGE", errorMessage);
        convertMessageFields(dataMap);
        // Key values are copied only when both tableId and thirdDataMap are non-empty. Otherwise
        // the record holds only the status fields.
        if (!DataUtil.isEmpty(tableId) && !DataUtil.isEmpty(thirdDataMap)) {
            List<TIfElement> naturalKeyElementList = IfConfigures.getNaturalKeyElementList(tableId);
            for (TIfElement element : naturalKeyElementList) {
                // Keys are copied by element name after convertMessageFields has run, so they are
                // not renamed. A name missing from thirdDataMap is stored with a null value.
                dataMap.put(element.getElementName(), thirdDataMap.get(element.getElementName()));
            }
            List<TIfElement> thirdKeyFieldElementList = IfConfigures.getThirdKeyFieldElementList(tableId);
            for (TIfElement element : thirdKeyFieldElementList) {
                dataMap.put(element.getElementName(), thirdDataMap.get(element.getElementName()));
            }
            QueryMasterRecord record = new QueryMasterRecord(dataMap);
            RecordCacheService.getInstance().add(record);
            receiveResult.getMessageRecords().add(record);
            return;
        }
        QueryMasterRecord record = new QueryMasterRecord(dataMap);
        RecordCacheService.getInstance().add(record);
        receiveResult.getMessageRecords().add(record);
    }

    /**
     * Success version: the same as addReceiveErrorMessage but with SUCCESS true and no MESSAGE
     * entry.
     */
    public void addReceiveSuccessMessage(ReceiveResult receiveResult, String tableId, Map<String, Object> thirdDataMap) {
        Map<String, Object> dataMap = new HashMap<String, Object>();
        dataMap.put("SUCCESS", true);
        dataMap.put("TABLE_ID", tableId);
        convertMessageFields(dataMap);
        if (!DataUtil.isEmpty(tableId) && !DataUtil.isEmpty(thirdDataMap)) {
            List<TIfElement> naturalKeyElementList = IfConfigures.getNaturalKeyElementList(tableId);
            for (TIfElement element : naturalKeyElementList) {
                dataMap.put(element.getElementName(), thirdDataMap.get(element.getElementName()));
            }
            List<TIfElement> thirdKeyFieldElementList = IfConfigures.getThirdKeyFieldElementList(tableId);
            for (TIfElement element : thirdKeyFieldElementList) {
                dataMap.put(element.getElementName(), thirdDataMap.get(element.getElementName()));
            }
            QueryMasterRecord record = new QueryMasterRecord(dataMap);
            RecordCacheService.getInstance().add(record);
            receiveResult.getMessageRecords().add(record);
            return;
        }
        QueryMasterRecord record = new QueryMasterRecord(dataMap);
        RecordCacheService.getInstance().add(record);
        receiveResult.getMessageRecords().add(record);
    }

    /**
     * The returned record is cached but not attached to any result; the caller has to add it.
     */
    public QueryMasterRecord getReceiveSuccessMessage(String message) {
        Map<String, Object> dataMap = new HashMap<String, Object>();
        dataMap.put("SUCCESS", true);
        dataMap.put("MESSAGE", message);
        convertMessageFields(dataMap);

        QueryMasterRecord record = new QueryMasterRecord(dataMap);
        RecordCacheService.getInstance().add(record);
        return record;
    }

    /**
     * A null or empty list is ignored. Each record is routed one by one by
     * addReceiveMessageRecord.
     */
    public void addReceiveMessageRecords(ThirdReceiveResult thirdReceiveResult, List<QueryMasterRecord> thirdRecordList) {
        if (DataUtil.isEmpty(thirdRecordList)) {
            return;
        }
        for (QueryMasterRecord thirdRecord : thirdRecordList) {
            addReceiveMessageRecord(thirdReceiveResult, thirdRecord);
        }
    }

    /**
     * Null or empty records are dropped. Routing depends on whether a QUERY_MESSAGE query config
     * exists: without one, the record goes to the message records; with one, it goes into the
     * third query records under that table id.
     */
    public void addReceiveMessageRecord(ThirdReceiveResult thirdReceiveResult, QueryMasterRecord thirdRecord) {
        if (thirdRecord == null || thirdRecord.isEmpty()) {
            return;
        }

        String tableId = "QUERY_MESSAGE";
        if (IfConfigures.getQueryConfigByTableID("QUERY_MESSAGE") == null) {
            thirdReceiveResult.getMessageRecords().add(thirdRecord);
        } else {
            QueryRecords thirdQueryRecords = thirdReceiveResult.getThirdQueryRecords();
            // The QueryRecords holder and the per-table list are created when first needed, so the
            // first routed record sets them up and later ones append.
            if (thirdQueryRecords == null) {
                thirdQueryRecords = new QueryRecords();
                thirdReceiveResult.setThirdQueryRecords(thirdQueryRecords);
            }
            List<QueryMasterRecord> masterRecordList = thirdQueryRecords.getMasterRecordList(tableId);
            if (masterRecordList == null) {
                masterRecordList = new ArrayList<QueryMasterRecord>();
                thirdQueryRecords.setMasterRecordList(tableId, masterRecordList);
            }
            masterRecordList.add(thirdRecord);
        }
    }
}
