/*
 * Reads and replaces the element mappings stored for one interface code and table id. query
 * converts each stored row to a VO. save first checks that the interface exists and that the table
 * id belongs to it. It then makes the stored set match the given list: rows matched by element
 * name plus field name are updated, unmatched VOs are added, and stored rows left unmatched are
 * deleted. All four DAOs must be injected through the setters before either method is called.
 */
package com.lorrenex.esb.config.bo.impl;

import com.lorrenex.esb.config.bo.TIfElementBO;
import com.lorrenex.esb.config.dao.TIfConfigDAO;
import com.lorrenex.esb.config.dao.TIfElementDAO;
import com.lorrenex.esb.config.dao.TIfQueryConfigDAO;
import com.lorrenex.esb.config.dao.TIfReceiveConfigDAO;
import com.lorrenex.esb.config.form.TIfElementVO;
import com.lorrenex.esb.config.po.TIfElement;
import com.lorrenex.esb.dict.ElementFieldTypes;
import com.lorrenex.esb.util.DataUtil;

import java.util.ArrayList;
import java.util.List;

public class TIfElementBOImpl implements TIfElementBO {
    private TIfConfigDAO configDAO;
    private TIfReceiveConfigDAO receiveConfigDAO;
    private TIfQueryConfigDAO queryConfigDAO;
    private TIfElementDAO elementDAO;

    public void setConfigDAO(TIfConfigDAO configDAO) {
        this.configDAO = configDAO;
    }

    public void setReceiveConfigDAO(TIfReceiveConfigDAO receiveConfigDAO) {
        this.receiveConfigDAO = receiveConfigDAO;
    }

    public void setQueryConfigDAO(TIfQueryConfigDAO queryConfigDAO) {
        this.queryConfigDAO = queryConfigDAO;
    }

    public void setElementDAO(TIfElementDAO elementDAO) {
        this.elementDAO = elementDAO;
    }

    @Override
    public List<TIfElementVO> query(String ifCode, String tableId) {
        List<TIfElement> poList = this.elementDAO.query(ifCode, tableId);
        List<TIfElementVO> result = new ArrayList<>();
        for(TIfElement item : poList) {
            result.add((TIfElementVO)DataUtil.beanToBean(TIfElementVO.class.getName(), item));
        }
        return result;
    }

    @Override
    public void save(String ifCode, String tableId, List<TIfElementVO> voList) {
        if (this.configDAO.get(ifCode) == null) {
            throw new RuntimeException(String.format("接口配置[%1$s]不存在", ifCode));
        }
        // The table id is accepted when it belongs to either a query or a receive configuration of
        // the interface; it is rejected only when both lookups miss.
        if (this.queryConfigDAO.get(ifCode, tableId) == null && this.receiveConfigDAO.get(ifCode, tableId) == null) {
            throw new RuntimeException(String.format("接口[%1$s]的配置代码[%2$s]不存在", ifCode, tableId));
        }

        List<TIfElement> poList = this.elementDAO.query(ifCode, tableId);
        List<Long> existIdList = new ArrayList<>();
        for (TIfElementVO item : voList) {
            TIfElement data = (TIfElement)DataUtil.beanToBean(TIfElement.class.getName(), item);
            data.setIfCode(ifCode);
            data.setTableId(tableId);
            // Every saved element is marked as a user field, whatever type the VO carried.
            data.setFieldType(ElementFieldTypes.USER);

            TIfElement po = findElement(poList, data.getElementName(), data.getFieldName());
            if (po == null) {
                this.elementDAO.add(data);
                // Appending the new row lets a later VO with the same element and field name match
                // it and update it, instead of adding a duplicate; recording its id keeps it out
                // of the delete pass below.
                poList.add(data);
                existIdList.add(data.getPkId());
            } else {
                existIdList.add(po.getPkId());
                // The stored id is put on data before the copy, so the record passed to update
                // keeps its existing key.
                data.setPkId(po.getPkId());
                DataUtil.beanToBean(po, data);
                this.elementDAO.update(po);
            }
        }
        // Any stored row whose id was not recorded above is deleted, so save must be given the
        // full set. An empty list removes every stored element for this interface and table.
        List<Long> deleteIdList = new ArrayList<>();
        for (TIfElement item : poList) {
            if (!existIdList.contains(item.getPkId())) {
                deleteIdList.add(item.getPkId());
            }
        }
        if (!DataUtil.isEmpty(deleteIdList)) {
            this.elementDAO.delete(deleteIdList);
        }
    }

    /**
     * Returns the first element in list whose field name and element name both equal the given
     * ones, or null when none does.
     */
    private static TIfElement findElement(List<TIfElement> list, String elementName, String fieldName) {
        TIfElement result = null;
        for (TIfElement item : list) {
            if (item.getFieldName().equals(fieldName) && item.getElementName().equals(elementName)) {
                result = item;
                break;
            }
        }
        return result;
    }
}
