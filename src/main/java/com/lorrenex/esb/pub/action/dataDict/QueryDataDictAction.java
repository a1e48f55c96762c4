package com.lorrenex.esb.pub.action.dataDict;

import com.lorrenex.esb.pub.action.BaseJsonAction;
import com.lorrenex.esb.pub.bo.TIfDataDictBO;
import com.lorrenex.esb.pub.form.TIfDataDictVO;

import java.util.List;

/**
 * 查询数据字典 Action
 */
public class QueryDataDictAction extends BaseJsonAction {

    /**
     * 序列化版本号
     */
    private static final long serialVersionUID = 1L;

    /**
     * 数据字典 BO
     */
    private TIfDataDictBO dataDictBO;

    /**
     * 数据字典类型名称
     */
    private String codeTypeName;

    /**
     * 数据字典值名称
     */
    private String codeValueName;

    /**
     * 数据字典类型
     */
    private String codeType;

    /**
     * 结果集
     */
    private List<TIfDataDictVO> results;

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
     * 获取数据字典类型名称
     *
     * @return 数据字典类型名称
     */
    public String getCodeTypeName() {
        return codeTypeName;
    }

    /**
     * 设置数据字典类型名称
     *
     * @param codeTypeName
     *            数据字典类型名称
     */
    public void setCodeTypeName(String codeTypeName) {
        this.codeTypeName = codeTypeName;
    }

    /**
     * 获取数据字典值名称
     *
     * @return 数据字典值名称
     */
    public String getCodeValueName() {
        return codeValueName;
    }

    /**
     * 设置数据字典值名称
     *
     * @param codeValueName
     *            数据字典值名称
     */
    public void setCodeValueName(String codeValueName) {
        this.codeValueName = codeValueName;
    }

    /**
     * 获取数据字典类型
     *
     * @return 数据字典类型
     */
    public String getCodeType() {
        return codeType;
    }

    /**
     * 设置数据字典类型
     *
     * @param codeType
     *            数据字典类型
     */
    public void setCodeType(String codeType) {
        this.codeType = codeType;
    }

    /**
     * 获取业务执行成功返回值
     *
     * @return 成功返回值
     */
    @Override
    protected Object getSuccessResult() {
        // Both query methods fill this one list, so the response holds whatever the last method
        // called put there.
        return results;
    }

    /**
     * 执行查询
     *
     * @return 成功返回值
     */
    public String query() {
        // Matches on type name and value name as given. Either one stays null when its parameter
        // is absent.
        results = dataDictBO.query(codeTypeName, codeValueName);
        return "success";
    }

    /**
     * 按数据字典类型查询
     *
     * @return 成功返回值
     */
    public String queryByCodeType() {
        // Looks up by codeType only. codeTypeName and codeValueName play no part here.
        results = dataDictBO.query(codeType);
        return "success";
    }
}
