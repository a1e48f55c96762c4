/*
 * Writes receive-side log rows through the receive-log DAO. Each row takes interface code and
 * type, third interface code and key, query key, original and third query file keys, receive file
 * key and back receive file key from the context inherited from AbsGeneral. addProcess writes an
 * INFO row of type PROCESS only when process logging is on. Both add overloads always write; the
 * second also passes field values and key names.
 */
package com.lorrenex.esb.transaction.service;

import com.lorrenex.esb.dict.LogTypes;
import com.lorrenex.esb.dict.ReceiveResults;
import com.lorrenex.esb.log.dao.TIfReceiveLogDAO;
import com.lorrenex.esb.transaction.pub.AbsGeneral;

import java.util.List;
import java.util.Map;

/*
 *接受方的日志记录
 */
public class ReceiveLogService extends AbsGeneral {
    private TIfReceiveLogDAO receiveLogDAO;

    public void setReceiveLogDAO(TIfReceiveLogDAO receiveLogDAO) {
        this.receiveLogDAO = receiveLogDAO;
    }

    public void addProcess(String message) {
        if (!isLogProcess()) {
            return;
        }
        receiveLogDAO._add(getIfCode(), getIfType(), null,
                getThirdIfCode(), getThirdKey(),
                getQueryKey(),
                getOrigQueryFileKey(),
                getThirdQueryFileKey(),
                getReceiveFileKey(),
                getBackReceiveFileKey(),
                ReceiveResults.INFO, LogTypes.PROCESS, null, message);
    }

    /**
     * The error code passed to the DAO is always null in this service.
     */
    public void add(String tableId, byte receiveResult, String errorMsg, Byte logType) {
        receiveLogDAO._add(getIfCode(), getIfType(), tableId,
                getThirdIfCode(), getThirdKey(),
                getQueryKey(),
                getOrigQueryFileKey(),
                getThirdQueryFileKey(),
                getReceiveFileKey(),
                getBackReceiveFileKey(),
                receiveResult, logType, null, errorMsg);
    }

    public void add(String tableId, byte receiveResult, String errorMsg, Byte logType, Map<String, Object> fieldAndValueMap, List<String> keyNameList) {
        receiveLogDAO._add(getIfCode(), getIfType(), tableId,
                getThirdIfCode(), getThirdKey(),
                getQueryKey(),
                getOrigQueryFileKey(),
                getThirdQueryFileKey(),
                getReceiveFileKey(),
                getBackReceiveFileKey(),
                receiveResult, logType, null, errorMsg, fieldAndValueMap, keyNameList);
    }

}
