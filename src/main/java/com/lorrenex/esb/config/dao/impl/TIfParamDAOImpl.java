/*
 * Reads and maintains TIfParam key-value parameters, each scoped by ifCode and toSysName. A row
 * with both columns null holds a global setting, and _query merges the rows with a null ifCode
 * into every interface of their system. The underscore methods run in independent sessions with
 * their own commit, and on a HibernateException they roll back and rethrow. _update uses the data
 * session and transaction, and the other underscore methods use the public session. The remaining
 * methods use the inherited getSession() without starting transactions, and most treat a blank
 * ifCode or toSysName as matching null-or-empty rows, not as a wildcard.
 */
package com.lorrenex.esb.config.dao.impl;

import com.lorrenex.esb.config.dao.TIfParamDAO;
import com.lorrenex.esb.config.po.TIfParam;
import com.lorrenex.esb.pub.dao.AbsDao;
import com.lorrenex.esb.util.DataUtil;
import com.lorrenex.esb.util.SessionUtil;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.hibernate.HibernateException;
import org.hibernate.Query;
import org.hibernate.Session;
import org.hibernate.Transaction;

public class TIfParamDAOImpl extends AbsDao implements TIfParamDAO {
	
	@Override
	public Map<String, String> _queryConfigure() {
		Map<String, String> result = new HashMap<String, String>();
		Session session = SessionUtil.getPublicIndependentSession();
		Transaction ts = session.beginTransaction();
		try {
			String hql = "from TIfParam a where a.toSysName is null and a.ifCode is null";
			List<TIfParam> paramList = session.createQuery(hql).list();
			for(TIfParam param : paramList) {
				result.put(param.getParamCode(), param.getParamValue());
			}
			SessionUtil.commit(session, ts);
			return result;
		} catch(HibernateException e) {
			SessionUtil.rollback(session, ts);
			throw e;
		}
	}

	@Override
	public List<TIfParam> _query(String ifCode, String toSysName) {
		Session session = SessionUtil.getPublicIndependentSession();
		Transaction ts = session.beginTransaction();
		try {
			String hql = "from TIfParam a where (a.ifCode=:ifCode or a.ifCode is null) and a.toSysName=:toSysName";
			List<TIfParam> resultList = session.createQuery(hql)
					.setString("ifCode", ifCode)
					.setString("toSysName", toSysName)
					.list();
			SessionUtil.commit(session, ts);
			return resultList;
		} catch (HibernateException e) {
			SessionUtil.rollback(session, ts);
			throw e;
		}
	}
	
	@Override
	public String _getValue(String toSysName, String paramCode) {
		Session session = SessionUtil.getPublicIndependentSession();
		Transaction ts = session.beginTransaction();
		String result = null;
		try {
			StringBuffer hql = new StringBuffer();
			hql.append("from TIfParam a ")
				.append(" where a.toSysName=:toSysName")
				.append("    and a.paramCode=:paramCode");
			
			TIfParam paramPO = (TIfParam) session.createQuery(hql.toString())
					.setString("toSysName", toSysName)
					.setString("paramCode", paramCode)
					.uniqueResult();
			if(paramPO != null) {
				result = paramPO.getParamValue();
			}
			SessionUtil.commit(session, ts);
			return result;
		} catch (HibernateException e) {
			SessionUtil.rollback(session, ts);
			throw e;
		}
	}

	/* (non-Javadoc)
	 * @see com.lorrenex.esb.config.dao.TIfParamDAO#_update(java.lang.String, java.lang.String, java.util.Map)
	 */
	@Override
	public void _update(String ifCode, String toSysName,
			Map<String, String> paramMap) {
		// Writes use the data session and a transaction from SessionUtil.newDataTransaction
		// instead of beginning one on the session.
		Session session = SessionUtil.getDataIndependentSession();
		Transaction ts = SessionUtil.newDataTransaction();
		try {
			StringBuffer hql = new StringBuffer();
			hql.append("update TIfParam a ")
				.append(" set a.paramValue=:paramValue")
				.append("     ,a.lastUpdateTime=:lastUpdateTime")
				.append("  where a.ifCode=:ifCode")
				.append("    and a.toSysName=:toSysName")
				.append("    and a.paramCode=:paramCode");
			
			String hqlStr = hql.toString();
			// Runs one bulk update per map entry, all in one transaction, so a failure on any
			// entry rolls back the entries already run. An entry with no matching row changes
			// nothing, and no row is inserted. Each entry gets its own new Date() timestamp, and
			// an empty map commits with no change.
			for(Map.Entry<String, String> param : paramMap.entrySet()) {
				session.createQuery(hqlStr)
					.setString("paramValue", param.getValue())
					.setTimestamp("lastUpdateTime", new Date())
					.setString("ifCode", ifCode)
					.setString("toSysName", toSysName)
					.setString("paramCode", param.getKey())
					.executeUpdate();
			}
			
			SessionUtil.commit(session, ts);
		} catch (HibernateException e) {
			SessionUtil.rollback(session, ts);
			throw e;
		}
	}

	@Override
	public List<TIfParam> query(String paramCode, String paramName,
			String ifCode, String toSysName) {
		StringBuffer hql = new StringBuffer();
		hql.append("from TIfParam where 1=1");
		
		if(!DataUtil.isEmpty(paramCode)) {
			hql.append(" and paramCode like :paramCode");
		}
		if(!DataUtil.isEmpty(paramName)) {
			hql.append(" and paramName like :paramName");
		}
		
		// Unlike the like filters, a blank ifCode or toSysName is not ignored: it restricts the
		// result to rows where that column is null or empty. For example, a blank ifCode with
		// toSysName SYS lists only the system-level rows of SYS.
		if(!DataUtil.isEmpty(ifCode)) {
			hql.append(" and ifCode = :ifCode");
		} else {
			hql.append(" and (ifCode is null or ifCode='')");
		}
		
		if(!DataUtil.isEmpty(toSysName)) {
			hql.append(" and toSysName = :toSysName");
		} else {
			hql.append(" and (toSysName is null or toSysName='')");
		}
		
		hql.append(" order by paramGroup asc, paramCode asc");
		
		// Binding repeats the emptiness tests used to build the HQL, so each named parameter is
		// set exactly when its clause exists.
		Query query = this.getSession().createQuery(hql.toString());
		if(!DataUtil.isEmpty(paramCode)) {
			query.setString("paramCode", new StringBuilder("%").append(paramCode).append("%").toString());
		}
		if(!DataUtil.isEmpty(paramName)) {
			query.setString("paramName", new StringBuilder("%").append(paramName).append("%").toString());
		}
		if(!DataUtil.isEmpty(ifCode)) {
			query.setString("ifCode", ifCode);
		}
		if(!DataUtil.isEmpty(toSysName)) {
			query.setString("toSysName", toSysName);
		}
		
		return query.list();
	}
	
	/* (non-Javadoc)
	 * @see com.lorrenex.esb.config.dao.TIfParamDAO#queryGlobal()
	 */
	@Override
	public Map<String, String> queryGlobal() {
		Map<String, String> result = new HashMap<String, String>();
		// Uses the same filter as _queryConfigure but in the inherited session. It tests only is
		// null, so rows whose ifCode or toSysName is an empty string are left out, unlike in
		// queryGlobal(List).
		String hql = "from TIfParam a where a.toSysName is null and a.ifCode is null";
		List<TIfParam> paramList = this.getSession().createQuery(hql).list();
		for(TIfParam param : paramList) {
			result.put(param.getParamCode(), param.getParamValue());
		}
		return result;
	}
	
	@Override
	public List<TIfParam> queryGlobal(List<String> paramCodeList) {
		StringBuffer hql = new StringBuffer();
		// Global rows here are those with ifCode and toSysName null or empty, limited to the
		// listed codes and sorted by group and then code.
		hql.append("from TIfParam where 1=1 ")
		.append(" and paramCode in (:paramCode)")
		.append("  and (ifCode is null or ifCode='')")
		.append("  and (toSysName is null or toSysName='')")
		.append("  order by paramGroup asc, paramCode asc");
		Query query = this.getSession().createQuery(hql.toString());
		query.setParameterList("paramCode", paramCodeList);
		
		return query.list();
	}
	
	@Override
	public TIfParam get(String paramCode, String ifCode, String toSysName) {
		StringBuffer hql = new StringBuffer();
		hql.append("from TIfParam where 1=1 ")
			.append(" and paramCode=:paramCode");
		
		if(!DataUtil.isEmpty(ifCode)) {
			hql.append(" and ifCode = :ifCode");
		} else {
			hql.append(" and (ifCode is null or ifCode='')");
		}
		
		if(!DataUtil.isEmpty(toSysName)) {
			hql.append(" and toSysName = :toSysName");
		} else {
			hql.append(" and (toSysName is null or toSysName='')");
		}
		
		Query query = this.getSession().createQuery(hql.toString());
		query.setString("paramCode", paramCode);
		if(!DataUtil.isEmpty(ifCode)) {
			query.setString("ifCode", ifCode);
		}
		if(!DataUtil.isEmpty(toSysName)) {
			query.setString("toSysName", toSysName);
		}
		
		
		return (TIfParam) query.uniqueResult();
	}

	@Override
	public void add(TIfParam po) {
		this.getSession().save(po);
	}

	@Override
	public void update(TIfParam po) {
		this.getSession().update(po);
	}
	
	@Override
	public void update(String ifCode, String oldToSysName,
			String newToSysName) {
		// Renames the target system on parameters. With a blank ifCode, only the system-level rows
		// whose ifCode is null or empty are moved, and the interface rows stay under oldToSysName.
		StringBuffer hql = new StringBuffer();
		hql.append("update TIfParam ")
			.append(" set toSysName = :newToSysName")
			.append("  where 1=1 ")
			.append(" and toSysName = :oldToSysName");
		
		if(!DataUtil.isEmpty(ifCode)) {
			hql.append(" and ifCode = :ifCode");
		} else {
			hql.append(" and (ifCode is null or ifCode='')");
		}
		
		Query query = this.getSession().createQuery(hql.toString());
		query.setString("oldToSysName", oldToSysName);
		query.setString("newToSysName", newToSysName);
		if(!DataUtil.isEmpty(ifCode)) {
			query.setString("ifCode", ifCode);
		}
		
		query.executeUpdate();
	}

	@Override
	public void delete(List<Long> idList) {
		StringBuffer hql = new StringBuffer();
		hql.append("delete from TIfParam where pkId in(:pkId)");
		Query query = this.getSession().createQuery(hql.toString());
		query.setParameterList("pkId", idList);
		
		query.executeUpdate();
	}

	@Override
	public void delete(String paramCode, String ifCode, String toSysName) {
		StringBuffer hql = new StringBuffer();
		
		// A blank paramCode deletes every code at the chosen level, and a blank ifCode limits the
		// delete to rows whose ifCode is null or empty. toSysName is always compared with =, so
		// this call cannot target rows whose toSysName is null.
		hql.append("delete from TIfParam where 1=1");
		if(!DataUtil.isEmpty(paramCode)) {
			hql.append(" and paramCode = :paramCode");
		}
		
		if(!DataUtil.isEmpty(ifCode)) {
			hql.append(" and ifCode = :ifCode");
		} else {
			hql.append(" and (ifCode is null or ifCode='')");
		}
		hql.append(" and toSysName = :toSysName");
		
		Query query = this.getSession().createQuery(hql.toString());
		if(!DataUtil.isEmpty(paramCode)) {
			query.setString("paramCode", paramCode);
		}
		if(!DataUtil.isEmpty(ifCode)) {
			query.setString("ifCode", ifCode);
		}
		query.setString("toSysName", toSysName);
		
		query.executeUpdate();
	}

}
