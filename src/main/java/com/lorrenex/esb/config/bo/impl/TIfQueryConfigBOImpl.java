/*
 * Keeps the query/send configuration rows of an interface, each keyed by interface code plus table
 * id, together with the element rows under that key and a "<tableId>_START_ROW" parameter. Reads
 * turn each persistence object into a view object with DataUtil.beanToBean. Writes first check
 * that the interface exists and is not of the TIMER type, that any parent table id exists, and
 * that the table id is not used by the query or receive configurations of the same interface.
 * Renaming or deleting a table id carries over to the elements, the start-row parameter and the
 * child configurations. The DAO setters must be called before any other method.
 */
package com.lorrenex.esb.config.bo.impl;

import com.lorrenex.esb.config.bo.TIfQueryConfigBO;
import com.lorrenex.esb.config.dao.TIfConfigDAO;
import com.lorrenex.esb.config.dao.TIfElementDAO;
import com.lorrenex.esb.config.dao.TIfParamDAO;
import com.lorrenex.esb.config.dao.TIfQueryConfigDAO;
import com.lorrenex.esb.config.dao.TIfReceiveConfigDAO;
import com.lorrenex.esb.config.form.TIfQueryConfigVO;
import com.lorrenex.esb.config.po.TIfConfig;
import com.lorrenex.esb.config.po.TIfElement;
import com.lorrenex.esb.config.po.TIfParam;
import com.lorrenex.esb.config.po.TIfQueryConfig;
import com.lorrenex.esb.dict.IfTypes;
import com.lorrenex.esb.util.DataUtil;

import java.util.ArrayList;
import java.util.List;

public class TIfQueryConfigBOImpl implements TIfQueryConfigBO {

    /**
     * 注入DAO Set方法
     *
     * @param configDAO
     */
    public void setConfigDAO(TIfConfigDAO configDAO) {
        ifConfigDAO = configDAO;
    }

    /**
     * 注入DAO Set方法
     *
     * @param receiveConfigDAO
     */
    public void setReceiveConfigDAO(TIfReceiveConfigDAO receiveConfigDAO) {
        this.receiveConfigDAO = receiveConfigDAO;
    }

    /**
     * 注入DAO Set方法
     *
     * @param queryConfigDAO
     */
    public void setQueryConfigDAO(TIfQueryConfigDAO queryConfigDAO) {
        this.queryConfigDAO = queryConfigDAO;
    }

    /**
     * 注入DAO Set方法
     *
     * @param elementDAO
     */
    public void setElementDAO(TIfElementDAO elementDAO) {
        this.elementDAO = elementDAO;
    }

    /**
     * 注入DAO Set方法
     *
     * @param paramDAO
     */
    public void setParamDAO(TIfParamDAO paramDAO) {
        this.paramDAO = paramDAO;
    }

    /**
     * Used to load the interface itself, for its type check and for the system name that start-row
     * parameters are stored under.
     */
    private TIfConfigDAO ifConfigDAO;

    /**
     * Only read here, so that a table id is never taken by both a receive and a query
     * configuration of one interface.
     */
    private TIfReceiveConfigDAO receiveConfigDAO;

    private TIfQueryConfigDAO queryConfigDAO;

    private TIfElementDAO elementDAO;

    private TIfParamDAO paramDAO;

    @Override
    public List<TIfQueryConfigVO> query(String ifCode) {
        // Each row the DAO returns becomes one view object in the same order; if there are no rows
        // the result is an empty list.
        List<TIfQueryConfig> poList = queryConfigDAO.query(ifCode);
        List<TIfQueryConfigVO> result = new ArrayList<TIfQueryConfigVO>();
        for (TIfQueryConfig item : poList) {
            result.add((TIfQueryConfigVO) DataUtil.beanToBean(TIfQueryConfigVO.class.getName(), item));
        }
        return result;
    }

    @Override
    public List<TIfQueryConfigVO> queryMaster(String ifCode) {
        // Uses the same conversion as query, so the two methods differ only in which DAO call
        // chooses the rows.
        List<TIfQueryConfig> poList = queryConfigDAO.queryMaster(ifCode);
        List<TIfQueryConfigVO> result = new ArrayList<TIfQueryConfigVO>();
        for (TIfQueryConfig item : poList) {
            result.add((TIfQueryConfigVO) DataUtil.beanToBean(TIfQueryConfigVO.class.getName(), item));
        }
        return result;
    }

    @Override
    public Long add(String ifCode, TIfQueryConfigVO vo) {
        TIfConfig ifConfig = ifConfigDAO.get(ifCode);
        if (ifConfig == null) {
            throw new RuntimeException(String.format("接口配置[%1$s]不存在", ifCode));
        }
        // Interfaces of the TIMER type cannot have query configurations, so the request is refused
        // before any row is read or written.
        if (IfTypes.TIMER.equals(ifConfig.getIfType())) {
            throw new RuntimeException(String.format("定时接口[%1$s]不支持", ifCode));
        }
        // 校验父配置代码
        if (!DataUtil.isEmpty(vo.getParentTableId()) &&
                queryConfigDAO.get(ifCode, vo.getParentTableId()) == null) {
            throw new RuntimeException(String.format("父配置[%1$s]不存在", vo.getParentTableId()));
        }
        // 校验配置代码
        if (queryConfigDAO.get(ifCode, vo.getTableId()) != null) {
            throw new RuntimeException(String.format("配置代码[%1$s]在同一个接口的查询/发送配置中已存在", vo.getTableId()));
        }
        if (receiveConfigDAO.get(ifCode, vo.getTableId()) != null) {
            throw new RuntimeException(String.format("配置代码[%1$s]在同一个接口的接收配置中已存在", vo.getTableId()));
        }
        // The ifCode argument replaces whatever interface code the view object carried, so the row
        // always belongs to the interface that was checked above.
        TIfQueryConfig data = (TIfQueryConfig) DataUtil.beanToBean(TIfQueryConfig.class.getName(), vo);
        data.setIfCode(ifCode);
        queryConfigDAO.add(data);
        // The key is read back from data after the DAO add, so the caller gets whatever key the
        // insert set on that object.
        return data.getPkId();
    }

    @Override
    public void copy(String srcIfCode, String srcTableId, String toIfCode, String toTableId) {
        TIfConfig toIfConfig = ifConfigDAO.get(toIfCode);
        if (toIfConfig == null) {
            throw new RuntimeException(String.format("目标接口配置[%1$s]不存在", toIfCode));
        }
        if (IfTypes.TIMER.equals(toIfConfig.getIfType())) {
            throw new RuntimeException(String.format("定时接口[%1$s]不支持", toIfCode));
        }
        TIfConfig srcIfConfig = ifConfigDAO.get(srcIfCode);
        if (srcIfConfig == null) {
            throw new RuntimeException(String.format("源接口配置[%1$s]不存在", srcIfCode));
        }
        TIfQueryConfig srcQueryConfig = queryConfigDAO.get(srcIfCode, srcTableId);
        if (srcQueryConfig == null) {
            throw new RuntimeException(String.format("源配置[%1$s]不存在", srcTableId));
        }
        // The parent id is copied unchanged, so the target interface must already hold a query
        // configuration with that same parent id.
        if (!DataUtil.isEmpty(srcQueryConfig.getParentTableId()) &&
                queryConfigDAO.get(toIfCode, srcQueryConfig.getParentTableId()) == null) {
            throw new RuntimeException(String.format("目标父配置[%1$s]不存在", srcQueryConfig.getParentTableId()));
        }
        // Only the receive side is checked here, because an existing query configuration under
        // toTableId is meant to be replaced by the deletes below.
        if (receiveConfigDAO.get(toIfCode, toTableId) != null) {
            throw new RuntimeException(String.format("目标配置代码[%1$s]在同一个接口的接收配置中已存在", toTableId));
        }
        // 源字段先于删除读取
        List<TIfElement> srcElementList = elementDAO.query(srcIfCode, srcTableId);
        //删除原存在的
        elementDAO.delete(toIfCode, toTableId);
        // The old target configuration and its elements are removed before the copy is inserted.
        // The source elements were read first, so copying a configuration onto its own code and
        // table id still has its elements to write back.
        queryConfigDAO.delete(toIfCode, toTableId);
        // 复制配置
        // 更新接口代码
        TIfQueryConfig toQueryConfig = (TIfQueryConfig) DataUtil.beanToBean(TIfQueryConfig.class.getName(), srcQueryConfig);
        // Clearing the key makes add insert a new row instead of referring to the source row; the
        // same is done for each element and for the parameter.
        toQueryConfig.setPkId(null);
        toQueryConfig.setIfCode(toIfCode);
        toQueryConfig.setTableId(toTableId);
        queryConfigDAO.add(toQueryConfig);
        // 复制字段
        for (TIfElement srcElement : srcElementList) {
            TIfElement toElement = (TIfElement) DataUtil.beanToBean(TIfElement.class.getName(), srcElement);
            toElement.setPkId(null);
            toElement.setIfCode(toIfCode);
            toElement.setTableId(toTableId);
            elementDAO.add(toElement);
        }
        // 复制开始行号
        String srcParamCode = srcTableId + "_START_ROW";
        String toParamCode = toTableId + "_START_ROW";

        // A start-row parameter the target already has is kept, and a missing source parameter
        // means nothing is copied.
        if (paramDAO.get(toParamCode, toIfCode, toIfConfig.getToSysName()) == null) {
            TIfParam srcIfParam = paramDAO.get(srcParamCode, srcIfCode, srcIfConfig.getToSysName());
            if (srcIfParam != null) {
                TIfParam toIfParam = (TIfParam) DataUtil.beanToBean(
                        TIfParam.class.getName(), srcIfParam);
                toIfParam.setPkId(null);
                toIfParam.setParamCode(toParamCode);
                toIfParam.setIfCode(toIfCode);
                toIfParam.setToSysName(toIfConfig.getToSysName());
                paramDAO.add(toIfParam);
            }
        }

    }

    @Override
    public void update(TIfQueryConfigVO vo) {
        // The row is found by primary key, and its stored interface code and old table id drive
        // every later lookup.
        TIfQueryConfig po = queryConfigDAO.get(vo.getPkId());
        if (po == null) {
            throw new RuntimeException("修改的数据不存在");
        }
        // 校验父配置代码
        if (!DataUtil.isEmpty(vo.getParentTableId())
                && queryConfigDAO.get(po.getIfCode(), vo.getParentTableId()) == null) {
            throw new RuntimeException(String.format("父配置[%1$s]不存在", vo.getParentTableId()));
        }
        // 直接保存
        if (po.getTableId().equals(vo.getTableId())) {
            DataUtil.beanToBean(po, vo);
            queryConfigDAO.update(po);
            return;
        }
        // 校验配置代码
        if (queryConfigDAO.get(po.getIfCode(), vo.getTableId()) != null) {
            throw new RuntimeException(String.format("配置代码[%1$s]在同一个接口的查询/发送配置中已存在", vo.getTableId()));
        }
        if (receiveConfigDAO.get(po.getIfCode(), vo.getTableId()) != null) {
            throw new RuntimeException(String.format("配置代码[%1$s]在同一个接口的接收配置中已存在", vo.getTableId()));
        }
        // 更新字段
        elementDAO.update(po.getIfCode(), po.getTableId(), vo.getTableId());
        //更新开始行号
        TIfConfig configPO = ifConfigDAO.get(po.getIfCode());
        String oldParamCode = po.getTableId() + "_START_ROW";
        String newParamCode = vo.getTableId() + "_START_ROW";
        TIfParam oldParamPO = paramDAO.get(oldParamCode, configPO.getIfCode(), configPO.getToSysName());
        TIfParam newParamPO = paramDAO.get(newParamCode, configPO.getIfCode(), configPO.getToSysName());
        // The parameter is renamed only when the old one exists and the new name is free. For
        // example, renaming "A" to "B" turns A_START_ROW into B_START_ROW unless B_START_ROW is
        // already there, in which case both stay as they are.
        if (oldParamPO != null && newParamPO == null) {
            oldParamPO.setParamCode(newParamCode);
            paramDAO.update(oldParamPO);
        }

        // 更新直接子配置父配置代码
        List<TIfQueryConfig> childPOList = queryConfigDAO.query(po.getIfCode(), po.getTableId());
        for (TIfQueryConfig childPO : childPOList) {
            childPO.setParentTableId(vo.getTableId());
            queryConfigDAO.update(childPO);
        }
        // The view values are copied last, because every step above still needed the old table id
        // that po held.
        DataUtil.beanToBean(po, vo);
        queryConfigDAO.update(po);
    }

    @Override
    public void delete(List<Long> idList) {
        // Ids with no matching row are ignored, and when none match the method returns without
        // touching anything.
        List<TIfQueryConfig> poList = queryConfigDAO.query(idList);
        if (DataUtil.isEmpty(poList)) {
            return;
        }
        for (TIfQueryConfig item : poList) {
            // Loaded for each row, because rows in one id list can belong to different interfaces
            // with different system names.
            TIfConfig configPO = ifConfigDAO.get(item.getIfCode());
            // 删除子配置
            deleteChildren(item.getIfCode(), item.getTableId());
            // 删除字段
            elementDAO.delete(item.getIfCode(), item.getTableId());
            //删除开始行号
            String paramCode = item.getTableId() + "_START_ROW";
            paramDAO.delete(paramCode,configPO.getIfCode(), configPO.getToSysName());
        }
        // Rows are deleted by the given ids only after their children, elements and parameters
        // have been removed.
        queryConfigDAO.delete(idList);
    }

    /**
     * 删除父配置代码下的子配置
     *
     * @param ifCode
     * @param parentTableId
     */
    private void deleteChildren(String ifCode, String parentTableId) {
        // Works depth first: each child's own children are removed by the recursive call, then its
        // elements and start-row parameter, and the collected child ids are deleted in one call at
        // the end.
        List<TIfQueryConfig> poList = queryConfigDAO.query(ifCode, parentTableId);
        if (DataUtil.isEmpty(poList)) {
            return;
        }
        List<Long> idList = new ArrayList<Long>();
        TIfConfig configPO = ifConfigDAO.get(ifCode);
        for (TIfQueryConfig item : poList) {
            idList.add(item.getPkId());
            // 删除子配置
            deleteChildren(item.getIfCode(), item.getTableId());
            //删除字段
            elementDAO.delete(item.getIfCode(), item.getTableId());
            //删除开始行号
            paramDAO.delete(item.getTableId() + "_START_ROW", ifCode, configPO.getToSysName());
        }
        queryConfigDAO.delete(idList);
    }
}
