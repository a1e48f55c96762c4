/*
 * Adds and bulk-deletes role-privilege links through the Hibernate session from AbsDao. delete
 * builds its HQL from whichever of the two key parts is given, and runs it as one update
 * statement.
 */
package com.lorrenex.esb.pub.dao.impl;

import com.lorrenex.esb.pub.dao.AbsDao;
import com.lorrenex.esb.pub.dao.TIfRolePrivilegesDAO;
import com.lorrenex.esb.pub.po.TIfRolePrivileges;

import org.hibernate.Query;

/**
 * 角色权限数据访问
 *
 */
public class TIfRolePrivilegesDAOImpl extends AbsDao implements TIfRolePrivilegesDAO {

	@Override
	public void add(TIfRolePrivileges theBean) {
		this.getSession().save(theBean);
	}

	@Override
	public void delete(Long roleId, Long privilegesId) {
		StringBuffer hql = new StringBuffer();
		// The 1=1 lets each optional condition begin with "and". With both arguments null, the
		// statement matches and deletes every link.
		hql.append("delete from TIfRolePrivileges where 1=1");
		if (roleId != null) {
			hql.append(" and id.roleId = :roleId");
		}
		if (privilegesId != null) {
			hql.append(" and id.privilegesId = :privilegesId");
		}

		Query query = this.getSession().createQuery(hql.toString());
		// Parameters are bound under the same null checks that added them to the HQL, so each
		// named parameter in the query is set exactly once.
		if (roleId != null) {
			query.setLong("roleId", roleId);
		}
		if (privilegesId != null) {
			query.setLong("privilegesId", privilegesId);
		}
		query.executeUpdate();
	}
}
