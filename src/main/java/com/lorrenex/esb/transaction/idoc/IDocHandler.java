/*
 * Receives an IDoc batch from the JCo server for one partner system, renders it as UTF-8 XML into
 * a file, and then hands the same list to an IDocReceiver. XmlGenerator supplies the file key and
 * path, and xmlFileLogDAO records them before the file is written. The receiver is given the
 * system name, TID and file key before receive is called. Any error is logged and stored as a
 * failed receive entry, and cleanup runs on every path.
 */
package com.lorrenex.esb.transaction.idoc;

import com.sap.conn.idoc.IDocDocumentList;
import com.sap.conn.idoc.IDocXMLProcessor;
import com.sap.conn.idoc.jco.JCoIDoc;
import com.sap.conn.idoc.jco.JCoIDocHandler;
import com.sap.conn.jco.server.JCoServerContext;
import com.lorrenex.esb.dict.GlobalParameters;
import com.lorrenex.esb.dict.IfTypes;
import com.lorrenex.esb.dict.LogTypes;
import com.lorrenex.esb.dict.ReceiveResults;
import com.lorrenex.esb.log.dao.TIfReceiveLogDAO;
import com.lorrenex.esb.log.dao.TIfXmlFileLogDAO;
import com.lorrenex.esb.transaction.configurator.IfConfigures;
import com.lorrenex.esb.transaction.generator.XmlGenerator;
import com.lorrenex.esb.transaction.pub.AbsReceiver;
import com.lorrenex.esb.util.DataUtil;
import com.lorrenex.esb.util.FileUtil;

import java.io.FileOutputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class IDocHandler implements JCoIDocHandler{
	private static final Log logger = LogFactory.getLog(IDocHandler.class);
	private String toSysName;
	public void setToSysName(String toSysName) {
		this.toSysName = toSysName;
	}
	private TIfXmlFileLogDAO xmlFileLogDAO;
	public void setXmlFileLogDAO(TIfXmlFileLogDAO xmlFileLogDAO) {
		this.xmlFileLogDAO = xmlFileLogDAO;
	}
	private TIfReceiveLogDAO receiveLogDAO;
	public void setReceiveLogDAO(TIfReceiveLogDAO receiveLogDAO) {
		this.receiveLogDAO = receiveLogDAO;
	}
	public void handleRequest(JCoServerContext serverCtx, IDocDocumentList idocList) {
		OutputStream stream = null;
		OutputStreamWriter streamWriter = null;
		// Starts empty so the failure entry in the catch block still has a value when the error
		// happens before a file key is obtained.
		String receiveFileKey = "";
		String tid = "";
		try{
			tid = serverCtx.getTID();
			logger.info(String.format("接收[%1$s]IDoc[%2$s]数据...", toSysName, tid));
			//写文件
			IfConfigures.setStorageFolder(GlobalParameters.getStorageFolder());
			receiveFileKey = XmlGenerator.getInstance().getFileKey();
			String filePath = XmlGenerator.getInstance().getFilePath(receiveFileKey);
			// The file log row is written before the file itself, so a failed write still leaves
			// the key and path on record.
			xmlFileLogDAO._add(receiveFileKey, filePath, null);
			stream = new FileOutputStream(filePath);
			streamWriter = new OutputStreamWriter(stream, "UTF-8");
			IDocXMLProcessor xmlProcessor = JCoIDoc.getIDocFactory().getIDocXMLProcessor();
			xmlProcessor.render(idocList, streamWriter, 7);
			// The file is completed and closed before the receiver runs. Setting both streams to
			// null afterwards means the finally block passes null to its close calls instead of
			// closing them a second time.
			streamWriter.flush();
			FileUtil.close(streamWriter);
			FileUtil.close(stream);
			streamWriter = null;
			stream = null;
			// A receiver is fetched for each request and given the system name, TID and file key
			// before it reads the list.
			IDocReceiver receiver = IDocUtil.getIDocReceiver();
			receiver.setToSysName(toSysName);
			receiver.setTid(tid);
			receiver.setReceiveFileKey(receiveFileKey);
			receiver.receive(idocList);
			logger.info(String.format("接收[%1$s]IDoc[%2$s]数据完成", toSysName, tid));
		}catch(Throwable e){
			logger.error(String.format("接收[%1$s]IDoc[%2$s]数据", toSysName, tid), e);
			//记日志
			receiveLogDAO._add(null, IfTypes.RECEIVE, null, toSysName, tid, null, null, null,
					receiveFileKey, null, ReceiveResults.FAILURE, LogTypes.ENTRY, null, DataUtil.getMessage(e));
		}finally{
			FileUtil.close(streamWriter);
			FileUtil.close(stream);
			// Runs after both success and failure, so AbsReceiver.release() is called once per
			// request.
			AbsReceiver.release();
		}
	}
}
