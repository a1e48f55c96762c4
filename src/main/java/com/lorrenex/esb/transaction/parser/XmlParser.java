/*
 * Parses a received XML file with the JDK SAX parser and forwards its events to a
 * DefaultParseHandler through the inner XmlSaxHandler adapter. parse resolves the file path from
 * the record's receive file key and decodes the file in the configured receive encoding. It builds
 * a SAX parser with external entities and external DTD loading turned off, then lets the
 * configurator named by FILE_CONFIGURATOR adjust it. Element text is collected in a buffer and
 * passed on only for elements the handler reports as value paths. After parsing, both parse caches
 * are committed and parseToRecords runs.
 */
package com.lorrenex.esb.transaction.parser;

import com.lorrenex.esb.transaction.cache.FileParseBatchCacheService;
import com.lorrenex.esb.transaction.cache.FileParseItemCacheService;
import com.lorrenex.esb.transaction.configurator.IfConfigures;
import com.lorrenex.esb.transaction.configurator.XmlConfiguratorFactory;
import com.lorrenex.esb.transaction.data.ReceiveRecords;
import com.lorrenex.esb.transaction.generator.AbsFileGenerator;
import com.lorrenex.esb.transaction.generator.XmlGenerator;
import com.lorrenex.esb.transaction.pub.LorreNexESBException;
import com.lorrenex.esb.util.FileUtil;

import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * xml文件解析类
 *
 */
public class XmlParser extends AbsFileParser {
	private XmlParser() {}
	
	private static volatile XmlParser instance;
	public static XmlParser getInstance() {
		if (instance == null) {
			synchronized (XmlParser.class) {
				if (instance == null) {
					instance = new XmlParser();
				}
			}
		}
		return instance;
	}
	
	@Override
	public void parse(ReceiveRecords thirdReceiveRecords) {
		InputStream fileInputStream = null;
		InputStreamReader isReader = null;
		try {
            //1.获取接收文件路径
			AbsFileGenerator fileGenerator = XmlGenerator.getInstance();
            String fileKey = thirdReceiveRecords.getReceiveFileKey();
            String filePath = fileGenerator.getFilePath(fileKey);
            //2.根据文件路径解析文件
            fileInputStream = new FileInputStream(filePath);
            isReader = new InputStreamReader(fileInputStream, getReceiveFileEncoding());//解决中文乱码问题
            // Giving SAX a character stream means the reader's configured encoding is used instead
            // of any encoding named in the XML declaration.
            InputSource inputSource = new InputSource(isReader);

            SAXParserFactory spf = SAXParserFactory.newInstance();
            // 禁止加载外部实体
            spf.setFeature("http://xml.org/sax/features/external-general-entities", false);
            spf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            spf.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
            SAXParser parser = spf.newSAXParser();
            //3.获取配置，初始化SAXParser解析器
            String configKey = IfConfigures.getQueryParam("FILE_CONFIGURATOR");
            // Applied after the parser is created and before parse, so the configurator's settings
            // govern this run.
            XmlConfiguratorFactory.getConfigurator(configKey).configParser(parser);
            XmlSaxHandler contentHandler = new XmlSaxHandler();
            //4.开始解析
            parser.parse(inputSource, contentHandler);
    		FileParseBatchCacheService.getInstance().commit();
    		FileParseItemCacheService.getInstance().commit();
    		//5.解析结果转为接收记录
    		parseToRecords(thirdReceiveRecords);
        } catch (LorreNexESBException e) {
        	// Same handling as the JSON parser: the project exception passes through, and anything
        	// else is wrapped unchecked.
        	throw e;
        } catch (Throwable e) {
        	throw new RuntimeException(e);
        }finally{
        	// The reader is closed before the file stream it wraps.
        	FileUtil.close(isReader);
        	FileUtil.close(fileInputStream);
        }
	}
	
	final class XmlSaxHandler extends DefaultHandler {
		/**
		 * Reused across elements and emptied at each start tag, so it holds the value text read
		 * since the most recent start tag.
		 */
		private StringBuffer buffer = new StringBuffer();
		private DefaultParseHandler handler = new DefaultParseHandler();

		@Override
		public final void startDocument() throws SAXException {
			handler.startDocument();
		}

		@Override
		public final void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
			if (buffer.length() > 0) {
				buffer.delete(0, buffer.length());
			}
			Map<String, String> attrMap = toAttributeMap(attributes);
			handler.startElement(qName, attrMap);
		}

		@Override
		public final void characters(char[] ch, int start, int length) throws SAXException {
			// SAX may split one text node over several calls, so chunks are appended here and
			// handed over only in endElement.
			if (length > 0 && handler.isValueElementPath()) {//与之外的元素值忽略
				for (int i = start; i < start + length; i++) {
					buffer.append(ch[i]);
				}
			}
		}

		@Override
		public final void endElement(String uri, String localName, String qName) throws SAXException {
			// endElement is forwarded for every tag, whether or not it carries text, so each
			// startElement sent to the handler gets its matching end.
			if (handler.isValueElementPath()) {
				handler.characters(buffer.toString());
			}
			handler.endElement(qName);
		}

		@Override
		public final void endDocument() throws SAXException {
			handler.endDocument();
		}

		/**
		 * 属性转换为Map，未开启属性解析或无属性时返回null
		 */
		private static Map<String, String> toAttributeMap(Attributes attributes) {
			if (!DefaultParseHandler.enableParseAttr()) {
				return null;
			}
			if (attributes == null) {
				return null;
			}
			int length = attributes.getLength();
			if (length <= 0) {
				return null;
			}
			// Keys are the attributes' qualified names, prefix included, each mapped to its value.
			Map<String, String> result = new HashMap<>();
			for (int i = 0; i < length; i++) {
				result.put(attributes.getQName(i), attributes.getValue(i));
			}
			return result;
		}
	}
	
}
