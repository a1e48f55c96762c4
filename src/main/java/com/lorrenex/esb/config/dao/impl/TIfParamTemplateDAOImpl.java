/*
 * Reads and maintains TIfParamTemplate rows, which are parameter templates grouped by paramGroup.
 * It uses the session from the inherited getSession() and never starts a transaction of its own.
 * Lookups go by group, by a list of groups, by group and code, or by primary key. Deletions go by
 * key list or by group, through bulk HQL statements.
 */
package com.lorrenex.esb.config.dao.impl;

import com.lorrenex.esb.config.dao.TIfParamTemplateDAO;
import com.lorrenex.esb.config.po.TIfParamTemplate;
import com.lorrenex.esb.pub.dao.AbsDao;

import java.util.List;

import org.hibernate.Query;

public class TIfParamTemplateDAOImpl extends AbsDao implements
		TIfParamTemplateDAO {

	@Override
	public List<TIfParamTemplate> query(String paramGroup) {
		StringBuffer hql = new StringBuffer();
		hql.append("from TIfParamTemplate where 1=1 and paramGroup = :paramGroup");
		hql.append(" order by paramCode asc");
		Query query = this.getSession().createQuery(hql.toString());
		query.setString("paramGroup", paramGroup);
		
		return query.list();
	}
	
	@Override
	public List<TIfParamTemplate> query(List<String> paramGroupList) {
		StringBuffer hql = new StringBuffer();
		hql.append("from TIfParamTemplate where 1=1 and paramGroup in (:paramGroup)");
		hql.append(" order by paramGroup asc, paramCode asc");
		Query query = this.getSession().createQuery(hql.toString());
		query.setParameterList("paramGroup", paramGroupList);
		
		return query.list();
	}
	
	@Override
	public TIfParamTemplate get(String paramGroup, String paramCode) {
		StringBuffer hql = new StringBuffer();
		hql.append("from TIfParamTemplate where 1=1 and paramGroup = :paramGroup")
			.append(" and paramCode = :paramCode");
		Query query = this.getSession().createQuery(hql.toString());
		query.setString("paramGroup", paramGroup);
		query.setString("paramCode", paramCode);
		
		return (TIfParamTemplate) query.uniqueResult();
	}

	@Override
	public TIfParamTemplate get(Long id) {
		return this.getSession().get(TIfParamTemplate.class, id);
	}

	@Override
	public void add(TIfParamTemplate po) {
		this.getSession().save(po);
	}

	@Override
	public void update(TIfParamTemplate po) {
		this.getSession().update(po);
	}

	@Override
	public void delete(List<Long> idList) {
		StringBuffer hql = new StringBuffer();
		hql.append("delete from TIfParamTemplate where 1=1 and pkId in (:pkId)");
		Query query = this.getSession().createQuery(hql.toString());
		query.setParameterList("pkId", idList);
		
		query.executeUpdate();
	}
	
	@Override
	public void deleteByGroup(List<String> paramGroupList) {
		StringBuffer hql = new StringBuffer();
		hql.append("delete from TIfParamTemplate where 1=1 and paramGroup in (:paramGroup)");
		Query query = this.getSession().createQuery(hql.toString());
		query.setParameterList("paramGroup", paramGroupList);
		
		query.executeUpdate();
	}

	@Override
	public void deleteByGroup(String paramGroup) {
		StringBuffer hql = new StringBuffer();
		hql.append("delete from TIfParamTemplate where 1=1 and paramGroup = :paramGroup");
		Query query = this.getSession().createQuery(hql.toString());
		query.setString("paramGroup", paramGroup);
		
		query.executeUpdate();
	}
	
	

}
