/*
 * Streams the data dictionary entries for the requested code types to the browser as a
 * downloadable binary file. execute asks the BO for one SerializedObjects bundle, sets the
 * attachment headers with the name from getFileName, and writes the bundle to the response using
 * Java object serialization. It returns null because the response body is already written by hand.
 */
package com.lorrenex.esb.pub.action.dataDict;

import com.lorrenex.esb.pub.SerializedObjects;
import com.lorrenex.esb.pub.action.BaseJsonAction;
import com.lorrenex.esb.pub.bo.TIfDataDictBO;
import com.lorrenex.esb.util.DataUtil;
import com.lorrenex.esb.util.FileUtil;

import java.io.ObjectOutputStream;
import java.util.Date;
import java.util.List;

import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts2.ServletActionContext;

/**
 * 导出数据字典 Action
 */
public class ExportDataDictAction extends BaseJsonAction {

    /**
     * 序列化版本号
     */
    private static final long serialVersionUID = 1L;

    /**
     * 数据字典 BO
     */
    private TIfDataDictBO dataDictBO;

    /**
     * 导出字典类型
     */
    private List<String> codeTypes;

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
     * 获取导出字典类型
     *
     * @return 导出字典类型
     */
    public List<String> getCodeTypes() {
        return codeTypes;
    }

    /**
     * 设置导出字典类型
     *
     * @param codeTypes
     *            导出字典类型
     */
    public void setCodeTypes(List<String> codeTypes) {
        this.codeTypes = codeTypes;
    }

    /**
     * 获取业务执行成功返回值
     *
     * @return 成功返回值
     */
    @Override
    protected Object getSuccessResult() {
        return null;
    }

    /**
     * 获取导出文件名（带当前时间戳）
     *
     * @return 导出文件名
     */
    public String getFileName() {
        // The pattern gives 14 digits from year down to second, so two exports in the same second
        // get the same name.
        return String.format("data_dict_%1$s.esb", DataUtil.formatDate(new Date(), "yyyyMMddHHmmss"));
    }

    /**
     * 执行导出
     *
     * @return 成功返回值
     * @throws Exception
     *             异常
     */
    public String execute() throws Exception {
        // The bundle is built before the response is touched, so if this call throws, no download
        // headers have been set yet.
        SerializedObjects exportObjects = dataDictBO.exportObjects(codeTypes);

        ObjectOutputStream oos = null;
        try {
            HttpServletResponse response = ServletActionContext.getResponse();
            // Headers and content type must be set before any body bytes go to the output stream.
            response.setHeader("Content-Disposition", "attachment;filename=" + getFileName());
            response.setContentType("application/octet-stream");
            ServletOutputStream os = response.getOutputStream();
            // Whatever reads this file must deserialize it with a matching SerializedObjects
            // class.
            oos = new ObjectOutputStream(os);
            oos.writeObject(exportObjects);
        } finally {
            // Closing the object stream flushes its buffered bytes and closes the servlet stream
            // beneath it; if an earlier step in the try throws, oos is still null when passed
            // here.
            FileUtil.close(oos);
        }
        // A null result tells Struts to render no view, since the body has already been sent.
        return null;
    }
}
