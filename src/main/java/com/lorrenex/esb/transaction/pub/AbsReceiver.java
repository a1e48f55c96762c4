/*
 * Base for receive-side interfaces: it stores incoming content in files, reads files back, and
 * turns received records into a reply file for the sender. prepared sets the IfConfigures state
 * for a receive interface and initialises the caches, so it runs before the other calls. receive
 * and query both pass records to receiveRecordsService, commit the record cache and add reply
 * messages. Both end in generateBackReceiveFile, which saves the reply file and records its key on
 * the result and in IfConfigures. query also turns the received data into query filters, runs the
 * query, saves and converts the rows, and puts them on the result before the reply file is
 * written.
 */
package com.lorrenex.esb.transaction.pub;

import com.lorrenex.esb.dict.GlobalParameters;
import com.lorrenex.esb.dict.IfTypes;
import com.lorrenex.esb.dict.LogTypes;
import com.lorrenex.esb.dict.ReceiveResults;
import com.lorrenex.esb.transaction.cache.RecordCacheService;
import com.lorrenex.esb.transaction.configurator.IfConfigures;
import com.lorrenex.esb.transaction.data.QueryFilterRecord;
import com.lorrenex.esb.transaction.data.QueryRecords;
import com.lorrenex.esb.transaction.data.ReceiveRecords;
import com.lorrenex.esb.transaction.data.ReceiveResult;
import com.lorrenex.esb.transaction.data.ThirdReceiveResult;
import com.lorrenex.esb.transaction.generator.AbsFileGenerator;
import com.lorrenex.esb.util.DataUtil;
import com.lorrenex.esb.util.FileUtil;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.List;

/**
 * 接口抽象类(接收交换)
 */
public abstract class AbsReceiver extends AbsSenderOrReceiver {
	
	/** 准备环境 **/
	public void prepared(String ifCode) {
		IfConfigures.setStorageFolder(GlobalParameters.getStorageFolder());
		IfConfigures.setIfCode(ifCode);
		IfConfigures.setHandQuery(true);
		IfConfigures.setIfType(IfTypes.RECEIVE);
		// initCache logs each cache path through fileLogService, so the services must be injected
		// before prepared is called.
		initCache();
	}
	
	/** 判断是否存在接口 **/
	public boolean exists(String ifCode) {
		return configService.existsReceive(ifCode);
	}
	
	/** 获取默认文件类型 **/
	protected abstract String getDefaultFileType();
	
	
	/** 获取接收文件生成器 **/
	public AbsFileGenerator getReceiveFileGenerator() {
		return getFileGenerator(true, getDefaultFileType());
	}
	
	/** 获取接收文件生成器(返回) **/
	public AbsFileGenerator getBackReceiveFileGenerator() {
		return getFileGenerator(false, getDefaultFileType());
	}
	
	
	/**
	 * Same as the two-argument form with isAsynReceive set to false.
	 */
	public String saveToFile(String content) {
		return saveToFile(content, false);
	}
	
	/** 把内容保存到文件中 **/
	public String saveToFile(String content, boolean isAsynReceive) {

		// Gets a new key and its path from the generator obtained with true; callers get back the
		// key, not the path, and pass it to readFromFile later.
		AbsFileGenerator fileGenerator = getFileGenerator(true, getDefaultFileType());
		String fileKey = fileGenerator.getFileKey();
		String filePath = fileGenerator.getFilePath(fileKey);
		
		// 记录到日志
		fileLogService.add(fileKey, filePath, isAsynReceive);
		
		// The log entry is added before the write, so it exists even when the write fails; any
		// failure, checked or not, is rethrown wrapped in a RuntimeException.
		FileOutputStream fileOutputStream = null;
		OutputStreamWriter outputStreamWriter = null;
		BufferedWriter writer = null;
		try {
			fileOutputStream = new FileOutputStream(filePath);
			outputStreamWriter = new OutputStreamWriter(fileOutputStream, "UTF-8");
			writer = new BufferedWriter(outputStreamWriter);
			writer.write(content);
		} catch (Throwable e) {
			throw new RuntimeException(e);
		} finally {
			// The outermost writer is closed first so buffered text is flushed before the
			// underlying stream closes; close is called on all three even when an earlier
			// constructor failed and left later ones null.
			FileUtil.close(writer);
			FileUtil.close(outputStreamWriter);
			FileUtil.close(fileOutputStream);
		}
		return fileKey;
	}

	/** 读取文件内容 **/
	public StringBuffer readFromFile(String fileKey, String newLine) {
		// Resolves the key through the generator obtained with false, the same one
		// getBackReceiveFileGenerator returns, and decodes with getQueryFileEncoding instead of
		// the fixed UTF-8 that saveToFile writes.
		AbsFileGenerator fileGenerator = getFileGenerator(false, getDefaultFileType());
		String filePath = fileGenerator.getFilePath(fileKey);
		// A null or empty newLine joins the lines with nothing between them; otherwise newLine is
		// appended after every line.
		boolean hasNewLine = !DataUtil.isEmpty(newLine);
		
		FileInputStream fileInputStream = null;
		InputStreamReader inputStreamReader = null;
		BufferedReader reader = null;
		try {
			fileInputStream = new FileInputStream(filePath);
			inputStreamReader = new InputStreamReader(fileInputStream, getQueryFileEncoding());
			reader = new BufferedReader(inputStreamReader);
			StringBuffer sb = new StringBuffer();
			String line = null;
			while ((line = reader.readLine()) != null) {
				sb.append(line);
				if (hasNewLine) {
					sb.append(newLine);
				}
			}
			// Drops the separator after the last line: lines "a" and "b" with "\n" build "a\nb\n",
			// and deleting the final newLine.length() characters gives "a\nb". An empty file
			// leaves sb empty and skips this step.
			if (hasNewLine && sb.length() > 0) {
				sb.delete(sb.length() - newLine.length(), sb.length());
			}
			return sb;
		} catch (Throwable e) {
			throw new RuntimeException(e);
		} finally {
			FileUtil.close(reader);
			FileUtil.close(inputStreamReader);
			FileUtil.close(fileInputStream);
		}
	}

	
	/** 处理保存返回文件(子类实现) **/
	protected abstract boolean handleSaveThirdBackReceiveToFile(String fileKey, ThirdReceiveResult thirdReceiveResult);
	
	/** 把要返回数据保存为文件 **/
	protected String saveThirdBackReceiveToFile(ThirdReceiveResult thirdReceiveResult) {
		AbsFileGenerator fileGenerator = getFileGenerator(false, getDefaultFileType());
		String fileKey = fileGenerator.getFileKey();
		String filePath = fileGenerator.getFilePath(fileKey);
		
		// 记录到日志
		fileLogService.add(fileKey, filePath);
		
		// The subclass hook gets the first chance to write the file under this key; the generator
		// writes its default form only when the hook returns false.
		boolean isCreatedFile = handleSaveThirdBackReceiveToFile(fileKey, thirdReceiveResult);
		if (!isCreatedFile) {
			fileGenerator.saveThirdBackReceiveToFile(fileKey, thirdReceiveResult);
		}
		
		return fileKey;
	}
	
	/** 直接接收(非手工查询) **/
	protected boolean receive(ThirdReceiveResult thirdReceiveResult,
			ReceiveRecords thirdReceiveRecords) throws Exception {
		ReceiveResult receiveResult = new ReceiveResult();
		// Passing false selects the direct path; the records it returns are not needed here.
		receiveRecordsService.receive(thirdReceiveRecords, false, receiveResult);
		RecordCacheService.getInstance().commit();
		
		// True only if at least one record was received; for example, 0 successes and 3 failures
		// gives false.
		boolean result = (receiveResult.getSuccessCount() > 0);
		
		// Messages produced by the receive step are passed to the reply; if there are none, a
		// single success message is added instead.
		if (!DataUtil.isEmpty(receiveResult.getMessageRecords())) {
			messageService.addReceiveMessageRecords(thirdReceiveResult, receiveResult.getMessageRecords());
		} else {
			messageService.addReceiveMessageRecord(thirdReceiveResult, messageService.getReceiveSuccessMessage("接收成功"));
		}
		
		// The reply file is written whatever the success count.
		generateBackReceiveFile(thirdReceiveResult);
		return result;
	}
	
	/** 先接收再查询需要返回的数据(手工查询) **/
	protected boolean query(ThirdReceiveResult thirdReceiveResult,
			ReceiveRecords thirdReceiveRecords) throws Exception {
		ReceiveResult receiveResult = new ReceiveResult();
		// Passing true selects the query path, and the records it returns feed the filter
		// conversion below.
		ReceiveRecords fieldReceiveRecords = receiveRecordsService.receive(thirdReceiveRecords, true, receiveResult);
		RecordCacheService.getInstance().commit();
		
		if (!DataUtil.isEmpty(receiveResult.getMessageRecords())) {
			// Messages from the receive step are discarded; unlike receive, this path never passes
			// them to messageService.
			receiveResult.getMessageRecords().clear();
		}
		

		// 把接收数据转换为查询过滤参数
		receiveLogService.addProcess("将接收数据转换为查询参数");
		List<List<QueryFilterRecord>> queryRecordLists = handQueryRecordsService.convert(fieldReceiveRecords);
		RecordCacheService.getInstance().commit();
		
		// 把查询过滤参数保存为文件
		receiveLogService.addProcess("开始将查询参数保存为文件...");
		String queryKey = handQueryRecordsService.saveToFile(getDefaultFileType(), queryRecordLists);
		// The query key is kept in IfConfigures, as the original-data key and the reply key are
		// later.
		IfConfigures.setQueryKey(queryKey);
		receiveLogService.addProcess("将查询参数保存为文件完成");
		
		// 查询要返回的数据
		receiveLogService.addProcess("开始查询要返回的数据...");
		QueryRecords origQueryRecords = queryRecordsService.queryOrigQueryRecords(queryRecordLists);
		// The record cache is committed after each stage, so rows from finished stages are kept
		// even if a later stage throws.
		RecordCacheService.getInstance().commit();
		receiveLogService.addProcess("查询要返回的数据完成");
		
		// No master rows still counts as a handled request: a "no matching data" success message
		// goes into the reply file and true is returned.
		if (origQueryRecords == null || origQueryRecords.getMasterRecordCount() <= 0) {
			receiveLogService.add(null, ReceiveResults.INFO.byteValue(), "未查询到符合要求的数据", LogTypes.ENTRY);
			messageService.addReceiveMessageRecord(thirdReceiveResult, messageService.getReceiveSuccessMessage("未查询到符合要求的数据"));
			generateBackReceiveFile(thirdReceiveResult);
			return true;
		}
		
		// 把要返回的原始数据保存到文件
		receiveLogService.addProcess("开始将要返回的原始数据保存为文件...");
		String origQueryFileKey = queryRecordsService.saveOrigQueryRecordsToFile(origQueryRecords);
		IfConfigures.setOrigQueryFileKey(origQueryFileKey);
		thirdReceiveResult.setOrigQueryFileKey(origQueryFileKey);
		receiveLogService.addProcess("将要返回的原始数据保存为文件完成");
		
		// 开始转换要返回的数据
		receiveLogService.addProcess("开始转换要返回的数据...");
		queryRecordsService.addQueryHeader(null, origQueryRecords);
		QueryRecords thirdQueryRecords = queryRecordsService.convertQueryRecords(origQueryRecords);
		RecordCacheService.getInstance().commit();
		receiveLogService.addProcess("转换要返回的数据完成");
		
		// Conversion can also leave no master rows, so the empty case is checked again on the
		// converted records.
		if (thirdQueryRecords == null || thirdQueryRecords.getMasterRecordCount() <= 0) {
			receiveLogService.add(null, ReceiveResults.INFO.byteValue(), "未查询到符合要求的数据", LogTypes.ENTRY);
			messageService.addReceiveMessageRecord(thirdReceiveResult, messageService.getReceiveSuccessMessage("未查询到符合要求的数据"));
			generateBackReceiveFile(thirdReceiveResult);
			return true;
		}
		
		// Set before the reply file is generated so the file writer can include the rows; their
		// state is updated only after the file exists, and every path that finishes returns true.
		thirdReceiveResult.setThirdQueryRecords(thirdQueryRecords);
		generateBackReceiveFile(thirdReceiveResult);
		queryRecordsService.updateQueryRecordsState(thirdQueryRecords, true);
		return true;
	}
	
	/** 生成返回数据文件 **/
	private void generateBackReceiveFile(ThirdReceiveResult thirdReceiveResult) {

		// 把要返回的数据保存为文件
		receiveLogService.addProcess("开始调用返回数据生成文件...");
		// Writes through saveThirdBackReceiveToFile, so the subclass hook applies here too.
		String thirdBackReceiveFileKey = saveThirdBackReceiveToFile(thirdReceiveResult);
		thirdReceiveResult.setThirdBackReceiveFileKey(thirdBackReceiveFileKey);
		IfConfigures.setBackReceiveFileKey(thirdBackReceiveFileKey);
		RecordCacheService.getInstance().commit();
		receiveLogService.addProcess("对方调用返回数据生成文件完成");
	}
	
}
