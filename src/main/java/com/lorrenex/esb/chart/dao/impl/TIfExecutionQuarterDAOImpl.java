/*
 * Tracks execution counts for each interface and quarter in TIfExecutionQuarter rows keyed by
 * ifCode and quarter, with separate automatic and manual counters. Each method works through
 * SessionUtil.getPublicIndependentSession. _update only modifies existing rows, so the quarter row
 * has to be created by _init beforehand, and _exists tells whether it exists.
 */
package com.lorrenex.esb.chart.dao.impl;

import com.lorrenex.esb.chart.dao.TIfExecutionQuarterDAO;
import com.lorrenex.esb.chart.po.TIfExecutionQuarter;
import com.lorrenex.esb.pub.dao.AbsDao;
import com.lorrenex.esb.util.DataUtil;
import com.lorrenex.esb.util.SessionUtil;

import org.hibernate.Query;
import org.hibernate.Session;

public class TIfExecutionQuarterDAOImpl extends AbsDao implements TIfExecutionQuarterDAO{

    @Override
    public boolean _exists(String ifCode, String quarter) {
        Session session = SessionUtil.getPublicIndependentSession();

        StringBuffer sb = new StringBuffer();
        sb.append("select count(*)  from TIfExecutionQuarter a");
        sb.append(" where a.ifCode=:ifCode and a.quarter=:quarter");

        Query query = session.createQuery(sb.toString());
        query.setString("ifCode", ifCode);
        query.setString("quarter", quarter);
        // Returns true for one or more matching rows. A zero count gives false.
        return DataUtil.getInt(query.uniqueResult(),0) > 0;
    }

    @Override
    public void _init(String ifCode, String quarter) {
        Session session = SessionUtil.getPublicIndependentSession();

        TIfExecutionQuarter po = new TIfExecutionQuarter();
        po.setIfCode(ifCode);
        po.setQuarter(quarter);
        // Unlike the day, month and week rows, these counters are set with long zeros (0L).
        // Nothing checks for an existing quarter row before the save.
        po.setAutoSuccess(0L);
        po.setAutoTotal(0L);
        po.setHandSuccess(0L);
        po.setHandTotal(0L);
        session.save(po);
    }

    @Override
    public boolean _update(String ifCode, String quarter, boolean isHand, boolean isSuccess) {
        Session session = SessionUtil.getPublicIndependentSession();
        StringBuffer sb = new StringBuffer();
        sb.append("update TIfExecutionQuarter a set ");
        // A single counter moves per call. For example, isHand false and isSuccess true builds "
        // autoSuccess=autoSuccess+1", so a success never touches the total column.
        if(isHand){
            sb.append(isSuccess ? " handSuccess=handSuccess+1" : " handTotal=handTotal+1");
        }else{
            sb.append(isSuccess ? " autoSuccess=autoSuccess+1" : " autoTotal=autoTotal+1");
        }
        sb.append(" where a.ifCode=:ifCode and a.quarter=:quarter");

        Query query = session.createQuery(sb.toString());
        query.setString("ifCode", ifCode);
        query.setString("quarter", quarter);
        // Gives false when no row exists for this ifCode and quarter, and true when at least one
        // row was incremented.
        return query.executeUpdate() > 0;
    }
}
