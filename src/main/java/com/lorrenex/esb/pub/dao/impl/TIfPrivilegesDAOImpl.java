/*
 * Hibernate reads of privileges: by id, all of them, the privilege ids of one role, and those a
 * user gets through the user-role and role-privilege links.
 */
package com.lorrenex.esb.pub.dao.impl;

import com.lorrenex.esb.pub.dao.AbsDao;
import com.lorrenex.esb.pub.dao.TIfPrivilegesDAO;
import com.lorrenex.esb.pub.po.TIfPrivileges;

import java.util.List;

/**
 * 权限数据访问
 *
 */
public class TIfPrivilegesDAOImpl extends AbsDao implements TIfPrivilegesDAO {

	@Override
	public TIfPrivileges get(Long pkId) {
		return this.getSession().get(TIfPrivileges.class, pkId);
	}

	@Override
	public List<TIfPrivileges> query() {
		return this.getSession().createQuery("from TIfPrivileges order by sortNo asc, pkId asc").list();
	}

	@Override
	public List<Long> queryByRole(Long roleId) {
		String hql = "select a.id.privilegesId from TIfRolePrivileges a where a.id.roleId=:roleId";
		return this.getSession().createQuery(hql).setLong("roleId", roleId).list();
	}

	@Override
	public List<TIfPrivileges> queryBySuperuser() {
		// A superuser gets every privilege, in the same sortNo then pkId order as query().
		return query();
	}

	@Override
	public List<TIfPrivileges> queryByUserName(String userName) {
		StringBuffer hql = new StringBuffer();
		// The IN subquery collapses duplicates: a user whose roles 1 and 2 both grant privilege 5
		// gets privilege 5 once.
		hql.append("from TIfPrivileges p where p.pkId in (")
			.append("select rp.id.privilegesId from TIfRolePrivileges rp, TIfUserRole ur")
			.append(" where rp.id.roleId=ur.id.roleId and ur.id.userName=:userName)")
			.append(" order by p.sortNo asc, p.pkId asc");
		return this.getSession().createQuery(hql.toString()).setString("userName", userName).list();
	}
}
