/*
 * Adds and bulk-deletes user-role links through the Hibernate session from AbsDao. delete filters
 * by user name, role ID, both or neither, and removes all matching rows in one statement.
 */
package com.lorrenex.esb.pub.dao.impl;

import com.lorrenex.esb.pub.dao.AbsDao;
import com.lorrenex.esb.pub.dao.TIfUserRoleDAO;
import com.lorrenex.esb.pub.po.TIfUserRole;

import org.hibernate.Query;

/**
 * 用户角色数据访问
 *
 */
public class TIfUserRoleDAOImpl extends AbsDao implements TIfUserRoleDAO {

	@Override
	public void add(TIfUserRole theBean) {
		this.getSession().save(theBean);
	}

	@Override
	public void delete(String userName, Long roleId) {
		StringBuffer hql = new StringBuffer();
		// With both arguments null, only 1=1 remains, and every user-role link is deleted.
		hql.append("delete from TIfUserRole where 1=1");
		if (userName != null) {
			hql.append(" and id.userName = :userName");
		}
		if (roleId != null) {
			hql.append(" and id.roleId = :roleId");
		}

		Query query = this.getSession().createQuery(hql.toString());
		// Binding repeats the null checks used to build the HQL, so no parameter is left unset.
		if (userName != null) {
			query.setString("userName", userName);
		}
		if (roleId != null) {
			query.setLong("roleId", roleId);
		}
		query.executeUpdate();
	}
}
