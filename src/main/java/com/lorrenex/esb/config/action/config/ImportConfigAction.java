/*
 * Web action that hands an uploaded file, bound to the file property from the request, to the
 * business object's importObjects in one call. It returns "success" and supplies null as the
 * result.
 */
package com.lorrenex.esb.config.action.config;

import com.lorrenex.esb.config.bo.TIfConfigBO;
import com.lorrenex.esb.pub.action.BaseJsonAction;

import java.io.File;

/**
 * 导入配置
 */
public class ImportConfigAction extends BaseJsonAction {

    private static final long serialVersionUID = 1L;
    protected TIfConfigBO configBO;
    private File file;

    public void setConfigBO(TIfConfigBO configBO) {
        this.configBO = configBO;
    }

    public File getFile() {
        return file;
    }

    public void setFile(File file) {
        this.file = file;
    }

    @Override
    protected Object getSuccessResult() {
        return null;
    }

    public String execute() throws Exception {
        // The file is not checked here, so a missing upload reaches importObjects as null.
        configBO.importObjects(file);
        return "success";
    }
}
