/*
 * Returns every receive-service-state record as a view object, turning each persistence object
 * into one with DataUtil.beanToBean. The DAO has to be set through its setter before query is
 * called.
 */
package com.lorrenex.esb.config.bo.impl;

import com.lorrenex.esb.config.bo.TIfReceiveServiceStateBO;
import com.lorrenex.esb.config.dao.TIfReceiveServiceStateDAO;
import com.lorrenex.esb.config.form.TIfReceiveServiceStateVO;
import com.lorrenex.esb.config.po.TIfReceiveServiceState;
import com.lorrenex.esb.util.DataUtil;

import java.util.ArrayList;
import java.util.List;

public class TIfReceiveServiceStateBOImpl implements TIfReceiveServiceStateBO {

    /**
     * @param receiveServiceStateDAO
     *            the receiveServiceStateDAO to set
     */
    public void setReceiveServiceStateDAO(TIfReceiveServiceStateDAO receiveServiceStateDAO) {
        this.receiveServiceStateDAO = receiveServiceStateDAO;
    }

    private TIfReceiveServiceStateDAO receiveServiceStateDAO;

    @Override
    public List<TIfReceiveServiceStateVO> query() {
        // The records keep the order the DAO returns them in, and if there are none the result is
        // an empty list, not null.
        List<TIfReceiveServiceState> poList = receiveServiceStateDAO.query();
        List<TIfReceiveServiceStateVO> result = new ArrayList<TIfReceiveServiceStateVO>();
        for (TIfReceiveServiceState item : poList) {
            result.add((TIfReceiveServiceStateVO) DataUtil.beanToBean(TIfReceiveServiceStateVO.class.getName(), item));
        }
        return result;
    }

}
