/*
 * Keeps counters of automatic and manual executions for each interface and day in TIfExecutionDay
 * rows, keyed by ifCode and day. Each method takes its session from
 * SessionUtil.getPublicIndependentSession. _update changes only rows that already exist, so _init
 * must first have saved the row for the key, and _exists reports whether it has.
 */
package com.lorrenex.esb.chart.dao.impl;

import com.lorrenex.esb.chart.dao.TIfExecutionDayDAO;
import com.lorrenex.esb.chart.po.TIfExecutionDay;
import com.lorrenex.esb.pub.dao.AbsDao;
import com.lorrenex.esb.util.DataUtil;
import com.lorrenex.esb.util.SessionUtil;

import org.hibernate.Query;
import org.hibernate.Session;

public class TIfExecutionDayDAOImpl extends AbsDao implements TIfExecutionDayDAO{

    @Override
    public boolean _exists(String ifCode, String day) {
        Session session = SessionUtil.getPublicIndependentSession();

        StringBuffer sb = new StringBuffer();
        sb.append("select count(*)  from TIfExecutionDay a");
        sb.append(" where a.ifCode=:ifCode and a.day=:day");

        Query query = session.createQuery(sb.toString());
        query.setString("ifCode", ifCode);
        query.setString("day", day);
        // Any count above zero gives true, whether one row or several rows match.
        return DataUtil.getInt(query.uniqueResult(),0) > 0;
    }

    @Override
    public void _init(String ifCode, String day) {
        Session session = SessionUtil.getPublicIndependentSession();

        TIfExecutionDay po = new TIfExecutionDay();
        po.setIfCode(ifCode);
        po.setDay(day);
        // Counters start at zero, and no check is made for an existing row with this key.
        po.setAutoSuccess(0);
        po.setAutoTotal(0);
        po.setHandSuccess(0);
        po.setHandTotal(0);
        session.save(po);
    }

    @Override
    public boolean _update(String ifCode, String day, boolean isHand, boolean isSuccess) {
        Session session = SessionUtil.getPublicIndependentSession();
        StringBuffer sb = new StringBuffer();
        sb.append("update TIfExecutionDay a set ");
        // Each call raises exactly one counter: isHand true with isSuccess false builds
        // "handTotal=handTotal+1", and a success raises only the matching success counter.
        if(isHand){
            sb.append(isSuccess ? " handSuccess=handSuccess+1" : " handTotal=handTotal+1");
        }else{
            sb.append(isSuccess ? " autoSuccess=autoSuccess+1" : " autoTotal=autoTotal+1");
        }
        sb.append(" where a.ifCode=:ifCode and a.day=:day");

        Query query = session.createQuery(sb.toString());
        query.setString("ifCode", ifCode);
        query.setString("day", day);
        // False means no row matched the key, for example before _init has run for it.
        return query.executeUpdate() > 0;
    }
}
