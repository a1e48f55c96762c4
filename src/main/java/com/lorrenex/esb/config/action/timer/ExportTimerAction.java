/*
 * Exports the selected timers as a downloadable file. The timer business object packs them into a
 * SerializedObjects value, and that value is written with Java object serialization straight into
 * the HTTP response as an attachment.
 */
package com.lorrenex.esb.config.action.timer;

import com.lorrenex.esb.config.bo.TIfTimerBO;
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

public class ExportTimerAction extends BaseJsonAction
{
	private static final long serialVersionUID = 1L;

	private TIfTimerBO timerBO;
	
	private List<String> jobCodes;

	public void setTimerBO(TIfTimerBO timerBO)
	{
		this.timerBO = timerBO;
	}

	public List<String> getJobCodes()
	{
		return jobCodes;
	}

	public void setJobCodes(List<String> jobCodes)
	{
		this.jobCodes = jobCodes;
	}

	@Override
	protected Object getSuccessResult()
	{
		return null;
	}
	
	/**
	 * Builds names of the form timer_ followed by fourteen timestamp digits and .esb, so exports
	 * taken in different seconds get distinct names.
	 */
	public String getFileName()
	{
		return String.format("timer_%1$s.esb", DataUtil.formatDate(new Date(), "yyyyMMddHHmmss"));
	}
	
	/**
	 * 将选中的定时器序列化后作为附件直接写入响应
	 */
	public String execute() throws Exception
	{
		SerializedObjects exportObjects = timerBO.exportObjects(jobCodes);
		
		// Declared outside the try so the finally block can pass it to FileUtil.close whether or
		// not writing succeeds; it is still null if the failure came before it was created.
		ObjectOutputStream oos = null;
		try
		{
			HttpServletResponse response = ServletActionContext.getResponse();
			response.setHeader("Content-Disposition", "attachment;filename=" + getFileName());
			response.setContentType("application/octet-stream"); 
			ServletOutputStream os = response.getOutputStream();
			oos = new ObjectOutputStream(os);
			oos.writeObject(exportObjects);
		}
		finally
		{
			FileUtil.close(oos);
		}
		
		// Returning null tells Struts to render no result, because the response body has already
		// been written here.
		return null;
	}
}
