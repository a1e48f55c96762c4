/*
 * Reads and maintains TIfElement rows, which are the ordered elements of an interface grouped by
 * tableId. _query runs in its own independent session and transaction and returns active elements
 * only. The other methods use the inherited session with no transaction of their own and cover all
 * elements. Several of them take an optional tableId and widen to the whole interface when it is
 * blank.
 */
package com.lorrenex.esb.config.dao.impl;

import com.lorrenex.esb.config.dao.TIfElementDAO;
import com.lorrenex.esb.config.po.TIfElement;
import com.lorrenex.esb.dict.Bools;
import com.lorrenex.esb.pub.dao.AbsDao;
import com.lorrenex.esb.util.DataUtil;
import com.lorrenex.esb.util.SessionUtil;

import java.util.List;

import org.hibernate.HibernateException;
import org.hibernate.Query;
import org.hibernate.Session;
import org.hibernate.Transaction;

public class TIfElementDAOImpl extends AbsDao implements TIfElementDAO {
	
	@Override
	public List<TIfElement> _query(String ifCode, String tableId) {
		Session session = SessionUtil.getPublicIndependentSession();
		Transaction ts = session.beginTransaction();
		try {
			StringBuffer hql = new StringBuffer();
			hql.append("from TIfElement a")
				.append("  where a.ifCode=:ifCode")
				.append("    and a.tableId=:tableId")
				.append("    and a.isActive=:isActive")
				.append(" order by a.sortNo asc");
			List<TIfElement> resultList = session.createQuery(hql.toString())
					.setString("ifCode", ifCode)
					.setString("tableId", tableId)
					.setByte("isActive", Bools.YES)
					.list();
			SessionUtil.commit(session, ts);
			return resultList;
		} catch (HibernateException e) {
			SessionUtil.rollback(session, ts);
			throw e;
		}
	}
	
	@Override
	public List<TIfElement> query(String ifCode, String tableId) {
		StringBuffer hql = new StringBuffer();
		hql.append("from TIfElement where 1=1 and ifCode = :ifCode");
		// A blank tableId returns every table of the interface, ordered by table and then sortNo.
		// The same emptiness test guards the binding below, so the clause and its parameter are
		// always added together.
		if(!DataUtil.isEmpty(tableId)) {
			hql.append(" and tableId = :tableId");
		}
		
		hql.append(" order by tableId asc, sortNo asc");
		
		Query query = this.getSession().createQuery(hql.toString());
		query.setString("ifCode", ifCode);
		if(!DataUtil.isEmpty(tableId)) {
			query.setString("tableId", tableId);
		}
		
		return query.list();
	}

	@Override
	public TIfElement get(Long id) {
		return this.getSession().get(TIfElement.class, id);
	}

	@Override
	public void add(TIfElement po) {
		this.getSession().save(po);
	}

	@Override
	public void update(TIfElement po) {
		this.getSession().update(po);
	}
	
	@Override
	public void update(String ifCode, String oldTableId, String newTableId) {
		StringBuffer hql = new StringBuffer();
		hql.append("update TIfElement ")
			.append(" set tableId = :newTableId")
			.append("  where 1=1 ")
			.append("   and ifCode = :ifCode")
			.append("    and tableId = :oldTableId");
		Query query = this.getSession().createQuery(hql.toString());
		query.setString("ifCode", ifCode);
		query.setString("oldTableId", oldTableId);
		query.setString("newTableId", newTableId);
		
		query.executeUpdate();
	}

	@Override
	public void delete(Long id) {
		StringBuffer hql = new StringBuffer();
		hql.append("delete from TIfElement where 1=1 and pkId = :pkId");
		Query query = this.getSession().createQuery(hql.toString());
		query.setLong("pkId", id);
		
		query.executeUpdate();
	}

	@Override
	public void delete(List<Long> idList) {
		StringBuffer hql = new StringBuffer();
		hql.append("delete from TIfElement where 1=1 and pkId in (:pkId)");
		Query query = this.getSession().createQuery(hql.toString());
		query.setParameterList("pkId", idList);
		
		query.executeUpdate();
	}

	@Override
	public void delete(String ifCode, String tableId) {
		StringBuffer hql = new StringBuffer();
		hql.append("delete from TIfElement where 1=1 and ifCode = :ifCode");
		if(!DataUtil.isEmpty(tableId)) {
			hql.append(" and tableId = :tableId");
		}
		
		Query query = this.getSession().createQuery(hql.toString());
		query.setString("ifCode", ifCode);
		if(!DataUtil.isEmpty(tableId)) {
			query.setString("tableId", tableId);
		}
		
		query.executeUpdate();
	}
	
	

}
