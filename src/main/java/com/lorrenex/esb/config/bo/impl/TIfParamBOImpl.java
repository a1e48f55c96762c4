/*
 * Reads, saves, imports and exports interface parameters, filtered by parameter code, name,
 * interface code and other-system name. The public query overloads pass null for the filters they
 * do not take and delegate to one private query. Both save overloads go through saveParams, which
 * checks the interface and other-system values against the interface configuration and then makes
 * the stored set for that pair match the given list. updateGlobal and importObjects write through
 * the parameter DAO and then call GlobalParameters.loadConfig(true). exportObjects produces the
 * SerializedObjects shape that importObjects checks for and reads back.
 */
package com.lorrenex.esb.config.bo.impl;

import com.lorrenex.esb.config.bo.TIfParamBO;
import com.lorrenex.esb.config.dao.TIfConfigDAO;
import com.lorrenex.esb.config.dao.TIfParamDAO;
import com.lorrenex.esb.config.dao.TIfQueryConfigDAO;
import com.lorrenex.esb.config.form.TIfParamVO;
import com.lorrenex.esb.config.po.TIfConfig;
import com.lorrenex.esb.config.po.TIfParam;
import com.lorrenex.esb.dict.GlobalParameters;
import com.lorrenex.esb.pub.SerializedObjects;
import com.lorrenex.esb.util.DataUtil;
import com.lorrenex.esb.util.FileUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class TIfParamBOImpl implements TIfParamBO {
    private TIfParamDAO paramDAO;
    private TIfConfigDAO configDAO;
    private TIfQueryConfigDAO queryConfigDAO;

    public void setParamDAO(TIfParamDAO paramDAO) {
        this.paramDAO = paramDAO;
    }

    public void setConfigDAO(TIfConfigDAO configDAO) {
        this.configDAO = configDAO;
    }

    public void setQueryConfigDAO(TIfQueryConfigDAO queryConfigDAO) {
        this.queryConfigDAO = queryConfigDAO;
    }

    /**
     * This is the single query path; every stored row is converted to a VO in DAO order.
     */
    private List<TIfParamVO> query(String paramCode, String paramName, String ifCode, String toSysName) {
        List<TIfParam> poList = this.paramDAO.query(paramCode, paramName, ifCode, toSysName);
        List<TIfParamVO> result = new ArrayList<>();
        for (TIfParam item : poList) {
            result.add((TIfParamVO) DataUtil.beanToBean(TIfParamVO.class.getName(), item));
        }
        return result;
    }

    @Override
    public List<TIfParamVO> queryGlobal(String paramCode, String paramName) {
        return query(paramCode, paramName, null, null);
    }

    @Override
    public List<TIfParamVO> queryGeneral(String toSysName) {
        return query(null, null, null, toSysName);
    }

    @Override
    public List<TIfParamVO> query(String ifCode, String toSysName) {
        return query(null, null, ifCode, toSysName);
    }

    public void saveParams(String ifCode, String toSysName, List<TIfParamVO> voList) {
        // With an interface code, the interface must exist and name the same other system. Without
        // one, configDAO.exists only has to accept the other-system name.
        if (!DataUtil.isEmpty(ifCode)) {
            TIfConfig configPO = this.configDAO.get(ifCode);
            if (configPO == null) {
                throw new RuntimeException(String.format("接口配置[%1$s]不存在", ifCode));
            }
            if (!configPO.getToSysName().equals(toSysName)) {
                throw new RuntimeException(String.format("与接口配置[%1$s]的对方系统不一致", ifCode));
            }
        } else {
            if (!this.configDAO.exists(toSysName)) {
                throw new RuntimeException(String.format("接口配置的对方系统[%1$s]不存在", toSysName));
            }
        }
        // Existing rows are loaded with the same interface and system values that are stamped onto
        // each incoming row below, so matching and deletion stay within that pair.
        List<TIfParam> poList = this.paramDAO.query(null, null, ifCode, toSysName);
        List<Long> existIdList = new ArrayList<>();
        for (TIfParamVO item : voList) {
            TIfParam data = (TIfParam) DataUtil.beanToBean(TIfParam.class.getName(), item);
            data.setIfCode(ifCode);
            data.setToSysName(toSysName);
            data.setLastUpdateTime(new Date());
            // A code ending in _START_ROW names a table id, found by removing the suffix:
            // ORDER_START_ROW gives ORDER, which must be a query configuration of this interface.
            // replaceAll removes every occurrence of the suffix, not only the last.
            if (item.getParamCode().endsWith("_START_ROW")) {
                String tableId = item.getParamCode().replaceAll("_START_ROW", "");
                if (this.queryConfigDAO.get(ifCode, tableId) == null) {
                    throw new RuntimeException(String.format("接口[%1$s]的发送配置[%2$s]不存在", ifCode, tableId));
                }
            }
            TIfParam po = findParam(poList, data.getParamCode());
            if (po == null) {
                this.paramDAO.add(data);
                // Appending the new row lets a later VO with the same code update it instead of
                // adding it twice, and it keeps the row out of the delete pass.
                poList.add(data);
                existIdList.add(data.getPkId());
            } else {
                // The id is recorded even when the stored row is not editable, so such a row
                // survives the delete pass unchanged.
                existIdList.add(po.getPkId());
                // Only rows whose editAble is "1" take the incoming values; any other row is left
                // as stored.
                if ("1".equals(po.getEditAble())) {
                    data.setPkId(po.getPkId());
                    DataUtil.beanToBean(po, data);
                    this.paramDAO.update(po);
                }
            }
        }
        // Stored rows whose codes were not in the list are deleted, whether editable or not; an
        // empty list deletes all of them.
        List<Long> deleteIdList = new ArrayList<>();
        for (TIfParam item : poList) {
            if (!existIdList.contains(item.getPkId())) {
                deleteIdList.add(item.getPkId());
            }
        }
        if (!DataUtil.isEmpty(deleteIdList)) {
            this.paramDAO.delete(deleteIdList);
        }
    }

    /**
     * Returns the first parameter with an equal code, or null when none matches.
     */
    private static TIfParam findParam(List<TIfParam> list, String paramCode) {
        TIfParam result = null;
        for (TIfParam item : list) {
            if (item.getParamCode().equals(paramCode)) {
                result = item;
                break;
            }
        }
        return result;
    }

    @Override
    public void save(String toSysName, List<TIfParamVO> voList) {
        saveParams(null, toSysName, voList);
    }

    @Override
    public void save(String ifCode, String toSysName, List<TIfParamVO> voList) {
        saveParams(ifCode, toSysName, voList);
    }

    @Override
    public void updateGlobal(TIfParamVO vo) {
        // The row is looked up by code alone, with null interface and system.
        TIfParam po = this.paramDAO.get(vo.getParamCode(), null, null);
        if (po == null) {
            throw new RuntimeException("数据不存在");
        }
        if (!"1".equals(po.getEditAble())) {
            throw new RuntimeException("数据不可编辑");
        }
        // The stored editAble flag and id overwrite the VO's values before the copy, so an update
        // cannot change either one. Interface and system are then cleared so the row keeps null
        // values for both.
        vo.setEditAble(po.getEditAble());
        vo.setPkId(po.getPkId());
        DataUtil.beanToBean(po, vo);
        po.setIfCode(null);
        po.setToSysName(null);
        po.setLastUpdateTime(new Date());
        this.paramDAO.update(po);
        // Runs only after the update has been issued without throwing.
        GlobalParameters.loadConfig(true);
    }

    @Override
    public void importObjects(File file) {
        try {
            Object obj = FileUtil.readObject(file);
            if (obj == null) {
                // The file must hold a SerializedObjects whose class name is TIfParam's and whose
                // list is not empty. Each check throws Exception, which, like any other Throwable,
                // is rewrapped below as a RuntimeException carrying DataUtil.getMessage.
                throw new Exception("导入的文件不符合要求");
            }
            if (!(obj instanceof SerializedObjects)) {
                throw new Exception("导入的文件不符合要求");
            }
            SerializedObjects serializedObjects = (SerializedObjects) obj;
            if (!TIfParam.class.getName().equals(serializedObjects.getClassName())) {
                throw new Exception("导入的不是参数数据");
            }
            if (DataUtil.isEmpty(serializedObjects.getObjectList())) {
                throw new Exception("导入空数据");
            }
            for (Map<String, Object> item : serializedObjects.getObjectList()) {
                TIfParam data = (TIfParam) DataUtil.mapToBean(TIfParam.class.getName(), item);

                // Matching uses the code, interface and system carried by each imported row, so
                // each row updates only the parameter with those same three values.
                TIfParam po = this.paramDAO.get(data.getParamCode(), data.getIfCode(), data.getToSysName());
                if (po == null) {
                    // A new row is added without the id it carried in the file.
                    data.setPkId(null);
                    data.setLastUpdateTime(new Date());
                    this.paramDAO.add(data);
                } else {
                    // Existing rows that are not editable are skipped; import only adds or updates
                    // and never deletes.
                    if ("1".equals(po.getEditAble())) {
                        data.setPkId(po.getPkId());
                        data.setLastUpdateTime(new Date());
                        DataUtil.beanToBean(po, data);
                        this.paramDAO.update(po);
                    }
                }
            }
            GlobalParameters.loadConfig(true);
        } catch (Throwable e) {
            throw new RuntimeException(DataUtil.getMessage(e));
        } finally {
            // The file is deleted whether the import succeeded or failed.
            FileUtil.delete(file);
        }
    }

    @Override
    public SerializedObjects exportObjects(List<String> paramCodeList) {
        // Fails when no parameter matches the given codes. The class name is set to TIfParam's so
        // that importObjects accepts the result.
        List<TIfParam> poList = this.paramDAO.queryGlobal(paramCodeList);
        if (DataUtil.isEmpty(poList)) {
            throw new RuntimeException("没有要导出的数据");
        }
        SerializedObjects result = new SerializedObjects();
        result.setClassName(TIfParam.class.getName());

        result.setObjectList(new ArrayList<Map<String, Object>>());
        for (TIfParam po : poList) {
            result.getObjectList().add(DataUtil.beanToMap(po));
        }
        return result;
    }
}
