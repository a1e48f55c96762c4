/*
 * Manages template groups together with their templates, and moves both between systems as
 * SerializedObjects. add and update key a group by its paramGroup name, which add keeps unique.
 * delete and exportObjects take database ids and resolve them to group names, which the template
 * DAO then uses. exportObjects nests each group's template maps under DETAIL_KEY inside that
 * group's map, and importObjects reads the same shape, upserting each group and replacing its
 * templates.
 */
package com.lorrenex.esb.config.bo.impl;

import com.lorrenex.esb.config.bo.TIfParamTemplateGroupBO;
import com.lorrenex.esb.config.dao.TIfParamTemplateDAO;
import com.lorrenex.esb.config.dao.TIfParamTemplateGroupDAO;
import com.lorrenex.esb.config.form.TIfParamTemplateGroupVO;
import com.lorrenex.esb.config.po.TIfParamTemplate;
import com.lorrenex.esb.config.po.TIfParamTemplateGroup;
import com.lorrenex.esb.pub.SerializedObjects;
import com.lorrenex.esb.util.DataUtil;
import com.lorrenex.esb.util.FileUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TIfParamTemplateGroupBOImpl implements TIfParamTemplateGroupBO {
    private TIfParamTemplateGroupDAO paramTemplateGroupDAO;
    private TIfParamTemplateDAO paramTemplateDAO;

    public void setParamTemplateGroupDAO(TIfParamTemplateGroupDAO paramTemplateGroupDAO) {
        this.paramTemplateGroupDAO = paramTemplateGroupDAO;
    }

    public void setParamTemplateDAO(TIfParamTemplateDAO paramTemplateDAO) {
        this.paramTemplateDAO = paramTemplateDAO;
    }

    @Override
    public List<TIfParamTemplateGroupVO> query(String paramGroup) {
        List<TIfParamTemplateGroup> poList = paramTemplateGroupDAO.query(paramGroup);
        List<TIfParamTemplateGroupVO> result = new ArrayList<>();
        for (TIfParamTemplateGroup item : poList) {
            result.add((TIfParamTemplateGroupVO) DataUtil.beanToBean(TIfParamTemplateGroupVO.class.getName(), item));
        }
        return result;
    }

    @Override
    public Long add(TIfParamTemplateGroupVO vo) {
        // Group names must be unique, so add is refused when the name is already stored.
        if (this.paramTemplateGroupDAO.get(vo.getParamGroup()) != null) {
            throw new RuntimeException(String.format("参数分组[%1$s]已存在", vo.getParamGroup()));
        }
        TIfParamTemplateGroup data = (TIfParamTemplateGroup)DataUtil.beanToBean(TIfParamTemplateGroup.class.getName(), vo);
        this.paramTemplateGroupDAO.add(data);
        return data.getPkId();
    }

    @Override
    public void update(TIfParamTemplateGroupVO vo) {
        // update finds the row by group name, not by id. The stored id is restored after the copy,
        // so the VO cannot redirect the update.
        TIfParamTemplateGroup po = this.paramTemplateGroupDAO.get(vo.getParamGroup());
        if (po == null) {
            throw new RuntimeException(String.format("参数分组[%1$s]不存在", vo.getParamGroup()));
        }
        Long pkId = po.getPkId();
        DataUtil.beanToBean(po, vo);
        po.setPkId(pkId);
        this.paramTemplateGroupDAO.update(po);
    }

    @Override
    public void delete(List<Long> idList) {
        // Ids that match no group are skipped. If none match, the method returns without deleting
        // anything.
        List<TIfParamTemplateGroup> groupPOList = this.paramTemplateGroupDAO.query(idList);
        if (DataUtil.isEmpty(groupPOList)) {
            return;
        }
        List<String> groupList = new ArrayList<>();
        for(TIfParamTemplateGroup item : groupPOList) {
            groupList.add(item.getParamGroup());
        }
        // Templates are linked to groups by group name, so they are deleted by name first, and
        // then the group rows are deleted by id.
        this.paramTemplateDAO.deleteByGroup(groupList);
        this.paramTemplateGroupDAO.delete(idList);
    }

    @Override
    public void importObjects(File file) {
        try {
            Object obj = FileUtil.readObject(file);
            if (obj == null) {
                throw new Exception("导入的文件不符合要求");
            }
            if (!(obj instanceof SerializedObjects)) {
                throw new Exception("导入的文件不符合要求");
            }
            SerializedObjects serializedObjects = (SerializedObjects)obj;
            // Only files exported by exportObjects below, with TIfParamTemplateGroup as the class
            // name and a non-empty list, pass these checks.
            if (!TIfParamTemplateGroup.class.getName().equals(serializedObjects.getClassName())) {
                throw new Exception("导入的不是参数模板数据");
            }
            if (DataUtil.isEmpty(serializedObjects.getObjectList())) {
                throw new Exception("导入空数据");
            }
            for(Map<String, Object> groupMap : serializedObjects.getObjectList()) {
                TIfParamTemplateGroup groupData = (TIfParamTemplateGroup)DataUtil.mapToBean(TIfParamTemplateGroup.class.getName(), groupMap);
                // Groups are matched by name. A new group is added without its file id; an
                // existing one takes the file's values but keeps its stored id.
                TIfParamTemplateGroup groupPO = this.paramTemplateGroupDAO.get(groupData.getParamGroup());
                if (groupPO == null) {
                    groupData.setPkId(null);
                    this.paramTemplateGroupDAO.add(groupData);
                } else {
                    Long pkId = groupPO.getPkId();
                    DataUtil.beanToBean(groupPO, groupData);
                    groupPO.setPkId(pkId);
                    this.paramTemplateGroupDAO.update(groupPO);
                }
                // All templates of the group are deleted, and then those nested under DETAIL_KEY
                // are added. A group map without that key ends with no templates. Groups not named
                // in the file are left untouched.
                this.paramTemplateDAO.deleteByGroup(groupData.getParamGroup());
                List<Map<String, Object>> templateObjectMapList = (List<Map<String, Object>>)groupMap.get(DETAIL_KEY);
                if (!DataUtil.isEmpty(templateObjectMapList)) {
                    for(Map<String, Object> detailMap : templateObjectMapList) {
                        TIfParamTemplate templateData = (TIfParamTemplate)DataUtil.mapToBean(TIfParamTemplate.class.getName(), detailMap);
                        this.paramTemplateDAO.add(templateData);
                    }
                }
            }
        } catch (Throwable e) {
            throw new RuntimeException(DataUtil.getMessage(e));
        } finally {
            // The file is deleted whether the import succeeded or failed.
            FileUtil.delete(file);
        }
    }

    @Override
    public SerializedObjects exportObjects(List<Long> idList) {
        List<TIfParamTemplateGroup> groupPOList = this.paramTemplateGroupDAO.query(idList);
        if (DataUtil.isEmpty(groupPOList)) {
            throw new RuntimeException("没有要导出的数据");
        }
        List<String> groupList = new ArrayList<>();
        for(TIfParamTemplateGroup item : groupPOList) {
            groupList.add(item.getParamGroup());
        }
        // Templates of all the selected groups are loaded in one query and bucketed by group name.
        // For example, templates T1 and T2 of group A end up in one list under key A.
        List<TIfParamTemplate> templatePOList = this.paramTemplateDAO.query(groupList);
        Map<String, List<TIfParamTemplate>> templatePOMap = new HashMap<>();
        for (TIfParamTemplate item : templatePOList) {
            if (!templatePOMap.containsKey(item.getParamGroup())) {
                templatePOMap.put(item.getParamGroup(), new ArrayList<TIfParamTemplate>());
            }
            templatePOMap.get(item.getParamGroup()).add(item);
        }
        SerializedObjects result = new SerializedObjects();
        result.setClassName(TIfParamTemplateGroup.class.getName());

        result.setObjectList(new ArrayList<Map<String,Object>>());
        for(TIfParamTemplateGroup group : groupPOList) {
            Map<String, Object> groupObjectMap = DataUtil.beanToMap(group);
            result.getObjectList().add(groupObjectMap);
            List<TIfParamTemplate> templateList = templatePOMap.get(group.getParamGroup());
            // DETAIL_KEY is set only for groups that have templates. On import, a missing key
            // means the group's templates are cleared and none are added.
            if (!DataUtil.isEmpty(templateList)) {
                List<Map<String, Object>> templateObjectMapList = new ArrayList<>();
                groupObjectMap.put(DETAIL_KEY, templateObjectMapList);
                for(TIfParamTemplate detail : templateList) {
                    templateObjectMapList.add(DataUtil.beanToMap(detail));
                }
            }
        }
        return result;
    }

    /**
     * Key under which a group's template maps are nested in its exported map; exportObjects writes
     * it and importObjects reads it.
     */
    private static final String DETAIL_KEY = "_DETAIL";
}
