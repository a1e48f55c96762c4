/*
 * Reads and maintains TIfConfig interface-configuration rows through Hibernate HQL. Each method
 * whose name starts with an underscore opens an independent session from SessionUtil and begins
 * its own transaction. It commits after the read, and on a HibernateException it rolls back and
 * rethrows. The other methods use the session from the inherited getSession() and neither begin
 * nor commit a transaction. The paged searches build the HQL and a parameter map side by side and
 * pass both to the inherited paging query, and getDict builds on the list query to map codes to
 * names.
 */
package com.lorrenex.esb.config.dao.impl;

import com.lorrenex.esb.config.dao.TIfConfigDAO;
import com.lorrenex.esb.config.po.TIfConfig;
import com.lorrenex.esb.dict.IfTypes;
import com.lorrenex.esb.pub.dao.AbsDao;
import com.lorrenex.esb.util.ComboPager;
import com.lorrenex.esb.util.DataUtil;
import com.lorrenex.esb.util.Pager;
import com.lorrenex.esb.util.SessionUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.hibernate.HibernateException;
import org.hibernate.Query;
import org.hibernate.Session;
import org.hibernate.Transaction;

public class TIfConfigDAOImpl extends AbsDao implements TIfConfigDAO {

	@Override
	public List<TIfConfig> _queryIfConfig(byte ifType, String serviceType) {
		Session session = SessionUtil.getPublicIndependentSession();
		Transaction ts = session.beginTransaction();
		try {
			String hql = "from TIfConfig a where a.ifType=:ifType and a.serviceType=:serviceType";
			List<TIfConfig> resultList = session.createQuery(hql).setByte("ifType", ifType).setString("serviceType", serviceType).list();
			SessionUtil.commit(session, ts);
			return resultList;
		} catch (HibernateException e) {
			SessionUtil.rollback(session, ts);
			throw e;
		}
	}

	@Override
	public List<String> _queryToSysName(byte ifType, String serviceType) {
		Session session = SessionUtil.getPublicIndependentSession();
		Transaction ts = session.beginTransaction();
		try {
			String hql = "select distinct a.toSysName from TIfConfig a where a.ifType=:ifType and a.serviceType=:serviceType";
			List<String> resultList = session.createQuery(hql).setByte("ifType", ifType).setString("serviceType", serviceType).list();
			SessionUtil.commit(session, ts);
			return resultList;
		} catch (HibernateException e) {
			SessionUtil.rollback(session, ts);
			throw e;
		}
	}
	
	@Override
	public TIfConfig _getByThirdIfCode(String thirdIfCode) {
		Session session = SessionUtil.getPublicIndependentSession();
		Transaction ts = session.beginTransaction();
		try {
			StringBuffer hql = new StringBuffer();
			hql.append("from TIfConfig a where exists(")
				.append("   select 1 from TIfParam b")
				.append("     where b.ifCode=a.ifCode") //注意-'关联关系
				.append("       and b.toSysName=a.toSysName") //注意-'关联关系
				.append("       and b.paramCode=:paramCode")
				.append("       and b.paramValue=:paramValue")
				.append(" )");
			TIfConfig result = (TIfConfig) session.createQuery(hql.toString())
					.setString("paramCode", "THIRD_IF_CODE")
					.setString("paramValue", thirdIfCode)
					.uniqueResult();
			SessionUtil.commit(session, ts);
			return result;
		} catch (HibernateException e) {
			SessionUtil.rollback(session, ts);
			throw e;
		}
	}
	
	@Override
	public TIfConfig _get(String ifCode) {
		Session session = SessionUtil.getPublicIndependentSession();
		Transaction ts = session.beginTransaction();
		try {
			StringBuffer hql = new StringBuffer();
			hql.append("from TIfConfig a where a.ifCode=:ifCode");
			TIfConfig result = (TIfConfig) session.createQuery(hql.toString()).setString("ifCode", ifCode).uniqueResult();
			SessionUtil.commit(session, ts);
			return result;
		} catch (HibernateException e) {
			SessionUtil.rollback(session, ts);
			throw e;
		}
	}

	/* (non-Javadoc)
	 * @see com.lorrenex.esb.config.dao.TIfConfigDAO#query(com.lorrenex.esb.util.Pager, java.lang.Byte, java.lang.String, java.lang.String)
	 */
	@Override
	public ComboPager<TIfConfig> query(Pager pager, Byte ifType, String ifCode,
			String ifName) {
		Map<String, Object> paramMap = new HashMap<String, Object>();
		StringBuffer hql = new StringBuffer();
		// The always-true 1=1 lets every optional filter below begin with and, whichever of them
		// apply.
		hql.append("from TIfConfig where 1=1");
		// Blank codes and names add no filter; non-blank ones are wrapped in % for a substring
		// match, so ifCode A1 becomes the pattern %A1% bound to :ifCode.
		if(!DataUtil.isEmpty(ifCode)) {
			hql.append(" and ifCode like :ifCode");
			paramMap.put("ifCode", new StringBuilder("%").append(ifCode).append("%").toString());
		}
		
		if(!DataUtil.isEmpty(ifName)) {
			hql.append(" and ifName like :ifName");
			paramMap.put("ifName", new StringBuilder("%").append(ifName).append("%").toString());
		}
		
		// A null ifType means all types; the clause and its map entry are added together so every
		// named parameter in the HQL has a value.
		if(ifType != null) {
			hql.append(" and ifType = :ifType");
			paramMap.put("ifType", ifType);
		}
		hql.append(" order by ifCode asc");
		
		
		
		// Example: ifCode A1, a blank ifName and a non-null ifType give from TIfConfig where 1=1
		// and ifCode like :ifCode and ifType = :ifType order by ifCode asc, with two map entries.
		return this.query(pager, hql.toString(), paramMap);
	}
	

	/* (non-Javadoc)
	 * @see com.lorrenex.esb.config.dao.TIfConfigDAO#queryDict(com.lorrenex.esb.util.Pager, java.lang.String, java.lang.String, boolean, boolean)
	 */
	@Override
	public ComboPager<TIfConfig> queryDict(Pager pager, String ifCode,
			String ifName, boolean isSendService, boolean isTimerService) {
		Map<String, Object> paramMap = new HashMap<String, Object>();
		StringBuffer hql = new StringBuffer();
		// The constructor expression builds each result only through TIfConfig(ifCode, ifName), so
		// this dictionary query supplies just the code and name of each row.
		hql.append("select new com.lorrenex.esb.config.po.TIfConfig(ifCode, ifName) from TIfConfig where 1=1");
		if(!DataUtil.isEmpty(ifCode)) {
			hql.append(" and ifCode like :ifCode");
			paramMap.put("ifCode", new StringBuilder("%").append(ifCode).append("%").toString());
		}
		
		if(!DataUtil.isEmpty(ifName)) {
			hql.append(" and ifName like :ifName");
			paramMap.put("ifName", new StringBuilder("%").append(ifName).append("%").toString());
		}
		
		// isSendService restricts the list to IfTypes.SEND.
		if(isSendService) {
			hql.append(" and ifType = :ifType");
			paramMap.put("ifType", IfTypes.SEND);
		}
		
		// isTimerService admits timer interfaces plus receive interfaces whose serviceType is the
		// literal ASynFile; if both flags are true the two clauses are ANDed, so a row must
		// satisfy each one.
		if(isTimerService) {
			hql.append(" and (ifType =:ifTypeTimer or (ifType =:ifTypeReceive and serviceType=:serviceTypeReceive))");
			paramMap.put("ifTypeTimer", IfTypes.TIMER);
			paramMap.put("ifTypeReceive", IfTypes.RECEIVE);
			//文件输入
			paramMap.put("serviceTypeReceive", "ASynFile");
		}
		
		
		
		hql.append(" order by ifCode asc");
		
		
		
		return this.query(pager, hql.toString(), paramMap);
	}
	
	@Override
	public List<TIfConfig> query(List<String> ifCodeList) {
		StringBuffer hql = new StringBuffer();
		// Fetches the configs whose ifCode is in the list, sorted by code; getDict calls this only
		// with a non-empty list.
		hql.append("from TIfConfig where 1=1 and ifCode in (:ifCode)");
		hql.append(" order by ifCode asc");
		Query query = this.getSession().createQuery(hql.toString());
		query.setParameterList("ifCode", ifCodeList);
		
		return query.list();
	}
	
	@Override
	public Map<String, String> getDict(List<String> ifCodeList) {
		// A null or empty list returns null rather than an empty map, so callers must check for
		// null.
		if(DataUtil.isEmpty(ifCodeList)) {
			return null;
		}
		List<TIfConfig> ifConfigList = query(ifCodeList);
		Map<String, String> result = new HashMap<String, String>();
		// Codes that match no row are absent from the map.
		for(TIfConfig config : ifConfigList) {
			result.put(config.getIfCode(), config.getIfName());
		}
		
		return result;
	}
	
	@Override
	public TIfConfig get(String ifCode) {
		// Loads by identifier, so ifCode serves as the entity id here; the result is null when no
		// such row exists.
		return this.getSession().get(TIfConfig.class, ifCode);
	}

	@Override
	public boolean exists(String toSysName) {
		StringBuffer hql = new StringBuffer();
		hql.append("select count(*) from TIfConfig where 1=1 and toSysName = :toSysName");
		Query query = this.getSession().createQuery(hql.toString());
		query.setString("toSysName", toSysName);
		
		if(DataUtil.getInt(query.uniqueResult(), 0) > 0) {
			return true;
		}
		
		return false;
	}
	
	@Override
	public void add(TIfConfig po) {
		this.getSession().save(po);
	}

	@Override
	public void update(TIfConfig po) {
		this.getSession().update(po);
	}

	@Override
	public void delete(String ifCode) {
		StringBuffer hql = new StringBuffer();
		// The bulk HQL delete runs straight against the database, so it removes the row whether or
		// not it is loaded and does not update any TIfConfig instance already held by the session.
		hql.append("delete from TIfConfig where 1=1 and ifCode = :ifCode");
		Query query = this.getSession().createQuery(hql.toString());
		query.setString("ifCode", ifCode);
		
		query.executeUpdate();
	}
	
	
	

}
