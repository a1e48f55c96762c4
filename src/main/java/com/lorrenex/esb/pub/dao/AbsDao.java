/*
 * Base class for DAOs. It supplies the session bound to the current transaction and a paged HQL
 * query that can also count the total rows.
 */
package com.lorrenex.esb.pub.dao;

import com.lorrenex.esb.util.ComboPager;
import com.lorrenex.esb.util.Pager;

import java.util.Collection;
import java.util.Map;

import org.hibernate.Query;
import org.hibernate.Session;
import org.hibernate.SessionFactory;

/**
 * DAO基类：当前事务的Session及分页查询
 */
public abstract class AbsDao {

	/** Session工厂 */
	private SessionFactory sessionFactory;

	/**
	 * Must be called before getSession or query; otherwise sessionFactory is null.
	 */
	public void setSessionFactory(SessionFactory sessionFactory) {
		this.sessionFactory = sessionFactory;
	}

	/**
	 * 当前事务的Session
	 */
	protected Session getSession() {
		return sessionFactory.getCurrentSession();
	}

	/**
	 * 分页查询
	 * 
	 * @param pager 分页对象
	 * @param hql 查询语句(from ... order by ...)
	 * @param paramMap 命名参数
	 * @return 当前页数据及分页信息
	 */
	@SuppressWarnings("unchecked")
	protected <T> ComboPager<T> query(Pager pager, String hql, Map<String, Object> paramMap) {
		pager.setCurrentPage(pager.getCurrentPage());
		if (pager.isGetCount()) {
			// 去掉select子句及排序
			String countHql = hql;
			// Strips the last " order by " and everything before the first "from ". For example,
			// "select a from T a where a.x=:x order by a.id" becomes "select count(*) from T a
			// where a.x=:x". The match is case-insensitive but needs a space on each side of
			// "order by" and a space after "from".
			int orderIndex = countHql.toLowerCase().lastIndexOf(" order by ");
			countHql = orderIndex < 0 ? countHql : countHql.substring(0, orderIndex);
			countHql = "select count(*) " + countHql.substring(countHql.toLowerCase().indexOf("from "));
			// The count query gets the same named parameters as the data query, so both see the
			// same rows.
			pager.setTotalRows(((Number) setParameters(getSession().createQuery(countHql), paramMap).uniqueResult()).intValue());
		}
		Query query = setParameters(getSession().createQuery(hql), paramMap);
		// A page size of 0 or less skips the limits and returns every row.
		if (pager.getPageSize() > 0) {
			query.setFirstResult(pager.getStartRow()).setMaxResults(pager.getPageSize());
		}
		ComboPager<T> result = new ComboPager<T>();
		result.setPager(pager);
		result.setRs(query.list());
		return result;
	}

	/**
	 * 设置命名参数
	 */
	private static Query setParameters(Query query, Map<String, Object> paramMap) {
		for (Map.Entry<String, Object> param : paramMap.entrySet()) {
			// A Collection value is bound as a list, which is what an "in (:name)" parameter
			// needs. Any other value, including null, is bound as a single parameter.
			if (param.getValue() instanceof Collection) {
				query.setParameterList(param.getKey(), (Collection<?>) param.getValue());
			} else {
				query.setParameter(param.getKey(), param.getValue());
			}
		}
		return query;
	}
}
