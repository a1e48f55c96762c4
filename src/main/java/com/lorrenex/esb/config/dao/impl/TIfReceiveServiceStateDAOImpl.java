/*
 * Stores one state byte and message for each pairing of ifCode and toSysName. _updateServiceState
 * performs an upsert inside a transaction it begins itself: _exists counts the matching rows, then
 * updateServiceStateRow changes them or insertServiceState saves a new row. Those static helpers
 * each take their session from SessionUtil and begin no transaction of their own. query, update
 * and delete use the AbsDao session, so the caller commits them.
 */
package com.lorrenex.esb.config.dao.impl;

import com.lorrenex.esb.config.dao.TIfReceiveServiceStateDAO;
import com.lorrenex.esb.config.po.TIfReceiveServiceState;
import com.lorrenex.esb.pub.dao.AbsDao;
import com.lorrenex.esb.util.DataUtil;
import com.lorrenex.esb.util.SessionUtil;

import java.util.List;

import org.hibernate.HibernateException;
import org.hibernate.Query;
import org.hibernate.Session;
import org.hibernate.Transaction;

/**
 * 接收服务状态
 * 
 *
 */
public class TIfReceiveServiceStateDAOImpl extends AbsDao implements TIfReceiveServiceStateDAO {
	
	private static boolean _exists(String ifCode, String toSysName) {
		Session session = SessionUtil.getPublicIndependentSession(); 
		StringBuffer hql=new StringBuffer();
		hql.append("select count(*)  from "+ TIfReceiveServiceState.class.getSimpleName() +" a");
	    // An empty ifCode drops that filter, so any row for the toSysName counts. For example,
	    // ifCode "" with toSysName "S" finds a row whatever its ifCode is.
	    hql.append(" where 1=1").append(DataUtil.isEmpty(ifCode)?"":" and a.ifCode=:ifCode");
		hql.append(" and a.toSysName=:toSysName");
		Query query=session.createQuery(hql.toString());
		if(!DataUtil.isEmpty(ifCode)){
			query.setString("ifCode", ifCode);
		}
		query.setString("toSysName", toSysName);
		// A count above zero means a row exists. 0 is the fallback passed to DataUtil.getInt.
		return DataUtil.getInt(query.uniqueResult(), 0).intValue()>0;
	}
	
	private static void insertServiceState(String ifCode, String toSysName, byte serviceState, String serviceMessage) {
		Session session = SessionUtil.getPublicIndependentSession(); 
        TIfReceiveServiceState po=new TIfReceiveServiceState();
        po.setIfCode(ifCode);
        po.setToSysName(toSysName);
        po.setServiceState(serviceState);
        po.setServiceMessage(serviceMessage);
        session.save(po);
	}
	
	private static void updateServiceStateRow(String ifCode, String toSysName, byte serviceState, String serviceMessage) {
		Session session = SessionUtil.getPublicIndependentSession(); 
        StringBuffer hql = new StringBuffer();
	    hql.append("update "+ TIfReceiveServiceState.class.getSimpleName() +" a set serviceState=:serviceState");
	    // Uses the same optional ifCode filter as _exists. An empty ifCode therefore gives every
	    // row for the toSysName the new state and message.
	    hql.append("     ,serviceMessage=:serviceMessage where 1=1").append(DataUtil.isEmpty(ifCode)?"":" and a.ifCode=:ifCode");
		hql.append(" and a.toSysName=:toSysName");
		Query query=session.createQuery(hql.toString());
		query.setByte("serviceState",serviceState);
		query.setString("serviceMessage", serviceMessage);
		if(!DataUtil.isEmpty(ifCode)){
			query.setString("ifCode", ifCode);
		}
		query.setString("toSysName", toSysName);
		query.executeUpdate();
	}
	
	/**独立事务*/
	public void _updateServiceState(String ifCode, String toSysName, byte serviceState, String serviceMessage) {
		Session session = SessionUtil.getPublicIndependentSession(); 
        Transaction ts = session.beginTransaction();
        try {
		    // Checking first means a pair that is already present has its row changed instead of
		    // gaining a second row.
		    boolean isExists = _exists(ifCode, toSysName);
	        if (isExists) { 	
	        	updateServiceStateRow(ifCode, toSysName, serviceState, serviceMessage);
            } else {
            	insertServiceState(ifCode, toSysName, serviceState, serviceMessage);
			} 
		    // The commit covers both the existence check and whichever write followed.
		    SessionUtil.commit(session, ts); 
        } catch (HibernateException e) {
			SessionUtil.rollback(session, ts);
			throw e;
		}  
	}
	
	public List<TIfReceiveServiceState> query() {
		StringBuffer hql = new StringBuffer();
		hql.append("from " + TIfReceiveServiceState.class.getSimpleName());
		// Rows with the lowest serviceState come first, then they are ordered by system name and
		// then by ifCode.
		hql.append(" order by serviceState asc, toSysName asc, ifCode asc");
		Query query = this.getSession().createQuery(hql.toString());
		return query.list();
	}
	
	public void update(String ifCode, String oldToSysName, String newToSysName) {
		StringBuffer hql = new StringBuffer();
		hql.append("update " + TIfReceiveServiceState.class.getSimpleName() + "  set toSysName = :newToSysName");
		hql.append("  where 1=1 ").append(" and toSysName = :oldToSysName");
		// Unlike _exists, an empty ifCode here matches only rows whose ifCode is null or empty,
		// not every row. Renaming a system with no ifCode therefore leaves rows that have an
		// ifCode under the old name.
		if (!DataUtil.isEmpty(ifCode)) {
			hql.append(" and ifCode = :ifCode");
		} else {
			hql.append(" and (ifCode is null or ifCode='')");
		}
		Query query = this.getSession().createQuery(hql.toString());
		query.setString("oldToSysName", oldToSysName);
		query.setString("newToSysName", newToSysName);
		if (!DataUtil.isEmpty(ifCode)) {
			query.setString("ifCode", ifCode);
		}
		query.executeUpdate();
	}
	
	public void delete(String ifCode, String toSysName) {
		StringBuffer hql = new StringBuffer();
		hql.append("delete from "+ TIfReceiveServiceState.class.getSimpleName() +" where 1=1");
		// Each filter applies only when its value is non-empty. When both are empty, every row in
		// the table is deleted.
		if (!DataUtil.isEmpty(ifCode)) {
			hql.append(" and ifCode = :ifCode");
		}
		if (!DataUtil.isEmpty(toSysName)) {
			hql.append(" and toSysName = :toSysName");
		}
		Query query = this.getSession().createQuery(hql.toString());
		if (!DataUtil.isEmpty(ifCode)) {
			query.setString("ifCode", ifCode);
		}
		if (!DataUtil.isEmpty(toSysName)) {
			query.setString("toSysName", toSysName);
		}
		query.executeUpdate();
	}

}
