/*
 * Counts automatic and manual executions for each interface and month in TIfExecutionMonth rows
 * keyed by ifCode and month. All three methods use the session from
 * SessionUtil.getPublicIndependentSession. A row must exist, saved by _init, before _update can
 * change it, and _exists is the way to test for that row.
 */
package com.lorrenex.esb.chart.dao.impl;

import com.lorrenex.esb.chart.dao.TIfExecutionMonthDAO;
import com.lorrenex.esb.chart.po.TIfExecutionMonth;
import com.lorrenex.esb.pub.dao.AbsDao;
import com.lorrenex.esb.util.DataUtil;
import com.lorrenex.esb.util.SessionUtil;

import org.hibernate.Query;
import org.hibernate.Session;

public class TIfExecutionMonthDAOImpl extends AbsDao implements TIfExecutionMonthDAO{

    @Override
    public boolean _exists(String ifCode, String month) {
        Session session = SessionUtil.getPublicIndependentSession();

        StringBuffer sb = new StringBuffer();
        sb.append("select count(*)  from TIfExecutionMonth a");
        sb.append(" where a.ifCode=:ifCode and a.month=:month");

        Query query = session.createQuery(sb.toString());
        query.setString("ifCode", ifCode);
        query.setString("month", month);
        // The count is compared to zero, so a key with duplicate rows still reads as present.
        return DataUtil.getInt(query.uniqueResult(),0) > 0;
    }

    @Override
    public void _init(String ifCode, String month) {
        Session session = SessionUtil.getPublicIndependentSession();

        TIfExecutionMonth po = new TIfExecutionMonth();
        po.setIfCode(ifCode);
        po.setMonth(month);
        // The four counters are set as int zeros, and the row is saved without looking for an
        // earlier one.
        po.setAutoSuccess(0);
        po.setAutoTotal(0);
        po.setHandSuccess(0);
        po.setHandTotal(0);
        session.save(po);
    }

    @Override
    public boolean _update(String ifCode, String month, boolean isHand, boolean isSuccess) {
        Session session = SessionUtil.getPublicIndependentSession();
        StringBuffer sb = new StringBuffer();
        sb.append("update TIfExecutionMonth a set ");
        // The column is chosen from both flags. For example, a failed automatic run appends "
        // autoTotal=autoTotal+1", and a successful one appends only " autoSuccess=autoSuccess+1".
        if(isHand){
            sb.append(isSuccess ? " handSuccess=handSuccess+1" : " handTotal=handTotal+1");
        }else{
            sb.append(isSuccess ? " autoSuccess=autoSuccess+1" : " autoTotal=autoTotal+1");
        }
        sb.append(" where a.ifCode=:ifCode and a.month=:month");

        Query query = session.createQuery(sb.toString());
        query.setString("ifCode", ifCode);
        query.setString("month", month);
        // executeUpdate returns the number of rows changed, so a missing month row yields false
        // and every duplicate row is incremented.
        return query.executeUpdate() > 0;
    }
}
