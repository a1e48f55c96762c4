/*
 * Reads and writes parameter template group rows through the Hibernate session from AbsDao, so the
 * caller owns the transaction. List results are sorted by paramGroup ascending. Each query is
 * built the same way: "where 1=1" lets every later filter begin with " and".
 */
package com.lorrenex.esb.config.dao.impl;

import com.lorrenex.esb.config.dao.TIfParamTemplateGroupDAO;
import com.lorrenex.esb.config.po.TIfParamTemplateGroup;
import com.lorrenex.esb.pub.dao.AbsDao;
import com.lorrenex.esb.util.DataUtil;

import java.util.List;

import org.hibernate.Query;

/**
 * 服务参数模版分组表
 *
 *
 */
public class TIfParamTemplateGroupDAOImpl extends AbsDao implements TIfParamTemplateGroupDAO {

    public List<TIfParamTemplateGroup> query(String paramGroup) {
        StringBuffer hql = new StringBuffer();
        hql.append("from " + TIfParamTemplateGroup.class.getSimpleName() + " where 1=1");
        // One emptiness test guards both the clause and its binding, so the query never has a
        // named parameter without a value. With an empty name, every group is returned.
        if (!DataUtil.isEmpty(paramGroup)) {
            hql.append(" and paramGroup like :paramGroup");
        }
        hql.append(" order by paramGroup asc");
        Query query = this.getSession().createQuery(hql.toString());
        if (!DataUtil.isEmpty(paramGroup)) {
            // The value is wrapped in % on both sides, so "pay" matches any name containing it,
            // such as "prepay".
            query.setString("paramGroup", "%" + paramGroup + "%");
        }
        return query.list();
    }
    
    public List<TIfParamTemplateGroup> query(List<Long> idList) {
        StringBuffer hql = new StringBuffer();
        hql.append("from " + TIfParamTemplateGroup.class.getSimpleName() + " where 1=1");
        hql.append(" and pkId in (:pkId)");
        hql.append(" order by paramGroup asc");
        Query query = this.getSession().createQuery(hql.toString());
        query.setParameterList("pkId", idList);
        return query.list();
    }
    
    public TIfParamTemplateGroup get(String paramGroup) {
        StringBuffer hql = new StringBuffer();
        hql.append("from " + TIfParamTemplateGroup.class.getSimpleName() + " where 1=1");
        hql.append(" and paramGroup = :paramGroup");
        Query query = this.getSession().createQuery(hql.toString());
        query.setString("paramGroup", paramGroup);
        // Returns null when no group has this exact name. Throws if more than one group does.
        return (TIfParamTemplateGroup)query.uniqueResult();
    }

    public void add(TIfParamTemplateGroup po) {
        this.getSession().save(po);
    }
    
    public void update(TIfParamTemplateGroup po) {
        this.getSession().update(po);
    }
    
    /**
     * A bulk HQL delete goes straight to the table, so objects already loaded in this session may
     * still hold the removed rows.
     */
    public void delete(List<Long> idList) {
        StringBuffer hql = new StringBuffer();
        hql.append("delete from " + TIfParamTemplateGroup.class.getSimpleName() + " where 1=1");
        hql.append(" and pkId in( :pkId)");
        Query query = this.getSession().createQuery(hql.toString());
        query.setParameterList("pkId", idList);
        query.executeUpdate();
    }

}
