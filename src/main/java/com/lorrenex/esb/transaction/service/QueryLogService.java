/*
 * Writes query-side log rows through the query-log DAO. It fills in interface code and type, query
 * key, original and third query file keys, and receive file key from the context inherited from
 * AbsGeneral. addProcess writes INFO rows of type PROCESS only when process logging is on. The add
 * overloads always write and differ only in which of table id, receive result, error code and
 * field detail they supply; the rest are passed as null.
 */
package com.lorrenex.esb.transaction.service;

import com.lorrenex.esb.dict.LogTypes;
import com.lorrenex.esb.dict.SendResults;
import com.lorrenex.esb.log.dao.TIfQueryLogDAO;
import com.lorrenex.esb.transaction.pub.AbsGeneral;

import java.util.List;
import java.util.Map;

/*
 *log查询类
 */
public class QueryLogService extends AbsGeneral {
    private TIfQueryLogDAO queryLogDAO;

    public void setQueryLogDAO(TIfQueryLogDAO queryLogDAO) {
        this.queryLogDAO = queryLogDAO;
    }

    /**
     * A process row has no table id and no receive result.
     */
    public void addProcess(String message) {
        if (!isLogProcess()) {
            return;
        }
        queryLogDAO._add(getIfCode(), getIfType(), null,
                getQueryKey(),
                getOrigQueryFileKey(),
                getThirdQueryFileKey(),
                SendResults.INFO, getReceiveFileKey(), null, LogTypes.PROCESS, null, message);
    }

    /**
     * receiveResult is a boxed Byte, so null is allowed and is passed through as is.
     */
    public void addProcess(Byte receiveResult, String message) {
        if (!isLogProcess()) {
            return;
        }
        queryLogDAO._add(getIfCode(), getIfType(), null,
                getQueryKey(),
                getOrigQueryFileKey(),
                getThirdQueryFileKey(),
                SendResults.INFO, getReceiveFileKey(), receiveResult, LogTypes.PROCESS, null, message);
    }

    public void add(String tableId, byte sendResult, String errorMsg, Byte logType) {
        queryLogDAO._add(getIfCode(), getIfType(), tableId,
                getQueryKey(),
                getOrigQueryFileKey(),
                getThirdQueryFileKey(),
                sendResult, getReceiveFileKey(), null, logType, null, errorMsg);
    }

    /**
     * This overload and the one taking a String error code differ only in the third parameter
     * type. Passing a bare null there does not compile without a cast.
     */
    public void add(String tableId, byte sendResult, Byte receiveResult, String errorMsg, Byte logType) {
        queryLogDAO._add(getIfCode(), getIfType(), tableId,
                getQueryKey(),
                getOrigQueryFileKey(),
                getThirdQueryFileKey(),
                sendResult, getReceiveFileKey(), receiveResult, logType, null, errorMsg);
    }

    public void add(String tableId, byte sendResult, String errorCode, String errorMsg, Byte logType) {
        queryLogDAO._add(getIfCode(), getIfType(), tableId,
                getQueryKey(),
                getOrigQueryFileKey(),
                getThirdQueryFileKey(),
                sendResult,
                getReceiveFileKey(), null, logType, errorCode, errorMsg);
    }

    public void add(String tableId, byte sendResult, Byte receiveResult, String errorCode, String errorMsg, Byte logType) {
        queryLogDAO._add(getIfCode(), getIfType(), tableId,
                getQueryKey(),
                getOrigQueryFileKey(),
                getThirdQueryFileKey(),
                sendResult,
                getReceiveFileKey(), receiveResult, logType, errorCode, errorMsg);
    }

    /**
     * The field values and key names are passed to the DAO together with the error message; the
     * error code is always null here.
     */
    public void add(String tableId, byte sendResult, String errorMsg, Byte logType, Map<String, Object> fieldAndValueMap, List<String> keyNameList) {
        queryLogDAO._add(getIfCode(), getIfType(), tableId,
                getQueryKey(),
                getOrigQueryFileKey(),
                getThirdQueryFileKey(),
                sendResult,
                getReceiveFileKey(), null, logType, null, errorMsg, fieldAndValueMap, keyNameList);
    }

}
