/*
 * Follows the same send flow as the default sender, but always takes the response as a returned
 * string. Only the text of the response's first child element is saved, as is, to a new file; the
 * full response XML is never serialized. The request is built the same way: the parsed XML data
 * file, or, when REQUEST_PARAM_NAME is set, the file's text wrapped in a parameter element under
 * an operation taken from ACTION_URL.
 */
package com.lorrenex.esb.transaction.ws;

import com.lorrenex.esb.transaction.configurator.IfConfigures;
import com.lorrenex.esb.transaction.data.QueryRecords;
import com.lorrenex.esb.transaction.data.ReceiveRecords;
import com.lorrenex.esb.util.DataUtil;

import org.apache.axiom.om.OMAbstractFactory;
import org.apache.axiom.om.OMElement;
import org.apache.axiom.om.OMFactory;
import org.apache.axiom.om.OMNamespace;
import org.apache.axis2.AxisFault;
import org.apache.axis2.client.ServiceClient;

/**
 * 说明：发送数据为xml，返回json，生成为文件返回
 */
public class XmlJsonWSSenderService extends AbsWSSenderService{

	@Override
	public ReceiveRecords send(QueryRecords thirdQueryRecords){
		OMElement requestOMElement = null;
		OMElement responseOMElement = null;
		ReceiveRecords result;
		ServiceClient serviceClient = null;
		try {
			requestOMElement = getRequestOMElement();
			
			serviceClient = new ServiceClient();
			configOptions(serviceClient);
  
			//发送请求调用远程服务并获取返回元素信息
			responseOMElement = serviceClient.sendReceive(requestOMElement);
			
			closeRequestReader();
			close(requestOMElement);
			requestOMElement = null;
			
			// The key is null when the response has no child or empty text, and the result then
			// reports no receive file.
			String receiveFileKey = saveResponseElementReturnString(responseOMElement);
			result = new ReceiveRecords();
			result.setReceiveFile(receiveFileKey != null);
			result.setReceiveFileKey(receiveFileKey);
		} catch (AxisFault e) {
			String message = new StringBuilder("访问服务异常：").append(DataUtil.getMessage(e)).toString();
			throw new RuntimeException(message);
		}catch (RuntimeException e) {
			throw e;
		}catch (Throwable e) {
			throw new RuntimeException(e);
		}finally{
			closeRequestReader();
			close(requestOMElement);
			close(responseOMElement);
			close(serviceClient);
		}

		return result;
	}
	
	protected OMElement getRequestOMElement(){
		String requestParamName = IfConfigures.getQueryParam("REQUEST_PARAM_NAME");
		if(DataUtil.isEmpty(requestParamName)){
			return loadRequestOMElement();
		}
		
		String actionURL = IfConfigures.getQueryParam("ACTION_URL");
		if(DataUtil.isEmpty(actionURL)){
			throw new RuntimeException(String.format("未配置参数%1$s","ACTION_URL"));
		}
		
		//获取入参文件内容，并指定参数封装为新节点，添加到请求节点中
		int index = actionURL.lastIndexOf("/"); 
		String methodName = actionURL.substring(index + 1);
		String methodNamespace = actionURL.substring(0,index);
		
		OMFactory omFactory = OMAbstractFactory.getOMFactory();
		OMNamespace namespace = omFactory.createOMNamespace(methodNamespace, "");
		
		OMElement result = omFactory.createOMElement(methodName,namespace);
		OMElement requestParamElement = omFactory.createOMElement(requestParamName, namespace);
		// The file text is set as character content, so any markup in it is escaped rather than
		// nested as elements.
		requestParamElement.setText(readThirdQueryFile("\r\n").toString());
		
		result.addChild(requestParamElement);
		
		return result;
	}
}
