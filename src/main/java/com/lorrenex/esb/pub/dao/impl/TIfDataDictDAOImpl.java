/*
 * Hibernate queries over the data dictionary: a listing filtered by name fragments, listings by
 * one or several code types, and lookups by key or by type and value, all in the session that
 * AbsDao supplies.
 */
package com.lorrenex.esb.pub.dao.impl;

import com.lorrenex.esb.pub.dao.AbsDao;
import com.lorrenex.esb.pub.dao.TIfDataDictDAO;
import com.lorrenex.esb.pub.po.TIfDataDict;
import com.lorrenex.esb.util.DataUtil;

import java.util.List;

import org.hibernate.Query;

/**
 * 数据字典数据访问
 *
 */
public class TIfDataDictDAOImpl extends AbsDao implements TIfDataDictDAO {

	@Override
	public List<TIfDataDict> query(String codeTypeName, String codeValueName) {
		StringBuffer hql = new StringBuffer();
		// "1=1" lets each optional filter be appended with a leading " and", whichever filters are
		// present.
		hql.append("from TIfDataDict where 1=1");
		if (!DataUtil.isEmpty(codeTypeName)) {
			hql.append(" and codeTypeName like :codeTypeName");
		}
		if (!DataUtil.isEmpty(codeValueName)) {
			hql.append(" and codeValueName like :codeValueName");
		}
		hql.append(" order by codeType asc, sortNo asc, codeValue asc");

		Query query = this.getSession().createQuery(hql.toString());
		// These checks must mirror the ones that built the HQL: a named parameter left unbound, or
		// bound without its clause, makes Hibernate fail the query.
		if (!DataUtil.isEmpty(codeTypeName)) {
			// The fragment is wrapped for a contains match: "abc" becomes "%abc%".
			query.setString("codeTypeName", "%" + codeTypeName + "%");
		}
		if (!DataUtil.isEmpty(codeValueName)) {
			query.setString("codeValueName", "%" + codeValueName + "%");
		}
		return query.list();
	}

	@Override
	public List<TIfDataDict> query(String codeType) {
		String hql = "from TIfDataDict where codeType = :codeType order by sortNo asc, codeValue asc";
		return this.getSession().createQuery(hql).setString("codeType", codeType).list();
	}

	@Override
	public List<TIfDataDict> query(List<String> codeTypeList) {
		String hql = "from TIfDataDict where codeType in (:codeType) order by codeType asc, sortNo asc, codeValue asc";
		return this.getSession().createQuery(hql).setParameterList("codeType", codeTypeList).list();
	}

	@Override
	public TIfDataDict get(Long pkId) {
		return this.getSession().get(TIfDataDict.class, pkId);
	}

	@Override
	public TIfDataDict get(String codeType, String codeValue) {
		String hql = "from TIfDataDict where codeType = :codeType and codeValue = :codeValue";
		// uniqueResult returns null when no row matches and throws when the pair matches more than
		// one row.
		return (TIfDataDict) this.getSession().createQuery(hql)
				.setString("codeType", codeType)
				.setString("codeValue", codeValue)
				.uniqueResult();
	}

	@Override
	public void add(TIfDataDict theBean) {
		this.getSession().save(theBean);
	}

	@Override
	public void update(TIfDataDict theBean) {
		this.getSession().update(theBean);
	}
}
