/*
 * Records counts of automatic and manual executions for each interface and week in
 * TIfExecutionWeek rows keyed by ifCode and week. Every method gets its session from
 * SessionUtil.getPublicIndependentSession. Because _update alters only existing rows, the week row
 * must be saved by _init first, and _exists checks for it.
 */
package com.lorrenex.esb.chart.dao.impl;

import com.lorrenex.esb.chart.dao.TIfExecutionWeekDAO;
import com.lorrenex.esb.chart.po.TIfExecutionWeek;
import com.lorrenex.esb.pub.dao.AbsDao;
import com.lorrenex.esb.util.DataUtil;
import com.lorrenex.esb.util.SessionUtil;

import org.hibernate.Query;
import org.hibernate.Session;

public class TIfExecutionWeekDAOImpl extends AbsDao implements TIfExecutionWeekDAO{

    @Override
    public boolean _exists(String ifCode, String week) {
        Session session = SessionUtil.getPublicIndependentSession();

        StringBuffer sb = new StringBuffer();
        sb.append("select count(*)  from TIfExecutionWeek a");
        sb.append(" where a.ifCode=:ifCode and a.week=:week");

        Query query = session.createQuery(sb.toString());
        query.setString("ifCode", ifCode);
        query.setString("week", week);
        // Any positive count means the key exists, whether one row or several rows match.
        return DataUtil.getInt(query.uniqueResult(),0) > 0;
    }

    @Override
    public void _init(String ifCode, String week) {
        Session session = SessionUtil.getPublicIndependentSession();

        TIfExecutionWeek po = new TIfExecutionWeek();
        po.setIfCode(ifCode);
        po.setWeek(week);
        // All counters begin at int zero, and the save makes no check for a row already holding
        // this key.
        po.setAutoSuccess(0);
        po.setAutoTotal(0);
        po.setHandSuccess(0);
        po.setHandTotal(0);
        session.save(po);
    }

    @Override
    public boolean _update(String ifCode, String week, boolean isHand, boolean isSuccess) {
        Session session = SessionUtil.getPublicIndependentSession();
        StringBuffer sb = new StringBuffer();
        sb.append("update TIfExecutionWeek a set ");
        // Picks one of four increments. For example, a failed manual run gives "
        // handTotal=handTotal+1" and a successful manual run gives " handSuccess=handSuccess+1".
        if(isHand){
            sb.append(isSuccess ? " handSuccess=handSuccess+1" : " handTotal=handTotal+1");
        }else{
            sb.append(isSuccess ? " autoSuccess=autoSuccess+1" : " autoTotal=autoTotal+1");
        }
        sb.append(" where a.ifCode=:ifCode and a.week=:week");

        Query query = session.createQuery(sb.toString());
        query.setString("ifCode", ifCode);
        query.setString("week", week);
        // False when nothing matched, such as a week whose row was never initialised.
        return query.executeUpdate() > 0;
    }
}
