/*
 * Writes query, call-result and receive data as indented JSON files, one file per key, for the
 * file-generator base class it extends. Each public save method opens the path from getFilePath,
 * wraps it in a writer with the chosen encoding and drives a Jackson streaming generator. Any
 * failure is logged rather than rethrown, and the generator, writer and stream are then closed.
 * Query records are laid out by writeQueryRecords and writeChildQueries, which wrap tables in
 * nested objects and arrays named by each config's prefix, approach and suffix paths. An
 * ElementMapWriter supplied by each caller decides how one element value is written. Receive
 * records use a simpler tree keyed by table id, and all line breaks and spaces come from indent as
 * raw text between tokens.
 */
package com.lorrenex.esb.transaction.generator;

import com.fasterxml.jackson.core.JsonFactory;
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

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class JsonGenerator extends AbsFileGenerator {
	/** 日志声明 */
	private static final Log logger = LogFactory.getLog(JsonGenerator.class);
	/**
	 * Must stay volatile for the double-checked locking in getInstance, so a thread that sees a
	 * non-null reference also sees a fully constructed object.
	 */
	private static volatile JsonGenerator instance;

	/**
	 * Private so getInstance is the only way to obtain the shared generator.
	 */
	private JsonGenerator() {
	}

	/**
	 * The first null check skips locking once the instance exists; the second, inside the lock,
	 * stops two threads that both passed the first check from each creating an instance.
	 */
	public static JsonGenerator getInstance() {
		if (instance == null) {
			synchronized (JsonGenerator.class) {
				if (instance == null) {
					instance = new JsonGenerator();
				}
			}
		}
		return instance;
	}

	@Override
	public String getFileExtension() {
		return ".json";
	}

	/**
	 * Output is an array with one object per inner list, each holding an "Items" array of field
	 * objects; a null outer list writes no file at all.
	 */
	@Override
	public void saveHandQueryToFile(String fileKey, List<List<QueryFilterRecord>> recordLists) {
		if (recordLists == null) {
			return;
		}
		com.fasterxml.jackson.core.JsonGenerator jsonGenerator = null;
		OutputStream stream = null;
		OutputStreamWriter streamWriter = null;
		try {
			// The hand query file is always written as UTF-8, unlike the other query files, which
			// take getQueryFileEncoding.
			String fileEncoding = "UTF-8";
			String filePath = getFilePath(fileKey);
			// Passing false truncates any existing file, so each call replaces the previous output
			// for this key.
			stream = new FileOutputStream(filePath, false);
			streamWriter = new OutputStreamWriter(stream, fileEncoding);
			JsonFactory jsonFactory = new JsonFactory();
			jsonGenerator = jsonFactory.createGenerator(streamWriter);
			// Written raw, outside the generator's structure tracking, so it lands ahead of the
			// opening bracket exactly as given.
			String elementText = "/**　手动查询参数 */\r\n";
			jsonGenerator.writeRaw(elementText);
			jsonGenerator.writeStartArray();
			for (List<QueryFilterRecord> recordList : recordLists) {
				jsonGenerator.writeStartObject();
				indent(jsonGenerator, 1);
				jsonGenerator.writeFieldName("Items");
				jsonGenerator.writeStartArray();
				for (QueryFilterRecord record : recordList) {
					// Null or empty records are skipped, so an inner list of only such records
					// yields "Items": [].
					if (record == null || record.isEmpty()) {
						continue;
					}
					jsonGenerator.writeStartObject();
					// Field names and values come from the record cache rather than from the
					// record itself; a blank key is skipped because it cannot form a JSON field
					// name.
					Map<String, Object> fieldDataMap = RecordCacheService.getInstance().get(record);
					for (Map.Entry<String, Object> item : fieldDataMap.entrySet()) {
						String elementName = item.getKey();
						if (!DataUtil.isEmpty(elementName)) {
							indent(jsonGenerator, 2);
							jsonGenerator.writeFieldName(elementName);
							writeObject(jsonGenerator, item.getValue());
						}
					}
					// Dedents to level 1 before the closing brace so it lines up under the fields'
					// parent, while the fields themselves sit at level 2.
					indent(jsonGenerator, 1);
					jsonGenerator.writeEndObject();
				}
				jsonGenerator.writeEndArray();
				indent(jsonGenerator, 0);
				jsonGenerator.writeEndObject();
			}
			jsonGenerator.writeEndArray();
		} catch (Throwable e) {
			logger.error(String.format("生成手动查询数据 [%1$s]Json", fileKey), e);
		} finally {
			// The generator is closed first so its buffered output reaches the writer before the
			// writer and stream are closed.
			closeQuietly(jsonGenerator);
			FileUtil.close(streamWriter);
			FileUtil.close(stream);
		}
	}

	/**
	 * Writes the original query records as one object whose layout follows the query
	 * configuration, with values written as-is under each element's field name.
	 */
	@Override
	public void saveOrigQueryToFile(String fileKey, QueryRecords origQueryRecords) {
		OutputStream stream = null;
		OutputStreamWriter streamWriter = null;
		// Declared outside the try so finally can close it; the separate local inside the try is
		// never reassigned, which lets the anonymous writer capture it.
		com.fasterxml.jackson.core.JsonGenerator finalJsonGenerator = null;
		try {
			String fileEncoding = getQueryFileEncoding();
			String filePath = getFilePath(fileKey);
			stream = new FileOutputStream(filePath, false);
			streamWriter = new OutputStreamWriter(stream, fileEncoding);
			JsonFactory jsonFactory = new JsonFactory();
			com.fasterxml.jackson.core.JsonGenerator jsonGenerator = jsonFactory.createGenerator(streamWriter);
			finalJsonGenerator = jsonGenerator;
			String elementText = "/**　原始的查询数据 */\r\n";
			jsonGenerator.writeRaw(elementText);
			jsonGenerator.writeStartObject();
			// Master records go through writeStartElement and detail records through
			// writeEndElement, so parent fields are written for masters but left out for details.
			ElementMapWriter generateHandler = new ElementMapWriter() {

				@Override
				public final void writeStartElement(TIfElement element, Map<String, Object> dataMap, int indentDeep)
						throws Exception {
					String elementName = element.getFieldName();
					// An absent key and a key mapped to null are both skipped, so original data
					// never contains null fields.
					if (!dataMap.containsKey(elementName)) {
						return;
					}
					Object elementValue;
					if ((elementValue = dataMap.get(elementName)) == null) {
						return;
					}
					indent(jsonGenerator, indentDeep);
					jsonGenerator.writeFieldName(elementName);
					writeObject(jsonGenerator, elementValue);
				}

				@Override
				public final void writeEndElement(TIfElement element, Map<String, Object> dataMap, int indentDeep)
						throws Exception {
					String elementName = element.getFieldName();
					if (!dataMap.containsKey(elementName)) {
						return;
					}
					if (ElementService.isParentField(element)) {
						// 父级参数不需要写
						return;
					}
					Object elementValue;
					if ((elementValue = dataMap.get(elementName)) == null) {
						return;
					}
					indent(jsonGenerator, indentDeep);
					jsonGenerator.writeFieldName(elementName);
					writeObject(jsonGenerator, elementValue);
				}

				@Override
				public final boolean isReceive() {
					return false;
				}
			};
			// Starts at indent depth 1 because every field emitted here sits directly inside the
			// top-level object opened above.
			writeQueryRecords(jsonGenerator, origQueryRecords, generateHandler);
			indent(jsonGenerator, 0);
			jsonGenerator.writeEndObject();
		} catch (Throwable e) {
			logger.error(String.format("生成原始查询数据 [%1$s]Json", fileKey), e);
		} finally {
			closeQuietly(finalJsonGenerator);
			FileUtil.close(streamWriter);
			FileUtil.close(stream);
		}
	}

	/**
	 * 写查询结果
	 * 
	 * @param jsonGenerator
	 * @param queryRecords
	 * @param generateHandler
	 * @throws Exception
	 */
	private void writeQueryRecords(com.fasterxml.jackson.core.JsonGenerator jsonGenerator, QueryRecords queryRecords,
			ElementMapWriter generateHandler) throws Exception {
		// Walks the runnable master configs in list order and writes each table's records under
		// nested names. The prefix opens shared wrapper objects, the approach opens objects ending
		// in an array keyed by its last name, and the suffix wraps each record's fields.
		// indentDeep tracks open nesting for indent, and approachPrefixIndentDeep counts prefix
		// objects still open from the previous table so neighbouring tables with a matching prefix
		// share them.
		int indentDeep = 1;// 缩进深度
		int approachPrefixIndentDeep = 0;// 前缀占用的缩进深度
		TIfQueryConfig masterQueryConfig; // 当前主表查询配置
		TIfQueryConfig nextMasterQueryConfig; // 下一个主表查询配置

		String[] approachPrefixNames; // 当前查询前缀
		// Holds the prefix looked ahead at the end of the previous runnable table; when set it is
		// reused as this table's prefix instead of reading the config again.
		String[] approachPrefixNextNames = null; // 下一个查询前缀 注意：这里需要缓存上一次的值
		String[] approachSuffixNames = null; // 当前查询后缀

		int approachNameLength = 0; // 表路径长度
		int approachPrefixNameLength = 0; // 前缀路径长度
		int approachSuffixNameLength = 0; // 后缀路径长度

		int j = 0; // 主查询起始位置
		List<TIfQueryConfig> masterQueryConfigList = IfConfigures.getQueryConfigList();
		int masterQueryConfigLength = masterQueryConfigList.size(); // 主表数量
		int i = 0; // 循环变量
		for (; j < masterQueryConfigLength; j++) {
			masterQueryConfig = masterQueryConfigList.get(j);
			// Configs whose table id is not runnable are skipped entirely and open or close
			// nothing.
			if (IfConfigures.runnableMasterQueryTableID(masterQueryConfig.getTableId())) {
				approachPrefixNames = approachPrefixNextNames;
				approachPrefixNameLength = approachPrefixNextNames != null ? approachPrefixNextNames.length : 0;
				if (approachPrefixNames == null && !DataUtil.isEmpty(masterQueryConfig.getApproachPrefix())) {
					approachPrefixNames = getApproaches(masterQueryConfig.getApproachPrefix());
					approachPrefixNameLength = approachPrefixNames != null ? approachPrefixNames.length : 0;
				}
				// 生成层级
				for (i = approachPrefixIndentDeep; i < approachPrefixNameLength; i++) {
					indent(jsonGenerator, indentDeep);
					jsonGenerator.writeFieldName(approachPrefixNames[i]);
					jsonGenerator.writeStartObject();
					indentDeep++;
					approachPrefixIndentDeep++;
				}
				String[] approachNames = null;
				approachNameLength = 0;
				if (!DataUtil.isEmpty(masterQueryConfig.getApproach())) {
					approachNames = getApproaches(masterQueryConfig.getApproach());
					approachNameLength = approachNames != null ? approachNames.length : 0;
				}
				// 生成层级
				for (i = 0; i < approachNameLength - 1; i++) {
					indent(jsonGenerator, indentDeep);
					jsonGenerator.writeFieldName(approachNames[i]);
					jsonGenerator.writeStartObject();
					indentDeep++;
				}
				// Without an approach no array or per-record object is written, so the fields of
				// every record go straight into the enclosing object.
				if (approachNameLength > 0) {
					indent(jsonGenerator, indentDeep);
					jsonGenerator.writeFieldName(approachNames[approachNameLength - 1]);
					jsonGenerator.writeStartArray();
				}
				List<QueryMasterRecord> masterRecordList = queryRecords.getMasterRecordList(masterQueryConfig
						.getTableId());
				// An empty record list still leaves the array opened above, so the file shows an
				// empty array under the approach name.
				if (!DataUtil.isEmpty(masterRecordList)) {
					List<TIfElement> elementList = IfConfigures.getElementList(masterQueryConfig.getTableId());
					approachSuffixNames = null;
					approachSuffixNameLength = 0;
					if (!DataUtil.isEmpty(masterQueryConfig.getApproachSuffix())) {
						approachSuffixNames = getApproaches(masterQueryConfig.getApproachSuffix());
						approachSuffixNameLength = approachSuffixNames != null ? approachSuffixNames.length : 0;
					}
					for (QueryMasterRecord masterRecord : masterRecordList) {
						if (masterRecord == null || masterRecord.isEmpty()) {
							continue;
						}
						Map<String, Object> masterDataMap = RecordCacheService.getInstance().get(masterRecord);
						if (approachNameLength > 0) {
							jsonGenerator.writeStartObject();// 写表名开始
							indentDeep++;
						}
						// Suffix objects are opened per record and closed before the child tables,
						// so child tables sit beside the suffix object, not inside it.
						for (i = 0; i < approachSuffixNameLength; i++) {
							indent(jsonGenerator, indentDeep);
							jsonGenerator.writeFieldName(approachSuffixNames[i]);
							jsonGenerator.writeStartObject();
							indentDeep++;
						}
						// Every configured element is offered to the handler; the handler alone
						// decides whether a value is written.
						for (TIfElement element : elementList) {
							generateHandler.writeStartElement(element, masterDataMap, indentDeep);
						}
						// 关闭后缀层级
						for (i = approachSuffixNameLength - 1; i >= 0; i--) {
							indentDeep--;
							indent(jsonGenerator, indentDeep);
							jsonGenerator.writeEndObject();
						}
						// 子表
						writeChildQueries(jsonGenerator, masterQueryConfig, masterRecord, generateHandler, indentDeep);
						if (approachNameLength > 0) {
							indentDeep--;
							indent(jsonGenerator, indentDeep);
							jsonGenerator.writeEndObject();// 写End	
						}
					}
				}
				// Closes the array, then the approachNameLength - 1 objects opened for the leading
				// approach names, innermost first.
				if (approachNameLength > 0) {
					jsonGenerator.writeEndArray();
				}
				// 生成层级
				for (i = approachNameLength - 2; i >= 0; i--) {
					indentDeep--;
					indent(jsonGenerator, indentDeep);
					jsonGenerator.writeEndObject();
				}
					// 查找下一个前缀
				approachPrefixNextNames = null;
				for (i = j + 1; i < masterQueryConfigLength; i++) {
					nextMasterQueryConfig = masterQueryConfigList.get(i);
					if (!IfConfigures.runnableMasterQueryTableID(nextMasterQueryConfig.getTableId())) {
						continue;
					}
					if (!DataUtil.isEmpty(nextMasterQueryConfig.getApproachPrefix())) {
						approachPrefixNextNames = getApproaches(nextMasterQueryConfig.getApproachPrefix());
					}
					break;
				}
				// Closes prefix objects innermost first until equalApproachPrefix accepts the
				// remaining open depth against the next prefix, or until as many objects as this
				// prefix has names are closed.
				for (i = approachPrefixNameLength - 1; i >= 0
						&& !equalApproachPrefix(approachPrefixNames, approachPrefixNextNames, approachPrefixIndentDeep); i--) {
					approachPrefixIndentDeep--;
					indentDeep--;
					indent(jsonGenerator, indentDeep);
					jsonGenerator.writeEndObject();
				}
			}
		}
	}

	/**
	 * Writes each child table of one parent record into the parent's open object, using the same
	 * prefix, approach and suffix layout as the masters. indentDeep is a copy, so the caller's
	 * depth is unchanged on return. Prefix sharing here is only among sibling child configs, since
	 * approachPrefixIndentDeep starts at 0 on every call.
	 */
	private void writeChildQueries(com.fasterxml.jackson.core.JsonGenerator jsonGenerator, TIfQueryConfig parentQueryConfig, QueryMasterRecord parentQueryRecord, ElementMapWriter generateHandler, int indentDeep) throws Exception {
		List<TIfQueryConfig> detailQueryConfigList;
		// A config without children writes nothing, which also ends the recursion.
		if (DataUtil.isEmpty(detailQueryConfigList = parentQueryConfig.getChildren())) {
			return;
		}
		TIfQueryConfig detailQueryConfig; // 当前从表查询配置
		TIfQueryConfig nextDetailQueryConfig; // 下一个从表查询配置
		String[] approachPrefixNames; // 当前查询前缀
		String[] approachPrefixNextNames = null; // 下一个查询前缀
		String[] approachSuffixNames; // 当前查询后缀
		int i; // 循环变量
		int approachNameLength; // 表路径长度
		int approachPrefixNameLength; // 前缀路径长度
		int approachSuffixNameLength; // 后缀路径长度
		int approachPrefixIndentDeep = 0;// 前缀占用的缩进深度
		int detailQueryConfigLength = detailQueryConfigList.size();
		// 循环从表配置
		for (int j = 0; j < detailQueryConfigLength; j++) {
			// 开始循环处理
			detailQueryConfig = detailQueryConfigList.get(j);
			approachPrefixNames = approachPrefixNextNames;
			approachPrefixNameLength = approachPrefixNextNames != null ? approachPrefixNextNames.length : 0;
			if (approachPrefixNames == null && !DataUtil.isEmpty(detailQueryConfig.getApproachPrefix())) {
				approachPrefixNames = getApproaches(detailQueryConfig.getApproachPrefix());
				approachPrefixNameLength = approachPrefixNames != null ? approachPrefixNames.length : 0;
			}
			// 生成层级
			for (i = approachPrefixIndentDeep; i < approachPrefixNameLength; i++) {
				indent(jsonGenerator, indentDeep);
				jsonGenerator.writeFieldName(approachPrefixNames[i]);
				jsonGenerator.writeStartObject();
				indentDeep++;
				approachPrefixIndentDeep++;
			}
			String[] approachNames = null;
			approachNameLength = 0;
			if (!DataUtil.isEmpty(detailQueryConfig.getApproach())) {
				approachNames = getApproaches(detailQueryConfig.getApproach());
				approachNameLength = approachNames != null ? approachNames.length : 0;
			}
			// When no approach path comes back, the table id becomes the single name, so child
			// records still go into an array keyed by table id.
			if (approachNames == null) {
				approachNames = new String[] { detailQueryConfig.getTableId() };
				approachNameLength = approachNames.length;
			}
			// 生成层级
			for (i = 0; i < approachNameLength - 1; i++) {
				indent(jsonGenerator, indentDeep);
				jsonGenerator.writeFieldName(approachNames[i]);
				jsonGenerator.writeStartObject();
				indentDeep++;
			}
			if (approachNameLength > 0) {
				indent(jsonGenerator, indentDeep);
				jsonGenerator.writeFieldName(approachNames[approachNameLength - 1]);
				jsonGenerator.writeStartArray();
			}
			List<QueryMasterRecord> detailRecordList = parentQueryRecord.getDetailRecordList(detailQueryConfig
					.getTableId());
			if (!DataUtil.isEmpty(detailRecordList)) {
				List<TIfElement> elementList = IfConfigures.getElementList(detailQueryConfig.getTableId());
				approachSuffixNames = null;
				approachSuffixNameLength = 0;
				if (!DataUtil.isEmpty(detailQueryConfig.getApproachSuffix())) {
					approachSuffixNames = getApproaches(detailQueryConfig.getApproachSuffix());
					approachSuffixNameLength = approachSuffixNames != null ? approachSuffixNames.length : 0;
				}
				for (QueryMasterRecord detailRecord : detailRecordList) {
					if (detailRecord == null || detailRecord.isEmpty()) {
						continue;
					}
					Map<String, Object> detailDataMap = RecordCacheService.getInstance().get(detailRecord);
					if (approachNameLength > 0) {
						jsonGenerator.writeStartObject();// 写表名开始
						indentDeep++;
					}
					for (i = 0; i < approachSuffixNameLength; i++) {
						indent(jsonGenerator, indentDeep);
						jsonGenerator.writeFieldName(approachSuffixNames[i]);
						jsonGenerator.writeStartObject();
						indentDeep++;
					}
					// Child records use writeEndElement, which in the original-data writer leaves
					// out parent fields.
					for (TIfElement element : elementList) {
						generateHandler.writeEndElement(element, detailDataMap, indentDeep);
					}
					for (i = approachSuffixNameLength - 1; i >= 0; i--) {
						indentDeep--;
						indent(jsonGenerator, indentDeep);
						jsonGenerator.writeEndObject();
					}
					// Recursing before closing the record object nests grandchild tables inside
					// the child record.
					writeChildQueries(jsonGenerator, detailQueryConfig, detailRecord, generateHandler, indentDeep);
					if (approachNameLength > 0) {
						indentDeep--;
						indent(jsonGenerator, indentDeep);
						jsonGenerator.writeEndObject();
					}
				}
			}
			if (approachNameLength > 0) {
				jsonGenerator.writeEndArray();
			}
			for (i = approachNameLength - 2; i >= 0; i--) {
				indentDeep--;
				indent(jsonGenerator, indentDeep);
				jsonGenerator.writeEndObject();
			}
			// 查找下一个前缀
			approachPrefixNextNames = null;
			// Unlike the master walk, only the immediately following sibling is consulted; child
			// configs are not filtered by runnable table id.
			if (j + 1 < detailQueryConfigLength) {
				nextDetailQueryConfig = detailQueryConfigList.get(j + 1);
				if (!DataUtil.isEmpty(nextDetailQueryConfig.getApproachPrefix())) {
					approachPrefixNextNames = getApproaches(nextDetailQueryConfig.getApproachPrefix());
				}
			}
			for (i = approachPrefixNameLength - 1; i >= 0
					&& !equalApproachPrefix(approachPrefixNames, approachPrefixNextNames, approachPrefixIndentDeep); i--) {
				approachPrefixIndentDeep--;
				indentDeep--;
				indent(jsonGenerator, indentDeep);
				jsonGenerator.writeEndObject();
			}
		}
	}
	
	/**
	 * Same layout as the original query file but without the raw header, with values looked up by
	 * element name and written by each element's creator.
	 */
	@Override
	public void saveThirdQueryToFile(String fileKey, QueryRecords thirdQueryRecords) {
		OutputStream stream = null;
		OutputStreamWriter streamWriter = null;
		com.fasterxml.jackson.core.JsonGenerator finalJsonGenerator = null;
		try {
			String fileEncoding = getQueryFileEncoding();
			String filePath = getFilePath(fileKey);
			stream = new FileOutputStream(filePath, false);
			streamWriter = new OutputStreamWriter(stream, fileEncoding);
			JsonFactory jsonFactory = new JsonFactory();
			com.fasterxml.jackson.core.JsonGenerator jsonGenerator = jsonFactory.createGenerator(streamWriter);
			finalJsonGenerator = jsonGenerator;
			jsonGenerator.writeStartObject();
			ElementMapWriter generateHandler = new ElementMapWriter() {
				@Override
				public final void writeStartElement(TIfElement element, Map<String, Object> dataMap, int indentDeep) throws Exception {
					// An absent key is still written when isGenerateEmpty is on, in which case the
					// creator receives null.
					if (!isGenerateEmpty() && !dataMap.containsKey(element.getElementName())) {
						return;
					}
					// Temp fields are never written, even when empty values are being generated.
					if (ElementService.isTempField(element)) {
						// 临时参数不需要写
						return;
					}
					Object elementValue = dataMap.get(element.getElementName());
					// The creator is chosen by the element's creator setting and writes the field
					// itself, indent included.
					ElementJsonCreator creator = ElementJsonCreatorFactory.getCreator(element.getCreator());
					creator.create(jsonGenerator, element, elementValue, indentDeep);
				}
				@Override
				public final void writeEndElement(TIfElement element, Map<String, Object> dataMap, int indentDeep) throws Exception {
					if (!isGenerateEmpty() && !dataMap.containsKey(element.getElementName())) {
						return;
					}
					if (ElementService.isTempField(element)) {
						// 临时参数不需要写
						return;
					}
					Object elementValue = dataMap.get(element.getElementName());
					ElementJsonCreator creator = ElementJsonCreatorFactory.getCreator(element.getCreator());
					creator.create(jsonGenerator, element, elementValue, indentDeep);
				}
				@Override
				public final boolean isReceive() {
					return true;
				}
			};
			writeQueryRecords(jsonGenerator, thirdQueryRecords, generateHandler);
			indent(jsonGenerator, 0);
			jsonGenerator.writeEndObject();
		} catch (Throwable e) {
			logger.error(String.format("生成转换后查询数据 [%1$s]Json", fileKey), e);
		} finally {
			closeQuietly(finalJsonGenerator);
			FileUtil.close(streamWriter);
			FileUtil.close(stream);
		}
	}
	
	/**
	 * Writes a "Messages" array first, then the third-party query records in the same object.
	 */
	@Override
	public void saveThirdBackReceiveToFile(String fileKey, ThirdReceiveResult thirdReceiveResult) {
		OutputStream stream = null;
		OutputStreamWriter streamWriter = null;
		com.fasterxml.jackson.core.JsonGenerator finalJsonGenerator = null;
		try {
			String fileEncoding = getQueryFileEncoding();
			String filePath = getFilePath(fileKey);
			stream = new FileOutputStream(filePath, false);
			streamWriter = new OutputStreamWriter(stream, fileEncoding);
			JsonFactory jsonFactory = new JsonFactory();
			com.fasterxml.jackson.core.JsonGenerator jsonGenerator = jsonFactory.createGenerator(streamWriter);
			finalJsonGenerator = jsonGenerator;
			jsonGenerator.writeStartObject();
			// 写入消息表
			writeMessages(jsonGenerator, thirdReceiveResult);
			QueryRecords thirdQueryRecords = thirdReceiveResult.getThirdQueryRecords();
			// With no query records the object is closed here; the return still runs the finally
			// block, so the files are closed.
			if (thirdQueryRecords == null) {
				indent(jsonGenerator, 0);
				jsonGenerator.writeEndObject();
				return;
			}
			ElementMapWriter generateHandler = new ElementMapWriter() {
				@Override
				public final void writeStartElement(TIfElement element, Map<String, Object> dataMap, int indentDeep) throws Exception {
					if (!isGenerateEmpty() && !dataMap.containsKey(element.getElementName())) {
						return;
					}
					if (ElementService.isTempField(element)) {
						// 临时参数不需要写
						return;
					}
					Object elementValue = dataMap.get(element.getElementName());
					ElementJsonCreator creator = ElementJsonCreatorFactory.getCreator(element.getCreator());
					creator.create(jsonGenerator, element, elementValue, indentDeep);
				}
				@Override
				public final void writeEndElement(TIfElement element, Map<String, Object> dataMap, int indentDeep) throws Exception {
					if (!isGenerateEmpty() && !dataMap.containsKey(element.getElementName())) {
						return;
					}
					if (ElementService.isTempField(element)) {
						// 临时参数不需要写
						return;
					}
					Object elementValue = dataMap.get(element.getElementName());
					ElementJsonCreator creator = ElementJsonCreatorFactory.getCreator(element.getCreator());
					creator.create(jsonGenerator, element, elementValue, indentDeep);
				}
				@Override
				public final boolean isReceive() {
					return true;
				}
			};
			writeQueryRecords(jsonGenerator, thirdQueryRecords, generateHandler);
			indent(jsonGenerator, 0);
			jsonGenerator.writeEndObject();
		} catch (Throwable e) {
			logger.error(String.format("生成调用返回数据 [%1$s]Json", fileKey), e);
		} finally {
			closeQuietly(finalJsonGenerator);
			FileUtil.close(streamWriter);
			FileUtil.close(stream);
		}
	}

	/**
	 * Writes nothing when there are no message records; otherwise each non-empty record becomes an
	 * object at fixed depths 1 and 2, which only line up when called at the top level.
	 */
	private void writeMessages(com.fasterxml.jackson.core.JsonGenerator jsonGenerator, ThirdReceiveResult thirdReceiveResult) throws Exception {
		if (DataUtil.isEmpty(thirdReceiveResult.getMessageRecords())) {
			return;
		}
		indent(jsonGenerator, 1);
		jsonGenerator.writeFieldName("Messages");
		jsonGenerator.writeStartArray();
			for (QueryMasterRecord thirdMessageRecord : thirdReceiveResult.getMessageRecords()) {
				if (thirdMessageRecord == null || thirdMessageRecord.isEmpty()) {
					continue;
				}
				Map<String, Object> messageDataMap = RecordCacheService.getInstance().get(thirdMessageRecord);
				jsonGenerator.writeStartObject();
				for (Map.Entry<String, Object> item : messageDataMap.entrySet()) {
					String elementName = item.getKey();
					if (!DataUtil.isEmpty(elementName)) {
						// Null values are dropped unless isGenerateEmpty is on, in which case they
						// are written as JSON null.
						if (isGenerateEmpty() || item.getValue() != null) {
							indent(jsonGenerator, 2);
							jsonGenerator.writeFieldName(elementName);
							writeObject(jsonGenerator, item.getValue());
						}
					}
				}
				indent(jsonGenerator, 1);
				jsonGenerator.writeEndObject();
			}
		jsonGenerator.writeEndArray();
	}
	
	/**
	 * Writes receive records with the receive encoding: a "Parameters" object first, then one
	 * array per table id.
	 */
	@Override
	public void saveReceiveToFile(String fileKey, ReceiveRecords thirdReceiveRecords) {
		OutputStream stream = null;
		OutputStreamWriter streamWriter = null;
		com.fasterxml.jackson.core.JsonGenerator jsonGenerator = null;
		try {
			String fileEncoding = getReceiveFileEncoding();
			String filePath = getFilePath(fileKey);
			stream = new FileOutputStream(filePath, false);
			streamWriter = new OutputStreamWriter(stream, fileEncoding);
			JsonFactory jsonFactory = new JsonFactory();
			jsonGenerator = jsonFactory.createGenerator(streamWriter);
			String elementText = "/**　原始的查询数据 */\r\n";
			jsonGenerator.writeRaw(elementText);
			jsonGenerator.writeStartObject();
			// Null records still give a file holding the header and an empty object.
			if (thirdReceiveRecords == null) {
				indent(jsonGenerator, 0);
				jsonGenerator.writeEndObject();
				return;
			}
			// 参数
			writeParameters(jsonGenerator, thirdReceiveRecords);
			// 写表
			writeTableRecords(jsonGenerator, thirdReceiveRecords);
			indent(jsonGenerator, 0);
			jsonGenerator.writeEndObject();
		} catch (Throwable e) {
			logger.error(String.format("生成接收数据 [%1$s]Json", fileKey), e);
		} finally {
			closeQuietly(jsonGenerator);
			FileUtil.close(streamWriter);
			FileUtil.close(stream);
		}
	}

	/**
	 * 生成参数节点
	 * @param jsonGenerator
	 * @param thirdReceiveRecords
	 * @throws Exception
	 */
	private void writeParameters(com.fasterxml.jackson.core.JsonGenerator jsonGenerator, ReceiveRecords thirdReceiveRecords) throws Exception {
		// Each parameter with a non-blank key becomes a field; values go through writeObject, so a
		// null value is written as JSON null.
		if (DataUtil.isEmpty(thirdReceiveRecords.getParamMap())) {
			return;
		}
		indent(jsonGenerator, 1);
		jsonGenerator.writeFieldName("Parameters");
		jsonGenerator.writeStartObject();
			for (Map.Entry<String, String> item : thirdReceiveRecords.getParamMap().entrySet()) {
				String elementName = item.getKey();
				if (!DataUtil.isEmpty(elementName)) {
					indent(jsonGenerator, 2);
					jsonGenerator.writeFieldName(elementName);
					writeObject(jsonGenerator, item.getValue());
				}
			}
		indent(jsonGenerator, 1);
		jsonGenerator.writeEndObject();
	}
	
	/**
	 * 写表结果
	 * 
	 * @param jsonGenerator
	 * @param thirdReceiveRecords
	 * @throws Exception
	 */
	private void writeTableRecords(com.fasterxml.jackson.core.JsonGenerator jsonGenerator, ReceiveRecords thirdReceiveRecords) throws Exception {
		// Every listed table id gets an array, even one with no records, which yields an empty
		// array.
		if (DataUtil.isEmpty(thirdReceiveRecords.getTableIdList())) {
			return;
		}
		List<ReceiveMasterRecord> thirdMasterRecordList;
		Map<String, Object> thirdDataMap;
		String[] approachNames;
		// One element object is reused for every field, with only its name set, so the default
		// creator from getCreator(null) sees just the field name and value.
		TIfElement element = new TIfElement();
		for (String tableId : thirdReceiveRecords.getTableIdList()) {
			approachNames = new String[] { tableId };
			indent(jsonGenerator, 1);
			jsonGenerator.writeFieldName(approachNames[0]);
			jsonGenerator.writeStartArray();
			if (!DataUtil.isEmpty(thirdMasterRecordList = thirdReceiveRecords.getMasterRecordList(tableId))) {
				for (ReceiveMasterRecord thirdMasterRecord : thirdMasterRecordList) {
					if (thirdMasterRecord == null || thirdMasterRecord.isEmpty()) {
						continue;
					}
					thirdDataMap = RecordCacheService.getInstance().get(thirdMasterRecord);
					jsonGenerator.writeStartObject();
					for (Map.Entry<String, Object> item : thirdDataMap.entrySet()) {
						String elementName = item.getKey();
						element.setElementName(elementName);
						Object elementValue = item.getValue();
						ElementJsonCreator creator = ElementJsonCreatorFactory.getCreator(null);
						// Fields are written at depth 2, one level inside the record object that
						// sits in the array at depth 1.
						creator.create(jsonGenerator, element, elementValue, 2);
					}
					// 写子表
					writeChildReceiveRecords(jsonGenerator, thirdMasterRecord, 2);
					indent(jsonGenerator, 1);
					jsonGenerator.writeEndObject();
				}
			}
			jsonGenerator.writeEndArray();
		}
	}
	
	/**
	 * 写子表接收数据
	 * 
	 * @param jsonGenerator
	 * @param parentThirdRecord
	 * @param indentDeep
	 * @throws Exception
	 */
	private void writeChildReceiveRecords(com.fasterxml.jackson.core.JsonGenerator jsonGenerator, ReceiveMasterRecord parentThirdRecord, int indentDeep) throws Exception {
		// The recursion ends at a record with no child table ids; each child table id opens an
		// array at the given depth.
		if (DataUtil.isEmpty(parentThirdRecord.getTableIdList())) {
			return;
		}
		List<ReceiveMasterRecord> thirdDetailRecordList;
		Map<String, Object> thirdDataMap;
		String[] approachNames;
		TIfElement element = new TIfElement();
		for (String detailTableId : parentThirdRecord.getTableIdList()) {
			approachNames = new String[] { detailTableId };
			indent(jsonGenerator, indentDeep);
			jsonGenerator.writeFieldName(approachNames[0]);
			jsonGenerator.writeStartArray();
			if (!DataUtil.isEmpty(thirdDetailRecordList = parentThirdRecord.getDetailRecordList(detailTableId))) {
				for (ReceiveMasterRecord thirdDetailRecord : thirdDetailRecordList) {
					if (thirdDetailRecord == null || thirdDetailRecord.isEmpty()) {
						continue;
					}
					thirdDataMap = RecordCacheService.getInstance().get(thirdDetailRecord);
					jsonGenerator.writeStartObject();
					// Raised for the record's body and lowered before the closing brace. For
					// example, called with 2, fields and grandchild table names go at 3 and the
					// brace at 2.
					indentDeep++;
					for (Map.Entry<String, Object> item : thirdDataMap.entrySet()) {
						String elementName = item.getKey();
						element.setElementName(elementName);
						Object elementValue = item.getValue();
						ElementJsonCreator creator = ElementJsonCreatorFactory.getCreator(null);
						creator.create(jsonGenerator, element, elementValue, indentDeep);
					}
					// Receives the raised depth, so grandchild tables are nested one level deeper
					// than this child table.
					writeChildReceiveRecords(jsonGenerator, thirdDetailRecord, indentDeep);
					indentDeep--;
					indent(jsonGenerator, indentDeep);
					jsonGenerator.writeEndObject();
				}
			}
			jsonGenerator.writeEndArray();
		}
	}
	
	/**
	 * 生成层级
	 * 
	 * @param jsonGenerator
	 * @param deep
	 * @throws Exception
	 */
	public void indent(com.fasterxml.jackson.core.JsonGenerator jsonGenerator, int deep) throws Exception {
		// With indenting off, nothing is written between tokens and the output falls on one line.
		if (!isIndent()) {
			return;
		}
		// Left-justifying the two-character line break in a field of deep*4 + 2 pads it with
		// deep*4 spaces. For example, deep 2 gives a width of 10: the line break plus 8 spaces;
		// deep 0 gives only the line break.
		int spaceCount = ((deep << 2) + 2);
		String indent = String.format(new StringBuilder("%-").append(spaceCount).append("s").toString(), "\r\n");
		jsonGenerator.writeRaw(indent);
	}
	
	/**
	 * 写入值
	 * 
	 * @param jsonGenerator
	 * @param value
	 * @throws Exception 
	 */
	public void writeObject(com.fasterxml.jackson.core.JsonGenerator jsonGenerator, Object value) throws Exception {
		// Numbers and booleans keep their JSON types and null becomes JSON null; every other value
		// is written as the string DataUtil.getStr returns.
		if (value == null) {
			jsonGenerator.writeNull();
		} else if (value instanceof Number) {
			jsonGenerator.writeObject(value);
		} else if (value instanceof Boolean) {
			jsonGenerator.writeObject(value);
		} else {
			String str = DataUtil.getStr(value);
			jsonGenerator.writeObject(str);
		}
	}

	/**
	 * Any failure on close is swallowed. A null generator, left when opening the file failed,
	 * throws inside the try and is swallowed too, so the call does nothing.
	 */
	private static void closeQuietly(com.fasterxml.jackson.core.JsonGenerator jsonGenerator) {
		try {
			jsonGenerator.close();
		} catch (Throwable e) {
		}
	}
}
