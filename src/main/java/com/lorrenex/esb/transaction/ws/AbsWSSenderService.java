/*
 * Shared Axis2 client plumbing for web-service senders. configOptions fills a ServiceClient's
 * options from the interface's query parameters: endpoint, action, optional credentials, timeout,
 * charset, POST, no chunking, and an SSL protocol handler for https URLs. loadRequestOMElement
 * parses the outgoing data file into an Axiom element, keeping the StAX reader and builder in
 * fields until closeRequestReader releases them. The save methods write a response into a new file
 * registered under a generated key, either as serialized XML or as the text of its first child.
 * Subclasses implement send and call these in order: configure, load, call, close, save.
 */
package com.lorrenex.esb.transaction.ws;

import com.lorrenex.esb.transaction.client.AbsClientSenderService;
import com.lorrenex.esb.transaction.configurator.IfConfigures;
import com.lorrenex.esb.transaction.generator.AbsFileGenerator;
import com.lorrenex.esb.util.DataUtil;
import com.lorrenex.esb.util.FileUtil;

import java.io.BufferedWriter;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;

import javax.net.ssl.SSLContext;
import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamReader;

import org.apache.axiom.om.OMElement;
import org.apache.axiom.om.OMOutputFormat;
import org.apache.axiom.om.impl.builder.StAXOMBuilder;
import org.apache.axis2.Constants;
import org.apache.axis2.addressing.EndpointReference;
import org.apache.axis2.client.Options;
import org.apache.axis2.client.ServiceClient;
import org.apache.axis2.transport.http.HTTPConstants;
import org.apache.axis2.transport.http.impl.httpclient4.HttpTransportPropertiesImpl;
import org.apache.axis2.transport.http.security.SSLProtocolSocketFactory;
import org.apache.commons.httpclient.protocol.Protocol;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.http.ssl.SSLContextBuilder;

/**
 * 说明：WS抽象接口<br>
 * 
 * 职能：接收与发送
 */
public abstract class AbsWSSenderService extends AbsClientSenderService{
	private static final Log logger = LogFactory.getLog(AbsWSSenderService.class); 

	protected static final String HTTP = "http";
	
	protected static final String HTTPS = "https";
	
	//ws服务参数
	private XMLStreamReader reader; 
	/**
	 * Reader and builder of the last loaded request, kept between loadRequestOMElement and
	 * closeRequestReader because the element tree came from them.
	 */
	private StAXOMBuilder omBuilder;
	
	/**
	 * Throws before the endpoint is set if SERVER_URL or ACTION_URL is missing. Credentials are
	 * attached only when USER_NAME is non-empty, and PASSWORD is passed as read.
	 */
	protected void configOptions(ServiceClient serviceClient) throws Exception{
		Options opt = serviceClient.getOptions();
		// Reuses the client's existing Options so earlier settings are kept; a new object is
		// created and attached only when none exists.
		if(opt == null){ 
			opt = new Options();
			serviceClient.setOptions(opt);
		}
		
		String serverURL = IfConfigures.getQueryParam("SERVER_URL");
		String actionURL = IfConfigures.getQueryParam("ACTION_URL");

		if(DataUtil.isEmpty(serverURL)){
			throw new RuntimeException(String.format("未配置参数%1$s","SERVER_URL"));
		}
		
		if(DataUtil.isEmpty(actionURL)){
			throw new RuntimeException(String.format("未配置参数%1$s","ACTION_URL"));
		}

		//设置访问服务地址
		opt.setTo(new EndpointReference(serverURL));
		//设置服务要调用的具体方法地址
		opt.setAction(actionURL);
		
		String username = IfConfigures.getQueryParam("USER_NAME"); 
		String password = IfConfigures.getQueryParam("PASSWORD"); 
		if(!DataUtil.isEmpty(username)){
			HttpTransportPropertiesImpl.Authenticator authenticator = new HttpTransportPropertiesImpl.Authenticator();
			authenticator.setUsername(username);				//用户名
			authenticator.setPassword(password);				//密码
			
			opt.setProperty(HTTPConstants.AUTHENTICATE, authenticator);
		}

		//配置超时
		opt.setTimeOutInMilliSeconds(getRequestTimeout());

		//修改请求的charset设置
		opt.setProperty(Constants.Configuration.CHARACTER_SET_ENCODING, getRequestEncoding());
		//修改 ws服务请求方法为POST
		opt.setProperty(Constants.Configuration.HTTP_METHOD, Constants.Configuration.HTTP_METHOD_POST);
		//修改 ws服务发送方式
		opt.setProperty(HTTPConstants.CHUNKED, false);
		
		//判断是否https，若是，则需要设置ssl验证
		String protocol = getProtocol(serverURL);
		if(HTTPS.equals(protocol)){
			opt.setProperty(HTTPConstants.CUSTOM_PROTOCOL_HANDLER, getDefaultProtocol());
		}
	}
	
	protected Protocol getDefaultProtocol() throws Exception {
		//使用默认信任库校验服务端证书
		SSLContext sc = new SSLContextBuilder().build();
		// Port 443 applies only to https URLs that name no port of their own.
		return new Protocol(HTTPS, new SSLProtocolSocketFactory(sc),443);
	}
	
	/**
	 * 功能：将发送数据文件内容加载到OMElement节点 
	 */
	protected OMElement loadRequestOMElement(){
		InputStream is = null;			
		OMElement result;
		try {
			// Releases any reader left from an earlier load before opening the new file, so the
			// fields never hold two streams.
			closeRequestReader();
			
			is = new FileInputStream(getThirdQueryFilePath());
			//组装信息
			XMLInputFactory inputFactory = XMLInputFactory.newInstance();
			// External entities are switched off, so parsing the file cannot pull in outside
			// content.
			inputFactory.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, false);
			reader = inputFactory.createXMLStreamReader(is, getQueryFileEncoding());
			omBuilder = new StAXOMBuilder(reader); 
			result = omBuilder.getDocumentElement();
			result.build(); //文件流关闭前读完整个节点
		} catch (Throwable e) {
			logger.error(String.format("[%1$s]将最终发送数据文件加载为发送请求节点",getIfCode()),e);
			// Any failure, including a missing file, surfaces as an unchecked exception after
			// logging.
			throw new RuntimeException(e);
		}finally{
			// Only the input stream is closed here; the reader and builder stay in their fields
			// until closeRequestReader.
			FileUtil.close(is);
		}
		return result;
	}
	
	/**
	 * 功能：将WS服务的响应节点保存为文件，并返回文件key<br>
	 */
	protected String saveResponseOMElementToFile(OMElement responseOMElement){
		OutputStream os = null;
		String receiveFileKey;
		try {
			AbsFileGenerator fileGenerator = getFileGenerator(true);
			receiveFileKey = fileGenerator.getFileKey();
			String receiveFilePath = fileGenerator.getFilePath(receiveFileKey);
			
			addFileRecord(receiveFileKey,receiveFilePath);
			os = new FileOutputStream(receiveFilePath, false);
			OMOutputFormat omFormat = new OMOutputFormat();
			omFormat.setCharSetEncoding(getReceiveFileEncoding());
			omFormat.setDoOptimize(false);
			// The output has no XML declaration and no MTOM or SwA packaging, so the file holds
			// just the serialized element.
			omFormat.setIgnoreXMLDeclaration(true);
			omFormat.setDoingSWA(false);
			responseOMElement.serialize(os,omFormat);
		} catch (Throwable e) {
			logger.error(String.format("[%1$s]将响应节点保存为文件",getIfCode()),e);
			throw new RuntimeException(e);
		}finally{
			FileUtil.close(os);
		}
		
		return receiveFileKey; 
	}
	
	/**
	 * 功能：将响应第一个子节点的文本保存为文件，并返回文件key，无数据时返回null
	 */
	protected String saveResponseElementReturnString(OMElement responseElement){
		OutputStream os = null;
		OutputStreamWriter osWriter = null;
		BufferedWriter bfWriter = null;
		try {
			OMElement returnOMElement = responseElement.getFirstElement();	//取第一个子节点的存储数据
			if(returnOMElement == null){
				return null;
			}
			
			String responseText = returnOMElement.getText();
			if(DataUtil.isEmpty(responseText)){
				return null;
			}
			
			AbsFileGenerator fileGenerator = getFileGenerator(true);
			String receiveFileKey = fileGenerator.getFileKey();
			String receiveFilePath = fileGenerator.getFilePath(receiveFileKey);
			addFileRecord(receiveFileKey,receiveFilePath);
			os = new FileOutputStream(receiveFilePath, false);
			osWriter = new OutputStreamWriter(os,getReceiveFileEncoding());
			bfWriter = new BufferedWriter(osWriter);
			bfWriter.write(responseText);

			return receiveFileKey;
		} catch (Throwable e) {
			logger.error(String.format("[%1$s]将响应中的返回数据保存为文件",getIfCode()),e);
			throw new RuntimeException(e);
		} finally {
			// The buffered writer is closed first so its buffer is flushed before the inner writer
			// and stream close.
			FileUtil.close(bfWriter);
			FileUtil.close(osWriter);
			FileUtil.close(os);
		}
	}
	
	/**
	 * Returns the text before the first '://', trimmed and lower-cased, or 'http' when there is
	 * none; for example, ' HTTPS ://x' gives 'https'.
	 */
	private static String getProtocol(String serverURL){
		String result = "http";
		int index = serverURL.indexOf("://");
		if(index != -1){
			result = serverURL.substring(0,index).trim().toLowerCase();
		}
		return result;
	}


	/**
	 * 功能：关闭最终请求数据文件的reader
	 */
	protected void closeRequestReader(){
		// Close errors are ignored so this can run from finally blocks. Both fields are reset, so
		// a second call does nothing.
		if(omBuilder != null){
			try {omBuilder.close();} catch (Throwable e) {}
		}

		if(reader != null){
			try {reader.close();} catch (Throwable e) {}
		}

		omBuilder = null;
		reader = null;
	}

	protected void close(OMElement omElement){
		if(omElement != null){
			// close(true) builds any unread part of the element before releasing it; errors are
			// swallowed.
			try {omElement.close(true);} catch (Throwable e) {}
		}
	}

	/**
	 * 功能：释放WS调用的连接及客户端资源
	 */
	protected void close(ServiceClient serviceClient){
		// Transport cleanup runs before client cleanup, and each is attempted even if the other
		// fails.
		if(serviceClient != null){
			try {serviceClient.cleanupTransport();} catch (Throwable e) {}
			try {serviceClient.cleanup();} catch (Throwable e) {}
		}
	}

	private static void close(XMLStreamReader xmlReader){
		if(xmlReader != null){
			try {xmlReader.close();} catch (Throwable e) {}
		}
	}

	private static void closeBuilder(StAXOMBuilder xmlBuilder){
		if(xmlBuilder != null){
			try {xmlBuilder.close();} catch (Throwable e) {}
		}
	}
}
