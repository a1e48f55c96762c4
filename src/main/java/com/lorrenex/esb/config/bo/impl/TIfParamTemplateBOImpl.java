/*
 * Manages parameter templates inside template groups. query lists a group's templates as VOs. add
 * and update require the group to exist and keep each parameter code to one template per group.
 * delete passes the ids straight to the template DAO, with no checks.
 */
package com.lorrenex.esb.config.bo.impl;

import com.lorrenex.esb.config.bo.TIfParamTemplateBO;
import com.lorrenex.esb.config.dao.TIfParamTemplateDAO;
import com.lorrenex.esb.config.dao.TIfParamTemplateGroupDAO;
import com.lorrenex.esb.config.form.TIfParamTemplateVO;
import com.lorrenex.esb.config.po.TIfParamTemplate;
import com.lorrenex.esb.util.DataUtil;

import java.util.ArrayList;
import java.util.List;

public class TIfParamTemplateBOImpl implements TIfParamTemplateBO {
    private TIfParamTemplateGroupDAO paramTemplateGroupDAO;
    private TIfParamTemplateDAO paramTemplateDAO;

    public void setParamTemplateGroupDAO(TIfParamTemplateGroupDAO paramTemplateGroupDAO) {
        this.paramTemplateGroupDAO = paramTemplateGroupDAO;
    }

    public void setParamTemplateDAO(TIfParamTemplateDAO paramTemplateDAO) {
        this.paramTemplateDAO = paramTemplateDAO;
    }

    @Override
    public List<TIfParamTemplateVO> query(String paramGroup) {
        List<TIfParamTemplate> poList = paramTemplateDAO.query(paramGroup);
        List<TIfParamTemplateVO> result = new ArrayList<>();
        for(TIfParamTemplate item : poList) {
            result.add((TIfParamTemplateVO)DataUtil.beanToBean(TIfParamTemplateVO.class.getName(), item));
        }
        return result;
    }

    @Override
    public Long add(String paramGroup, TIfParamTemplateVO vo) {
        // The group must already exist and must not hold the code yet. The returned id is read
        // from data after the DAO add.
        if (this.paramTemplateGroupDAO.get(paramGroup) == null) {
            throw new RuntimeException(String.format("模板分组[%1$s]不存在", paramGroup));
        }
        if (this.paramTemplateDAO.get(paramGroup, vo.getParamCode()) != null) {
            throw new RuntimeException(String.format("同一分组的参数编码[%1$s]已存在", vo.getParamCode()));
        }
        TIfParamTemplate data = (TIfParamTemplate)DataUtil.beanToBean(TIfParamTemplate.class.getName(), vo);
        data.setParamGroup(paramGroup);
        this.paramTemplateDAO.add(data);
        return data.getPkId();
    }

    @Override
    public void update(TIfParamTemplateVO vo) {
        // The row is found by id.
        TIfParamTemplate po = this.paramTemplateDAO.get(vo.getPkId());
        if (po == null) {
            throw new RuntimeException("修改的数据不存在");
        }
        // The VO's code must already exist in the stored row's group; it need not belong to this
        // same row.
        if (this.paramTemplateDAO.get(po.getParamGroup(), vo.getParamCode()) == null) {
            throw new RuntimeException(String.format("同一分组的参数编码[%1$s]不存在", vo.getParamCode()));
        }
        // The id saved before the copy is put back, so a VO carrying another id cannot change
        // which row is updated.
        Long pkId = po.getPkId();
        DataUtil.beanToBean(po, vo);
        po.setPkId(pkId);
        this.paramTemplateDAO.update(po);
    }

    @Override
    public void delete(List<Long> idList) {
        this.paramTemplateDAO.delete(idList);
    }
}
