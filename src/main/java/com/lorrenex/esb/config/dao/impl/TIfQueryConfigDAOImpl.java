/*
 * Reads and writes query-condition rows keyed by ifCode and tableId through Hibernate, with lists
 * ordered by sortNo ascending. queryMaster returns only rows whose parentTableId is null, and
 * query(ifCode, parentTableId) returns the rows under one given parentTableId. Most methods use
 * the AbsDao session and leave the transaction to the caller. _query instead begins a transaction
 * on the session from SessionUtil, then commits it or rolls it back itself. The filter-building
 * pattern starts from "where 1=1" so that each condition can be appended as " and ...".
 */
package com.lorrenex.esb.config.dao.impl;

import com.lorrenex.esb.config.dao.TIfQueryConfigDAO;
import com.lorrenex.esb.config.po.TIfQueryConfig;
import com.lorrenex.esb.pub.dao.AbsDao;
import com.lorrenex.esb.util.DataUtil;
import com.lorrenex.esb.util.SessionUtil;

import java.util.List;

import org.hibernate.HibernateException;
import org.hibernate.Query;
import org.hibernate.Session;
import org.hibernate.Transaction;

/**
 * 查询条件
 *
 *
 */
public class TIfQueryConfigDAOImpl extends AbsDao implements TIfQueryConfigDAO {
    
    /**
     * The read runs in a transaction begun here rather than in the caller's, so it commits or
     * rolls back on its own.
     */
    @Override
    public List<TIfQueryConfig> _query(String ifCode) {
		Session session = SessionUtil.getPublicIndependentSession(); 
        Transaction ts = session.beginTransaction();
        try { 
			StringBuffer hql = new StringBuffer();
			hql.append("from "+ TIfQueryConfig.class.getSimpleName() +" a  where a.ifCode=:ifCode");
	        hql.append(" order by a.sortNo asc");
	        // list() loads every matching row before the commit, so the returned list stays usable
	        // after the transaction ends.
	        List<TIfQueryConfig> resultList=session.createQuery(hql.toString()).setString("ifCode", ifCode).list();
	        SessionUtil.commit(session, ts);
	        return resultList;
		} catch (HibernateException e) {
			SessionUtil.rollback(session, ts);
			throw e;
		}  
    }

    public List<TIfQueryConfig> query(String ifCode) {
        StringBuffer hql = new StringBuffer();
        hql.append("from " + TIfQueryConfig.class.getSimpleName() + " where 1=1");
        hql.append(" and ifCode = :ifCode");
        hql.append(" order by sortNo asc");
        Query query = this.getSession().createQuery(hql.toString());
        query.setString("ifCode", ifCode);
        return query.list();
    }
    
    public List<TIfQueryConfig> query(String ifCode, String parentTableId) {
        StringBuffer hql = new StringBuffer();
        hql.append("from " + TIfQueryConfig.class.getSimpleName() + " where 1=1");
        hql.append(" and ifCode = :ifCode");
        hql.append("  and parentTableId=:parentTableId order by sortNo asc");
        Query query = this.getSession().createQuery(hql.toString());
        query.setString("ifCode", ifCode);
        query.setString("parentTableId", parentTableId);
        return query.list();
    }
    
    public List<TIfQueryConfig> query(List<Long> idList) {
        StringBuffer hql = new StringBuffer();
        hql.append("from " + TIfQueryConfig.class.getSimpleName() + " where 1=1");
        hql.append(" and pkId in (:pkId)");
        hql.append(" order by sortNo asc");
        Query query = this.getSession().createQuery(hql.toString());
        query.setParameterList("pkId", idList);
        return query.list();
    }
    
    public List<TIfQueryConfig> queryMaster(String ifCode) {
        StringBuffer hql = new StringBuffer();
        // The constructor expression builds new TIfQueryConfig objects carrying only tableId and
        // tableDesc. These objects are not managed by the session. TIfQueryConfig must keep a
        // matching two-argument constructor, or the query fails.
        hql.append("select new " + TIfQueryConfig.class.getName() + "(tableId, tableDesc) from " + TIfQueryConfig.class.getSimpleName() + " where 1=1");
        hql.append(" and ifCode = :ifCode");
        hql.append("  and parentTableId is null order by sortNo asc");
        Query query = this.getSession().createQuery(hql.toString());
        query.setString("ifCode", ifCode);
        return query.list();
    }
    
    public TIfQueryConfig get(Long id) {
        // Returns null when no row has this primary key.
        return this.getSession().get(TIfQueryConfig.class, id);
    }
    
    public TIfQueryConfig get(String ifCode, String tableId) {
        StringBuffer hql = new StringBuffer();
        hql.append("from " + TIfQueryConfig.class.getSimpleName() + " where 1=1");
        hql.append(" and ifCode = :ifCode");
        hql.append(" and tableId = :tableId");
        Query query = this.getSession().createQuery(hql.toString());
        query.setString("ifCode", ifCode);
        query.setString("tableId", tableId);
        // Returns null when nothing matches. Throws if two rows share the same ifCode and tableId.
        return (TIfQueryConfig)query.uniqueResult();
    }
    
    public void add(TIfQueryConfig po) {
        this.getSession().save(po);
    }
    
    public void update(TIfQueryConfig po) {
        this.getSession().update(po);
    }
    
    public void delete(List<Long> idList) {
        StringBuffer hql = new StringBuffer();
        hql.append("delete from " + TIfQueryConfig.class.getSimpleName() + " where 1=1");
        hql.append(" and pkId in (:pkId)");
        Query query = this.getSession().createQuery(hql.toString());
        query.setParameterList("pkId", idList);
        // The bulk delete bypasses the session, so entities already loaded for these ids are not
        // evicted.
        query.executeUpdate();
    }
    
    public void delete(String ifCode, String tableId) {
        StringBuffer hql = new StringBuffer();
        hql.append("delete from " + TIfQueryConfig.class.getSimpleName() + " where 1=1");
        hql.append(" and ifCode = :ifCode");
        // An empty tableId drops this filter. For example, delete("X", null) removes every row
        // whose ifCode is "X". The same test must also guard the binding below.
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
