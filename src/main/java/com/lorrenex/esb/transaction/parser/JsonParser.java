/*
 * Streams a received JSON file with Jackson and replays it as element events on a
 * DefaultParseHandler, the same handler type the XML parser drives. parse resolves the file path
 * from the record's receive file key and reads the file in the configured receive encoding. It
 * lets the configurator named by FILE_CONFIGURATOR adjust the Jackson parser, then walks the
 * tokens through the mutually recursive parseObject and parseArray. Object fields become elements
 * named after the field, array items repeat the enclosing name, and the root element has an empty
 * name. After the walk both parse caches are committed before parseToRecords runs.
 */
package com.lorrenex.esb.transaction.parser;

import com.fasterxml.jackson.core.JsonFactory;
import com.fasterxml.jackson.core.JsonToken;
import com.lorrenex.esb.transaction.cache.FileParseBatchCacheService;
import com.lorrenex.esb.transaction.cache.FileParseItemCacheService;
import com.lorrenex.esb.transaction.configurator.IfConfigures;
import com.lorrenex.esb.transaction.configurator.JsonConfiguratorFactory;
import com.lorrenex.esb.transaction.data.ReceiveRecords;
import com.lorrenex.esb.transaction.generator.AbsFileGenerator;
import com.lorrenex.esb.transaction.generator.JsonGenerator;
import com.lorrenex.esb.transaction.pub.LorreNexESBException;
import com.lorrenex.esb.util.FileUtil;

import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * json文件解析类
 *
 */
public class JsonParser extends AbsFileParser{
	private JsonParser() {}
	
	/**
	 * Volatile so that the double-checked locking in getInstance hands other threads a fully
	 * constructed instance.
	 */
	private static volatile JsonParser instance;
	public static JsonParser getInstance() {
		if (instance == null) {
			synchronized (JsonParser.class) {
				if (instance == null) {
					instance = new JsonParser();
				}
			}
		}
		return instance;
	}
    
	@Override
	public void parse(ReceiveRecords thirdReceiveRecords) {
		com.fasterxml.jackson.core.JsonParser jsonParser  = null;
		InputStream fileInputStream = null;
		InputStreamReader isReader = null;
		try {
    		//1.获取接收文件路径
    		AbsFileGenerator fileGenerator = JsonGenerator.getInstance();
    		String fileKey = thirdReceiveRecords.getReceiveFileKey();
    		String filePath = fileGenerator.getFilePath(fileKey);
    		//2.根据文件路径解析文件
    		JsonFactory jsonFactory = new JsonFactory();
    		fileInputStream = new FileInputStream(filePath);
    		isReader = new InputStreamReader(fileInputStream, getReceiveFileEncoding());//解决中文乱码问题
    		jsonParser = jsonFactory.createParser(isReader);
    		//3.获取配置，初始化JsonParser解析器
    		String configKey = IfConfigures.getQueryParam("FILE_CONFIGURATOR");
			// Runs before the first nextToken, so whatever the configurator sets on the parser
			// applies to the whole file.
			JsonConfiguratorFactory.getConfigurator(configKey).configParser(jsonParser);
    		// 自定义处理类
    		DefaultParseHandler jsonHandler = new DefaultParseHandler();
    		//4.开始解析
    		jsonHandler.startDocument();
    		// If the first token is neither an object nor an array (a bare scalar, or null for an
    		// empty file), only the start and end document events are produced.
    		JsonToken firstToken = jsonParser.nextToken();
    		if(JsonToken.START_OBJECT == firstToken){
    			parseObject(jsonParser, "", jsonHandler);
    		}else if(JsonToken.START_ARRAY == firstToken){
    			parseArray(jsonParser, "", jsonHandler);
    		}
    		jsonHandler.endDocument();
    		FileParseBatchCacheService.getInstance().commit();
    		FileParseItemCacheService.getInstance().commit();
    		//5.解析结果转为接收记录
    		parseToRecords(thirdReceiveRecords);
        } catch (LorreNexESBException e) {
        	throw e;
        } catch (Throwable e) {
        	throw new RuntimeException(e);
        }finally{
        	//流操作顺序不能打乱
        	closeParser(jsonParser);
        	FileUtil.close(isReader);
        	FileUtil.close(fileInputStream);
        }
	}
	
	/**
	 * Entered with the current token on START_OBJECT and returns with it on the matching
	 * END_OBJECT. Example: {"a":1,"b":null} emits a start for qName, then element a with text "1",
	 * then element b with null text, then the end of qName; an empty {} emits only that start and
	 * end.
	 */
	private void parseObject(com.fasterxml.jackson.core.JsonParser jsonParser, String qName, DefaultParseHandler jsonHandler) throws Exception {
		JsonToken nextToken;
		jsonHandler.startElement(qName, null);
		String currentName = null;
		do {
			// On the first pass the current token is the opening START_OBJECT, which is skipped;
			// on later passes it is a field name, and the next token reads that field's value.
			if (!((JsonToken.START_OBJECT == jsonParser.getCurrentToken()) || (JsonToken.END_ARRAY == jsonParser.getCurrentToken()))) {
				currentName = jsonParser.getCurrentName();
				nextToken = jsonParser.nextToken();
				if(JsonToken.VALUE_NULL == nextToken){
					jsonHandler.startElement(currentName, null);
					jsonHandler.characters(null);
					jsonHandler.endElement(currentName);
				}else if(JsonToken.START_ARRAY == nextToken) {
					parseArray(jsonParser, currentName, jsonHandler);
				}else if(JsonToken.START_OBJECT == nextToken){
					parseObject(jsonParser, currentName, jsonHandler);
				}else{
					String text = jsonParser.getText();
					jsonHandler.startElement(currentName, null);
					jsonHandler.characters(text);
					jsonHandler.endElement(currentName);
				}
			}
		} while (JsonToken.END_OBJECT != jsonParser.nextToken());
		jsonHandler.endElement(qName);
	}

	/**
	 * Entered on START_ARRAY and returns with the current token on the matching END_ARRAY. Items
	 * at any nesting depth are emitted under qName, so [[1],2] yields two qName elements with
	 * texts "1" and "2". An empty [] emits no element at all.
	 */
	private void parseArray(com.fasterxml.jackson.core.JsonParser jsonParser, String qName, DefaultParseHandler jsonHandler) throws Exception {
		while (true) {
			if (JsonToken.START_ARRAY != jsonParser.getCurrentToken()) {
				if (JsonToken.START_OBJECT == jsonParser.getCurrentToken()) {   
					parseObject(jsonParser, qName, jsonHandler);
				} else if (JsonToken.END_OBJECT != jsonParser.getCurrentToken() && JsonToken.END_ARRAY != jsonParser.getCurrentToken()) {
					jsonHandler.startElement(qName, null);
					jsonHandler.characters(jsonParser.getText());
					jsonHandler.endElement(qName);
				}
			}
			JsonToken nextToken = jsonParser.nextToken();
			if(JsonToken.END_ARRAY == nextToken){
				break;
			}
			if(JsonToken.START_ARRAY == nextToken){ //数组元素为数组时解析到其结束，不结束外层数组
				parseArray(jsonParser, qName, jsonHandler);
			}
		}
	}
	
	/**
	 * close
	 */
	private static void closeParser(com.fasterxml.jackson.core.JsonParser jsonParser) {
		// Close failures are swallowed so they cannot replace an exception already propagating out
		// of parse.
		if (jsonParser != null) {
			try {
				jsonParser.close();
			} catch (Throwable e) {
			}
		}
    }

}
