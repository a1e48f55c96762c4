/*
 * Reads and writes receive-condition rows keyed by ifCode and tableId, sorting lists by sortNo
 * ascending. _query runs its read inside a transaction it begins and ends itself, on the session
 * from SessionUtil. Every other method uses the session from AbsDao and relies on the caller to
 * commit. Rows can be fetched or deleted by id list, by the ifCode and tableId pair, or by ifCode
 * with an optional tableId.
 */
package com.lorrenex.esb.config.dao.impl;

import com.lorrenex.esb.config.dao.TIfReceiveConfigDAO;
import com.lorrenex.esb.config.po.TIfReceiveConfig;
import com.lorrenex.esb.pub.dao.AbsDao;
import com.lorrenex.esb.util.DataUtil;
import com.lorrenex.esb.util.SessionUtil;

import java.util.List;

import org.hibernate.HibernateException;
import org.hibernate.Query;
import org.hibernate.Session;
import org.hibernate.Transaction;

/**
 * 接收查询条件
 * 
 *
 */
public class TIfReceiveConfigDAOImpl extends AbsDao implements TIfReceiveConfigDAO {
	
	@Override
	public List<TIfReceiveConfig> _query(String ifCode) {
		// This session comes from SessionUtil, not getSession(), so the read is isolated from any
		// work the caller has pending.
		Session session = SessionUtil.getPublicIndependentSession(); 
        Transaction ts = session.beginTransaction();
        try { 
			StringBuffer hql = new StringBuffer();
			hql.append("from "+ TIfReceiveConfig.class.getSimpleName() +" a  where a.ifCode=:ifCode");
	        hql.append(" order by a.sortNo asc");
	        // The rows are materialized by list() before the commit, so the caller receives a
	        // complete list.
	        List<TIfReceiveConfig> resultList=session.createQuery(hql.toString()).setString("ifCode", ifCode).list();
	        SessionUtil.commit(session, ts);
	        return resultList;
		} catch (HibernateException e) {
			// Rolls back, then rethrows the same exception instead of returning an empty list.
			SessionUtil.rollback(session, ts);
			throw e;
		}  
	}
	
	public List<TIfReceiveConfig> query(String ifCode) {
		StringBuffer hql = new StringBuffer();
		hql.append("from "+ TIfReceiveConfig.class.getSimpleName() +" where 1=1");
		hql.append(" and ifCode = :ifCode");
		hql.append(" order by sortNo asc");
		Query query = this.getSession().createQuery(hql.toString());
		query.setString("ifCode", ifCode);
		return query.list();
	}
	
	public List<TIfReceiveConfig> query(List<Long> idList) {
		StringBuffer hql = new StringBuffer();
		hql.append("from " + TIfReceiveConfig.class.getSimpleName() + " where 1=1");
		hql.append(" and pkId in (:pkId)");
		hql.append(" order by sortNo asc");
		Query query = this.getSession().createQuery(hql.toString());
		query.setParameterList("pkId", idList);
		return query.list();
	}
	
	public List<TIfReceiveConfig> query(String ifCode, String parentTableId) {
		StringBuffer hql = new StringBuffer();
		hql.append("from " + TIfReceiveConfig.class.getSimpleName() + " where 1=1");
		hql.append(" and ifCode = :ifCode");
        // Filters on one parentTableId. A null argument is bound as a value, not turned into "is
        // null".
        hql.append("  and parentTableId=:parentTableId order by sortNo asc");
		Query query = this.getSession().createQuery(hql.toString());
		query.setString("ifCode", ifCode);
	    query.setString("parentTableId", parentTableId);
		return query.list();
	}
	
	public TIfReceiveConfig get(Long id) {
		return this.getSession().get(TIfReceiveConfig.class, id);
	}
	
	public TIfReceiveConfig get(String ifCode, String tableId) {
		StringBuffer hql = new StringBuffer();
		hql.append("from "+TIfReceiveConfig.class.getSimpleName()+" where 1=1");
		hql.append(" and ifCode = :ifCode");
		hql.append(" and tableId = :tableId");
		Query query = this.getSession().createQuery(hql.toString());
		query.setString("ifCode", ifCode);
		query.setString("tableId", tableId);
		// Gives null when no row has this pair. More than one matching row makes uniqueResult
		// throw.
		return (TIfReceiveConfig)query.uniqueResult();
	}
	
	public void add(TIfReceiveConfig po) {
		this.getSession().save(po);
	}
	
	public void update(TIfReceiveConfig po) {
		this.getSession().update(po);
	}
	
	public void delete(List<Long> idList) {
		StringBuffer hql = new StringBuffer();
		hql.append("delete from "+ TIfReceiveConfig.class.getSimpleName() +" where 1=1");
		hql.append(" and pkId in (:pkId)");
		Query query = this.getSession().createQuery(hql.toString());
		query.setParameterList("pkId", idList);
		// Executed as a bulk statement, so copies of these rows already in the session are left as
		// they were.
		query.executeUpdate();
	}
	
	public void delete(String ifCode, String tableId) {
		StringBuffer hql = new StringBuffer();
		hql.append("delete from "+ TIfReceiveConfig.class.getSimpleName() +" where 1=1");
		hql.append(" and ifCode = :ifCode");
		// With an empty tableId, only the ifCode condition remains, so every row for that ifCode
		// is removed.
		if (!DataUtil.isEmpty(tableId)) {
			hql.append(" and tableId=:tableId");
		}
		Query query = this.getSession().createQuery(hql.toString());
		query.setString("ifCode", ifCode);
		if (!DataUtil.isEmpty(tableId)) {
			query.setString("tableId", tableId);
		}
		query.executeUpdate();
	}
	
}
