/*
 * Replaces a user's role links with a given list of role ids, through DAOs that must be set by the
 * setters first. The user and every role are checked before any write, so a missing one throws
 * with nothing changed; then absent links are added and unlisted ones deleted.
 */
package com.lorrenex.esb.pub.bo.impl;

import com.lorrenex.esb.pub.bo.TIfUserRoleBO;
import com.lorrenex.esb.pub.dao.TIfRoleDAO;
import com.lorrenex.esb.pub.dao.TIfUserDAO;
import com.lorrenex.esb.pub.dao.TIfUserRoleDAO;
import com.lorrenex.esb.pub.po.TIfUserRole;
import com.lorrenex.esb.pub.po.TIfUserRoleId;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class TIfUserRoleBOImpl implements TIfUserRoleBO {

  private TIfUserDAO userDAO;
  private TIfUserRoleDAO userRoleDAO;
  private TIfRoleDAO roleDAO;

  public void setUserDAO(TIfUserDAO userDAO) {
    this.userDAO = userDAO;
  }

  public void setUserRoleDAO(TIfUserRoleDAO userRoleDAO) {
    this.userRoleDAO = userRoleDAO;
  }

  public void setRoleDAO(TIfRoleDAO roleDAO) {
    this.roleDAO = roleDAO;
  }

  @Override
  public void save(String userName, List<Long> roleIdList) {
    // A null list is treated as empty, so the user ends up with no role links.
    if (roleIdList == null) {
      roleIdList = new ArrayList<Long>();
    }

    if (userDAO.get(userName) == null) {
      throw new RuntimeException("用户信息不存在");
    }

    for (Long roleId : roleIdList) {
      if (roleDAO.get(roleId) == null) {
        throw new RuntimeException("部分角色信息不存在");
      }
    }

    List<Long> rolePOIdList = roleDAO.queryByUserName(userName);
    for (Long roleId : roleIdList) {
      if (!rolePOIdList.contains(roleId)) {
        TIfUserRoleId id = new TIfUserRoleId();
        id.setRoleId(roleId);
        id.setUserName(userName);

        TIfUserRole userRole = new TIfUserRole();
        userRole.setId(id);
        userRole.setCreateTime(new Date());
        userRole.setLastUpdateTime(new Date());
        userRoleDAO.add(userRole);

        // Recording the new id means a duplicate later in the list is seen as present and not
        // added twice.
        rolePOIdList.add(roleId);
      }
    }

    // Ids just added are in the requested list, so this pass deletes only old links left out of
    // it.
    for (Long roleId : rolePOIdList) {
      if (!roleIdList.contains(roleId)) {
        userRoleDAO.delete(userName, roleId);
      }
    }
  }

}
