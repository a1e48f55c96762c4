/*
 * Manages interface configuration records of three kinds (send, receive and timer) together with
 * the rows that depend on them: query configs, receive configs, elements, interface-level and
 * system-level params, and receive service states. Queries page through the config DAO and turn
 * each row into a view object. Add, update, delete and copy keep the dependent rows in step with
 * the master row, and remove a system name's system-level params and service states once no config
 * refers to that name. Export flattens configs and their detail rows into maps inside a
 * SerializedObjects, and import reads such a file back, replacing detail rows and merging params
 * according to their editable flag. Receive interfaces are stopped and restarted through the
 * listener from IDocUtil, keyed by system name. All DAOs are injected through the setters and must
 * be set before any business method runs.
 */
package com.lorrenex.esb.config.bo.impl;

import com.lorrenex.esb.config.bo.TIfConfigBO;
import com.lorrenex.esb.config.dao.TIfConfigDAO;
import com.lorrenex.esb.config.dao.TIfElementDAO;
import com.lorrenex.esb.config.dao.TIfParamDAO;
import com.lorrenex.esb.config.dao.TIfQueryConfigDAO;
import com.lorrenex.esb.config.dao.TIfReceiveConfigDAO;
import com.lorrenex.esb.config.dao.TIfReceiveServiceStateDAO;
import com.lorrenex.esb.config.form.TIfConfigVO;
import com.lorrenex.esb.config.po.TIfConfig;
import com.lorrenex.esb.config.po.TIfElement;
import com.lorrenex.esb.config.po.TIfParam;
import com.lorrenex.esb.config.po.TIfQueryConfig;
import com.lorrenex.esb.config.po.TIfReceiveConfig;
import com.lorrenex.esb.dict.IfTypes;
import com.lorrenex.esb.pub.SerializedObjects;
import com.lorrenex.esb.transaction.idoc.IDocListener;
import com.lorrenex.esb.transaction.idoc.IDocUtil;
import com.lorrenex.esb.util.ComboPager;
import com.lorrenex.esb.util.DataUtil;
import com.lorrenex.esb.util.FileUtil;
import com.lorrenex.esb.util.Pager;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * 接口配置业务逻辑实现
 */
public class TIfConfigBOImpl implements TIfConfigBO {
    /**
     * Map keys under which exportObjects stores each detail list inside a config map;
     * importObjects reads the lists back by the same keys, so these strings are part of the file
     * format shared by both methods.
     */
    private static final String queryConfigKey = "_QUERY_CONFIG";
    private static final String receiveConfigKey = "_RECEIVE_CONFIG";
    private static final String paramKey = "_PARAM";
    private static final String generalParamKey = "_GENERAL_PARAM";
    private static final String elementKey = "_ELEMENT";

    /**
     * Injected through the setters below; no method checks them for null.
     */
    private TIfConfigDAO configDAO;
    private TIfReceiveConfigDAO receiveConfigDAO;
    private TIfQueryConfigDAO queryConfigDAO;
    private TIfElementDAO elementDAO;
    private TIfParamDAO paramDAO;
    private TIfReceiveServiceStateDAO receiveServiceStateDAO;

    /**
     * @param configDAO the configDAO to set
     */
    public void setConfigDAO(TIfConfigDAO configDAO) {
        this.configDAO = configDAO;
    }

    /**
     * @param receiveConfigDAO the receiveConfigDAO to set
     */
    public void setReceiveConfigDAO(TIfReceiveConfigDAO receiveConfigDAO) {
        this.receiveConfigDAO = receiveConfigDAO;
    }

    /**
     * @param queryConfigDAO the queryConfigDAO to set
     */
    public void setQueryConfigDAO(TIfQueryConfigDAO queryConfigDAO) {
        this.queryConfigDAO = queryConfigDAO;
    }

    /**
     * @param elementDAO the elementDAO to set
     */
    public void setElementDAO(TIfElementDAO elementDAO) {
        this.elementDAO = elementDAO;
    }

    /**
     * @param paramDAO the paramDAO to set
     */
    public void setParamDAO(TIfParamDAO paramDAO) {
        this.paramDAO = paramDAO;
    }

    /**
     * @param receiveServiceStateDAO the receiveServiceStateDAO to set
     */
    public void setReceiveServiceStateDAO(TIfReceiveServiceStateDAO receiveServiceStateDAO) {
        this.receiveServiceStateDAO = receiveServiceStateDAO;
    }

    /**
     * 查询数据
     * @param currentPage 当前页码
     * @param pageSize 页容量
     * @param ifType 接口类型
     * @param ifCode 接口代码
     * @param ifName 接口名称
     * @return 返回页对象
     */
    private ComboPager<TIfConfigVO> queryPage(int currentPage, int pageSize, Byte ifType, String ifCode, String ifName) {
        // The Pager constructor takes the page size first and the page number second, the reverse
        // of this method's parameters.
        Pager pager = new Pager(pageSize, currentPage);
        ComboPager<TIfConfig> poPager = configDAO.query(pager, ifType, ifCode, ifName);
        ComboPager<TIfConfigVO> rs = new ComboPager<TIfConfigVO>();
        rs.setPager(poPager.getPager().clone());
        rs.setRs(new ArrayList<TIfConfigVO>());
        for (TIfConfig item : poPager.getRs()) {
            // Each persistent row is converted by class name into a view object, keeping the order
            // the DAO returned.
            rs.getRs().add((TIfConfigVO) DataUtil.beanToBean(TIfConfigVO.class.getName(), item));
        }
        return rs;
    }

    /**
     * 查询数据
     * @param currentPage 当前页码
     * @param pageSize 页容量
     * @param ifCode 接口代码
     * @param ifName 接口名称
     * @return 返回页对象
     */
    @Override
    public ComboPager<TIfConfigVO> querySend(int currentPage, int pageSize, String ifCode, String ifName) {
        // Send, receive and timer lists share one query and differ only in the interface type
        // filter.
        return queryPage(currentPage, pageSize, IfTypes.SEND, ifCode, ifName);
    }

    /**
     * 查询数据
     * @param currentPage 当前页码
     * @param pageSize 页容量
     * @param ifCode 接口代码
     * @param ifName 接口名称
     * @return 返回页对象
     */
    @Override
    public ComboPager<TIfConfigVO> queryReceive(int currentPage, int pageSize, String ifCode, String ifName) {
        return queryPage(currentPage, pageSize, IfTypes.RECEIVE, ifCode, ifName);
    }

    /**
     * 查询数据
     * @param currentPage 当前页码
     * @param pageSize 页容量
     * @param ifCode 接口代码
     * @param ifName 接口名称
     * @return 返回页对象
     */
    @Override
    public ComboPager<TIfConfigVO> queryTimer(int currentPage, int pageSize, String ifCode, String ifName) {
        return queryPage(currentPage, pageSize, IfTypes.TIMER, ifCode, ifName);

    }

    /**
     * 函数接口出参字典查询
     * @param currentPage 当前页码
     * @param pageSize 页容量
     * @param ifCode 接口代码
     * @param ifName 接口名称
     * @param isSendService 过滤类型【发送服务函数】
     * @param isTimerService 过滤类型【定时器服务函数】
     * @return 返回页对象
     */
    @Override
    public ComboPager<TIfConfigVO> queryDict(int currentPage, int pageSize, String ifCode, String ifName, String isSendService, String isTimerService) {
        Pager pager = new Pager(pageSize, currentPage);
        // Only the exact string "1" turns a filter on; null, "0" or any other value passes false.
        ComboPager<TIfConfig> poPager = configDAO.queryDict(pager, ifCode, ifName, "1".equals(isSendService), "1".equals(isTimerService));
        ComboPager<TIfConfigVO> rs = new ComboPager<TIfConfigVO>();
        rs.setPager(poPager.getPager().clone());
        rs.setRs(new ArrayList<TIfConfigVO>());
        for (TIfConfig item : poPager.getRs()) {
            rs.getRs().add((TIfConfigVO) DataUtil.beanToBean(TIfConfigVO.class.getName(), item));
        }
        return rs;
    }

    /**
     * 新增数据
     * @param vo 数据
     * @param ifType 类型
     */
    private void addConfig(Byte ifType, TIfConfigVO vo) {
        // The interface code must be unique. A duplicate throws before anything is written.
        TIfConfig configPO = configDAO.get(vo.getIfCode());
        if (configPO != null) {
            throw new RuntimeException("接口代码已存在");
        }
        TIfConfig data = (TIfConfig) DataUtil.beanToBean(TIfConfig.class.getName(), vo);
        // The type always comes from the caller, overriding any type the view object carried.
        data.setIfType(ifType);
        configDAO.add(data);
    }

    /**
     * 新增-发送数据
     * @param vo 数据
     */
    @Override
    public void addSend(TIfConfigVO vo) {
        addConfig(IfTypes.SEND, vo);
    }

    /**
     * 新增-监听数据
     * @param vo 数据
     */
    @Override
    public void addReceive(TIfConfigVO vo) {
        addConfig(IfTypes.RECEIVE, vo);
    }

    /**
     * 新增-定时器数据
     * @param vo 数据
     */
    @Override
    public void addTimer(TIfConfigVO vo) {
        addConfig(IfTypes.TIMER, vo);
    }

    /**
     * 修改数据
     * @param vo 数据
     */
    @Override
    public void update(TIfConfigVO vo) {
        // A missing record throws before any change is made.
        TIfConfig configPO = configDAO.get(vo.getIfCode());
        if (configPO == null) {
            throw new RuntimeException("数据不存在");
        }
        // When the target system name is unchanged, only the master row is copied from the view
        // object and saved; param and state rows keep their keys.
        if (configPO.getToSysName().equals(vo.getToSysName())) {
            DataUtil.beanToBean(configPO, vo);
            configDAO.update(configPO);
            return;
        }

        String oldToSysName = configPO.getToSysName();
        String newToSysName = vo.getToSysName();
        // Moves this interface's own params from the old system name to the new one.
        paramDAO.update(configPO.getIfCode(), oldToSysName, newToSysName);

        // Service state rows are kept only for receive interfaces, so only they are moved.
        if (IfTypes.RECEIVE.equals(configPO.getIfType())) {
            receiveServiceStateDAO.update(configPO.getIfCode(), oldToSysName, newToSysName);
        }

        // Params queried with no interface code are the old system's system-level params. Each
        // param code the new system lacks is copied there with a fresh timestamp, and codes it
        // already has are left alone. Example: old system has A and B, new system has B, so only A
        // is added.
        List<TIfParam> oldParamList = paramDAO.query(null, null, null, oldToSysName);
        TIfParam newParam;
        for (TIfParam item : oldParamList) {
            //系统级参数已存在新系统下也存在，不需要
            if (paramDAO.get(item.getParamCode(), null, newToSysName) != null) {
                continue;
            }
            //系统级参数在新系统下不存在，添加新系统下的数据
            newParam = (TIfParam) DataUtil.beanToBean(TIfParam.class.getName(), item);
            newParam.setToSysName(newToSysName);
            newParam.setLastUpdateTime(new Date());
            paramDAO.add(newParam);
        }
        // The master row is saved only after the params have been moved.
        DataUtil.beanToBean(configPO, vo);
        configDAO.update(configPO);

        // This check runs after the update, so this config no longer counts toward the old name.
        // If no other config uses that name, its system-level params and states are deleted.
        if (!configDAO.exists(oldToSysName)) {
            paramDAO.delete(null, null, oldToSysName);
            receiveServiceStateDAO.delete(null, oldToSysName);
        }
    }

    /**
     * 删除数据（删除接口，删除参数，最后删除系统数据）
     * @param ifCodeList 接口代码集合
     */
    @Override
    public void delete(List<String> ifCodeList) {
        // Codes with no matching record are ignored, and an empty result makes the call a no-op.
        List<TIfConfig> configPOList = configDAO.query(ifCodeList);
        if (DataUtil.isEmpty(configPOList)) {
            return;
        }
        List<String> toSysNameList = new ArrayList<String>();
        for (TIfConfig item : configPOList) {
            // Detail, param and state rows are removed before the master row of each interface.
            elementDAO.delete(item.getIfCode(), null);
            queryConfigDAO.delete(item.getIfCode(), null);
            receiveConfigDAO.delete(item.getIfCode(), null);
            paramDAO.delete(null, item.getIfCode(), item.getToSysName());
            if (IfTypes.RECEIVE.equals(item.getIfType())) {
                receiveServiceStateDAO.delete(item.getIfCode(), item.getToSysName());
            }
            // Collects each distinct system name once, for the cleanup pass below.
            if (!toSysNameList.contains(item.getToSysName())) {
                toSysNameList.add(item.getToSysName());
            }

            configDAO.delete(item.getIfCode());
        }
        //删除系统级参数及运行状态
        for (String toSysName : toSysNameList) {
            if (!configDAO.exists(toSysName)) {
                paramDAO.delete(null, null, toSysName);
                receiveServiceStateDAO.delete(null, toSysName);
            }
        }
    }

    /**
     * 复制数据
     * @param srcIfCode 源代码
     * @param newIfCode 新代码
     * @param newIfName 新名称
     * @param newToSysName 新系统名称
     * @param newServiceClass 新函数入口
     * @param newDbProc 新过程
     */
    @Override
    public void copy(String srcIfCode, String newIfCode, String newIfName, String newToSysName, String newServiceClass, String newDbProc) {
        // Both checks run before any write, so a bad source or a taken code leaves nothing
        // half-copied.
        TIfConfig srcConfigPO = configDAO.get(srcIfCode);
        if (srcConfigPO == null) {
            throw new RuntimeException("源数据不存在");
        }
        if (configDAO.get(newIfCode) != null) {
            throw new RuntimeException("新接口代码已存在");
        }

        // Only these five fields are replaced. Every other field, including the interface type,
        // comes from the source.
        TIfConfig newConfig = (TIfConfig) DataUtil.beanToBean(TIfConfig.class.getName(), srcConfigPO);
        newConfig.setIfCode(newIfCode);
        newConfig.setIfName(newIfName);
        newConfig.setToSysName(newToSysName);
        newConfig.setServiceClass(newServiceClass);
        newConfig.setDbProc(newDbProc);
        configDAO.add(newConfig);

        // Query configs, receive configs and elements are copied with only the interface code
        // changed.
        List<TIfQueryConfig> srcQueryConfigPOList = queryConfigDAO.query(srcIfCode);
        for (TIfQueryConfig srcQueryConfigPO : srcQueryConfigPOList) {
            TIfQueryConfig newQueryConfig = (TIfQueryConfig) DataUtil.beanToBean(TIfQueryConfig.class.getName(), srcQueryConfigPO);
            newQueryConfig.setIfCode(newIfCode);
            queryConfigDAO.add(newQueryConfig);
        }

        List<TIfReceiveConfig> srcReceiveConfigPOList = receiveConfigDAO.query(srcIfCode);
        for (TIfReceiveConfig srcReceiveConfigPO : srcReceiveConfigPOList) {
            TIfReceiveConfig newReceiveConfig = (TIfReceiveConfig) DataUtil.beanToBean(TIfReceiveConfig.class.getName(), srcReceiveConfigPO);
            newReceiveConfig.setIfCode(newIfCode);
            receiveConfigDAO.add(newReceiveConfig);
        }

        List<TIfElement> srcElementPOList = elementDAO.query(srcIfCode, null);
        for (TIfElement srcElementPO : srcElementPOList) {
            TIfElement newElement = (TIfElement) DataUtil.beanToBean(TIfElement.class.getName(), srcElementPO);
            newElement.setIfCode(newIfCode);
            elementDAO.add(newElement);
        }


        // The source interface's own params are copied under the new code and the new system name.
        List<TIfParam> srcParamPOList = paramDAO.query(null, null, srcConfigPO.getIfCode(), srcConfigPO.getToSysName());
        TIfParam newParam;
        for (TIfParam srcParamPO : srcParamPOList) {
            newParam = (TIfParam) DataUtil.beanToBean(TIfParam.class.getName(), srcParamPO);
            newParam.setIfCode(newIfCode);
            newParam.setToSysName(newToSysName);
            newParam.setLastUpdateTime(new Date());
            paramDAO.add(newParam);
        }

        // Only when the system changes are the source system's system-level params copied to the
        // new system, and only for codes it lacks, the same merge update uses. The source system's
        // rows stay in place.
        if (!srcConfigPO.getToSysName().equals(newToSysName)) {
            srcParamPOList = paramDAO.query(null, null, null, srcConfigPO.getToSysName());
            for (TIfParam srcParamPO : srcParamPOList) {
                //系统级参数在新系统下存在，不需要
                if (paramDAO.get(srcParamPO.getParamCode(), null, newToSysName) != null) {
                    continue;
                }
                //系统级参数在新系统下不存在，添加新系统下的数据
                newParam = (TIfParam) DataUtil.beanToBean(TIfParam.class.getName(), srcParamPO);
                newParam.setToSysName(newToSysName);
                newParam.setLastUpdateTime(new Date());
                paramDAO.add(newParam);
            }
        }

    }

    /**
     * 导入数据
     * @param file 文件信息
     */
    @Override
    public void importObjects(File file) {
        // Every failure, including the validation exceptions below, is rethrown as a
        // RuntimeException carrying DataUtil.getMessage; the finally block deletes the file on
        // success and failure alike.
        try {
            Object obj = FileUtil.readObject(file);
            if (obj == null) {
                throw new Exception("导入的文件不符合要求");
            }
            if (!(obj instanceof SerializedObjects)) {
                throw new Exception("导入的文件不符合要求");
            }
            SerializedObjects serializedObjects = (SerializedObjects) obj;
            // The class name must match the fully qualified TIfConfig name that exportObjects
            // writes.
            if (!TIfConfig.class.getName().equals(serializedObjects.getClassName())) {
                throw new Exception("导入的不是接口配置数据");
            }
            if (DataUtil.isEmpty(serializedObjects.getObjectList())) {
                throw new Exception("导入空数据");
            }

            //参数集合先清空再添加
            List<TIfParam> paramDataList = new ArrayList<TIfParam>();
            //有变化的系统名称(变化前)集合
            List<String> oldToSysNameList = new ArrayList<String>();
            //系统名称集合
            List<String> newToSysNameList = new ArrayList<String>();
            for (Map<String, Object> configMap : serializedObjects.getObjectList()) {
                //接口配置
                TIfConfig configData = (TIfConfig) DataUtil.mapToBean(TIfConfig.class.getName(), configMap);
                // An existing record gets the imported fields copied onto it and is updated;
                // otherwise the imported record is inserted.
                TIfConfig configPO = configDAO.get(configData.getIfCode());
                if (configPO == null) {
                    configDAO.add(configData);
                } else {
                    DataUtil.beanToBean(configPO, configData);
                    configDAO.update(configPO);
                }
                //删除原有的明细配置
                queryConfigDAO.delete(configData.getIfCode(), null);
                receiveConfigDAO.delete(configData.getIfCode(), null);
                elementDAO.delete(configData.getIfCode(), null);
                // A changed system name moves the interface-level params and records the old name
                // for the cleanup pass after the loop.
                if (configPO != null) {
                    if (!configPO.getToSysName().equals(configData.getToSysName())) {
                        paramDAO.update(configPO.getIfCode(), configPO.getToSysName(), configData.getToSysName());
                        if (!oldToSysNameList.contains(configPO.getToSysName())) {
                            oldToSysNameList.add(configPO.getToSysName());
                        }
                    }
                }

                //查询配置
                List<Map<String, Object>> detailMapList = (List<Map<String, Object>>) configMap.get(queryConfigKey);
                if (!DataUtil.isEmpty(detailMapList)) {
                    for (Map<String, Object> detailMap : detailMapList) {
                        TIfQueryConfig queryConfigData = (TIfQueryConfig) DataUtil.mapToBean(TIfQueryConfig.class.getName(), detailMap);
                        queryConfigDAO.add(queryConfigData);
                    }
                }

                //监听配置
                detailMapList = (List<Map<String, Object>>) configMap.get(receiveConfigKey);
                if (!DataUtil.isEmpty(detailMapList)) {
                    for (Map<String, Object> detailMap : detailMapList) {
                        TIfReceiveConfig receiveConfigData = (TIfReceiveConfig) DataUtil.mapToBean(TIfReceiveConfig.class.getName(), detailMap);
                        receiveConfigDAO.add(receiveConfigData);
                    }
                }

                //数据字典
                detailMapList = (List<Map<String, Object>>) configMap.get(elementKey);
                if (!DataUtil.isEmpty(detailMapList)) {
                    for (Map<String, Object> detailMap : detailMapList) {
                        TIfElement elementData = (TIfElement) DataUtil.mapToBean(TIfElement.class.getName(), detailMap);
                        elementDAO.add(elementData);
                    }
                }

                //参数配置
                detailMapList = (List<Map<String, Object>>) configMap.get(paramKey);
                TIfParam paramData;
                // The list is reused for every config and cleared so params never carry over to
                // the next one. An empty list is still passed to saveParams, which then deletes
                // all existing params of this interface.
                paramDataList.clear();
                if (!DataUtil.isEmpty(detailMapList)) {
                    for (Map<String, Object> detailMap : detailMapList) {
                        paramData = (TIfParam) DataUtil.mapToBean(TIfParam.class.getName(), detailMap);
                        paramData.setLastUpdateTime(new Date());
                        paramDataList.add(paramData);
                    }
                }
                saveParams(configData.getIfCode(), configData.getToSysName(), paramDataList);

                //系统级参数
                if (!newToSysNameList.contains(configData.getToSysName())) {
                    newToSysNameList.add(configData.getToSysName());
                    detailMapList = (List<Map<String, Object>>) configMap.get(generalParamKey);
                    if (!DataUtil.isEmpty(detailMapList)) {
                        TIfParam paramPO;
                        for (Map<String, Object> detailMap : detailMapList) {
                            paramData = (TIfParam) DataUtil.mapToBean(TIfParam.class.getName(), detailMap);
                            // The lookup uses the param's own system name from the file, not the
                            // config's.
                            paramPO = paramDAO.get(paramData.getParamCode(), null, paramData.getToSysName());
                            if (paramPO == null) {
                                paramData.setLastUpdateTime(new Date());
                                paramDAO.add(paramData);
                            } else {
                                //判断参数是否可修改
                                if ("1".equals(paramPO.getEditAble())) {
                                    // The existing primary key is set before copying, so the
                                    // stored row keeps its id.
                                    paramData.setPkId(paramPO.getPkId());
                                    paramData.setLastUpdateTime(new Date());
                                    DataUtil.beanToBean(paramPO, paramData);
                                    paramDAO.update(paramPO);
                                }
                            }
                        }
                    }
                }
            }

            // Runs after all configs are imported, so a system name still used by a later config
            // in the file keeps its data.
            for (String toSysName : oldToSysNameList) {
                if (!configDAO.exists(toSysName)) {
                    paramDAO.delete(null, null, toSysName);
                    receiveServiceStateDAO.delete(null, toSysName);
                }
            }

        } catch (Throwable e) {
            throw new RuntimeException(DataUtil.getMessage(e));
        } finally {
            FileUtil.delete(file);
        }
    }

    /**
     * 保存参数配置
     * @param ifCode 接口代码
     * @param toSysName 系统名称
     * @param dataList 数据
     */
    private void saveParams(String ifCode, String toSysName, List<TIfParam> dataList) {
        // Brings one interface's params in line with dataList. Inputs are stamped with the code
        // and system and matched by param code: new codes are added, editable matches are
        // overwritten, and stored rows not matched by any input are deleted. Example: stored A
        // (editable), B and C, input A and D: A is updated, D added, B and C deleted.
        TIfParam data, po;
        List<TIfParam> poList = paramDAO.query(null, null, ifCode, toSysName);
        List<Long> existIdList = new ArrayList<Long>();
        for (TIfParam item : dataList) {
            data = (TIfParam) DataUtil.beanToBean(TIfParam.class.getName(), item);
            data.setIfCode(ifCode);
            data.setToSysName(toSysName);
            data.setLastUpdateTime(new Date());
            po = findParamByCode(poList, data.getParamCode());
            if (po == null) {
                paramDAO.add(data);
                // A row added here joins poList, so a later input with the same param code matches
                // it instead of being added a second time.
                poList.add(data);
                existIdList.add(data.getPkId());
            } else {
                // A matched row is kept even when it is not editable; only the update is skipped.
                existIdList.add(po.getPkId());
                //判断参数是否可修改
                if ("1".equals(po.getEditAble())) {
                    data.setPkId(po.getPkId());
                    DataUtil.beanToBean(po, data);
                    paramDAO.update(po);
                }
            }
        }
        // Rows whose id was never recorded above received no input and are removed in one call;
        // the call is skipped when there is nothing to delete.
        List<Long> deleteIdList = new ArrayList<Long>();
        for (TIfParam item : poList) {
            if (!existIdList.contains(item.getPkId())) {
                deleteIdList.add(item.getPkId());
            }
        }
        if (!DataUtil.isEmpty(deleteIdList)) {
            paramDAO.delete(deleteIdList);
        }
    }

    /**
     * 通过代码查询参数
     * @param list 参数集合
     * @param paramCode 参数代码
     * @return 返回找到的参数
     */
    private static TIfParam findParamByCode(List<TIfParam> list, String paramCode) {
        // Linear search that returns the first row with an equal param code, or null when there is
        // none.
        TIfParam result = null;
        for (TIfParam item : list) {
            if (item.getParamCode().equals(paramCode)) {
                result = item;
                break;
            }
        }
        return result;
    }

    /**
     * 导出数据
     * @param ifCodeList 接口代码集合
     * @return 返回序列化数据对象
     */
    @Override
    public SerializedObjects exportObjects(List<String> ifCodeList) {
        // An empty selection throws here, unlike delete, which returns quietly.
        List<TIfConfig> configPOList = configDAO.query(ifCodeList);
        if (DataUtil.isEmpty(configPOList)) {
            throw new RuntimeException("没有要导出的数据");
        }

        List<Map<String, Object>> detailMapList;

        //已处理的系统名称集合
        List<String> toSysNameList = new ArrayList<String>();
        SerializedObjects result = new SerializedObjects();
        result.setClassName(TIfConfig.class.getName());
        result.setObjectList(new ArrayList<Map<String, Object>>());
        for (TIfConfig configPO : configPOList) {
            // Each detail list is attached only when non-empty, so an absent key means no rows of
            // that kind.
            Map<String, Object> masterMap = DataUtil.beanToMap(configPO);
            result.getObjectList().add(masterMap);

            //查询配置
            List<TIfQueryConfig> queryConfigPOList = queryConfigDAO.query(configPO.getIfCode());
            if (!DataUtil.isEmpty(queryConfigPOList)) {
                detailMapList = new ArrayList<Map<String, Object>>();
                masterMap.put(queryConfigKey, detailMapList);
                for (TIfQueryConfig queryConfigPO : queryConfigPOList) {
                    detailMapList.add(DataUtil.beanToMap(queryConfigPO));
                }
            }

            //监听配置
            List<TIfReceiveConfig> receiveConfigPOList = receiveConfigDAO.query(configPO.getIfCode());
            if (!DataUtil.isEmpty(receiveConfigPOList)) {
                detailMapList = new ArrayList<Map<String, Object>>();
                masterMap.put(receiveConfigKey, detailMapList);
                for (TIfReceiveConfig receiveConfigPO : receiveConfigPOList) {
                    detailMapList.add(DataUtil.beanToMap(receiveConfigPO));
                }
            }

            //数据字典
            List<TIfElement> elementPOList = elementDAO.query(configPO.getIfCode(), null);
            if (!DataUtil.isEmpty(elementPOList)) {
                detailMapList = new ArrayList<Map<String, Object>>();
                masterMap.put(elementKey, detailMapList);
                for (TIfElement elementPO : elementPOList) {
                    detailMapList.add(DataUtil.beanToMap(elementPO));
                }
            }

            //关联参数配置-接口级
            List<TIfParam> paramPOList = paramDAO.query(null, null, configPO.getIfCode(), configPO.getToSysName());
            if (!DataUtil.isEmpty(paramPOList)) {
                detailMapList = new ArrayList<Map<String, Object>>();
                masterMap.put(paramKey, detailMapList);
                for (TIfParam paramPO : paramPOList) {
                    detailMapList.add(DataUtil.beanToMap(paramPO));
                }
            }

            //参数配置-系统级
            if (!toSysNameList.contains(configPO.getToSysName())) {
                toSysNameList.add(configPO.getToSysName());
                paramPOList = paramDAO.query(null, null, null, configPO.getToSysName());
                if (!DataUtil.isEmpty(paramPOList)) {
                    detailMapList = new ArrayList<Map<String, Object>>();
                    masterMap.put(generalParamKey, detailMapList);
                    for (TIfParam paramPO : paramPOList) {
                        detailMapList.add(DataUtil.beanToMap(paramPO));
                    }
                }
            }

        }

        return result;
    }

    /**
     * 关闭
     * @param ifCode 接口代码
     */
    @Override
    public void closeReceive(String ifCode) {
        // getReceive first rejects unknown and non-receive codes. The listener is addressed by the
        // config's system name, not by the interface code.
        IDocUtil.getIDocListener().stop(getReceive(ifCode).getToSysName());
    }

    /**
     * 重启
     * @param ifCode 接口代码
     */
    @Override
    public void restartReceive(String ifCode) {
        String toSysName = getReceive(ifCode).getToSysName();
        IDocListener listener = IDocUtil.getIDocListener();
        // The listener is stopped before it is started. Only a failure to start is wrapped into a
        // RuntimeException.
        listener.stop(toSysName);
        try {
            listener.start(toSysName);
        } catch (Exception e) {
            throw new RuntimeException(DataUtil.getMessage(e));
        }
    }

    /**
     * 接收接口配置
     * @param ifCode 接口代码
     */
    private TIfConfig getReceive(String ifCode) {
        TIfConfig configPO = configDAO.get(ifCode);
        // A missing record and a record of another type fail with the same message.
        if (configPO == null || !IfTypes.RECEIVE.equals(configPO.getIfType())) {
            throw new RuntimeException(String.format("接收接口[%1$s]不存在", ifCode));
        }
        return configPO;
    }
}
