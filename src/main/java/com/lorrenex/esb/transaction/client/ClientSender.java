/*
 * Runs one outbound interface transaction for an interface code. It loads that code's
 * configuration into the static IfConfigures state and queries the records to send, either from
 * hand-supplied record maps or through the query service. It saves and converts those records into
 * files, sends them through a service picked by class name or service type, processes the response
 * and logs a send status. send loops over doSend, initialising and releasing the record cache on
 * each pass, and keeps looping while doSend sets continuous. Instance fields carry state through a
 * run, and a configured child interface code runs on its own thread that the parent waits for.
 */
package com.lorrenex.esb.transaction.client;

import com.lorrenex.esb.config.po.TIfConfig;
import com.lorrenex.esb.config.po.TIfElement;
import com.lorrenex.esb.config.po.TIfQueryConfig;
import com.lorrenex.esb.dict.GlobalParameters;
import com.lorrenex.esb.dict.IfTypes;
import com.lorrenex.esb.dict.LogTypes;
import com.lorrenex.esb.dict.SendResults;
import com.lorrenex.esb.transaction.cache.RecordCacheService;
import com.lorrenex.esb.transaction.configurator.IfConfigures;
import com.lorrenex.esb.transaction.data.HandSendResult;
import com.lorrenex.esb.transaction.data.QueryFilterRecord;
import com.lorrenex.esb.transaction.data.QueryRecords;
import com.lorrenex.esb.transaction.data.ReceiveMasterRecord;
import com.lorrenex.esb.transaction.data.ReceiveRecords;
import com.lorrenex.esb.transaction.data.ReceiveResult;
import com.lorrenex.esb.transaction.http.DefaultHttpSenderService;
import com.lorrenex.esb.transaction.pub.AbsSenderOrReceiver;
import com.lorrenex.esb.transaction.pub.LorreNexESBException;
import com.lorrenex.esb.transaction.rfc.RFCSenderService;
import com.lorrenex.esb.transaction.service.ElementService;
import com.lorrenex.esb.transaction.ws.DefaultWSSenderService;
import com.lorrenex.esb.util.DataUtil;
import com.lorrenex.esb.util.Pager;
import com.lorrenex.esb.util.SessionUtil;
import com.lorrenex.esb.util.SpringBeanUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class ClientSender extends AbsSenderOrReceiver {
	private static final Log logger = LogFactory.getLog(ClientSender.class);

	/**
	 * Batches of record maps supplied by the caller; a non-null value is what puts send into hand
	 * mode, and convertHandQueryRecords nulls it after use so a later send on this instance is not
	 * in hand mode unless it is set again.
	 */
	private List<List<Map<String, Object>>> handQueryRecords;
	private boolean handQuery = false;
	private boolean onlyCreateThirdQueryFile = false;
	private boolean onlyQueryRecords = false;
	private ClientSenderHandler handler;
	private AbsClientSenderService senderService;
	private HandSendResult handSendResult;
	/**
	 * Starts as FAILURE and is only raised by parseSendResult; it is put back to FAILURE before
	 * each continuous pass.
	 */
	private byte sendStatus = SendResults.FAILURE;
	/**
	 * Null until the response has been processed; passed into the process and entry log calls.
	 */
	private Byte receiveStatus;
	/**
	 * Set by doSend when another pass is wanted; resetState clears it at the start of every
	 * doSend, so the loop in send stops after any pass that does not set it again.
	 */
	private boolean continuous = false;
	/**
	 * Latched true by updatePagerParams once a master table's next start row is 0, and while true
	 * it blocks continuous sending.
	 */
	private boolean pagingFinished = false;
	/**
	 * Written by the child thread and polled by the parent in runChildIfCode; volatile so the
	 * parent's wait loop sees the child's write.
	 */
	private volatile boolean childFinished = false;
	
	/**
	 * Wraps a single list as the only batch, so hand mode receives a one-element list of batches.
	 */
	public void setHandQueryRecordList(List<Map<String, Object>> handQueryRecordList) {
		handQueryRecords = new ArrayList<List<Map<String, Object>>>();
		handQueryRecords.add(handQueryRecordList);
	}
	
	public void setHandQueryRecordLists(List<List<Map<String, Object>>> handQueryRecordLists) {
		handQueryRecords = handQueryRecordLists;
	}
	
	public void setOnlyCreateThirdQueryFile(boolean isOnlyCreateThirdQueryFile) {
		onlyCreateThirdQueryFile = isOnlyCreateThirdQueryFile;
	}
	
	public void setOnlyQueryRecords(boolean isOnlyQueryRecords) {
		onlyQueryRecords = isOnlyQueryRecords;
	}
	
	public HandSendResult getHandSendResult() {
		return handSendResult;
	}
	
	/**
	 * Never throws: every failure is logged and copied into the hand result, and only
	 * non-LorreNexESBException failures also add an ENTRY failure log. The finally block releases
	 * the cache again, which also covers a doSend that threw before the in-loop release.
	 */
	public void send(String ifCode) {
		try {
			handQuery = handQueryRecords != null;
			handSendResult = handQuery ? new HandSendResult() : null;
			IfConfigures.setIfCode(ifCode);
			IfConfigures.setIfType(IfTypes.SEND);
			IfConfigures.setStorageFolder(GlobalParameters.getStorageFolder());
			IfConfigures.setHandQuery(handQuery);
			logger.info(String.format("[%1$s]发送数据...", ifCode));
			queryLogService.addProcess("开始发送数据...");
			// Must run before convertHandQueryRecords and doSend, because doSend reads the loaded
			// configuration through IfConfigures.getConfig.
			configService.loadConfigures(ifCode, false);
			
			// Conversion happens once, outside the loop; continuous passes never happen in hand
			// mode, so the later passes see only an empty or null list.
			List<List<QueryFilterRecord>> handQueryRecordLists = convertHandQueryRecords();
			do {
				//初始化事务级缓存（分批查询执行，每批次都新初始化缓存，开始分批执行前提交）
				initCache();
				doSend(handQueryRecordLists); // 发送数据
				
				// 释放缓存资源
				releaseCache();
			} while (continuous);
		} catch (LorreNexESBException e) {
			logger.error(String.format("发送[%1$s]数据", ifCode), e);
			String errorMessage = DataUtil.getMessage(e);
			setHandResult(false, errorMessage);
		} catch (Throwable t) {
			logger.error(String.format("发送[%1$s]数据", ifCode), t);
			String errorMessage = DataUtil.getMessage(t);
			setHandResult(false, errorMessage);
			queryLogService.add(null, SendResults.FAILURE, receiveStatus, errorMessage, LogTypes.ENTRY);
		} finally {
			logger.info(String.format("[%1$s]发送数据完成", ifCode));
			queryLogService.addProcess(receiveStatus, "发送数据完成");
			
			// 释放缓存资源
			releaseCache();
		}
		
	}
	
	/**
	 * Returns null outside hand mode. Otherwise it converts the raw maps, commits the cache, saves
	 * the batches to a file and stores the returned key in both IfConfigures and the hand result.
	 */
	private List<List<QueryFilterRecord>> convertHandQueryRecords() {
		if (!handQuery)
			return null;
		
		initCache();
		
		List<List<QueryFilterRecord>> handQueryRecordLists = handQueryRecordsService.convert(handQueryRecords);
		handQueryRecords = null;
		
		RecordCacheService cache = RecordCacheService.getInstance();
		cache.commit();
		
		String queryKey = handQueryRecordsService.saveToFile(null, handQueryRecordLists);
		IfConfigures.setQueryKey(queryKey);
		handSendResult.setQueryKey(queryKey);
		
		return handQueryRecordLists;
	}
	
	/**
	 * Runs a single pass: query, save the original records, convert, save the converted records,
	 * send, receive, parse the result, update the record states, run the child and then decide on
	 * continuation. The cache is committed after each stage, so data from earlier stages is
	 * already committed when a later stage throws.
	 */
	private void doSend(List<List<QueryFilterRecord>> handQueryRecordLists) throws Exception {
		//重置状态标识
		resetState();
		
		//发送服务
		initSenderService();
		
		//发送拦截器(输入)
		initHandler(getHandlerClassName());
		
		if (handler != null) {
			handler.loadedConfig();
		}
		
		queryLogService.addProcess("开始查询要发送的数据...");
		QueryRecords origQueryRecords = queryRecordsService.queryOrigQueryRecords(handQueryRecordLists);
		if (handQueryRecordLists != null) {
			// Emptied after the query, so if this pass is repeated the same hand records are not
			// queried again.
			handQueryRecordLists.clear();
		}
		
		RecordCacheService cache = RecordCacheService.getInstance();
		cache.commit();
		
		queryLogService.addProcess("查询要发送的数据完成");
		
		// A null query result ends the pass early. It logs INFO, resets the start-row parameter
		// and leaves continuous false, so the loop in send stops.
		if (origQueryRecords == null) {
			String infoMessage = "没有要发送的数据";
			
			setHandResult(false, infoMessage);
			
			queryLogService.add(null, SendResults.INFO, infoMessage, LogTypes.ENTRY);
			
			queryRecordsService.resetQueryStartRowParam();
			
			return;
		} else {
			queryLogService.addProcess("开始将要发送的原始数据保存为文件...");
			String origQueryFileKey = queryRecordsService.saveOrigQueryRecordsToFile(origQueryRecords);
			IfConfigures.setOrigQueryFileKey(origQueryFileKey);
			if (handQuery) {
				handSendResult.setOrigQueryFileKey(origQueryFileKey);
			}
			
			queryLogService.addProcess("将要发送的原始数据保存为文件完成");
			
			queryLogService.addProcess("开始转换要发送的数据...");
			// This key names the converted query file, becomes the file's header key and is later
			// read back by runChildIfCode as the child's parent key.
			String parentThirdQueryFileKey = getFileGenerator(false).getFileKey(); //第三方Key
			queryRecordsService.addQueryHeader(parentThirdQueryFileKey, origQueryRecords);
			QueryRecords thirdQueryRecords = queryRecordsService.convertQueryRecords(origQueryRecords);
			cache.commit();
			queryLogService.addProcess("转换要发送的数据完成");
			
			queryLogService.addProcess("开始将要发送的转换后数据保存为文件...");
			queryRecordsService.saveThirdQueryRecordsToFile(parentThirdQueryFileKey, thirdQueryRecords);
			IfConfigures.setThirdQueryFileKey(parentThirdQueryFileKey);
			if (handQuery) {
				handSendResult.setThirdQueryFileKey(parentThirdQueryFileKey);
			}
			
			queryLogService.addProcess("将要发送的转换后数据保存为文件完成");
			
			// In this mode the pass stops once the converted file exists and the hand result is
			// marked successful; nothing is sent.
			if (onlyCreateThirdQueryFile) {
				queryLogService.addProcess("只生成发送对方文件");
				setHandResult(true, null);
			} else {
				queryLogService.addProcess("开始发送数据到对方...");
				// Called with false before sending and with true only after a pass whose status is
				// not FAILURE.
				executionService.update(false);
				
				if (handler != null) {
					handler.sendBefore(thirdQueryRecords);
				}
				ReceiveRecords thirdReceiveRecords = senderService.send(thirdQueryRecords);
				
				cache.commit();
				
				if (handler != null) {
					handler.sendAfter(thirdReceiveRecords);
				}
				
				queryLogService.addProcess("发送数据到对方完成");
				
				// Checked after sendAfter, so a handler still sees a null response before this
				// exception ends the pass.
				if (thirdReceiveRecords == null) {
					throw new Exception("接收数据为null");
				}
				
				// Runs before the response is received, so the next start row is already in the
				// response's parameter map.
				updatePagerParams(thirdQueryRecords, thirdReceiveRecords); //保存分页查询起始行索引参数
				
				queryLogService.addProcess("开始处理接收数据...");
				
				ReceiveResult receiveResult = new ReceiveResult();
				ReceiveRecords fieldReceiveRecords = receiveRecordsService.receive(thirdReceiveRecords, onlyQueryRecords, receiveResult);
				
				cache.commit();
				
				if (handQuery) {
					handSendResult.setReceiveFileKey(getReceiveFileKey());
					handSendResult.setReceiveRecords(fieldReceiveRecords);
				}
				
				boolean receivedRecord = receiveResult.getMasterCount() > 0;
				receiveStatus = receiveResult.getReceiveStatus();
				queryLogService.addProcess(receiveStatus, "处理接收数据完成");
				
				// 解析发送结果(用来获取业务SUCCESS和ERROR_CODE字段值放入日志队列)
				queryLogService.addProcess(receiveStatus, "开始解析发送结果消息...");
				parseSendResult(thirdReceiveRecords);
				queryLogService.addProcess(receiveStatus, "解析发送结果消息完成");
				
				if (!onlyQueryRecords) {
					//更新查询记录状态
					queryLogService.addProcess(receiveStatus, "开始更新要发送的数据状态...");
					// Any status other than FAILURE counts as sent, so PART_SUCCESS also marks the
					// records.
					queryRecordsService.updateQueryRecordsState(thirdQueryRecords, !SendResults.FAILURE.equals(sendStatus));
					queryLogService.addProcess(receiveStatus, "更新要发送的数据状态完成");
				}
				
				// runChildIfCode blocks until the child thread finishes, so handler.complete and
				// the execution update below happen only after the child.
				cache.commit();
				
				//连锁交易编码执行
				runChildIfCode();
				
				//发送完成操作拦截
				if (handler != null) {
					handler.complete();
				}
				
				if (handQuery && sendStatus != SendResults.FAILURE) {
					handSendResult.setSuccess(true);
				}
				
				if (sendStatus != SendResults.FAILURE) {
					executionService.update(true);
				}
				
				//连续发送：当接收行数大于0或者设置了连续发送时继续执行后续发送操作
				if (!handQuery && !pagingFinished) {
					// Checked only outside hand mode and while paging is unfinished. For example,
					// CONTINUOUS_RECEIVE "1" with a master count of 3 repeats the pass, the same
					// setting with a count of 0 stops, and CONTINUOUS_SEND "1" repeats regardless
					// of the count.
					String continuousSend = IfConfigures.getQueryParam("CONTINUOUS_SEND"); //连续发送（只要是发送执行，就再循环执行，直到数据全部发送完）
					String continuousReceive = IfConfigures.getQueryParam("CONTINUOUS_RECEIVE"); //连续接收（只有上次执行的接收数据行数不为0才再循环执行）
					String continuousMstime = IfConfigures.getQueryParam("CONTINUOUS_MSTIME"); //连续发送和连续接收的发送时间间隔
					
					// && binds tighter than ||, so CONTINUOUS_SEND alone is enough to continue.
					if (("1").equals(continuousReceive) && receivedRecord || ("1").equals(continuousSend)) {
						continuous = true;
						
						if (continuous) {
							queryLogService.addProcess(receiveStatus, "发送数据完成");
						}
						
						// Puts the per-pass status, the independent sessions and the process data
						// back to their start state before the next pass.
						sendStatus = SendResults.FAILURE;
						receiveStatus = null;
						SessionUtil.releaseDataIndependentSession();
						SessionUtil.releasePublicIndependentSession();
						IfConfigures.clearProcessData();
						
						// The pause is in milliseconds, with 0 as the default, and 0 or a negative
						// value means no pause.
						long continuousMstimeLong = DataUtil.getLong(continuousMstime, 0L);
						if (continuousMstimeLong > 0) {
							Thread.sleep(continuousMstimeLong);
						}
						
						queryLogService.addProcess("开始发送数据...（连续自动发送数据）");
						configService.loadParam(); //重新加载配置参数
					}
				}
			}
		}
	}
	
	/**
	 * Runs only outside hand mode, for each runnable master table that has a non-empty
	 * "<tableId>_START_ROW" parameter. A start row returned by the receiver wins, and "0" there
	 * means paging is finished. Otherwise the next row is computed from the pager: with page size
	 * 100 and 250 rows in total, start 0 gives 100, and start 200 gives 0 because 300 >= 250.
	 */
	private void updatePagerParams(QueryRecords thirdQueryRecords, ReceiveRecords thirdReceiveRecords) {
		if (handQuery) //手工发送不考虑
			return;
		
		List<TIfQueryConfig> queryConfigList = IfConfigures.getQueryConfigList();
		
		for (TIfQueryConfig queryConfig : queryConfigList) {
			if (!IfConfigures.runnableMasterQueryTableID(queryConfig.getTableId()))
				continue;
			
			String startRowKey = queryConfig.getTableId() + "_START_ROW";
			String startRowValue = IfConfigures.getQueryParam(startRowKey);
			
			if (!DataUtil.isEmpty(startRowValue)) {
				if (thirdReceiveRecords.getParamMap().containsKey(startRowKey)) { //接收方返回的起始行索引
					if (!pagingFinished) {
						// Latch: once any table has finished paging, a later table cannot clear
						// the flag.
						pagingFinished = "0".equals(thirdReceiveRecords.getParamMap().get(startRowKey));
					}
				} else { //重新计算起始行索引
					Pager pager = thirdQueryRecords.getMasterPager(queryConfig.getTableId());
					
					int pageSize = pager.getPageSize();
					// A page size of 0 or less means the table is not paged, so no start row is
					// written.
					if (pageSize > 0) {
						int startRow = pager.getStartRow();
						int totalRows = pager.getTotalRows();
						int nextStartRow = ((startRow + pageSize >= totalRows) ? 0 : startRow + pageSize);
						if (!pagingFinished) {
							pagingFinished = nextStartRow <= 0;
						}
						
						thirdReceiveRecords.getParamMap().put(startRowKey, String.valueOf(nextStartRow));
					}
				}
			}
		}
	}
	
	/**
	 * Does nothing without CHILD_IF_CODE. Otherwise the parent's third query file key and the
	 * child's master table list are read on the parent thread and handed to a new thread. That
	 * thread runs a ClientSender taken from Spring, swallows its errors, and always releases the
	 * sessions, removes the configures and sets childFinished.
	 */
	private void runChildIfCode() throws Exception {
		// 连锁交易编码执行
		final String childIfCode = IfConfigures.getQueryParam("CHILD_IF_CODE");
		
		if (DataUtil.isEmpty(childIfCode))
			return;
		
		// Cleared before the thread starts, so the wait loop below cannot exit on a flag left over
		// from an earlier child.
		childFinished = false;
		
		final String childMasterQueryTableId = IfConfigures.getQueryParam("CHILD_RUN_MASTER_QUERY_TABLE_ID");
		final String parentThirdQueryFileKey = IfConfigures.getThirdQueryFileKey(); //获取父传送编号, 存放在子交易的父传送编号变量中
		
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					IfConfigures.setParentThirdQueryFileKey(parentThirdQueryFileKey);
					
					//设置子配置的主信息行需要查询的表编码
					IfConfigures.setRunMasterQueryTableIDList(DataUtil.splitString(childMasterQueryTableId, ";", true, true));
					
					//执行子配置编码
					SpringBeanUtil.getClientSender().send(childIfCode);
				} catch (Throwable t) {
					// 子交易的错误不影响父交易
				} finally {
					SessionUtil.releasePublicIndependentSession();
					SessionUtil.releaseDataIndependentSession();
					IfConfigures.removeIfConfigures();
					childFinished = true;
				}
			}
		}).start();
		
		// 等待子线程执行完成后继续执行
		while (!childFinished) {
			// Polls once a second, so the parent resumes up to one second after the child
			// finishes.
			Thread.sleep(1000);
		}
	}
	
	/**
	 * Makes the same continuous-send decision as the block at the end of doSend: hand mode and
	 * finished paging return at once, otherwise CONTINUOUS_RECEIVE with received records or
	 * CONTINUOUS_SEND resets state, pauses and reloads parameters.
	 */
	private void restartContinuousSend(boolean receivedRecord) throws Exception {
		if (handQuery)
			return;
		
		if (pagingFinished)
			return;
		
		String continuousSend = IfConfigures.getQueryParam("CONTINUOUS_SEND"); //连续发送（只要是发送执行，就再循环执行，直到数据全部发送完）
		String continuousReceive = IfConfigures.getQueryParam("CONTINUOUS_RECEIVE"); //连续接收（只有上次执行的接收数据行数不为0才再循环执行）
		String continuousMstime = IfConfigures.getQueryParam("CONTINUOUS_MSTIME"); //连续发送和连续接收的发送时间间隔
		
		if (("1").equals(continuousReceive) && receivedRecord || ("1").equals(continuousSend)) {
			continuous = true;
			
			if (continuous) {
				queryLogService.addProcess(receiveStatus, "发送数据完成");
			}
			
			sendStatus = SendResults.FAILURE;
			receiveStatus = null;
			SessionUtil.releaseDataIndependentSession();
			SessionUtil.releasePublicIndependentSession();
			IfConfigures.clearProcessData();
			
			long continuousMstimeLong = DataUtil.getLong(continuousMstime, 0L);
			if (continuousMstimeLong > 0) {
				Thread.sleep(continuousMstimeLong);
			}
			
			queryLogService.addProcess("开始发送数据...（连续自动发送数据）");
			configService.loadParam(); //重新加载配置参数
		}
	}
	
	/**
	 * Counts RECEIVE_MESSAGE records whose converted SUCCESS value matches the configured success
	 * flag, and joins their MESSAGE and ERROR_CODE values with ";". Null or empty records are
	 * dropped from the total. With 3 records, 3 matches give SUCCESS, 1 gives PART_SUCCESS and 0
	 * gives FAILURE; with no records at all, 0 >= 0 gives SUCCESS.
	 */
	private void parseSendResult(ReceiveRecords thirdReceiveRecords) {
		int successCount = 0;
		StringBuffer messages = new StringBuffer();
		StringBuffer errorCodes = new StringBuffer();
		
		String tableId = "RECEIVE_MESSAGE";
		
		//发送配置信息
		TIfConfig config = IfConfigures.getConfig();
		
		String successFlag = config.getSendSuccessFlag();
		
		List<TIfElement> elementList = IfConfigures.getElementList(tableId);
		
		List<ReceiveMasterRecord> thirdMessageRecordList = thirdReceiveRecords.getMasterRecordList(tableId);
		int thirdMessageRecordListSize = thirdMessageRecordList != null ? thirdMessageRecordList.size() : 0;
		
		if (thirdMessageRecordListSize > 0) {
			for (ReceiveMasterRecord thirdMessageRecord : thirdMessageRecordList) {
				if (thirdMessageRecord == null || thirdMessageRecord.isEmpty()) {
					thirdMessageRecordListSize --;
					continue;
				}
				
				Map<String, Object> thirdMessageDataMap = RecordCacheService.getInstance().get(thirdMessageRecord);
				Map<String, Object> messageDataMap = ElementService.convertReceiveDataMap(thirdMessageDataMap, elementList);
				
				String success = DataUtil.getStr(messageDataMap.get("SUCCESS"));
				if (DataUtil.match(successFlag, success)) {
					successCount += 1;
				}
				
				String message = DataUtil.getStr(messageDataMap.get("MESSAGE"), "");
				messages.append(message);
				messages.append(";");
				
				String errorCode = DataUtil.getStr(messageDataMap.get("ERROR_CODE"), "");
				errorCodes.append(errorCode);
				errorCodes.append(";");
			}
		}
		
		// Without any record messages, the log falls back to the response's own message or to a
		// fixed text.
		if (messages.length() <= 0) {
			String totalMessage = !DataUtil.isEmpty(thirdReceiveRecords.getMessage()) ? thirdReceiveRecords.getMessage() : "发送成功";
			messages.append(totalMessage);
		}
		
		//设置发送状态: 是否充分发送
		if (successCount >= thirdMessageRecordListSize) {
			sendStatus = SendResults.SUCCESS;
		} else if (successCount <= 0) {
			sendStatus = SendResults.FAILURE;
		} else if (successCount < thirdMessageRecordListSize) {
			sendStatus = SendResults.PART_SUCCESS;
		}
		
		// The hand result gets the full text; only the log copy below is cut to 1000 message
		// characters and 64 error-code characters.
		if (handQuery) {
			handSendResult.setSuccess(!SendResults.FAILURE.equals(sendStatus));
			handSendResult.setErrorCode(errorCodes.toString());
			handSendResult.setMessage(messages.toString());
		}
		
		if (messages.length() > 1000) {
			messages.delete(1000, messages.length());
		}
		
		if (errorCodes.length() > 64) {
			errorCodes.delete(64, errorCodes.length());
		}
		
		//记录发送结果日志
		queryLogService.add(tableId, sendStatus, receiveStatus, errorCodes.toString(), messages.toString(), LogTypes.ENTRY);
	}
	
	/**
	 * Does nothing outside hand mode, where handSendResult is null.
	 */
	private void setHandResult(boolean successful, String totalMessage) {
		if (handSendResult != null) {
			handSendResult.setSuccess(successful);
			handSendResult.setMessage(totalMessage);
		}
	}
	
	/**
	 * Clears the per-pass objects and flags; clearing continuous here is what lets the loop in
	 * send end.
	 */
	private void resetState() {
		handler = null;
		senderService = null;
		continuous = false;
		pagingFinished = false;
	}
	
	/**
	 * An explicit service class in the configuration wins. Without one, the class is picked by
	 * service type, matched case-insensitively: RFC, WS and Http have defaults, while ActiveMQ and
	 * Socket map to an empty name and so throw below. The FILE_THIRD_QUERY removal uses an exact,
	 * case-sensitive match on the type.
	 */
	private void initSenderService() throws Exception {
		//发送配置信息
		TIfConfig config = IfConfigures.getConfig();
		
		//发送服务
		String senderServiceClass= config.getServiceClass();
		
		senderService = null;
		
		if (senderServiceClass != null) {
			senderServiceClass = senderServiceClass.trim();
		}
		if (DataUtil.isEmpty(senderServiceClass)) {
			if ("RFC".equalsIgnoreCase(config.getServiceType())) {
				senderServiceClass = RFCSenderService.class.getName();
			} else if ("ActiveMQ".equalsIgnoreCase(config.getServiceType())) {
				senderServiceClass = "";
			} else if ("Socket".equalsIgnoreCase(config.getServiceType())) {
				senderServiceClass = "";
			} else if ("WS".equalsIgnoreCase(config.getServiceType())) {
				senderServiceClass = DefaultWSSenderService.class.getName();
			} else if ("Http".equalsIgnoreCase(config.getServiceType())) {
				senderServiceClass = DefaultHttpSenderService.class.getName();
			}
		}
		
		//Http, WS, ActiveMQ, Socket等服务不能生成第三方查询文件
		String[] removeTypes = new String[] {"ActiveMQ", "Socket", "WS", "Http"};
		if (ArrayUtils.contains(removeTypes, config.getServiceType())) {
			IfConfigures.getQueryParam().remove("FILE_THIRD_QUERY");
		}
		
		if (DataUtil.isEmpty(senderServiceClass)) {
			throw new Exception("未实现发送服务");
		}
		
		// The class must extend AbsClientSenderService, or this cast fails.
		senderService = (AbsClientSenderService)DataUtil.newInstance(senderServiceClass.trim());
		
		senderService.setFileLogService(fileLogService);
		senderService.setReceiveLogService(receiveLogService);
	}
	
	/**
	 * The handler is optional: a null or blank class name leaves it null, and every handler call
	 * in doSend is guarded by a null check. A created handler is also registered in IfConfigures.
	 */
	private void initHandler(String handlerClass) throws Exception {
		handler = null;
		
		if (handlerClass != null) {
			handlerClass = handlerClass.trim();
		}
		if (DataUtil.isEmpty(handlerClass)) {
			return;
		}
		
		handler = (ClientSenderHandler)DataUtil.newInstance(handlerClass);
		
		IfConfigures.setHandler(handler);
	}

}
