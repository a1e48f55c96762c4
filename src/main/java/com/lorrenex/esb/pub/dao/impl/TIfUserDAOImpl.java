/*
 * Hibernate access to users keyed by user name: get, a filtered listing, save and update.
 */
package com.lorrenex.esb.pub.dao.impl;

import com.lorrenex.esb.pub.dao.AbsDao;
import com.lorrenex.esb.pub.dao.TIfUserDAO;
import com.lorrenex.esb.pub.po.TIfUser;
import com.lorrenex.esb.util.DataUtil;

import java.util.List;

import org.hibernate.Query;

/**
 * 用户数据访问
 *
 */
public class TIfUserDAOImpl extends AbsDao implements TIfUserDAO {

	@Override
	public TIfUser get(String userName) {
		return this.getSession().get(TIfUser.class, userName);
	}

	@Override
	public List<TIfUser> query(String userName, String userDesc, Byte userStatus) {
		StringBuffer hql = new StringBuffer();
		hql.append("from TIfUser where 1=1");
		if (!DataUtil.isEmpty(userName)) {
			hql.append(" and userName like :userName");
		}
		if (!DataUtil.isEmpty(userDesc)) {
			hql.append(" and userDesc like :userDesc");
		}
		// A null status adds no status filter, just as empty name or description strings drop
		// theirs.
		if (userStatus != null) {
			hql.append(" and userStatus = :userStatus");
		}
		hql.append(" order by userName asc");

		Query query = this.getSession().createQuery(hql.toString());
		// Each binding repeats the test that added its clause; keep the pairs in step, e.g.
		// userName "ad" adds "userName like" above and binds "%ad%" here.
		if (!DataUtil.isEmpty(userName)) {
			query.setString("userName", "%" + userName + "%");
		}
		if (!DataUtil.isEmpty(userDesc)) {
			query.setString("userDesc", "%" + userDesc + "%");
		}
		if (userStatus != null) {
			// The Byte status is bound as an int.
			query.setInteger("userStatus", userStatus.intValue());
		}
		return query.list();
	}

	@Override
	public void add(TIfUser theBean) {
		this.getSession().save(theBean);
	}

	@Override
	public void update(TIfUser theBean) {
		this.getSession().update(theBean);
	}
}
