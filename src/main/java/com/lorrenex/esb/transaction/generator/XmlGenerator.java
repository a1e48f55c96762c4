/*
 * Streams several kinds of record sets into XML files through a SAX TransformerHandler: hand-query
 * filter lists, original and converted query records, a call result with its messages, and raw
 * received parameters and tables. Each public save method configures the Transformer's encoding,
 * indentation and declaration, overwrites the file for the key, and writes a root element. It then
 * hands off to private helpers. For query records, writeQueryRecords walks the configured master
 * tables and writeChildQueryRecords recurses into child tables, while an ElementMapWriter supplied
 * by the caller writes each field. All helpers thread an int depth into indent(), and that depth
 * must rise and fall with every element opened and closed.
 */
package com.lorrenex.esb.transaction.generator;

import com.lorrenex.esb.config.po.TIfElement;
import com.lorrenex.esb.config.po.TIfQueryConfig;
import com.lorrenex.esb.transaction.cache.RecordCacheService;
import com.lorrenex.esb.transaction.configurator.IfConfigures;
import com.lorrenex.esb.transaction.data.QueryFilterRecord;
import com.lorrenex.esb.transaction.data.QueryMasterRecord;
import com.lorrenex.esb.transaction.data.QueryRecords;
import com.lorrenex.esb.transaction.data.ReceiveMasterRecord;
import com.lorrenex.esb.transaction.data.ReceiveRecords;
import com.lorrenex.esb.transaction.data.ThirdReceiveResult;
import com.lorrenex.esb.transaction.service.ElementService;
import com.lorrenex.esb.util.DataUtil;
import com.lorrenex.esb.util.FileUtil;

import java.io.FileOutputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.util.List;
import java.util.Map;

import javax.xml.transform.OutputKeys;
import javax.xml.transform.Result;
import javax.xml.transform.Transformer;
import javax.xml.transform.sax.SAXTransformerFactory;
import javax.xml.transform.sax.TransformerHandler;
import javax.xml.transform.stream.StreamResult;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.xml.sax.Attributes;
import org.xml.sax.helpers.AttributesImpl;

/**
 * Singleton XML flavour of the file generator; its only fields are the logger and the instance, so
 * each save call builds its own handler and streams.
 */
public class XmlGenerator extends AbsFileGenerator {
	private static final Log logger = LogFactory.getLog(XmlGenerator.class);
	
	/**
	 * Volatile so the double-checked locking in getInstance publishes a fully constructed object
	 * to other threads.
	 */
	private static volatile XmlGenerator instance;
	
	private XmlGenerator() {
		super();
	}

	/**
	 * Creates the instance lazily; the second null check inside the lock stops two threads that
	 * both saw null from each creating one.
	 */
	public static XmlGenerator getInstance() {
		if (instance == null) synchronized (XmlGenerator.class) {
			if (instance == null)
				instance = new XmlGenerator();
		}
		return instance;
	}

	@Override
	public String getFileExtension() {
		return ".xml";
	}
	
	/**
	 * Maps the inherited isIndent() flag onto the "yes"/"no" value that the Transformer's INDENT
	 * property expects.
	 */
	private static String getIndent() {
		if (isIndent()) return "yes";
		
		return "no";
	}
	
	private static String getOmitXmlDeclaration() {
		return "no";
	}
	
	/**
	 * Writes each inner list as an Items element under an ESB root, and each non-empty record in
	 * it as an Item whose children are the record's cached field map, one element per key. A null
	 * outer list returns before any file is opened. An inner list whose records are all skipped
	 * still yields an empty Items element.
	 */
	@Override
	public void saveHandQueryToFile(String fileKey, List<List<QueryFilterRecord>> recordLists) {
		if (recordLists == null) return;
		
		OutputStream os = null;
		OutputStreamWriter osw = null;
		
		try {
			SAXTransformerFactory tf = (SAXTransformerFactory)SAXTransformerFactory.newInstance();
			TransformerHandler handler = tf.newTransformerHandler();
			
			// Fixed to UTF-8 here, while the other query outputs use getQueryFileEncoding(); the
			// same value goes to both the Transformer and the writer so the declared and actual
			// encodings agree.
			String encoding = "UTF-8";
	        Transformer t = handler.getTransformer();
	        t.setOutputProperty(OutputKeys.ENCODING, encoding); // 字符编码
	        t.setOutputProperty(OutputKeys.INDENT, getIndent()); // 缩进
	        t.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, getOmitXmlDeclaration()); // no表示不省略 <? xml version="1.0" encoding="gb2312"?> 首行

	        String filePath = getFilePath(fileKey);
	        // The false flag truncates and overwrites any existing file instead of appending to
	        // it.
	        os = new FileOutputStream(filePath, false);
	        osw = new OutputStreamWriter(os, encoding);
	        
	        Result r = new StreamResult(osw);
	        handler.setResult(r);

	        AttributesImpl attr = new AttributesImpl();
	        
	        // XML document start
	        handler.startDocument();
	        // Emitted as an XML comment after the declaration and before the root element.
	        String comment = "　手动查询参数";
            handler.comment(comment.toCharArray(), 0, comment.length());
            
	        {
	        	// root element
	        	String qName = "ESB";
	            handler.startElement("", "", qName, attr);
		        
		        for (List<QueryFilterRecord> recordList: recordLists) {
		        	// <Items>
		        	qName = "Items";
		        	// Depths here are fixed: Items at 1, Item at 2, fields at 3. They only decide
		        	// whitespace, not nesting.
		        	indent(handler, 1);
		        	handler.startElement("", "", qName, attr);
		        	
		        	for (QueryFilterRecord queryRecord: recordList) {
		        		// Null or empty records are skipped entirely, so they leave no empty Item
		        		// behind.
		        		if (queryRecord == null || queryRecord.isEmpty()) continue;
		        		
		            	// <Item>
		        		qName = "Item";
		        		indent(handler, 2);
			            handler.startElement("", "", qName, attr);
			            {
			                // 子元素
			            	Map<String, Object> dataMap = RecordCacheService.getInstance().get(queryRecord);
			            	for (Map.Entry<String, Object> entry: dataMap.entrySet()) {
			            		String key = entry.getKey();
			            		// Keys that DataUtil.isEmpty rejects are skipped, since they
			            		// cannot serve as element names.
			            		if (DataUtil.isEmpty(key)) continue;
		            			
			            		indent(handler, 3);
			            		handler.startElement("", "", key, attr);
			    	            {
				    				// A null value becomes the "" default, giving an empty element
				    				// rather than a missing one.
				    				String value = DataUtil.getStr(entry.getValue(), "");
				    	            handler.characters(value.toCharArray(), 0, value.length());
			    	            }
			    	            handler.endElement("", "", key);
			            	}
			            }
			            // </Item>
		            	indent(handler, 2);
			            handler.endElement("", "", qName);
		            }
		        	
		            // </Items>
		        	indent(handler, 1);
		        	handler.endElement("", "", "Items");
		        }
		        
		        // </ESB>
		        indent(handler, 0);
			    handler.endElement("", "", "ESB");
	        }
	        
	        // XML document end
		    handler.endDocument();
		    
		} catch (Throwable e) {
			logger.error(String.format("生成手动查询数据 [%1$s]xml", fileKey), e);
			
		} finally {
			// The writer is closed before the raw stream so that its buffered characters reach the
			// file first.
			FileUtil.close(osw);
			FileUtil.close(os);
		}
	}
	
	/**
	 * Writes master and child query records as laid out by the query configs, naming elements
	 * after each element's field name. isReceive() is false here, so approach elements never get
	 * path attributes.
	 */
	@Override
	public void saveOrigQueryToFile(String fileKey, final QueryRecords origQueryRecords) {
		OutputStream os = null;
		OutputStreamWriter osw = null;
		
		try {
			SAXTransformerFactory tf = (SAXTransformerFactory)SAXTransformerFactory.newInstance();
			TransformerHandler handler = tf.newTransformerHandler();
			
			String encoding = getQueryFileEncoding();
	        Transformer t = handler.getTransformer();
	        t.setOutputProperty(OutputKeys.ENCODING, encoding); // 字符编码
	        t.setOutputProperty(OutputKeys.INDENT, getIndent()); // 缩进
	        t.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, getOmitXmlDeclaration()); // no表示不省略 <? xml version="1.0" encoding="gb2312"?> 首行

	        String filePath = getFilePath(fileKey);
	        os = new FileOutputStream(filePath, false);
	        osw = new OutputStreamWriter(os, encoding);
	        
	        Result r = new StreamResult(osw);
	        handler.setResult(r);

	        // XML document start
	        handler.startDocument();
	        String comment = "　原始的查询数据";
            handler.comment(comment.toCharArray(), 0, comment.length());
            
            // One empty attributes object shared by every field element the anonymous writer
            // emits.
            final AttributesImpl attr = new AttributesImpl();
	        {
	        	// root element
	        	String approachRoot = getRootApproach("ESB");
            	
            	handler.startElement("", "", approachRoot, attr);
	        	// The writer captures this method's handler and attr, so it is only meaningful
	        	// while this document is being written.
	        	ElementMapWriter generateHandler = new ElementMapWriter() {

					@Override
					public final void writeStartElement(TIfElement element, Map<String, Object> dataMap, int indent) throws Exception {
						String fieldName = element.getFieldName();
						if (! dataMap.containsKey(fieldName)) return;
						
						Object fieldData = dataMap.get(fieldName);
						if (fieldData == null) return;
						
	            		indent(handler, indent);
	            		handler.startElement("", "", fieldName, attr);
	    	            {
		    				String value = DataUtil.getStr(fieldData);
		    	            handler.characters(value.toCharArray(), 0, value.length());
	    	            }
	    	            handler.endElement("", "", fieldName);
					}
					
					@Override
					public final void writeEndElement(TIfElement element, Map<String, Object> dataMap, int indent) throws Exception {
						String fieldName = element.getFieldName();
						if (! dataMap.containsKey(fieldName)) return;
						if (ElementService.isParentField(element)) return;
						
						Object fieldData = dataMap.get(fieldName);
						if (fieldData == null) return;
						
	            		indent(handler, indent);
	            		handler.startElement("", "", fieldName, attr);
	    	            {
	    	            	String value = DataUtil.getStr(fieldData);
	    	            	handler.characters(value.toCharArray(), 0, value.length());
	    	            }
	    	            handler.endElement("", "", fieldName);
					}
					
					@Override
					public final boolean isReceive() {
						return false;
					}
        		};
				// Everything between the root tags is produced here; the depth inside starts at 1.
				writeQueryRecords(handler, origQueryRecords, generateHandler);
		        
		        // XML document end
		        indent(handler, 0);
			    // Depth 0 puts the root end tag on its own line at column zero.
			    handler.endElement("", "", approachRoot);
	        }
	        
	        // XML document end
		    handler.endDocument();
		    
		} catch (Throwable e) {
			logger.error(String.format("生成原始查询数据 [%1$s]xml", fileKey), e);
			
		} finally {
			FileUtil.close(osw);
			FileUtil.close(os);
		}
	}
	
	/**
	 * Keeps a slash-separated path of the approach elements currently open, used to pick
	 * path-scoped attributes; it only changes for receive output. A slash is added only when
	 * indent is above 1, e.g. indent 1 "Goods" gives "Goods", then indent 2 "Node" gives
	 * "Goods/Node".
	 */
	private static void appendApproachPath(boolean isReceive, int indent, String approach, StringBuffer approachPath) {
		if (! isReceive) return;
		
		if (indent > 1) approachPath.append("/");
		approachPath.append(approach);
	}
	
	/**
	 * Drops the last path segment, so "Goods/Node" becomes "Goods". When the last slash is at
	 * position 0 or absent, the whole buffer is cleared, so both "Goods" and "/Lines" become "".
	 */
	private static void trimApproachPath(boolean isReceive, StringBuffer approachPath) {
		if (! isReceive) return;
		
		int pos = approachPath.lastIndexOf("/");
		if (pos > 0)
			approachPath.delete(pos, approachPath.length());
		else
			approachPath.delete(0, approachPath.length());
	}
	
	/**
	 * 生成主表DataTable XML内容
	 *
	 * @param handler
	 * @param queryRecords
	 * @throws Exception
	 */
	private void writeQueryRecords(TransformerHandler handler, final QueryRecords queryRecords, 
			ElementMapWriter generateHandler) throws Exception {
		// For each config whose table ID runnableMasterQueryTableID accepts, this opens the prefix
		// elements and all approach names but the last once. Per master record it then opens the
		// last approach name and the suffix elements, writes the fields and the child tables, and
		// closes everything in reverse. Depth starts at 1 because the caller has already opened
		// the root.
		int minIndent = 1;
		int indent = minIndent;
		
		// Cleared at the start of each config, then grown and trimmed as elements open and close.
		StringBuffer approachPath = new StringBuffer();
	
		List<TIfQueryConfig> queryConfigList = IfConfigures.getQueryConfigList();
		int queryConfigCount = queryConfigList.size();
		
		// Counts prefix elements currently open and survives from one config to the next, so a
		// prefix that the following config shares stays open instead of being closed and reopened.
		int approachPrefixDepth = 0;
		// Prefix names of the next runnable config, found at the end of each iteration; when
		// non-null they replace the current config's own approachPrefix.
		String[] approachPrefixNamesNext = null;
		for (int i = 0; i < queryConfigCount; i++) {
			TIfQueryConfig queryConfig = queryConfigList.get(i);
			if (! IfConfigures.runnableMasterQueryTableID(queryConfig.getTableId())) continue;
			
			if (approachPath.length() > 0) approachPath.delete(0, approachPath.length());
	    	
			String xmlAttr = queryConfig.getXmlAttr();
	    	// Path attributes apply only if the writer is receive-side and this config has a
	    	// non-empty xmlAttr.
	    	boolean isReceive = generateHandler.isReceive() && (! DataUtil.isEmpty(xmlAttr));
	    	
	    	String[] approachPrefix = approachPrefixNamesNext;
	    	int approachPrefixLen = approachPrefixNamesNext != null ? approachPrefixNamesNext.length : 0;
	    	// The config's own prefix is parsed only when none was carried over from the previous
	    	// iteration.
	    	if (approachPrefix == null) {
	        	//（前缀）路径
				if (! DataUtil.isEmpty(queryConfig.getApproachPrefix())) {
					approachPrefix = getApproaches(queryConfig.getApproachPrefix());
					approachPrefixLen = approachPrefix != null ? approachPrefix.length : 0;
				}
	    	}
			
	    	// <Goods>
			if (isReceive && approachPrefixLen > 0) {
				for (int p = 0; p < approachPrefixDepth; p++) {
					appendApproachPath(isReceive, p + 1, approachPrefix[p], approachPath);
				}
			}
			// Starts only the prefix elements not already open, raising both depth and open count
			// for each; e.g. with two open and a three-name prefix, only the third is started.
			for (int j = approachPrefixDepth; j < approachPrefixLen; j++) {
				appendApproachPath(isReceive, indent, approachPrefix[j], approachPath);
				
				indent(handler, indent);
				
				Attributes attr = getAttributes(isReceive, approachPath, xmlAttr);
				handler.startElement("", "", approachPrefix[j], attr);
				
				indent++;
				approachPrefixDepth++;
			}
			
			String[] approachs = null;
	    	int approachCount = 0;
	    	
			//中间节点路径
	    	if (! DataUtil.isEmpty(queryConfig.getApproach())) {
				approachs = getApproaches(queryConfig.getApproach());
				approachCount = approachs != null ? approachs.length : 0;
			}
			
	    	// <GoodNode> 主表行
			for (int j = 0; j < approachCount - 1; j++) {
				appendApproachPath(isReceive, indent, approachs[j], approachPath);
				
				indent(handler, indent);
				
				Attributes attr = getAttributes(isReceive, approachPath, xmlAttr);
				handler.startElement("", "", approachs[j], attr);
				
				indent++;
			}
			
			// When this list is null or empty no rows are written, but the prefix and container
			// elements still open and close.
			List<QueryMasterRecord> masterRecordList = queryRecords.getMasterRecordList(queryConfig.getTableId());
			
			if (! DataUtil.isEmpty(masterRecordList)) {
				// Element definitions for the table, fetched once and applied to every row.
				List<TIfElement> elementList = IfConfigures.getElementList(queryConfig.getTableId());
				
				String[] approachSuffix = null;
				int approachSuffixCount = 0;
				// 后缀节点路径
				if (! DataUtil.isEmpty(queryConfig.getApproachSuffix())) {
					approachSuffix = getApproaches(queryConfig.getApproachSuffix());
					approachSuffixCount = approachSuffix != null ? approachSuffix.length : 0;
				}
				
				// <Goods>
				for (QueryMasterRecord masterRecord: masterRecordList) {
					// Null or empty rows produce no output at all, not even a row element.
					if (masterRecord == null || masterRecord.isEmpty()) continue;
					
					Map<String, Object> dataMap = RecordCacheService.getInstance().get(masterRecord);
					
					// With no approach configured there is no row element, so suffix elements and
					// fields sit directly under the prefix elements.
					if (approachCount > 0) {
						appendApproachPath(isReceive, indent, approachs[approachCount - 1], approachPath);
						
						indent(handler, indent);
						
						Attributes attr = getAttributes(isReceive, approachPath, xmlAttr);
						handler.startElement("", "", approachs[approachCount - 1], attr);
						
						indent++;
					}
					
					// Suffix elements wrap only one row's fields, not its child tables, which are
					// written after the suffixes close.
					for (int j = 0; j < approachSuffixCount; j++) {
						appendApproachPath(isReceive, indent, approachSuffix[j], approachPath);
						
						indent(handler, indent);
						
						Attributes attr = getAttributes(isReceive, approachPath, xmlAttr);
						handler.startElement("", "", approachSuffix[j], attr);
						
						indent++;
					}
					
	                // 子元素
					for (TIfElement element: elementList) {
						/* 写父类节点的子元素 */
						generateHandler.writeStartElement(element, dataMap, indent);
					}
				    
					// </Goods>
					for (int j = approachSuffixCount - 1; j >= 0; j--) {
						// Suffix elements close innermost first, each undoing the depth and path
						// segment it added.
						indent--;
						
						indent(handler, indent);
						
						handler.endElement("", "", approachSuffix[j]);
						trimApproachPath(isReceive, approachPath);
					}
					
					//子表处理
					this.writeChildQueryRecords(handler, queryConfig, masterRecord, generateHandler, indent);
					
					// Child tables were written at the row's depth, inside the row element, which
					// closes only now.
					if (approachCount > 0) {
						indent--;
						
						indent(handler, indent);
						
						handler.endElement("", "", approachs[approachCount - 1]);
						
						trimApproachPath(isReceive, approachPath);
					}
				}
			}
			
			// </GoodNode>
			for (int j = approachCount - 2; j >= 0; j--) {
				// This loop runs from approachCount - 2 down to 0, closing the containers opened
				// above innermost first; with zero or one approach names it closes nothing.
				indent--;
				
				indent(handler, indent);
				
				handler.endElement("", "", approachs[j]);
			}
		    
			// Looks ahead to the next config accepted by runnableMasterQueryTableID, passing over
			// the rest. Only that first one is examined, and if it has no prefix the carried names
			// stay null.
			approachPrefixNamesNext = null;
			for (int j = i + 1; j < queryConfigCount; j++) {
				TIfQueryConfig queryConfigNext = queryConfigList.get(j);
				if (! IfConfigures.runnableMasterQueryTableID(queryConfigNext.getTableId())) continue;
				
				if (! DataUtil.isEmpty(queryConfigNext.getApproachPrefix())) {
					approachPrefixNamesNext = getApproaches(queryConfigNext.getApproachPrefix());
				}
				break;
			}
			
			// </Items>
			for (int j = approachPrefixLen - 1; j >= 0; j--) {
				// Closing stops as soon as equalApproachPrefix returns true for the current names,
				// the next names and the open depth. The elements still open, and the depth
				// counting them, then carry into the next iteration.
				if (equalApproachPrefix(approachPrefix, approachPrefixNamesNext, approachPrefixDepth)) break;
				
				approachPrefixDepth--;
				indent--;
			
				indent(handler, indent);
			
				handler.endElement("", "", approachPrefix[j]);
			}
	    }
	}
	
	/**
	 * 生成子表DataTable XML内容
	 *
	 * @param handler
	 * @param parentQueryConfig
	 * @param parentQueryRecord
	 * @param indent
	 * @throws Exception
	 */
	private void writeChildQueryRecords(TransformerHandler handler, TIfQueryConfig parentQueryConfig, 
			final QueryMasterRecord parentQueryRecord, ElementMapWriter generateHandler, int indent) throws Exception {
		// Writes the child tables of one parent row and recurses for deeper levels. It mirrors
		// writeQueryRecords, but takes configs from the parent config's children with no runnable
		// check, reads rows from the parent record's detail lists, and starts at the caller's
		// depth.
		List<TIfQueryConfig> queryConfigList = parentQueryConfig.getChildren();
		if (DataUtil.isEmpty(queryConfigList)) return;
		
		// A fresh path per call; since indent is already above 1 here, the first segment appended
		// starts with "/", e.g. "/Lines".
		StringBuffer approachPath = new StringBuffer();
	
		int approachPrefixDepth = 0;
		String[] approachPrefixNamesNext = null;
		int queryConfigCount = queryConfigList.size();
		for (int i = 0; i < queryConfigCount; i++) {
			TIfQueryConfig queryConfig = queryConfigList.get(i);
			
			if (approachPath.length() > 0) approachPath.delete(0, approachPath.length());
	    	
			String xmlAttr = queryConfig.getXmlAttr();
	    	boolean isReceive = generateHandler.isReceive() && (! DataUtil.isEmpty(xmlAttr));
	    	
	    	String[] approachPrefix = approachPrefixNamesNext;
	    	int approachPrefixLen = approachPrefixNamesNext != null ? approachPrefixNamesNext.length : 0;
	    	if (approachPrefix == null) {
	        	//（前缀）路径
				if (! DataUtil.isEmpty(queryConfig.getApproachPrefix())) {
					approachPrefix = getApproaches(queryConfig.getApproachPrefix());
					approachPrefixLen = approachPrefix != null ? approachPrefix.length : 0;
				}
	    	}
			
	    	// <Goods>
			if (isReceive && approachPrefixLen > 0) {
				for (int p = 0; p < approachPrefixDepth; p++) {
					appendApproachPath(isReceive, p + 1, approachPrefix[p], approachPath);
				}
			}
			for (int j = approachPrefixDepth; j < approachPrefixLen; j++) {
				appendApproachPath(isReceive, indent, approachPrefix[j], approachPath);
				
				indent(handler, indent);
				
				Attributes attr = getAttributes(isReceive, approachPath, xmlAttr);
				handler.startElement("", "", approachPrefix[j], attr);
				
				indent++;
				approachPrefixDepth++;
			}
			
  			String[] approachs = null;
	    	int approachCount = 0;
	    	
			//中间节点路径
	    	if (! DataUtil.isEmpty(queryConfig.getApproach())) {
				approachs = getApproaches(queryConfig.getApproach());
				approachCount = approachs != null ? approachs.length : 0;
			}
			
			// Without a configured approach, a child table defaults to a table-ID container with
			// Item row elements, so child rows are always wrapped.
			if (approachs == null) {
				approachs = new String[]{queryConfig.getTableId(), "Item"};
				approachCount = 2;
			}
			
	    	// <GoodNode> 详细表行
			for (int j = 0; j < approachCount - 1; j++) {
				appendApproachPath(isReceive, indent, approachs[j], approachPath);
				
				indent(handler, indent);
				
				Attributes attr = getAttributes(isReceive, approachPath, xmlAttr);
				handler.startElement("", "", approachs[j], attr);
				
				indent++;
			}
			
			// Detail rows are read from the parent record under the child table's ID.
			List<QueryMasterRecord> detailRecordList = parentQueryRecord.getDetailRecordList(queryConfig.getTableId());
			
			if (! DataUtil.isEmpty(detailRecordList)) {
				List<TIfElement> elementList = IfConfigures.getElementList(queryConfig.getTableId());
				
				String[] approachSuffix = null;
				int approachSuffixCount = 0;
				// 后缀节点路径
				if (! DataUtil.isEmpty(queryConfig.getApproachSuffix())) {
					approachSuffix = getApproaches(queryConfig.getApproachSuffix());
					approachSuffixCount = approachSuffix != null ? approachSuffix.length : 0;
				}
			
				// <Goods>
				for (QueryMasterRecord detailRecord: detailRecordList) {
					if (detailRecord == null || detailRecord.isEmpty()) continue;
					
					Map<String, Object> dataMap = RecordCacheService.getInstance().get(detailRecord);
					
					if (approachCount > 0) {
						appendApproachPath(isReceive, indent, approachs[approachCount - 1], approachPath);
						
						indent(handler, indent);
						
						Attributes attr = getAttributes(isReceive, approachPath, xmlAttr);
						handler.startElement("", "", approachs[approachCount - 1], attr);
						
						indent++;
					}
					
					for (int j = 0; j < approachSuffixCount; j++) {
						appendApproachPath(isReceive, indent, approachSuffix[j], approachPath);
						
						indent(handler, indent);
						
						Attributes attr = getAttributes(isReceive, approachPath, xmlAttr);
						handler.startElement("", "", approachSuffix[j], attr);
						
						indent++;
					}
					
	                // 子元素
					for (TIfElement element: elementList) {
						/* 写子类节点的子元素 */
						generateHandler.writeEndElement(element, dataMap, indent);
					}
				    
					// </Goods>
					for (int j = approachSuffixCount - 1; j >= 0; j--) {
						// Suffix elements close innermost first, trimming the path as they go.
						indent--;
						
						indent(handler, indent);
						
						handler.endElement("", "", approachSuffix[j]);
						trimApproachPath(isReceive, approachPath);
					}
					
					//子表处理
					writeChildQueryRecords(handler, queryConfig, detailRecord, generateHandler, indent);
					
					if (approachCount > 0) {
						indent--;
						
						indent(handler, indent);
						
						handler.endElement("", "", approachs[approachCount - 1]);
						trimApproachPath(isReceive, approachPath);
					}
				}
			}
			
			// </GoodNode>
			for (int j = approachCount - 2; j >= 0; j--) {
				indent--;
				
				indent(handler, indent);
				
				handler.endElement("", "", approachs[j]);
			}
		    
			approachPrefixNamesNext = null;
			// Unlike the master walk, only the immediately following child config is checked, with
			// no runnable filter.
			if (i + 1 < queryConfigCount) {
				TIfQueryConfig queryConfigNext = queryConfigList.get(i + 1);
				if (! DataUtil.isEmpty(queryConfigNext.getApproachPrefix())) {
					approachPrefixNamesNext = getApproaches(queryConfigNext.getApproachPrefix());
				}
			}
			
			// </Items>
			for (int j = approachPrefixLen - 1; j >= 0; j--) {
				if (equalApproachPrefix(approachPrefix, approachPrefixNamesNext, approachPrefixDepth)) break;
				
				approachPrefixDepth--;
				indent--;
			
				indent(handler, indent);
			
				handler.endElement("", "", approachPrefix[j]);
			}
	    }
	}
	
	/**
	 * Writes converted query records. The root gets attributes from getRootAttribute(), and
	 * isReceive() is true, so approach elements get path-scoped attributes from each config's
	 * xmlAttr. No leading XML comment is written here.
	 */
	@Override
	public void saveThirdQueryToFile(String fileKey, QueryRecords thirdQueryRecords) {
		OutputStream os = null;
		OutputStreamWriter osw = null;
		
		try {
			SAXTransformerFactory tf = (SAXTransformerFactory)SAXTransformerFactory.newInstance();
			TransformerHandler handler = tf.newTransformerHandler();
			
			String encoding = getQueryFileEncoding();
	        Transformer t = handler.getTransformer();
	        t.setOutputProperty(OutputKeys.ENCODING, encoding); // 字符编码
	        t.setOutputProperty(OutputKeys.INDENT, getIndent()); // 缩进
	        t.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, getOmitXmlDeclaration()); // no表示不省略 <? xml version="1.0" encoding="gb2312"?> 首行

	        String filePath = getFilePath(fileKey);
	        os = new FileOutputStream(filePath, false);
	        osw = new OutputStreamWriter(os, encoding);
	        
	        Result r = new StreamResult(osw);
	        handler.setResult(r);
	        
	        // XML document start
	        handler.startDocument();
	        
	        {
	        	// root element
	        	String approachRoot = getRootApproach("ESB");
            	
            	// With an empty approach no "$" scoping applies, so every well-formed name=value
            	// in the root attribute text is added, including names that contain "$".
            	handler.startElement("", "", approachRoot, getAttributes(true, "", getRootAttribute()));
            	
            	ElementMapWriter generateHandler = new ElementMapWriter() {
            		@Override
					public final void writeStartElement(TIfElement element, Map<String, Object> dataMap, int indent) 
						    throws Exception {
						// When isGenerateEmpty() is true, elements missing from the map are still
						// passed on with a null value, so the creator decides what an absent field
						// looks like; temp fields are never written.
						if ((! isGenerateEmpty()) 
								&& (! dataMap.containsKey(element.getElementName()))) return;
						if (ElementService.isTempField(element)) return;
						
						Object fieldData = dataMap.get(element.getElementName());
						
						// The element's configured creator chooses the markup for the value; in
						// this document master and child fields go through the same logic.
						ElementXmlCreator creator = ElementXmlCreatorFactory.getCreator(element.getCreator());
						creator.create(handler, element, fieldData, indent);
					}
					
					@Override
					public final void writeEndElement(TIfElement element, Map<String, Object> dataMap, int indent) 
						    throws Exception {
						if ((! isGenerateEmpty()) 
								&& (! dataMap.containsKey(element.getElementName()))) 
							return;
						if (ElementService.isTempField(element)) 
							return;
						
						Object fieldData = dataMap.get(element.getElementName());
						
						ElementXmlCreator creator = ElementXmlCreatorFactory.getCreator(element.getCreator());
						creator.create(handler, element, fieldData, indent);
					}
					   
					@Override
					public final boolean isReceive() {
						return true;
					}
	        	};
				writeQueryRecords(handler, thirdQueryRecords, generateHandler);
		        
		        // XML document end
		        indent(handler, 0);
			    handler.endElement("", "", approachRoot);
	        }
	        
	        // XML document end
		    handler.endDocument();
		    
		} catch (Throwable e) {
			logger.error(String.format("生成转换后查询数据 [%1$s]xml", fileKey), e);
			
		} finally {
			FileUtil.close(osw);
			FileUtil.close(os);
		}
	}
	
	/**
	 * Writes a call result: an optional Messages block from the result's message records, then the
	 * converted query records laid out as in saveThirdQueryToFile. A null thirdReceiveResult fails
	 * on its first use and lands in the catch below.
	 */
	@Override
	public void saveThirdBackReceiveToFile(String fileKey, 
			ThirdReceiveResult thirdReceiveResult) {
		OutputStream os = null;
		OutputStreamWriter osw = null;
		
		try {
			SAXTransformerFactory tf = (SAXTransformerFactory)SAXTransformerFactory.newInstance();
			TransformerHandler handler = tf.newTransformerHandler();
			
			String encoding = getQueryFileEncoding();
	        Transformer t = handler.getTransformer();
	        t.setOutputProperty(OutputKeys.ENCODING, encoding); // 字符编码
	        t.setOutputProperty(OutputKeys.INDENT, getIndent()); // 缩进
	        t.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, getOmitXmlDeclaration()); // no表示不省略 <? xml version="1.0" encoding="gb2312"?> 首行

	        String filePath = getFilePath(fileKey);
	        os = new FileOutputStream(filePath, false);
	        osw = new OutputStreamWriter(os, encoding);
	        
	        Result r = new StreamResult(osw);
	        handler.setResult(r);
	        
	        // XML document start
	        handler.startDocument();
	        
	        {
	        	// root element
	        	String approachRoot = getRootApproach("ESB");
            	
            	// Root attributes are built the same unscoped way as in saveThirdQueryToFile.
            	handler.startElement("", "", approachRoot, getAttributes(true, "", getRootAttribute()));
	        	
	            // 调用返回消息
	            writeMessageRecords(handler, thirdReceiveResult);
	        	
	        	// 转换后的表数据
	        	QueryRecords thirdQueryRecords = thirdReceiveResult.getThirdQueryRecords();
	            // With no converted records, the root is closed and the document ended here;
	            // returning still runs the finally block, so both streams are closed.
	            if (thirdQueryRecords == null) {
	            	// XML document end
	    	        indent(handler, 0);
	    		    handler.endElement("", "", approachRoot);
	    	        
	    	        // XML document end
	    		    handler.endDocument();
	    		    
	    			return;
	            }
            	
	            ElementMapWriter generateHandler = new ElementMapWriter() {

						@Override
						public final void writeStartElement(TIfElement element, Map<String, Object> dataMap, int indent)
								throws Exception {
							if ((! isGenerateEmpty()) && (! dataMap.containsKey(element.getElementName()))) return;
							if (ElementService.isTempField(element)) return;
							
							Object fieldData = dataMap.get(element.getElementName());
							
							ElementXmlCreator creator = ElementXmlCreatorFactory.getCreator(element.getCreator());
							creator.create(handler, element, fieldData, indent);
						}

						@Override
						public final void writeEndElement(TIfElement element, Map<String, Object> dataMap, int indent)
								throws Exception {
							if ((! isGenerateEmpty()) && (! dataMap.containsKey(element.getElementName()))) return;
							if (ElementService.isTempField(element)) return;
							
							Object fieldData = dataMap.get(element.getElementName());
							
							ElementXmlCreator creator = ElementXmlCreatorFactory.getCreator(element.getCreator());
							creator.create(handler, element, fieldData, indent);
						}
						
						@Override
						public final boolean isReceive() {
							return true;
						}
					};
				// The rest of the layout is driven by the query configs, exactly as for plain
				// converted query output.
				writeQueryRecords(handler, thirdQueryRecords, generateHandler);
		        
		        // XML document end
		        indent(handler, 0);
			    handler.endElement("", "", approachRoot);
	        }
	        
	        // XML document end
		    handler.endDocument();
		    
		} catch (Throwable e) {
			logger.error(String.format("生成调用返回数据 [%1$s]xml", fileKey), e);
			
		} finally {
			FileUtil.close(osw);
			FileUtil.close(os);
		}
	}
	
	/**
	 * 生成调用返回消息表的xml内容
	 *
	 * @param handler
	 * @param thirdReceiveResult
	 * @throws Exception
	 */
	private void writeMessageRecords(TransformerHandler handler, ThirdReceiveResult thirdReceiveResult) throws Exception {
		// Writes nothing when the message list is empty. Otherwise it writes a Messages element at
		// depth 1 with one Item per non-empty message record and one child element per non-empty
		// key.
		if (DataUtil.isEmpty(thirdReceiveResult.getMessageRecords())) return;
		
		AttributesImpl attr = new AttributesImpl();
		
		// <Messages>
		String qName = "Messages";
		indent(handler, 1);
    	handler.startElement("", "", qName, attr);

    	for (QueryMasterRecord messageRecord: thirdReceiveResult.getMessageRecords()) {
    		if (messageRecord == null || messageRecord.isEmpty()) continue;
    		
    		Map<String, Object> dataMap = RecordCacheService.getInstance().get(messageRecord);
    		
    		// <Item>
    		qName = "Item";
    		indent(handler, 2);
    		handler.startElement("", "", qName, attr);
            {
                // 子元素
            	for (Map.Entry<String, Object> entry: dataMap.entrySet()) {
            		String key = entry.getKey();
            		if (DataUtil.isEmpty(key)) continue;
            		// Null values are skipped unless isGenerateEmpty() is true; in that case they
            		// give an empty element, since text is written only for a non-null string.
            		if (! isGenerateEmpty() && entry.getValue() == null) continue;
            		
            		indent(handler, 3);
            		handler.startElement("", "", key, attr);
    	            {
	    				String value = DataUtil.getStr(entry.getValue());

	    				if (value != null)
	    					handler.characters(value.toCharArray(), 0, value.length());
    	            }
    	            handler.endElement("", "", key);
            	}
            }
            // </Item>
        	indent(handler, 2);
            handler.endElement("", "", qName);
    	}
    	
    	// </Messages>
    	indent(handler, 1);
    	handler.endElement("", "", "Messages");
	}
	
	/**
	 * Writes parameters and tables as they were received, under a fixed "ESB" root with no
	 * attributes and in getReceiveFileEncoding(). A null records object yields a root-only
	 * document.
	 */
	@Override
	public void saveReceiveToFile(String fileKey, ReceiveRecords thirdReceiveRecords) {
		OutputStream os = null;
		OutputStreamWriter osw = null;
		
		try {
			SAXTransformerFactory tf = (SAXTransformerFactory)SAXTransformerFactory.newInstance();
			TransformerHandler handler = tf.newTransformerHandler();
			
			String encoding = getReceiveFileEncoding();
	        Transformer t = handler.getTransformer();
	        t.setOutputProperty(OutputKeys.ENCODING, encoding); // 字符编码
	        t.setOutputProperty(OutputKeys.INDENT, getIndent()); // 缩进
	        t.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, getOmitXmlDeclaration()); // no表示不省略 <? xml version="1.0" encoding="gb2312"?> 首行

	        String filePath = getFilePath(fileKey);
	        os = new FileOutputStream(filePath, false);
	        osw = new OutputStreamWriter(os, encoding);
	        
	        Result r = new StreamResult(osw);
	        handler.setResult(r);
	        
	        // XML document start
	        handler.startDocument();
	        String comment = "　对方调用原始参数数据";
            handler.comment(comment.toCharArray(), 0, comment.length());
            
	        {
	        	// root element
            	String qName = "ESB";
            	handler.startElement("", "", qName, new AttributesImpl());
	        	
				// 参数数据
            	if (thirdReceiveRecords == null) {
	        		// XML document end
    		        indent(handler, 0);
    			    handler.endElement("", "", qName);
    		    
    			    // XML document end
    	            handler.endDocument();
    	            
    	            return;
            	}
            	
            	// <Parameters>
		    	writeParameterRecords(handler, thirdReceiveRecords);

				// 数据表处理
				writeTableRecords(handler, thirdReceiveRecords);
				    
				// </ESB>
				indent(handler, 0);
				handler.endElement("", "", qName);
	        }
	        
	        // XML document end
		    handler.endDocument();
		    
		} catch (Throwable e) {
			logger.error(String.format("生成接收数据 [%1$s]xml", fileKey), e);
			
		} finally {
			FileUtil.close(osw);
			FileUtil.close(os);
		}
	}
	
	/**
	 * 生成接收参数的xml内容
	 *
	 * @param handler
	 * @param thirdReceiveRecords
	 * @throws Exception
	 */
	private void writeParameterRecords(TransformerHandler handler, ReceiveRecords thirdReceiveRecords) throws Exception {
		// The whole Parameters element is left out when the parameter map is empty. Each non-empty
		// key becomes a depth-2 element, and a null value gives an empty element.
		if (DataUtil.isEmpty(thirdReceiveRecords.getParamMap())) return;
		
		AttributesImpl attr = new AttributesImpl();
		
		// <Parameters>
		String qName = "Parameters";
		indent(handler, 1);
		handler.startElement("", "", qName, attr);
	    {
            // 子元素
	    	for (Map.Entry<String, String> entry: thirdReceiveRecords.getParamMap().entrySet()) {
	    		String key = entry.getKey();
	    		if (DataUtil.isEmpty(key)) continue;
	            {
    		    	indent(handler, 2);
    		    	handler.startElement("", "", key, attr);
		            {
    					String value = entry.getValue();

    					if (value != null)
    						handler.characters(value.toCharArray(), 0, value.length());
		            }
		            handler.endElement("", "", key);
	    		}
	        }
	    }
	    // </Parameters>
    	indent(handler, 1);
	    handler.endElement("", "", qName);
	}
	
	/**
	 * 生成原始接收数据表的xml内容
	 * @param handler
	 * @param thirdReceiveRecords
	 * @throws Exception 
	 */
	private void writeTableRecords(TransformerHandler handler, ReceiveRecords thirdReceiveRecords) throws Exception {
		// Writes each table ID as a container at depth 1 holding one Item per non-empty record. No
		// query config is consulted, so every map entry is written through the default creator.
		if (DataUtil.isEmpty(thirdReceiveRecords.getTableIdList())) return;
		
		int indent = 1;
		
		AttributesImpl attr = new AttributesImpl();
		
		// One TIfElement is reused for every entry, with only its element name set, so the creator
		// sees no other configured settings.
		TIfElement element = new TIfElement();
    	
		for (String tableId: thirdReceiveRecords.getTableIdList()) {
			// Two-level layout: the table container, then the Item row element; the loops below
			// treat the last name as the row.
			String[] tbNames = new String[]{tableId, "Item"};

			// <Goods>
			for (int i = 0; i < tbNames.length - 1; i++) {
				indent(handler, indent);
	            handler.startElement("", "", tbNames[i], attr);
	            
	            indent++;
			}
				
			// A table listed with no rows still produces its empty container element.
			List<ReceiveMasterRecord> tableRecords = thirdReceiveRecords.getMasterRecordList(tableId);
	        
			// <GoodsNode>
			if (! DataUtil.isEmpty(tableRecords)) {
				for (ReceiveMasterRecord tableRecord: tableRecords) {
					if (tableRecord == null || tableRecord.isEmpty()) continue;
					
					Map<String, Object> dataMap = RecordCacheService.getInstance().get(tableRecord);
					
					indent(handler, indent);
		            handler.startElement("", "", tbNames[tbNames.length - 1], attr);
		            {
		                // Depth rises for the row's fields and children and drops again before its
		                // end tag.
		                indent++;
		                
		                // 元素
		                for (Map.Entry<String, Object> entry: dataMap.entrySet()) {
		                	// 元素名
		                	String elementName = entry.getKey();
		                	
		                	element.setElementName(elementName);
		                	
		                	Object elementData = entry.getValue();
		            		
		            		// 转换要求
		                	ElementXmlCreator creator = ElementXmlCreatorFactory.getCreator(null);
		            		creator.create(handler, element, elementData, indent);
		            	}
		                
		                // Child tables are nested inside the row after its own fields, one level
		                // deeper.
		                writeChildReceiveRecords(handler, tableRecord, indent);
		                
		                indent--;
			            
		    	    	// </GoodsNode>
			            
		    	    	indent(handler, indent);
		    	        handler.endElement("", "", tbNames[tbNames.length - 1]);
		            }
				}
			}

		    // </Goods>
			for (int i = tbNames.length - 2; i >= 0; i--) {
				indent--;

				indent(handler, indent);
				handler.endElement("", "", tbNames[i]);
			}
		}
	}
	
	/**
	 * 生成子原始接收数据表的xml内容
	 *
	 * @param handler
	 * @param parentThirdRecord
	 * @param indent
	 * @throws Exception
	 */
	private void writeChildReceiveRecords(TransformerHandler handler, ReceiveMasterRecord parentThirdRecord, int indent) throws Exception {
		// Same layout as writeTableRecords for the detail tables stored on one received row,
		// recursing through their own details. Depth is passed by value, so the caller's count is
		// unaffected.
		if (DataUtil.isEmpty(parentThirdRecord.getTableIdList())) return;
		
		AttributesImpl attr = new AttributesImpl();
		
		TIfElement element = new TIfElement();
		
		for (String tableId: parentThirdRecord.getTableIdList()) {
			String[] tbNames = new String[]{tableId, "Item"};
			
			// <Goods>
			for (int i = 0; i < tbNames.length - 1; i++) {
				indent(handler, indent);
	            handler.startElement("", "", tbNames[i], attr);
	            
	            indent++;
			}
		    
			List<ReceiveMasterRecord> detailRecordList = parentThirdRecord.getDetailRecordList(tableId);
			
			// <GoodsNode>
			if (! DataUtil.isEmpty(detailRecordList)) {
				for (ReceiveMasterRecord detailRecord: detailRecordList) {
					if (detailRecord == null || detailRecord.isEmpty()) continue;
					
					Map<String, Object> dataMap = RecordCacheService.getInstance().get(detailRecord);
					
					indent(handler, indent);
		            handler.startElement("", "", tbNames[tbNames.length - 1], attr);
		            {
		                indent++;
		                
		                // 元素
		                for (Map.Entry<String, Object> entry: dataMap.entrySet()) {
		                	// 元素名
		                	String elementName = entry.getKey();
		                	
		                	element.setElementName(elementName);
		                	
		                	Object elementData = entry.getValue();
		            		
		            		// 转换要求
		                	ElementXmlCreator creator = ElementXmlCreatorFactory.getCreator(null);
		            		creator.create(handler, element, elementData, indent);
		            	}
		                
		                writeChildReceiveRecords(handler, detailRecord, indent);
		                
		                indent--;
			            
		    	    	// </GoodsNode>
			            
		    	    	indent(handler, indent);
		    	        handler.endElement("", "", tbNames[tbNames.length - 1]);
		            }
				}
			}

		    // </Goods>
			for (int i = tbNames.length - 2; i >= 0; i--) {
				indent--;

				indent(handler, indent);
				handler.endElement("", "", tbNames[i]);
			}
		}
	}
	
	/**
	 * Overload that reads the current contents of the path buffer.
	 */
	public Attributes getAttributes(boolean isReceive, StringBuffer approach, String xmlAttr) {
		return getAttributes(isReceive, approach.toString(), xmlAttr);
	}
	
	/**
	 * Turns xmlAttr text into attributes; the result is empty unless isReceive is true and xmlAttr
	 * passes the DataUtil.isEmpty(xmlAttr, true) check.
	 */
	public Attributes getAttributes(boolean isReceive, String approach, String xmlAttr) {
		AttributesImpl result = new AttributesImpl();
		if (! isReceive) return result;
		if (DataUtil.isEmpty(xmlAttr, true)) return result;
		
		if (! DataUtil.isEmpty(approach)) {
			// The "$" marks the end of the path in a scoped name, so path "Goods" matches
			// "Goods$x" but not "GoodsNode$x".
			approach += "$";
		}
		
		// Entries are split on CR, LF or ";". Each needs "=" after at least one character, so "=1"
		// and "flag" are ignored, while "a=b=c" gives name "a" and value "b=c".
		for (String attrNameAndValue: xmlAttr.split("[\r\n;]")) {
			if (DataUtil.isEmpty(attrNameAndValue)) continue;
			
			int pos = attrNameAndValue.indexOf("=");
			if (pos > 0) {
				String attrName = attrNameAndValue.substring(0, pos).trim();
				String attrValue = attrNameAndValue.substring(pos + 1).trim();
				
				// Example: approach "Goods" with xmlAttr "type=1;Goods$id=7;Goods/Node$x=2" gives
				// type="1" and id="7". The third entry is scoped to another path and is dropped,
				// while unscoped names go on every element.
				if (-1 != attrName.indexOf("$") 
						&& (! DataUtil.isEmpty(approach))) {
					//++只属于某一路径的属性才添加
					if (attrName.startsWith(approach)) {
						attrName = attrName.substring(approach.length());
						
						// An entry such as "Goods$=5" leaves an empty name after stripping and is
						// skipped.
						if (DataUtil.isEmpty(attrName)) continue;
					} else {
						continue;
					}
				}
				
				// A name repeated in xmlAttr is added again, not merged with the earlier one.
				result.addAttribute("", "", attrName, "", attrValue);
			}
		}
		
		return result;
	}
	
	/**
	 * Indents by writing a newline plus two spaces per level as character data between elements;
	 * it does nothing when isIndent() is false.
	 */
	public void indent(TransformerHandler handler, int indent) throws Exception {
		if (! isIndent()) return;
		
		// Left-justifying "\n" in a field 2 * indent + 1 wide pads it with spaces. For example,
		// indent 3 gives width 7, which is "\n" plus six spaces, while indent 0 gives just "\n".
		int padWidth = (indent << 1) + 1;
		/** 格式化后的字符串 */
		String fmstr = String.format("%-" + padWidth + "s", "\n");
		
		handler.characters(fmstr.toCharArray(), 0, fmstr.length());
	}
}
