/*
 * Serves one stored log file to the browser as a download. execute builds a path from the storage
 * folder and fileKey, trying .xml first and then .json. It rejects keys containing "..", and
 * throws when neither file exists. Otherwise it sets an attachment header and octet-stream type,
 * then streams the file bytes straight into the response.
 */
package com.lorrenex.esb.log.action;

import com.lorrenex.esb.dict.GlobalParameters;
import com.lorrenex.esb.pub.action.BaseJsonAction;
import com.lorrenex.esb.util.DataUtil;
import com.lorrenex.esb.util.FileUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;

import javax.servlet.http.HttpServletResponse;

import org.apache.struts2.ServletActionContext;

/**
 * <p>Title: DownloadLogFileAction</p>
 */
public class DownloadLogFileAction extends BaseJsonAction {
	private static final long serialVersionUID = 1L;
	
	private String fileKey;

	/**
	 * @return the fileKey
	 */
	public String getFileKey() {
		return fileKey;
	}

	/**
	 * @param fileKey the fileKey to set
	 */
	public void setFileKey(String fileKey) {
		this.fileKey = fileKey;
	}

	/**
	 * 
	 * 方法描述：
	 * <p>完整文件：文件存放目录/fileKey/</p>
	 * <p>包含：根据文件存放目录和fileKey，拼装完整文件，并下载到浏览器客户端中</p>
	 * <p>如果文件不存在，抛出异常</p>
	 * @return
	 * 返回类型：String
	 * 异常处理：
	 *      1、Exception 如果文件不存在
	 */
	public String execute() throws Exception{
		//文件存放位置
		String fileFolder = GlobalParameters.getStorageFolder();

		//文件后缀
		String [] fileExts = {".xml", ".json"};
		
		//fileKey不能跳出文件存放目录
		if(getFileKey() != null && getFileKey().contains("..")){
			// Any key containing "..", even inside an ordinary name, fails with the same message
			// as a missing file.
			throw new Exception("文件不存在");
		}
		
		//完整文件名称
		String fileName = null;
		//完整文件路径
		String filePath = null;
		//根据后缀拼装完整文件
		for(String fileExt : fileExts){
			fileName = getFileKey() + fileExt;
			// Plain concatenation, so the folder value must end with a separator; e.g. "/data/"
			// with key "a" gives "/data/a.xml" first.
			filePath = fileFolder + fileName;
			
			File file = new File(filePath);
			if(file.exists()){
				break;
			}
			// Cleared so that, if no extension matches, fileName ends null and the check below
			// throws; .xml wins when both files exist.
			fileName = null;
			filePath = null;
		}
		
		if(DataUtil.isEmpty(fileName)){
			throw new Exception("文件不存在");
		}
		
		OutputStream os = null;
		InputStream is = null;
		try {
			//设置通知内容
			HttpServletResponse response = ServletActionContext.getResponse();
			
			//设置该字段后，将弹出一个下载框
			response.setHeader("Content-Disposition", "attachment;filename=" + fileName);
			
			//配置为二进制文件流
			response.setContentType("application/octet-stream");
			
			//获得输出流
			os =response.getOutputStream();
			
	        is = new FileInputStream(filePath);
	        
	        //缓存大小
	        byte[] buffer = new byte[1024];
	        int len = 0;
	        // Copies in 1024-byte chunks until read signals end of stream with -1.
	        while((len = is.read(buffer)) > 0) {
	            os.write(buffer, 0, len);
	        }
	        
	 		// Null tells Struts to render no result, because the body is already written.
	 		return null;
		}
		finally {
			// Both streams are closed even when copying throws; either may still be null if setup
			// failed early.
			FileUtil.close(is);
			FileUtil.close(os);
		}
	}

	/**
	 * 返回 执行成功
	 * 重载方法：getSuccessResult
	 * @return
	 * @see com.lorrenex.esb.pub.action.BaseJsonAction#getSuccessResult()
	 */
	@Override
	protected Object getSuccessResult() {
		return null;
	}

}
