/*
 * Validates element mapping setup, classifies element roles, and converts and checks record maps
 * that move between database field names and message element names. checkElements walks every
 * query configuration and then every receive configuration from IfConfigures, and returns the
 * first problem found or null. The role predicates match fixed ElementFieldTypes values, or a '1'
 * flag at a role-specific position of a USER element's userFieldType string. convertQueryDataMap
 * re-keys field name to element name and convertReceiveDataMap re-keys element name to field name.
 * Both run convertValue and fall back to getDefaultValue, and checkReceiveDataMap and
 * checkQueryDataMap then check nulls and lengths.
 */
package com.lorrenex.esb.transaction.service;

import com.lorrenex.esb.config.po.TIfElement;
import com.lorrenex.esb.config.po.TIfQueryConfig;
import com.lorrenex.esb.config.po.TIfReceiveConfig;
import com.lorrenex.esb.dict.Bools;
import com.lorrenex.esb.dict.ElementFieldTypes;
import com.lorrenex.esb.dict.ReceiveCreateTypes;
import com.lorrenex.esb.dict.ReceiveTableTypes;
import com.lorrenex.esb.transaction.configurator.IfConfigures;
import com.lorrenex.esb.transaction.converter.DataConverter;
import com.lorrenex.esb.transaction.converter.DataConverterFactory;
import com.lorrenex.esb.transaction.pub.AbsGeneral;
import com.lorrenex.esb.util.DataUtil;
import com.lorrenex.esb.util.SQLUtil;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 元素数据相关服务
 */
public class ElementService extends AbsGeneral {

    /**
     * 检查元素配置
     */
    public static String checkElements() {
        // msg stays null unless a check fails, and every failing check returns at once, so callers
        // see only the first problem across all configurations.
        String msg = null;
        List<TIfQueryConfig> queryConfigList = IfConfigures.getQueryAllConfigList();
        for (TIfQueryConfig queryConfig : queryConfigList) {
            List<TIfElement> elementList = IfConfigures.getElementList(queryConfig.getTableId());
            if (DataUtil.isEmpty(elementList)) {
                msg = String.format("%1$s配置[%2$s]未配置元素对照", getQueryTypeDesc(), queryConfig.getTableDesc());
                return msg;
            }

            // Automatic query SQL is required only outside hand-query mode, and only when the
            // configuration neither allows empty results nor takes empty results from defaults.
            if (!IfConfigures.isHandQuery() && DataUtil.isEmpty(queryConfig.getAutoQuerySql())
                    && Bools.NO.equals(queryConfig.getAllowEmpty())
                    && Bools.NO.equals(queryConfig.getEmptyFromDefault())) {
                msg = String.format("%1$s配置[%2$s]未配置自动发送查询SQL", getQueryTypeDesc(), queryConfig.getTableDesc());
                return msg;
            }

            // Success or failure SQL needs some key to address rows, so at least a logic key or
            // one natural key must be mapped before either SQL is examined.
            if (!DataUtil.isEmpty(queryConfig.getSuccessSql()) || !DataUtil.isEmpty(queryConfig.getFailureSql())) {
                TIfElement logicKey = IfConfigures.getLogicKeyElement(queryConfig.getTableId());
                List<TIfElement> naturalKeyList = IfConfigures.getNaturalKeyElementList(queryConfig.getTableId());
                if (logicKey == null && DataUtil.isEmpty(naturalKeyList)) {
                    msg = String.format("%1$s配置[%2$s]未配置元素对照的逻辑主键或业务主键", getQueryTypeDesc(), queryConfig.getTableDesc());
                    return msg;
                }

                if (!DataUtil.isEmpty(queryConfig.getSuccessSql())) {
                    // The SQL passes if the field list from SQLUtil.getFieldVal holds the logic
                    // key field; otherwise it must hold every natural key field. For example, with
                    // natural keys A and B and SQL fields [A], B is reported.
                    List<String> successFieldList = SQLUtil.getFieldVal(queryConfig.getSuccessSql());
                    boolean exists = false;
                    logicKey = IfConfigures.getLogicKeyElement(queryConfig.getTableId());
                    if (logicKey != null && successFieldList.contains(logicKey.getFieldName())) {
                        exists = true;
                    }

                    if (!exists) {
                        naturalKeyList = IfConfigures.getNaturalKeyElementList(queryConfig.getTableId());
                        // The first natural key missing from the SQL fields is reported; later
                        // ones are not checked.
                        for (TIfElement element : naturalKeyList) {
                            if (!successFieldList.contains(element.getFieldName())) {
                                msg = String.format("%1$s配置[%2$s]发送成功SQL没有业务主键[%3$s]", getQueryTypeDesc(), queryConfig.getTableDesc(),
                                        element.getFieldName());
                                return msg;
                            }
                        }
                    }
                }

                // Same rule as the success SQL, applied to the failure SQL with its own message.
                if (!DataUtil.isEmpty(queryConfig.getFailureSql())) {
                    List<String> failureFieldList = SQLUtil.getFieldVal(queryConfig.getFailureSql());
                    boolean exists = false;
                    logicKey = IfConfigures.getLogicKeyElement(queryConfig.getTableId());
                    if (logicKey != null && failureFieldList.contains(logicKey.getFieldName())) {
                        exists = true;
                    }

                    if (!exists) {
                        naturalKeyList = IfConfigures.getNaturalKeyElementList(queryConfig.getTableId());
                        for (TIfElement element : naturalKeyList) {
                            if (!failureFieldList.contains(element.getFieldName())) {
                                msg = String.format("%1$s配置[%2$s]发送失败SQL没有业务主键[%3$s]", getQueryTypeDesc(), queryConfig.getTableDesc(),
                                        element.getFieldName());
                                return msg;
                            }
                        }
                    }
                }
            }

            // For a child configuration, every condition field of the automatic query SQL must be
            // a parent key. Either the parent logic key is present, or every parent natural key is
            // present; each matched field is removed, and anything left is an error. With parent
            // natural keys C, D and SQL fields [C, D, E], E is reported.
            if (queryConfig.getParent() != null && !DataUtil.isEmpty(queryConfig.getAutoQuerySql())) {
                List<String> querySQLFieldList = SQLUtil.getFieldVal(queryConfig.getAutoQuerySql());
                boolean isLogicQuery = true;
                // 检查父配置是否为条件
                TIfElement parentLogicKey = IfConfigures.getLogicKeyElement(queryConfig.getParentTableId());
                if (parentLogicKey != null && querySQLFieldList.contains(parentLogicKey.getFieldName())) {
                    isLogicQuery = false;
                    // remove(Object) drops only the first occurrence, so a field that appears
                    // twice in the SQL leaves a copy behind and fails the leftover check. The list
                    // from getFieldVal must also be modifiable.
                    querySQLFieldList.remove(parentLogicKey.getFieldName());
                }

                // The natural keys are consulted only when the parent logic key did not match, so
                // a SQL holding both the logic key and natural keys reports the natural keys as
                // leftovers.
                if (isLogicQuery) {
                    List<TIfElement> parentNaturalKeyList = IfConfigures.getNaturalKeyElementList(queryConfig.getParentTableId());
                    for (TIfElement element : parentNaturalKeyList) {
                        if (!querySQLFieldList.contains(element.getFieldName())) {
                            msg = String.format("%1$s配置[%2$s]自动查询SQL条件没有父配置业务主键[%3$s]", getQueryTypeDesc(), queryConfig.getTableDesc(),
                                    element.getFieldName());
                            return msg;
                        } else {
                            querySQLFieldList.remove(element.getFieldName());
                        }
                    }
                }

                if (!DataUtil.isEmpty(querySQLFieldList)) {
                    msg = String.format("%1$s配置[%2$s]自动查询SQL条件[%3$s]不是父配置逻辑主键或业务主键", getQueryTypeDesc(), queryConfig.getTableDesc(),
                            querySQLFieldList.get(0));
                    return msg;
                }
            }

            // Same parent-key rule as the automatic query SQL, applied to the hand query SQL.
            if (queryConfig.getParent() != null && !DataUtil.isEmpty(queryConfig.getHandQuerySql())) {
                List<String> querySQLFieldList = SQLUtil.getFieldVal(queryConfig.getHandQuerySql());
                boolean isLogicQuery = true;
                // 检查父配置是否为条件
                TIfElement parentLogicKey = IfConfigures.getLogicKeyElement(queryConfig.getParentTableId());
                if (parentLogicKey != null && querySQLFieldList.contains(parentLogicKey.getFieldName())) {
                    isLogicQuery = false;
                    querySQLFieldList.remove(parentLogicKey.getFieldName());
                }

                if (isLogicQuery) {
                    List<TIfElement> parentNaturalKeyList = IfConfigures.getNaturalKeyElementList(queryConfig.getParentTableId());
                    for (TIfElement element : parentNaturalKeyList) {
                        if (!querySQLFieldList.contains(element.getFieldName())) {
                            msg = String.format("%1$s配置[%2$s]手动查询SQL条件没有父配置业务主键[%3$s]", getQueryTypeDesc(), queryConfig.getTableDesc(),
                                    element.getFieldName());
                            return msg;
                        } else {
                            querySQLFieldList.remove(element.getFieldName());
                        }
                    }
                }

                if (!DataUtil.isEmpty(querySQLFieldList)) {
                    msg = String.format("%1$s配置[%2$s]手动查询SQL条件[%3$s]不是父配置逻辑主键或业务主键", getQueryTypeDesc(), queryConfig.getTableDesc(),
                            querySQLFieldList.get(0));
                    return msg;
                }
            }
        }

        // Receive configurations are checked only after every query configuration has passed.
        List<TIfReceiveConfig> receiveConfigList = IfConfigures.getReceiveAllConfigList();
        for (TIfReceiveConfig receiveConfig : receiveConfigList) {
            List<TIfElement> elementList = IfConfigures.getElementList(receiveConfig.getTableId());
            if (DataUtil.isEmpty(elementList)) {
                msg = String.format("接收配置[%1$s]未配置元素对照", receiveConfig.getTableDesc());
                return msg;
            }

            TIfElement foreignKey = IfConfigures.getForeignKeyElement(receiveConfig.getTableId());
            TIfElement parentLogicKey = IfConfigures.getLogicKeyElement(receiveConfig.getParentTableId());
            // A foreign key is resolved through the parent's logic key, so it is an error only
            // when a parent exists but has no logic key element.
            if (foreignKey != null && parentLogicKey == null && receiveConfig.getParent() != null) {
                msg = String.format("接收配置[%1$s]有外键，但未找到父表的逻辑主键", receiveConfig.getTableDesc());
                return msg;
            }

            // The create-type and natural-key checks apply only when the configuration names a
            // target table.
            if (!DataUtil.isEmpty(receiveConfig.getTableName())) {
                // Any create type other than NO needs a logic key sequence or a key class; one of
                // the two is enough.
                if (!ReceiveCreateTypes.NO.equals(receiveConfig.getCreateType())) {
                    if (DataUtil.isEmpty(receiveConfig.getKeySequence()) && DataUtil.isEmpty(receiveConfig.getKeyClass())) {
                        msg = String.format("接收配置[%1$s]未配置逻辑主键序列或主键生成类", receiveConfig.getTableDesc());
                        return msg;
                    }
                }

                // Tables other than the IF type must have at least one natural key mapped.
                if (!ReceiveTableTypes.IF.equals(receiveConfig.getTableType())) {
                    List<TIfElement> naturalKeyList = IfConfigures.getNaturalKeyElementList(receiveConfig.getTableId());
                    if (DataUtil.isEmpty(naturalKeyList)) {
                        msg = String.format("接收配置[%1$s]未配置元素对照的业务主键", receiveConfig.getTableDesc());
                        return msg;
                    }
                }
            }
        }

        // Reaching here means no check failed, so null is returned.
        return msg;
    }

    /**
     * 获取默认值
     *
     * @param element 元素
     * @return 默认值
     */
    public static Object getDefaultValue(TIfElement element) {
        // Empty defaults and alias fields yield null. The tokens $UUID and $SYSDATE must match
        // exactly, and a new Date is built on each call. The four-character prefixes $QP_, $RP_,
        // $QH_ and $RH_ are stripped by substring(4) and the rest is looked up, e.g. "$QP_ORG"
        // reads query parameter "ORG". Any other text is returned as a literal string.
        Object defaultVal = null;

        if (DataUtil.isEmpty(element.getDefaultValue())) {
            return defaultVal;
        }

        // Alias fields never receive a default, even when one is configured.
        if (isAliasField(element)) {
            return defaultVal;
        }

        if ("$UUID".equals(element.getDefaultValue())) {
            defaultVal = DataUtil.getUUID();
            return defaultVal;
        }

        if ("$SYSDATE".equals(element.getDefaultValue())) {
            defaultVal = new Date();
            return defaultVal;
        }

        // Prefixes are tested in this order, and the first match wins.
        if (element.getDefaultValue().startsWith("$QP_")) {
            String name = element.getDefaultValue().substring(4);
            defaultVal = IfConfigures.getQueryParam(name);
            return defaultVal;
        }

        if (element.getDefaultValue().startsWith("$RP_")) {
            String name = element.getDefaultValue().substring(4);
            defaultVal = IfConfigures.getReceiveParam(name);
            return defaultVal;
        }

        if (element.getDefaultValue().startsWith("$QH_")) {
            String name = element.getDefaultValue().substring(4);
            defaultVal = IfConfigures.getQueryHeader(name);
            return defaultVal;
        }

        if (element.getDefaultValue().startsWith("$RH_")) {
            String name = element.getDefaultValue().substring(4);
            defaultVal = IfConfigures.getReceiveHeader(name);
            return defaultVal;
        }

        defaultVal = element.getDefaultValue();

        return defaultVal;
    }

    /**
     * index is 1-based and is turned into a 0-based string position. With userFieldType "0110",
     * index 2 reads charAt(1) = '1' and gives true; index 5 exceeds length 4 and gives false.
     * Positions used by the callers: 1 temp, 2 logic key, 3 natural key, 4 foreign key, 5 date, 6
     * parent, 7 alias, 8 third key.
     */
    private static boolean isUserFieldEnabled(TIfElement element, int index) {
        // Only USER elements consult the flag string; every other type relies on its fixed
        // constant.
        if (!ElementFieldTypes.USER.equals(element.getFieldType())) {
            return false;
        }

        index -= 1;
        if (!DataUtil.isEmpty(element.getUserFieldType()) && element.getUserFieldType().length() > index) {
            return '1' == element.getUserFieldType().charAt(index);
        }

        return false;
    }

    /**
     * 是否是逻辑主键
     */
    public static boolean isLogicKey(TIfElement element) {
        // An element with no field type has no role at all; the same null guard opens each role
        // predicate below.
        if (element.getFieldType() == null) {
            return false;
        }

        if (ElementFieldTypes.LOGIC_KEY.equals(element.getFieldType())
                || ElementFieldTypes.TEMP_LOGIC_KEY.equals(element.getFieldType())
                || isUserFieldEnabled(element, 2)) {
            return true;
        }
        return false;
    }

    /**
     * 是否是业务主键
     */
    public static boolean isNaturalKey(TIfElement element) {
        if (element.getFieldType() == null) {
            return false;
        }

        // The NATURAL_FOREIGN_KEY types count as natural keys here and as foreign keys in
        // isForeignKey, so such an element passes both tests.
        if (ElementFieldTypes.NATURAL_KEY.equals(element.getFieldType())
                || ElementFieldTypes.TEMP_NATURAL_KEY.equals(element.getFieldType())
                || ElementFieldTypes.NATURAL_FOREIGN_KEY.equals(element.getFieldType())
                || ElementFieldTypes.TEMP_NATURAL_FOREIGN_KEY.equals(element.getFieldType())
                || isUserFieldEnabled(element, 3)) {
            return true;
        }
        return false;
    }

    /**
     * 是否是外键
     */
    public static boolean isForeignKey(TIfElement element) {
        if (element.getFieldType() == null) {
            return false;
        }

        if (ElementFieldTypes.FOREIGN_KEY.equals(element.getFieldType())
                || ElementFieldTypes.TEMP_FOREIGN_KEY.equals(element.getFieldType())
                || ElementFieldTypes.NATURAL_FOREIGN_KEY.equals(element.getFieldType())
                || ElementFieldTypes.TEMP_NATURAL_FOREIGN_KEY.equals(element.getFieldType())
                || isUserFieldEnabled(element, 4)) {
            return true;
        }
        return false;
    }

    /**
     * 是否是日期字段
     */
    public static boolean isDateField(TIfElement element) {
        if (element.getFieldType() == null) {
            return false;
        }

        if (ElementFieldTypes.DATE_FIELD.equals(element.getFieldType())
                || ElementFieldTypes.TEMP_DATE_FIELD.equals(element.getFieldType())
                || isUserFieldEnabled(element, 5)) {
            return true;
        }
        return false;
    }

    /**
     * 是否是父字段
     */
    public static boolean isParentField(TIfElement element) {
        if (element.getFieldType() == null) {
            return false;
        }

        if (ElementFieldTypes.PARENT_FIELD.equals(element.getFieldType())
                || ElementFieldTypes.TEMP_PARENT_FIELD.equals(element.getFieldType())
                || isUserFieldEnabled(element, 6)) {
            return true;
        }
        return false;
    }

    /**
     * 是否是别名字段
     */
    public static boolean isAliasField(TIfElement element) {
        if (element.getFieldType() == null) {
            return false;
        }

        if (ElementFieldTypes.ALIAS_FIELD.equals(element.getFieldType())
                || ElementFieldTypes.TEMP_ALIAS_FIELD.equals(element.getFieldType())
                || isUserFieldEnabled(element, 7)) {
            return true;
        }
        return false;
    }

    /**
     * 是否是第三方主键字段
     */
    public static boolean isThirdKeyField(TIfElement element) {
        if (element.getFieldType() == null) {
            return false;
        }

        // Unlike the other roles, the third key role has no TEMP_ variant.
        if (ElementFieldTypes.THIRD_KEY_FIELD.equals(element.getFieldType())
                || isUserFieldEnabled(element, 8)) {
            return true;
        }
        return false;
    }

    /**
     * 是否为临时字段
     */
    public static boolean isTempField(TIfElement element) {
        if (element.getFieldType() == null) {
            return false;
        }

        // Every TEMP_ variant of the other roles counts as temporary, as do plain TEMP_FIELD and
        // user flag position 1.
        if (ElementFieldTypes.TEMP_FIELD.equals(element.getFieldType())
                || ElementFieldTypes.TEMP_LOGIC_KEY.equals(element.getFieldType())
                || ElementFieldTypes.TEMP_FOREIGN_KEY.equals(element.getFieldType())
                || ElementFieldTypes.TEMP_NATURAL_KEY.equals(element.getFieldType())
                || ElementFieldTypes.TEMP_DATE_FIELD.equals(element.getFieldType())
                || ElementFieldTypes.TEMP_PARENT_FIELD.equals(element.getFieldType())
                || ElementFieldTypes.TEMP_NATURAL_FOREIGN_KEY.equals(element.getFieldType())
                || ElementFieldTypes.TEMP_ALIAS_FIELD.equals(element.getFieldType())
                || isUserFieldEnabled(element, 1)) {
            return true;
        }

        return false;
    }

    /**
     * 是否为可空字段
     */
    public static boolean isNullAble(TIfElement element) {
        // Logic, foreign and natural keys are never nullable, whatever their nullAble flag says.
        if (isLogicKey(element) || isForeignKey(element) || isNaturalKey(element)) {
            return false;
        }

        // Any flag other than Bools.YES, including null, makes the element non-nullable.
        if (Bools.YES.equals(element.getNullAble())) {
            return true;
        }

        return false;
    }

    /**
     * 转换报文数据对象
     *
     * @param fieldDataMap 字段数据
     * @param elementList  元素列表
     * @return 报文数据对象
     */
    public static Map<String, Object> convertQueryDataMap(Map<String, Object> fieldDataMap, List<TIfElement> elementList) {
        // Reads each value by database field name and writes it under the element name.
        Map<String, Object> dataMap = new HashMap<String, Object>();
        for (TIfElement element : elementList) {
            Object originVal = fieldDataMap.get(element.getFieldName());
            Object newVal = convertValue(originVal, element);

            // A value still null after conversion is replaced by the converted default.
            if (DataUtil.isNull(newVal)) {
                Object defaultVal = getDefaultValue(element);
                newVal = convertValue(defaultVal, element);
            }

            // An element with no value and no default is left out entirely when the source map
            // lacks its key, but is written as null when the key exists with a null value.
            if (DataUtil.isNull(newVal) && !fieldDataMap.containsKey(element.getFieldName())) {
                continue;
            }

            // When several elements share one element name, a later null for a non-nullable
            // element does not overwrite a value already stored. If two elements map to "code",
            // with the first giving "A" and the second null and not nullable, "A" is kept.
            // Otherwise later elements overwrite earlier ones.
            if (DataUtil.isNull(newVal) && !isNullAble(element) && dataMap.containsKey(element.getElementName())) {
                continue;
            }

            dataMap.put(element.getElementName(), newVal);
        }
        return dataMap;
    }

    /**
     * 转换接收数据对象
     *
     * @param thirdDataMap 第三方数据
     * @param elementList  元素列表
     * @return 接收数据对象
     */
    public static Map<String, Object> convertReceiveDataMap(Map<String, Object> thirdDataMap, List<TIfElement> elementList) {
        // The reverse of convertQueryDataMap: reads by element name and writes by field name.
        Map<String, Object> dataMap = new HashMap<String, Object>();
        for (TIfElement element : elementList) {
            // Logic and foreign keys are never taken from incoming data and never appear in the
            // result.
            if (isLogicKey(element) || isForeignKey(element)) {
                continue;
            }

            Object originVal = thirdDataMap.get(element.getElementName());
            Object newVal = convertValue(originVal, element);
            if (DataUtil.isNull(newVal)) {
                Object defaultVal = getDefaultValue(element);
                newVal = convertValue(defaultVal, element);
            }

            if (DataUtil.isNull(newVal) && !thirdDataMap.containsKey(element.getElementName())) {
                continue;
            }

            // The same shared-name guard as the query side, keyed by field name.
            if (DataUtil.isNull(newVal) && !isNullAble(element) && dataMap.containsKey(element.getFieldName())) {
                continue;
            }

            dataMap.put(element.getFieldName(), newVal);
        }
        return dataMap;
    }

    private static Object convertValue(Object originVal, TIfElement element) {
        Object newVal = originVal;

        // A null convert or format setting becomes "", and both are trimmed, so a blank converter
        // name means no conversion.
        String convert = DataUtil.getStr(element.getDataConvert(), "").trim();
        String format = DataUtil.getStr(element.getDataFormat(), "").trim();
        // A null value is returned unconverted, so a null default stays null after the second
        // convertValue call.
        if (originVal != null && !DataUtil.isEmpty(convert)) {
            DataConverter converter = DataConverterFactory.getConverter(convert);
            newVal = converter.convert(originVal, format);
        }

        return newVal;
    }

    /**
     * 检查数据完整性
     *
     * @param fieldDataMap  字段数据
     * @param receiveConfig 接收配置
     * @return 错误信息
     */
    public static String checkReceiveDataMap(Map<String, Object> fieldDataMap, TIfReceiveConfig receiveConfig) {
        // Returns the first violation, or null when every element passes.
        String msg = null;
        List<TIfElement> elementList = IfConfigures.getElementList(receiveConfig.getTableId());
        // The charset from query parameter STRING_CHARSET_NAME is used to measure each value's
        // length.
        String charset = IfConfigures.getQueryParam("STRING_CHARSET_NAME");
        String flag = IfConfigures.getConfig().getReceiveDeleteFlag();
        String delFlag = DataUtil.getStr(fieldDataMap.get("$DELETE_FLAG"));
        // A record counts as a delete only when the map holds the $DELETE_FLAG key and its string
        // value matches the configured receive delete flag through DataUtil.match.
        boolean isDel = fieldDataMap.containsKey("$DELETE_FLAG") && DataUtil.match(flag, delFlag);

        for (TIfElement tIfElement : elementList) {
            // Logic and foreign keys are skipped because convertReceiveDataMap never fills them.
            if (isLogicKey(tIfElement) || isForeignKey(tIfElement)) {
                continue;
            }

            // A delete only needs its natural keys present; the nullability and length checks are
            // skipped for it.
            if (isDel) {
                if (isNaturalKey(tIfElement) && DataUtil.isNull(fieldDataMap.get(tIfElement.getFieldName()))) {
                    msg = String.format("配置[%1$s]的字段[%2$s]数据为空", receiveConfig.getTableDesc(), tIfElement.getElementDesc());
                    break;
                }

                continue;
            }

            // Values are looked up by field name, the form produced by convertReceiveDataMap, and
            // the message names the element by its description.
            if (!isNullAble(tIfElement) && DataUtil.isNull(fieldDataMap.get(tIfElement.getFieldName()))) {
                msg = String.format("配置[%1$s]的字段[%2$s]数据为空", receiveConfig.getTableDesc(), tIfElement.getElementDesc());
                break;
            }

            // A maxLength of zero or less turns the length check off.
            if (tIfElement.getMaxLength() > 0
                    && DataUtil.getObjectLength(fieldDataMap.get(tIfElement.getFieldName()), charset) > tIfElement.getMaxLength()) {
                msg = String.format("[%1$s]的字段[%2$s]数据长度超出 %3$s", receiveConfig.getTableDesc(), tIfElement.getElementDesc(), tIfElement.getMaxLength());
                break;
            }
        }

        return msg;
    }

    /**
     * 检查查询数据格式
     *
     * @param thirdDataMap 第三方数据
     * @param queryConfig  查询配置
     * @return 错误信息
     */
    public static String checkQueryDataMap(Map<String, Object> thirdDataMap, TIfQueryConfig queryConfig) {
        // Checks message-side data keyed by element name. Unlike the receive check, it has no
        // delete handling and does not skip key elements.
        String msg = null;
        List<TIfElement> elementList = IfConfigures.getElementList(queryConfig.getTableId());
        // Lengths here use the THIRD_STRING_CHARSET_NAME query parameter instead of
        // STRING_CHARSET_NAME.
        String charset = IfConfigures.getQueryParam("THIRD_STRING_CHARSET_NAME");
        for (TIfElement tIfElement : elementList) {
            if (!isNullAble(tIfElement) && DataUtil.isNull(thirdDataMap.get(tIfElement.getElementName()))) {
                msg = String.format("配置[%1$s]的字段[%2$s]数据为空", queryConfig.getTableDesc(), tIfElement.getElementDesc());
                break;
            }

            // As on the receive side, a maxLength of zero or less disables the length limit.
            if (tIfElement.getMaxLength() > 0
                    && DataUtil.getObjectLength(thirdDataMap.get(tIfElement.getElementName()), charset) > tIfElement.getMaxLength()) {
                msg = String.format("配置[%1$s]的字段[%2$s]数据长度超出 %3$s", queryConfig.getTableDesc(), tIfElement.getElementDesc(), tIfElement.getMaxLength());
                break;
            }
        }

        return msg;
    }
}
