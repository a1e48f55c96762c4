/*
 * Holds counts of automatic and manual executions for each interface and year in TIfExecutionYear
 * rows keyed by ifCode and year. Each method uses SessionUtil.getPublicIndependentSession. _update
 * increments only a row that is already there, so _init must have saved the year row, and _exists
 * lets a caller test for it first.
 */
package com.lorrenex.esb.chart.dao.impl;

import com.lorrenex.esb.chart.dao.TIfExecutionYearDAO;
import com.lorrenex.esb.chart.po.TIfExecutionYear;
import com.lorrenex.esb.pub.dao.AbsDao;
import com.lorrenex.esb.util.DataUtil;
import com.lorrenex.esb.util.SessionUtil;

import org.hibernate.Query;
import org.hibernate.Session;

public class TIfExecutionYearDAOImpl extends AbsDao implements TIfExecutionYearDAO{

    @Override
    public boolean _exists(String ifCode, String year) {
        Session session = SessionUtil.getPublicIndependentSession();

        StringBuffer sb = new StringBuffer();
        sb.append("select count(*)  from TIfExecutionYear a");
        sb.append(" where a.ifCode=:ifCode and a.year=:year");

        Query query = session.createQuery(sb.toString());
        query.setString("ifCode", ifCode);
        query.setString("year", year);
        // A count above zero returns true, so duplicate year rows also count as existing.
        return DataUtil.getInt(query.uniqueResult(),0) > 0;
    }

    @Override
    public void _init(String ifCode, String year) {
        Session session = SessionUtil.getPublicIndependentSession();

        TIfExecutionYear po = new TIfExecutionYear();
        po.setIfCode(ifCode);
        po.setYear(year);
        // Counters are long zeros (0L) here, as in the quarter rows. The row is saved with no
        // check for an earlier one.
        po.setAutoSuccess(0L);
        po.setAutoTotal(0L);
        po.setHandSuccess(0L);
        po.setHandTotal(0L);
        session.save(po);
    }

    @Override
    public boolean _update(String ifCode, String year, boolean isHand, boolean isSuccess) {
        Session session = SessionUtil.getPublicIndependentSession();
        StringBuffer sb = new StringBuffer();
        sb.append("update TIfExecutionYear a set ");
        // Exactly one column is incremented. For example, isHand true and isSuccess true appends "
        // handSuccess=handSuccess+1", leaving handTotal unchanged.
        if(isHand){
            sb.append(isSuccess ? " handSuccess=handSuccess+1" : " handTotal=handTotal+1");
        }else{
            sb.append(isSuccess ? " autoSuccess=autoSuccess+1" : " autoTotal=autoTotal+1");
        }
        sb.append(" where a.ifCode=:ifCode and a.year=:year");

        Query query = session.createQuery(sb.toString());
        query.setString("ifCode", ifCode);
        query.setString("year", year);
        // The result depends on how many rows changed: none gives false, and one or more gives
        // true.
        return query.executeUpdate() > 0;
    }
}
