/*
 * Web action that downloads the selected interface configurations as a file. The business object
 * packs the configs for the given codes into a SerializedObjects instance. That instance is
 * written with Java serialization directly into the HTTP response body, under an attachment name
 * stamped with the current time.
 */
package com.lorrenex.esb.config.action.config;

import com.lorrenex.esb.config.bo.TIfConfigBO;
import com.lorrenex.esb.pub.SerializedObjects;
import com.lorrenex.esb.pub.action.BaseJsonAction;
import com.lorrenex.esb.util.DataUtil;
import com.lorrenex.esb.util.FileUtil;

import java.io.ObjectOutputStream;
import java.util.Date;
import java.util.List;

import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts2.ServletActionContext;

/**
 * 导出配置
 */
public class ExportConfigAction extends BaseJsonAction {

    private static final long serialVersionUID = 1L;
    protected TIfConfigBO configBO;
    private List<String> ifCodes;

    public void setConfigBO(TIfConfigBO configBO) {
        this.configBO = configBO;
    }

    public List<String> getIfCodes() {
        return ifCodes;
    }

    public void setIfCodes(List<String> ifCodes) {
        this.ifCodes = ifCodes;
    }

    public String getFileName() {
        // The name is config_ followed by the 14-digit yyyyMMddHHmmss timestamp and the .esb
        // extension, and it is evaluated afresh on each call.
        return String.format("config_%1$s.esb", DataUtil.formatDate(new Date(), "yyyyMMddHHmmss"));
    }

    public String execute() throws Exception {
        // The objects are fetched before the response is touched, so an exception here leaves the
        // headers and body unwritten.
        SerializedObjects exportObjects = configBO.exportObjects(ifCodes);
        ObjectOutputStream oos = null;
        try {
            HttpServletResponse response = ServletActionContext.getResponse();
            // Headers are set before the output stream is opened and written, because they cannot
            // change once the body is committed.
            response.setHeader("Content-Disposition", "attachment;filename=" + getFileName());
            response.setContentType("application/octet-stream");
            ServletOutputStream os = response.getOutputStream();
            oos = new ObjectOutputStream(os);
            oos.writeObject(exportObjects);
        } finally {
            // Closing the object stream also closes the servlet output stream wrapped inside it.
            FileUtil.close(oos);
        }
        // Returning null tells Struts to render no result view, because the body has already been
        // written.
        return null;
    }

    @Override
    protected Object getSuccessResult() {
        return null;
    }
}
