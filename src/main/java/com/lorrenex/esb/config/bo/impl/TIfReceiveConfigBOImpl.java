/*
 * Keeps the receive configuration rows of an interface, keyed by interface code plus table id,
 * together with the element rows under each key. Unlike the query/send configurations, it has no
 * start-row parameter. Add, copy and update refuse TIMER-type interfaces and missing parents, and
 * they keep a table id from appearing in both the query and receive configurations of one
 * interface. Copying replaces any target configuration and its elements. Renaming a table id moves
 * its elements and direct children, and deleting removes the children recursively. The DAO setters
 * must be called before any other method.
 */
package com.lorrenex.esb.config.bo.impl;

import com.lorrenex.esb.config.bo.TIfReceiveConfigBO;
import com.lorrenex.esb.config.dao.TIfConfigDAO;
import com.lorrenex.esb.config.dao.TIfElementDAO;
import com.lorrenex.esb.config.dao.TIfQueryConfigDAO;
import com.lorrenex.esb.config.dao.TIfReceiveConfigDAO;
import com.lorrenex.esb.config.form.TIfReceiveConfigVO;
import com.lorrenex.esb.config.po.TIfConfig;
import com.lorrenex.esb.config.po.TIfElement;
import com.lorrenex.esb.config.po.TIfReceiveConfig;
import com.lorrenex.esb.dict.IfTypes;
import com.lorrenex.esb.util.DataUtil;

import java.util.ArrayList;
import java.util.List;

public class TIfReceiveConfigBOImpl implements TIfReceiveConfigBO {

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

    private TIfConfigDAO ifConfigDAO;

    private TIfReceiveConfigDAO receiveConfigDAO;

    /**
     * Only read here, to stop a receive table id from also being used by a query configuration of
     * the same interface.
     */
    private TIfQueryConfigDAO queryConfigDAO;

    private TIfElementDAO elementDAO;

    @Override
    public List<TIfReceiveConfigVO> query(String ifCode) {
        // Each row becomes one view object through DataUtil.beanToBean, in the order the DAO
        // returns them.
        List<TIfReceiveConfig> poList = receiveConfigDAO.query(ifCode);
        List<TIfReceiveConfigVO> result = new ArrayList<TIfReceiveConfigVO>();
        for (TIfReceiveConfig item : poList) {
            result.add((TIfReceiveConfigVO) DataUtil.beanToBean(TIfReceiveConfigVO.class.getName(), item));
        }
        return result;
    }

    @Override
    public Long add(String ifCode, TIfReceiveConfigVO vo) {
        TIfConfig ifConfig = ifConfigDAO.get(ifCode);
        if (ifConfig == null) {
            throw new RuntimeException(String.format("接口配置[%1$s]不存在", ifCode));
        }
        if (IfTypes.TIMER.equals(ifConfig.getIfType())) {
            throw new RuntimeException(String.format("定时接口[%1$s]不支持", ifCode));
        }
        // 校验父配置代码
        if (!DataUtil.isEmpty(vo.getParentTableId()) &&
                receiveConfigDAO.get(ifCode, vo.getParentTableId()) == null) {
            throw new RuntimeException(String.format("父配置[%1$s]不存在", vo.getParentTableId()));
        }
        // 校验配置代码
        if (queryConfigDAO.get(ifCode, vo.getTableId()) != null) {
            throw new RuntimeException(String.format("配置代码[%1$s]在同一个接口的查询/发送配置中已存在", vo.getTableId()));
        }
        if (receiveConfigDAO.get(ifCode, vo.getTableId()) != null) {
            throw new RuntimeException(String.format("配置代码[%1$s]在同一个接口的接收配置中已存在", vo.getTableId()));
        }
        // The ifCode argument replaces whatever interface code the view object carried, and the
        // returned key is read from this object after the DAO add.
        TIfReceiveConfig data = (TIfReceiveConfig) DataUtil.beanToBean(TIfReceiveConfig.class.getName(), vo);
        data.setIfCode(ifCode);
        receiveConfigDAO.add(data);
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

        // The source is found by its interface code and table id.
        TIfReceiveConfig srcReceiveConfig = receiveConfigDAO.get(srcIfCode, srcTableId);
        if (srcReceiveConfig == null) {
            throw new RuntimeException(String.format("源配置[%1$s]不存在", srcTableId));
        }
        if (!DataUtil.isEmpty(srcReceiveConfig.getParentTableId()) &&
                receiveConfigDAO.get(toIfCode, srcReceiveConfig.getParentTableId()) == null) {
            throw new RuntimeException(String.format("目标父配置[%1$s]不存在", srcReceiveConfig.getParentTableId()));
        }
        // Only the query side is checked; an existing receive configuration under toTableId is
        // removed and replaced below.
        if (queryConfigDAO.get(toIfCode, toTableId) != null) {
            throw new RuntimeException(String.format("配置代码[%1$s]在同一个接口的查询/发送配置中已存在", toTableId));
        }
        // 源字段先于删除读取
        List<TIfElement> srcElementList = elementDAO.query(srcIfCode, srcTableId);
        // 删除存在数据
        elementDAO.delete(toIfCode, toTableId);
        // The source elements were read just above, so a copy onto the same code and table id does
        // not lose the elements it is about to write back.
        receiveConfigDAO.delete(toIfCode, toTableId);
        // 复制配置
        // 更新接口代码
        TIfReceiveConfig toReceiveConfig = (TIfReceiveConfig) DataUtil.beanToBean(TIfReceiveConfig.class.getName(), srcReceiveConfig);
        // Clearing the key makes add insert a new row; each copied element is cleared the same
        // way.
        toReceiveConfig.setPkId(null);
        toReceiveConfig.setIfCode(toIfCode);
        toReceiveConfig.setTableId(toTableId);
        receiveConfigDAO.add(toReceiveConfig);
        // 复制字段
        for (TIfElement srcElement : srcElementList) {
            TIfElement toElement = (TIfElement) DataUtil.beanToBean(TIfElement.class.getName(), srcElement);
            toElement.setPkId(null);
            toElement.setIfCode(toIfCode);
            toElement.setTableId(toTableId);
            elementDAO.add(toElement);
        }
    }

    @Override
    public void update(TIfReceiveConfigVO vo) {
        TIfReceiveConfig po = receiveConfigDAO.get(vo.getPkId());
        if (po == null) {
            throw new RuntimeException("修改的数据不存在");
        }
        // 校验父配置代码
        if (!DataUtil.isEmpty(vo.getParentTableId()) &&
                receiveConfigDAO.get(po.getIfCode(), vo.getParentTableId()) == null) {
            throw new RuntimeException(String.format("父配置[%1$s]不存在", vo.getParentTableId()));
        }
        // 直接保存
        if (po.getTableId().equals(vo.getTableId())) {
            DataUtil.beanToBean(po, vo);
            receiveConfigDAO.update(po);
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
        // 更新直接子配置父配置代码
        List<TIfReceiveConfig> childPOList = receiveConfigDAO.query(po.getIfCode(), po.getTableId());
        for (TIfReceiveConfig childPO : childPOList) {
            childPO.setParentTableId(vo.getTableId());
            receiveConfigDAO.update(childPO);
        }
        // Copied last, because the lookups above needed the old table id still held in po.
        DataUtil.beanToBean(po, vo);
        receiveConfigDAO.update(po);
    }

    @Override
    public void delete(List<Long> idList) {
        // Ids without a matching row are ignored; when none match, nothing is deleted.
        List<TIfReceiveConfig> poList = receiveConfigDAO.query(idList);
        if (DataUtil.isEmpty(poList)) {
            return;
        }
        for (TIfReceiveConfig item : poList) {
            // 删除子配置
            deleteChildren(item.getIfCode(), item.getTableId());
            // 删除字段
            elementDAO.delete(item.getIfCode(), item.getTableId());
        }
        receiveConfigDAO.delete(idList);
    }

    /**
     * 删除父配置代码下的子配置
     * 
     * @param ifCode
     * @param parentTableId
     */
    private void deleteChildren(String ifCode, String parentTableId) {
        // Works depth first: each child's own children are removed by the recursive call, then its
        // elements, and the collected child ids are deleted in one call at the end.
        List<TIfReceiveConfig> poList = receiveConfigDAO.query(ifCode, parentTableId);
        if (DataUtil.isEmpty(poList)) {
            return;
        }
        List<Long> idList = new ArrayList<Long>();
        for (TIfReceiveConfig item : poList) {
            idList.add(item.getPkId());
            // 删除子配置
            deleteChildren(item.getIfCode(), item.getTableId());
            //删除字段
            elementDAO.delete(item.getIfCode(), item.getTableId());
        }
        receiveConfigDAO.delete(idList);
    }
}
