package com.lorrenex.esb.pub.action.dataDict;

import com.lorrenex.esb.pub.action.BaseJsonAction;
import com.lorrenex.esb.pub.bo.TIfDataDictBO;

import java.io.File;

/**
 * 导入数据字典 Action
 */
public class ImportDataDictAction extends BaseJsonAction {

    /**
     * 序列化版本号
     */
    private static final long serialVersionUID = 1L;

    /**
     * 数据字典 BO
     */
    private TIfDataDictBO dataDictBO;

    /**
     * 数据文件
     */
    private File file;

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
     * 获取数据文件
     *
     * @return 数据文件
     */
    public File getFile() {
        return file;
    }

    /**
     * 设置数据文件
     *
     * @param file
     *            数据文件
     */
    public void setFile(File file) {
        this.file = file;
    }

    /**
     * 获取业务执行成功返回值
     *
     * @return 成功返回值
     */
    @Override
    protected Object getSuccessResult() {
        // The import reports only success and returns no data.
        return null;
    }

    /**
     * 执行导入
     *
     * @return 成功返回值
     * @throws Exception
     *             异常
     */
    public String execute() throws Exception {
        // file is the uploaded file that Struts binds under the field name file. It is passed on
        // as received and stays null when nothing was uploaded.
        dataDictBO.importObjects(file);
        return "success";
    }
}
