/*
 * Turns the batch and item caches filled while parsing a third-party document into trees of
 * ReceiveMasterRecord objects grouped by table id. A subclass implements parse, and parseToRecords
 * then walks the top-level receive configurations once per distinct full approach path, asks
 * FileParseBatchCacheService for the batch numbers recorded under that path, and loads each
 * batch's item map from FileParseItemCacheService. For each batch one configuration is chosen by
 * approach-suffix marker and revision match, and the same steps repeat for its child
 * configurations with that batch number as parent. Every record built is also registered in
 * RecordCacheService, and the three caches are committed at the end.
 */
package com.lorrenex.esb.transaction.parser;

import com.lorrenex.esb.config.po.TIfReceiveConfig;
import com.lorrenex.esb.transaction.cache.FileParseBatchCacheService;
import com.lorrenex.esb.transaction.cache.FileParseItemCacheService;
import com.lorrenex.esb.transaction.cache.RecordCacheService;
import com.lorrenex.esb.transaction.configurator.IfConfigures;
import com.lorrenex.esb.transaction.data.ReceiveMasterRecord;
import com.lorrenex.esb.transaction.data.ReceiveRecords;
import com.lorrenex.esb.transaction.pub.AbsGeneral;
import com.lorrenex.esb.util.DataUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 第三方文件格式解析器的抽象实现类。
 * 
 */
public abstract class AbsFileParser extends AbsGeneral {

    /**
     * 解析第三方数据。
     * 
     * @param thirdReceiveRecords
     *            接收解析记录合集（成功情况下会修改该参数值）
     */
    public abstract void parse(ReceiveRecords thirdReceiveRecords);

    /**
     * 判断第三方数据是否与版本匹配。只要有一项匹配，则为匹配成功。支持的格式如下：<br/>
     * 名称=值;名称_A=值_A<br/>
     * 名称;名称<br/>
     * 只有名称时，第三方数据中存在该名称即为匹配。
     * 
     * @param thirdDataMap
     *            第三方数据
     * @param revisionName
     *            匹配版本（match revision）
     * @return true匹配
     */
    public static boolean matchRevision(Map<String, Object> thirdDataMap,
            String revisionName) {
        // An empty data map or empty revision text can match nothing, so both give false before
        // any splitting.
        if (DataUtil.isEmpty(thirdDataMap)) {
            return false;
        }
        if (DataUtil.isEmpty(revisionName)) {
            return false;
        }
        // Entries are separated by semicolons; a list that comes back empty after splitting also
        // yields false.
        List<String> revisionNameList = DataUtil.splitString(
                revisionName, ";", true, true);
        if (DataUtil.isEmpty(revisionNameList)) {
            return false;
        }
        
        String everyRevision;
        int index;
        for (Iterator<String> iterator = revisionNameList.iterator(); iterator
                .hasNext();) {
            everyRevision = iterator.next();
            // An entry whose '=' is the first character is skipped entirely; no '=' means a
            // name-only test, otherwise the text before the first '=' is the name and the rest is
            // the expected value.
            index = everyRevision.indexOf("=");
            if (index != 0) {
                if (index < 0) {
                    // Example: for "type=A;code" and data holding only code, the first entry is
                    // skipped because type is absent, and the second returns true.
                    if (thirdDataMap.containsKey(everyRevision)) {
                        return true;
                    }
                    continue;
                }
                String name = everyRevision.substring(0, index);
                if (!thirdDataMap.containsKey(name)) {
                    continue;
                }
                // Only the first '=' splits, so in "k=a=b" the expected value is "a=b"; the actual
                // value is read as a string before DataUtil.match compares the two.
                String value = everyRevision.substring(index + 1);
                String compare = DataUtil.getStr(thirdDataMap
                        .get(name));
                if (DataUtil.match(value, compare)) {
                    return true;
                }
            }
        }
        // Reached when no entry matched, including when every entry was skipped.
        return false;
    }

    /**
     * 将业务数据对应的用户配置信息导入到接收记录。
     * 
     * @param thirdReceiveRecords
     *            接收解析记录合集
     */
    protected void parseToRecords(
            ReceiveRecords thirdReceiveRecords) {
        // The recursion through getChildren covers the nested levels below these configurations;
        // when the list is empty the method returns before any cache is committed.
        List<TIfReceiveConfig> masterReceiveConfigList = IfConfigures
                .getReceiveConfigList();
        if (DataUtil.isEmpty(masterReceiveConfigList)) {
            return;
        }
        // Several configurations, for example different revisions, can share one full approach;
        // remembering the paths already handled keeps their batches from being loaded once per
        // configuration, which would duplicate records.
        List<String> parsedFullApproachList = new ArrayList<String>();
        for (Iterator<TIfReceiveConfig> iterator = masterReceiveConfigList
                .iterator(); iterator.hasNext();) {
            TIfReceiveConfig masterReceiveConfig = iterator
                    .next();
            String fullApproach = masterReceiveConfig.getFullApproach();
            if (parsedFullApproachList.contains(fullApproach)) {
                continue;
            }
            parsedFullApproachList.add(fullApproach);
            // A null parent batch asks for batches without a parent, which matches how
            // DefaultParseHandler records batches opened at root paths.
            List<Integer> masterBatchNoList = FileParseBatchCacheService
                    .getInstance().queryBatchNo(null, fullApproach);
            if (DataUtil.isEmpty(masterBatchNoList)) {
                continue;
            }
            // All configurations sharing this path are passed on so that each batch can pick its
            // own among them.
            List<TIfReceiveConfig> sameApproachMasterReceiveConfigList = filterByApproach(
                    fullApproach, masterReceiveConfigList);
            loadMasterRecords(masterBatchNoList,
                    sameApproachMasterReceiveConfigList, thirdReceiveRecords);
        }
        // Commits run once, after all trees are built, in the order records, batches, items.
        RecordCacheService.getInstance().commit();
        FileParseBatchCacheService.getInstance().commit();
        FileParseItemCacheService.getInstance().commit();
    }

    /**
     * 载入主记录（加硬缓存）。
     * 
     * @param masterBatchNoList
     *            主记录批次号列表
     * @param masterReceiveConfigList
     *            主业务中控配置列表
     * @param thirdReceiveRecords
     *            接收解析记录合集
     */
    private void loadMasterRecords(List<Integer> masterBatchNoList,
            List<TIfReceiveConfig> masterReceiveConfigList,
            ReceiveRecords thirdReceiveRecords) {
        // Each batch becomes one record under the table id of the configuration picked for it; a
        // batch with no items or no matching configuration is skipped together with everything
        // nested under it.
        int masterBatchNo;
        Map<String, Object> thirdDataMap;
        TIfReceiveConfig masterReceiveConfig;
        String tableId;
        List<ReceiveMasterRecord> thirdMasterRecordList;
        ReceiveMasterRecord thirdMasterRecord;
        for (Iterator<Integer> iterator = masterBatchNoList.iterator(); iterator
                .hasNext();) {
            masterBatchNo = iterator.next();
            thirdDataMap = FileParseItemCacheService.getInstance().get(
                    masterBatchNo);
            if (DataUtil.isEmpty(thirdDataMap)) {
                continue;
            }
            masterReceiveConfig = pickReceiveConfig(
                    thirdDataMap, masterReceiveConfigList);
            if (masterReceiveConfig == null) {
                continue;
            }
            tableId = masterReceiveConfig.getTableId();
            thirdMasterRecordList = thirdReceiveRecords
                    .getMasterRecordList(tableId);
            // The per-table list is created on first use and stored in thirdReceiveRecords, so
            // records of one table from different batches end up in one list in batch order.
            if (thirdMasterRecordList == null) {
                thirdMasterRecordList = new ArrayList<ReceiveMasterRecord>();
                thirdReceiveRecords.setMasterRecordList(tableId,
                        thirdMasterRecordList);
            }
            thirdMasterRecord = new ReceiveMasterRecord(thirdDataMap);
            RecordCacheService.getInstance().add(thirdMasterRecord);
            thirdMasterRecordList.add(thirdMasterRecord);
            // The batch number just read becomes the parent for the child lookup, which is how
            // nesting in the document becomes nesting of records.
            loadChildRecords(masterBatchNo, masterReceiveConfig, thirdMasterRecord);
        }
    }

    /**
     * 载入子记录（加硬缓存）。
     * 
     * @param parentBatchNo
     *            父批次号
     * @param parentReceiveConfig
     *            父业务中控配置列表
     * @param parentThirdRecord
     *            父第三方数据记录
     */
    private void loadChildRecords(int parentBatchNo,
            TIfReceiveConfig parentReceiveConfig, ReceiveMasterRecord parentThirdRecord) {
        // Mirrors parseToRecords one level down: child configurations are grouped by full approach
        // and only batches whose parent is parentBatchNo are loaded.
        List<TIfReceiveConfig> detailReceiveConfigList = parentReceiveConfig
                .getChildren();
        if (DataUtil.isEmpty(detailReceiveConfigList)) {
            return;
        }
        // The list of handled paths is local to each call, so the same child path under a
        // different parent batch is still handled.
        List<String> parsedFullApproachList = new ArrayList<String>();
        for (Iterator<TIfReceiveConfig> iterator = detailReceiveConfigList
                .iterator(); iterator.hasNext();) {
            TIfReceiveConfig detailReceiveConfig = iterator
                    .next();
            String fullApproach = detailReceiveConfig.getFullApproach();
            if (parsedFullApproachList.contains(fullApproach)) {
                continue;
            }
            parsedFullApproachList.add(fullApproach);
            List<Integer> detailBatchNoList = FileParseBatchCacheService
                    .getInstance().queryBatchNo(parentBatchNo, fullApproach);
            if (DataUtil.isEmpty(detailBatchNoList)) {
                continue;
            }
            List<TIfReceiveConfig> sameApproachDetailReceiveConfigList = filterByApproach(
                    fullApproach, detailReceiveConfigList);
            loadChildItems(detailBatchNoList, sameApproachDetailReceiveConfigList, parentThirdRecord);
        }
    }

    /**
     * 载入子记录数据（加硬缓存）。
     * 
     * @param detailBatchNoList
     *            子记录批次号列表
     * @param detailReceiveConfigList
     *            业务中控配置列表
     * @param parentThirdRecord
     *            父第三方数据记录
     */
    private void loadChildItems(List<Integer> detailBatchNoList,
            List<TIfReceiveConfig> detailReceiveConfigList, ReceiveMasterRecord parentThirdRecord) {
        // Same steps as loadMasterRecords, but records go into the parent's detail list for the
        // table, and recursion through loadChildRecords continues until a configuration has no
        // children or no batches are found.
        int detailBatchNo;
        Map<String, Object> thirdDataMap;
        TIfReceiveConfig detailReceiveConfig;
        String detailTableId;
        List<ReceiveMasterRecord> thirdDetailRecordList;
        ReceiveMasterRecord thirdDetailRecord;
        for (Iterator<Integer> iterator = detailBatchNoList.iterator(); iterator
                .hasNext();) {
            detailBatchNo = iterator.next();
            thirdDataMap = FileParseItemCacheService.getInstance().get(
                    detailBatchNo);
            if (DataUtil.isEmpty(thirdDataMap)) {
                continue;
            }
            detailReceiveConfig = pickReceiveConfig(
                    thirdDataMap, detailReceiveConfigList);
            if (detailReceiveConfig == null) {
                continue;
            }
            detailTableId = detailReceiveConfig.getTableId();
            thirdDetailRecordList = parentThirdRecord
                    .getDetailRecordList(detailTableId);
            if (thirdDetailRecordList == null) {
                thirdDetailRecordList = new ArrayList<ReceiveMasterRecord>();
                parentThirdRecord.setDetailRecordList(detailTableId,
                        thirdDetailRecordList);
            }
            thirdDetailRecord = new ReceiveMasterRecord(thirdDataMap);
            RecordCacheService.getInstance().add(thirdDetailRecord);
            thirdDetailRecordList.add(thirdDetailRecord);
            loadChildRecords(detailBatchNo, detailReceiveConfig, thirdDetailRecord);
        }
    }

    /**
     * 按路径过滤业务中转配置。
     * 
     * @param fullApproach
     *            全路径
     * @param receiveConfigList
     *            业务中控配置列表
     * @return 业务中控配置列表
     */
    private static List<TIfReceiveConfig> filterByApproach(
            String fullApproach, List<TIfReceiveConfig> receiveConfigList) {
        // Compares with equals on each configuration's full approach, so every configuration must
        // already have it set, as DefaultParseHandler.startDocument does; input order is kept.
        List<TIfReceiveConfig> result = new ArrayList<TIfReceiveConfig>();
        TIfReceiveConfig receiveConfig;
        for (Iterator<TIfReceiveConfig> iterator = receiveConfigList.iterator(); iterator
                .hasNext();) {
            receiveConfig = iterator.next();
            if (receiveConfig.getFullApproach().equals(fullApproach)) {
                result.add(receiveConfig);
            }
        }
        return result;
    }

    /**
     * 根据路径后缀与版本号，获得业务数据对应的业务中控配置项目。
     * 
     * @param thirdDataMap
     *            第三方数据
     * @param receiveConfigList
     *            业务中控配置列表
     * @return 业务中控配置对象
     */
    private static TIfReceiveConfig pickReceiveConfig(
            Map<String, Object> thirdDataMap, List<TIfReceiveConfig> receiveConfigList) {
        // Chooses in two stages, first by suffix marker and then by revision, and modifies the
        // given item map by removing matched suffix markers.
        if (receiveConfigList.isEmpty()) {
            return null;
        }
        List<TIfReceiveConfig> nonSuffixReceiveConfigList = new ArrayList<TIfReceiveConfig>();
        List<TIfReceiveConfig> suffixFilterReceiveConfigList = new ArrayList<TIfReceiveConfig>();
        String approachSuffix;
        TIfReceiveConfig receiveConfig;
        for (Iterator<TIfReceiveConfig> iterator = receiveConfigList.iterator(); iterator
                .hasNext();) {
            receiveConfig = iterator.next();
            // A configuration with a suffix is kept only when the batch data holds the marker key
            // built from APPROACH_SUFFIX_APPEND plus its full suffix path, the same form
            // DefaultParseHandler.startElement records when it meets a suffix element.
            if (DataUtil.isEmpty(receiveConfig.getFullApproachSuffix())) {
                nonSuffixReceiveConfigList.add(receiveConfig);
            } else {
                approachSuffix = new StringBuilder(
                        DefaultParseHandler.APPROACH_SUFFIX_APPEND).append(
                        receiveConfig.getFullApproachSuffix()).toString();
                if (thirdDataMap.containsKey(approachSuffix)) {
                    suffixFilterReceiveConfigList.add(receiveConfig);
                }
            }
        }
        // 同一后缀可有多个版本的配置，全部筛选后再移除后缀标记
        for (Iterator<TIfReceiveConfig> iterator = suffixFilterReceiveConfigList
                .iterator(); iterator.hasNext();) {
            // Removing the markers changes the caller's map, so they do not stay in the data of
            // the record built from it.
            thirdDataMap.remove(new StringBuilder(
                    DefaultParseHandler.APPROACH_SUFFIX_APPEND).append(
                    iterator.next().getFullApproachSuffix()).toString());
        }
        // When no suffix marker was found, only configurations without a suffix compete; suffixed
        // ones are never used as a fallback.
        if (suffixFilterReceiveConfigList.isEmpty()) {
            suffixFilterReceiveConfigList = nonSuffixReceiveConfigList;
        }
        // A configuration without a revision name is a default and only the first such default is
        // kept; the first configuration whose revision matches wins at once and replaces any
        // default. Example: for [A without revision, B with "v=2"] and data v=2, A is held first
        // and B then replaces it; if B's match fails, A is returned.
        TIfReceiveConfig result = null;
        for (Iterator<TIfReceiveConfig> iterator = suffixFilterReceiveConfigList
                .iterator(); iterator.hasNext();) {
            receiveConfig = iterator.next();
            if (DataUtil.isEmpty(receiveConfig.getRevisionName())) {
                if (result == null) {
                    result = receiveConfig;
                }
            } else {
                if (matchRevision(thirdDataMap,
                        receiveConfig.getRevisionName())) {
                    result = receiveConfig;
                    break;
                }
            }
        }
        // Both lists are local, one possibly being the other after the fallback, so clearing them
        // never touches the caller's list.
        suffixFilterReceiveConfigList.clear();
        nonSuffixReceiveConfigList.clear();
        return result;
    }
}
