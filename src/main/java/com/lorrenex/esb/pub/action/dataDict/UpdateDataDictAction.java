package com.lorrenex.esb.pub.action.dataDict;

import com.lorrenex.esb.pub.action.BaseJsonAction;
import com.lorrenex.esb.pub.bo.TIfDataDictBO;
import com.lorrenex.esb.pub.form.TIfDataDictVO;

/**
 * 更新数据字典 Action
 */
public class UpdateDataDictAction extends BaseJsonAction {

    /**
     * 序列化版本ID
     */
    private static final long serialVersionUID = 1L;

    /**
     * 数据字典 BO
     */
    private TIfDataDictBO dataDictBO;

    /**
     * 要更新的数据
     */
    private TIfDataDictVO bean;

    /**
     * 设置数据字典 BO
     *
     * @param dataDictBO
     *            数据字典 BO
     */
    public void setDataDictBO(TIfDataDictBO dataDictBO) {
        this.dataDictBO = dataDictBO;
    }

    /**
     * 获取要更新的数据
     *
     * @return 要更新的数据
     */
    public TIfDataDictVO getBean() {
        return bean;
    }

    /**
     * 设置要更新的数据
     *
     * @param bean
     *            要更新的数据
     */
    public void setBean(TIfDataDictVO bean) {
        this.bean = bean;
    }

    /**
     * 获取业务执行成功返回值
     *
     * @return 成功返回值
     */
    @Override
    protected Object getSuccessResult() {
        // Nothing but success is returned.
        return null;
    }

    /**
     * 执行更新
     *
     * @return 成功返回值
     * @throws Exception
     *             异常
     */
    public String execute() throws Exception {
        // bean is built from bean.* request parameters and stays null if none were sent. It is
        // passed to the BO as is.
        dataDictBO.update(bean);
        return "success";
    }

}
