/*
 * Hibernate access to roles: get by id, a listing with an optional name fragment, the role ids of
 * a user through TIfUserRole, and save, update and delete.
 */
package com.lorrenex.esb.pub.dao.impl;

import com.lorrenex.esb.pub.dao.AbsDao;
import com.lorrenex.esb.pub.dao.TIfRoleDAO;
import com.lorrenex.esb.pub.po.TIfRole;
import com.lorrenex.esb.util.DataUtil;

import java.util.List;

import org.hibernate.Query;

/**
 * 角色数据访问
 *
 */
public class TIfRoleDAOImpl extends AbsDao implements TIfRoleDAO {

	@Override
	public TIfRole get(Long pkId) {
		// Session.get returns null when no role has this id.
		return this.getSession().get(TIfRole.class, pkId);
	}

	@Override
	public List<TIfRole> query(String roleName) {
		StringBuffer hql = new StringBuffer();
		hql.append("from TIfRole where 1=1");
		if (!DataUtil.isEmpty(roleName)) {
			hql.append(" and roleName like :roleName");
		}
		hql.append(" order by roleName asc, pkId asc");

		Query query = this.getSession().createQuery(hql.toString());
		// Must match the condition that added the roleName clause, or the query fails on a missing
		// or unknown parameter; "adm" is bound as "%adm%".
		if (!DataUtil.isEmpty(roleName)) {
			query.setString("roleName", "%" + roleName + "%");
		}
		return query.list();
	}

	@Override
	public List<Long> queryByUserName(String userName) {
		String hql = "select a.id.roleId from TIfUserRole a where a.id.userName=:userName";
		return this.getSession().createQuery(hql).setString("userName", userName).list();
	}

	@Override
	public void add(TIfRole theBean) {
		this.getSession().save(theBean);
	}

	@Override
	public void update(TIfRole theBean) {
		this.getSession().update(theBean);
	}

	@Override
	public void delete(TIfRole theBean) {
		this.getSession().delete(theBean);
	}
}
