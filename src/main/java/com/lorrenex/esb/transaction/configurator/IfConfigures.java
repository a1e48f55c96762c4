/*
 * Holds the state of one interface run for the calling thread: its configuration, query and
 * receive configs, element definitions per table, request parameters and headers, SQL maps and
 * file keys. Every public static accessor goes through currentConfigures, which finds or lazily
 * creates the instance bound to the current thread, so values set on one thread are not seen by
 * another. Lookups such as the logic key, natural keys or key field lists are derived from the
 * lists registered with setElementList and memoized per table ID on first use. clearProcessData
 * resets run-level values and keeps configuration, while removeIfConfigures discards the thread's
 * whole instance.
 */
package com.lorrenex.esb.transaction.configurator;

import com.lorrenex.esb.config.po.TIfConfig;
import com.lorrenex.esb.config.po.TIfElement;
import com.lorrenex.esb.config.po.TIfQueryConfig;
import com.lorrenex.esb.config.po.TIfReceiveConfig;
import com.lorrenex.esb.transaction.service.ElementService;
import com.lorrenex.esb.util.DataUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class IfConfigures {
	/**
	 * One instance per thread; the synchronized wrapper serializes single map operations. An entry
	 * stays until removeIfConfigures runs on that thread, so a reused thread sees whatever an
	 * earlier run left behind.
	 */
	private static Map<Thread, IfConfigures> configuresByThread = Collections.synchronizedMap(new HashMap<>());
	
	/**
	 * Private so that instances come only from currentConfigures.
	 */
	private IfConfigures() { }
	
	private String storageFolder;

	public static String getStorageFolder() {
		IfConfigures configures = currentConfigures();
		return configures.storageFolder;
	}
	
	public static void setStorageFolder(String storageFolder) {
		IfConfigures configures = currentConfigures();
		configures.storageFolder = storageFolder;
	}

	private String ifCode;

	public static String getIfCode() {
		IfConfigures configures = currentConfigures();
		return configures.ifCode;
	}
	
	public static void setIfCode(String ifCode) {
		IfConfigures configures = currentConfigures();
		configures.ifCode = ifCode;
	}
	
	private List<String> masterQueryTableIDs;
	/**
	 * Stores the caller's list reference, not a copy; leaving it null or empty means no master
	 * table is filtered out.
	 */
	public static void setRunMasterQueryTableIDList(List<String> runMasterQueryTableIDList) {
		IfConfigures configures = currentConfigures();
		configures.masterQueryTableIDs = runMasterQueryTableIDList;
	}
	
	/**
	 * Returns true for every ID when DataUtil.isEmpty reports the list empty; otherwise membership
	 * decides, e.g. a list of "T1" and "T2" allows "T1" and rejects "T3".
	 */
	public static boolean runnableMasterQueryTableID(String masterQueryTableID) {
		IfConfigures configures = currentConfigures();
		if (DataUtil.isEmpty(configures.masterQueryTableIDs)) return true;
		
		return configures.masterQueryTableIDs.contains(masterQueryTableID);
	}
	
	private String thirdIfCode;
	
	public static String getThirdIfCode() {
		IfConfigures configures = currentConfigures();
		return configures.thirdIfCode;
	}
	
	public static void setThirdIfCode(String thirdIfCode) {
		IfConfigures configures = currentConfigures();
		configures.thirdIfCode = thirdIfCode;
	}
	
	private String thirdKey;

	public static String getThirdKey() {
		IfConfigures configures = currentConfigures();
		return configures.thirdKey;
	}
	
	public static void setThirdKey(String thirdKey) {
		IfConfigures configures = currentConfigures();
		configures.thirdKey = thirdKey;
	}
	
	/**
	 * Boxed, so it stays null until setIfType is called.
	 */
	private Byte ifType;
	
	public static Byte getIfType() {
		IfConfigures configures = currentConfigures();
		return configures.ifType;
	}
	
	public static void setIfType(Byte ifType) {
		IfConfigures configures = currentConfigures();
		configures.ifType = ifType;
	}

	private TIfConfig config;
	
	public static void setConfig(TIfConfig config) {
		IfConfigures configures = currentConfigures();
		configures.config = config;
	}
	
	public static TIfConfig getConfig() {
		IfConfigures configures = currentConfigures();
		return configures.config;
	}
	
	/**
	 * Starts empty and has no setter; callers fill the list returned by getQueryAllConfigList,
	 * which is this field itself.
	 */
	private List<TIfQueryConfig> queryAllConfigs = new ArrayList<TIfQueryConfig>();
		
	public static List<TIfQueryConfig> getQueryAllConfigList() {
		IfConfigures configures = currentConfigures();
		return configures.queryAllConfigs;
	}
	
	/**
	 * Linear scan returning the first config whose table ID equals tableID, or null if none
	 * matches; a null tableID throws NullPointerException because equals is called on it.
	 */
	public static TIfQueryConfig getQueryConfigByTableID(String tableID) {
		IfConfigures configures = currentConfigures();
		TIfQueryConfig retVal = null;
		for (TIfQueryConfig queryConfig : configures.queryAllConfigs) {
			if (tableID.equals(queryConfig.getTableId())) {
				retVal = queryConfig;
				break;
			}
		}
		
		return retVal;
	}
	
	/**
	 * Separate from queryAllConfigs and, like it, filled through the list its getter returns.
	 */
	private List<TIfQueryConfig> queryConfigs = new ArrayList<TIfQueryConfig>();
	
	public static List<TIfQueryConfig> getQueryConfigList() {
		IfConfigures configures = currentConfigures();
		return configures.queryConfigs;
	}
	
	private List<TIfReceiveConfig> receiveAllConfigs = new ArrayList<TIfReceiveConfig>();
	
	public static List<TIfReceiveConfig> getReceiveAllConfigList() {
		IfConfigures configures = currentConfigures();
		return configures.receiveAllConfigs;
	}
	
	/**
	 * First config whose approach matches, or null; a null argument throws NullPointerException.
	 */
	public static TIfReceiveConfig getReceiveConfigByApproach(String approach) {
		IfConfigures configures = currentConfigures();
		TIfReceiveConfig retVal = null;
		for (TIfReceiveConfig receiveConfig : configures.receiveAllConfigs) {
			if (approach.equals(receiveConfig.getApproach())) {
				retVal = receiveConfig;
				break;
			}
		}
		
		return retVal;
	}
	
	/**
	 * Same first-match scan as getQueryConfigByTableID, but over receiveAllConfigs.
	 */
	public static TIfReceiveConfig getReceiveConfigByTableID(String tableID) {
		IfConfigures configures = currentConfigures();
		TIfReceiveConfig retVal = null;
		for (TIfReceiveConfig receiveConfig : configures.receiveAllConfigs) {
			if (tableID.equals(receiveConfig.getTableId())) {
				retVal = receiveConfig;
				break;
			}
		}
		
		return retVal;
	}
	
	private List<TIfReceiveConfig> receiveConfigs = new ArrayList<TIfReceiveConfig>();
	
	public static List<TIfReceiveConfig> getReceiveConfigList() {
		IfConfigures configures = currentConfigures();
		return configures.receiveConfigs;
	}
	
	/**
	 * Source for every element-derived lookup below, keyed by table ID and holding the caller's
	 * list reference.
	 */
	private Map<String, List<TIfElement>> elementsByTable = new HashMap<>();
	
	/**
	 * Replaces the table's list but clears none of the derived caches, so register a table's
	 * elements before any logic-key, foreign-key, natural-key or key-list lookup for it, or those
	 * lookups keep answering from the earlier list.
	 */
	public static void setElementList(String tableID,List<TIfElement> elementList) {
		IfConfigures configures = currentConfigures();
		configures.elementsByTable.put(tableID, elementList);
	}
	
	public static List<TIfElement> getElementList(String tableID) {
		IfConfigures configures = currentConfigures();
		return configures.elementsByTable.get(tableID);
	}
	
	/**
	 * First element whose name matches, or null when the table has no elements or none matches;
	 * elementName must be non-null since equals is called on it.
	 */
	public static TIfElement getElementByElementName(String tableID,String elementName) {
		TIfElement retVal = null;
		List<TIfElement> elementList = getElementList(tableID);
		if (!DataUtil.isEmpty(elementList)) {
			for (TIfElement element : elementList) {
				if (elementName.equals(element.getElementName())) {
					retVal = element;
					break;
				}
			}
		}
		
		return retVal;
	}
	
	/**
	 * Same as getElementByElementName, but compares field names.
	 */
	public static TIfElement getElementByFieldName(String tableID,String fieldName) {
		TIfElement retVal = null;
		List<TIfElement> elementList = getElementList(tableID);
		if (!DataUtil.isEmpty(elementList)) {
			for (TIfElement element : elementList) {
				if (fieldName.equals(element.getFieldName())) {
					retVal = element;
					break;
				}
			}
		}
		
		return retVal;
	}
	
	/**
	 * Caches null as well when a table has no logic-key element; the containsKey check, rather
	 * than a null check, lets that cached null skip the scan.
	 */
	private Map<String, TIfElement> logicKeyElements = new HashMap<>();
	
	/**
	 * Picks the first element ElementService.isLogicKey accepts and ignores later ones; with
	 * elements A and B both logic keys, A is returned now and on every later call for that table.
	 */
	public static TIfElement getLogicKeyElement(String tableID) {
		IfConfigures configures = currentConfigures();
		if (configures.logicKeyElements.containsKey(tableID)){
			return configures.logicKeyElements.get(tableID);
		}
		
		TIfElement retVal = null;
		List<TIfElement> elementList = getElementList(tableID);
		if (!DataUtil.isEmpty(elementList)) {
			for (TIfElement element : elementList) {
				if (ElementService.isLogicKey(element)) {
					retVal = element;
					break;
				}
			}
		}
		
		configures.logicKeyElements.put(tableID, retVal);
		
		return retVal;
	}
	
	private Map<String, TIfElement> foreignKeyElements = new HashMap<>();
	
	/**
	 * First element ElementService.isForeignKey accepts, memoized per table exactly like the logic
	 * key, including a null result.
	 */
	public static TIfElement getForeignKeyElement(String tableID) {
		IfConfigures configures = currentConfigures();
		if (configures.foreignKeyElements.containsKey(tableID)){
			return configures.foreignKeyElements.get(tableID);
		}
		
		TIfElement retVal = null;
		List<TIfElement> elementList = getElementList(tableID);
		if (!DataUtil.isEmpty(elementList)) {
			for (TIfElement element : elementList) {
				if (ElementService.isForeignKey(element)) {
					retVal = element;
					break;
				}
			}
		}
		
		configures.foreignKeyElements.put(tableID, retVal);
		
		return retVal;
	}
	
	private Map<String, List<TIfElement>> naturalKeyElementLists = new HashMap<>();
	
	/**
	 * Collects every natural-key element in list order into a new list; a table without elements
	 * gets an empty list. The cached list is handed out by reference, so a caller that modifies it
	 * changes what later calls return.
	 */
	public static List<TIfElement> getNaturalKeyElementList(String tableID) {
		IfConfigures configures = currentConfigures();
		if (configures.naturalKeyElementLists.containsKey(tableID)){
			return configures.naturalKeyElementLists.get(tableID);
		}
		
		List<TIfElement> retVal = new ArrayList<>();
		List<TIfElement> elementList = getElementList(tableID);
		if (!DataUtil.isEmpty(elementList)) {
			for (TIfElement element : elementList) {
				if (ElementService.isNaturalKey(element)) {
					retVal.add(element);
				}
			}
		}
		
		configures.naturalKeyElementLists.put(tableID, retVal);
		
		return retVal;
	}	
	
	private Map<String, List<TIfElement>> thirdKeyFieldElementLists = new HashMap<>();
	
	/**
	 * Same collect-and-cache pattern as getNaturalKeyElementList, filtered by
	 * ElementService.isThirdKeyField.
	 */
	public static List<TIfElement> getThirdKeyFieldElementList(String tableID) {
		IfConfigures configures = currentConfigures();
		if (configures.thirdKeyFieldElementLists.containsKey(tableID)){
			return configures.thirdKeyFieldElementLists.get(tableID);
		}
		
		List<TIfElement> retVal = new ArrayList<>();
		List<TIfElement> elementList = getElementList(tableID);
		if (!DataUtil.isEmpty(elementList)) {
			for (TIfElement element : elementList) {
				if (ElementService.isThirdKeyField(element)) {
					retVal.add(element);
				}
			}
		}
		
		configures.thirdKeyFieldElementLists.put(tableID, retVal);
		
		return retVal;
	}
	
	private Map<String, List<TIfElement>> dateFieldElementLists = new HashMap<>();
	
	/**
	 * Same collect-and-cache pattern, filtered by ElementService.isDateField.
	 */
	public static List<TIfElement> getDateFieldElementList(String tableID) {
		IfConfigures configures = currentConfigures();
		if (configures.dateFieldElementLists.containsKey(tableID)){
			return configures.dateFieldElementLists.get(tableID);
		}
		
		List<TIfElement> retVal = new ArrayList<>();
		List<TIfElement> elementList = getElementList(tableID);
		if (!DataUtil.isEmpty(elementList)) {
			for (TIfElement element : elementList) {
				if (ElementService.isDateField(element)) {
					retVal.add(element);
				}
			}
		}
		
		configures.dateFieldElementLists.put(tableID, retVal);
		
		return retVal;
	}
	
	private Map<String, List<TIfElement>> parentFieldElementLists = new HashMap<>();
	
	/**
	 * Same collect-and-cache pattern, filtered by ElementService.isParentField.
	 */
	public static List<TIfElement> getParentFieldElementList(String tableID) {
		IfConfigures configures = currentConfigures();
		if (configures.parentFieldElementLists.containsKey(tableID)){
			return configures.parentFieldElementLists.get(tableID);
		}
		
		List<TIfElement> retVal = new ArrayList<>();
		List<TIfElement> elementList = getElementList(tableID);
		if (!DataUtil.isEmpty(elementList)) {
			for (TIfElement element : elementList) {
				if (ElementService.isParentField(element)) {
					retVal.add(element);
				}
			}
		}
		
		configures.parentFieldElementLists.put(tableID, retVal);
		
		return retVal;
	}
	
	private Map<String, List<TIfElement>> tempFieldElementLists = new HashMap<>();
	
	/**
	 * Same collect-and-cache pattern, filtered by ElementService.isTempField.
	 */
	public static List<TIfElement> getTempFieldElementList(String tableID) {
		IfConfigures configures = currentConfigures();
		if (configures.tempFieldElementLists.containsKey(tableID)){
			return configures.tempFieldElementLists.get(tableID);
		}
		
		List<TIfElement> retVal = new ArrayList<>();
		List<TIfElement> elementList = getElementList(tableID);
		if (!DataUtil.isEmpty(elementList)) {
			for (TIfElement element : elementList) {
				if (ElementService.isTempField(element)) {
					retVal.add(element);
				}
			}
		}
		
		configures.tempFieldElementLists.put(tableID, retVal);
		
		return retVal;
	}
	
	private Map<String, List<String>> fieldKeyLists = new HashMap<>();
	
	/**
	 * An element qualifies if it is a logic key, natural key or third-key field, and it is added
	 * once even when several tests pass; e.g. one element that is both logic and natural key
	 * contributes its field name a single time.
	 */
	public static List<String> getFieldKeyList(String tableID) {
		IfConfigures configures = currentConfigures();
		if (configures.fieldKeyLists.containsKey(tableID)){
			return configures.fieldKeyLists.get(tableID);
		}
		
		List<String> retVal = new ArrayList<>();
		List<TIfElement> elementList = getElementList(tableID);
		if (!DataUtil.isEmpty(elementList)) {
			for (TIfElement element : elementList) {
				if (ElementService.isLogicKey(element) || ElementService.isNaturalKey(element) || ElementService.isThirdKeyField(element)) {
					retVal.add(element.getFieldName());
				}
			}
		}
		
		configures.fieldKeyLists.put(tableID, retVal);
		
		return retVal;
	}
	
	private Map<String, List<String>> thirdKeyLists = new HashMap<>();
	
	/**
	 * Same filter and order as getFieldKeyList but collects element names, so when both are
	 * computed from the same element list, position i of each refers to the same element.
	 */
	public static List<String> getThirdKeyList(String tableID) {
		IfConfigures configures = currentConfigures();
		if (configures.thirdKeyLists.containsKey(tableID)){
			return configures.thirdKeyLists.get(tableID);
		}
		
		List<String> retVal = new ArrayList<>();
		List<TIfElement> elementList = getElementList(tableID);
		if (!DataUtil.isEmpty(elementList)) {
			for (TIfElement element : elementList) {
				if (ElementService.isLogicKey(element) || ElementService.isNaturalKey(element) || ElementService.isThirdKeyField(element)) {
					retVal.add(element.getElementName());
				}
			}
		}
		
		configures.thirdKeyLists.put(tableID, retVal);
		
		return retVal;
	}
	
	private Map<String, String> queryParams = new HashMap<>();
	
	/**
	 * Merges into the existing map: keys already present are overwritten and the rest remain until
	 * clearProcessData; a null map throws NullPointerException from putAll.
	 */
	public static void setQueryParam(Map<String, String> paramMap) {
		IfConfigures configures = currentConfigures();
		configures.queryParams.putAll(paramMap);
		
	}

	/**
	 * Returns the internal map itself, so changes made by the caller are seen by later calls on
	 * this thread.
	 */
	public static Map<String, String> getQueryParam() {
		IfConfigures configures = currentConfigures();
		return configures.queryParams;
	}
	
	public static String getQueryParam(String paramName) {
		IfConfigures configures = currentConfigures();
		return configures.queryParams.get(paramName);
	}
	
	private Map<String, String> receiveParams = new HashMap<>();
	
	/**
	 * Same merge behaviour as setQueryParam.
	 */
	public static void setReceiveParam(Map<String, String> paramMap) {
		IfConfigures configures = currentConfigures();
		configures.receiveParams.putAll(paramMap);
	}
	
	public static Map<String, String> getReceiveParam() {
		IfConfigures configures = currentConfigures();
		return configures.receiveParams;
	}
	
	public static String getReceiveParam(String paramName) {
		IfConfigures configures = currentConfigures();
		return configures.receiveParams.get(paramName);
	}
	
	private Map<String, Object> queryHeaders = new HashMap<>();
	
	/**
	 * Same merge behaviour as setQueryParam, with object values.
	 */
	public static void setQueryHeader(Map<String, Object> fieldMap) {
		IfConfigures configures = currentConfigures();
		configures.queryHeaders.putAll(fieldMap);
	}
	
	public static Map<String, Object> getQueryHeader() {
		IfConfigures configures = currentConfigures();
		return configures.queryHeaders;
	}
	
	public static Object getQueryHeader(String fieldName) {
		IfConfigures configures = currentConfigures();
		return configures.queryHeaders.get(fieldName);
	}
	
	private Map<String, Object> receiveHeaders = new HashMap<>();
	
	public static void setReceiveHeader(Map<String, Object> fieldMap) {
		IfConfigures configures = currentConfigures();
		configures.receiveHeaders.putAll(fieldMap);
	}
	
	public static Map<String, Object> getReceiveHeader() {
		IfConfigures configures = currentConfigures();
		return configures.receiveHeaders;
	}
	
	public static Object getReceiveHeader(String fieldName) {
		IfConfigures configures = currentConfigures();
		return configures.receiveHeaders.get(fieldName);
	}

	/**
	 * The five SQL maps have no setters; callers populate the map returned by the matching getter,
	 * and clearProcessData leaves them intact.
	 */
	private Map<String, String> receiveDeleteSQLs = new HashMap<>();
	
	public static Map<String, String> getReceiveAddSQL() {
		IfConfigures configures = currentConfigures();
		return configures.receiveAddSQLs;
	}
	
	private Map<String, String> receiveAddSQLs = new HashMap<>();
	
	public static Map<String, String> getReceiveDeleteSQL() {
		IfConfigures configures = currentConfigures();
		return configures.receiveDeleteSQLs;
	}
	
	private Map<String, String> receiveUpdateSQLs = new HashMap<>();
	
	public static Map<String, String> getReceiveUpdateSQL() {
		IfConfigures configures = currentConfigures();
		return configures.receiveUpdateSQLs;
	}
	
	private Map<String, String> receiveExistsSQLs = new HashMap<>();
	
	public static Map<String, String> getReceiveExistsSQL() {
		IfConfigures configures = currentConfigures();
		return configures.receiveExistsSQLs;
	}
	
	private Map<String, String> receiveLogicKeySQLs = new HashMap<>();
	
	public static Map<String, String> getReceiveLogicKeySQL() {
		IfConfigures configures = currentConfigures();
		return configures.receiveLogicKeySQLs;
	}
	
	private String queryKey;

	public static String getQueryKey() {
		IfConfigures configures = currentConfigures();
		return configures.queryKey;
	}
	
	public static void setQueryKey(String queryKey) {
		IfConfigures configures = currentConfigures();
		configures.queryKey = queryKey;
	}

	private String origQueryFileKey;
	
	public static String getOrigQueryFileKey() {
		IfConfigures configures = currentConfigures();
		return configures.origQueryFileKey;
	}
	
	public static void setOrigQueryFileKey(String origQueryFileKey) {
		IfConfigures configures = currentConfigures();
		configures.origQueryFileKey = origQueryFileKey;
	}

	private String thirdQueryFileKey;
	
	public static String getThirdQueryFileKey() {
		IfConfigures configures = currentConfigures();
		return configures.thirdQueryFileKey;
	}
	
	public static void setThirdQueryFileKey(String thirdQueryFileKey) {
		IfConfigures configures = currentConfigures();
		configures.thirdQueryFileKey = thirdQueryFileKey;
	}
	
	private String parentThirdQueryFileKey;
	
	/** 三方在父下的查询关键码 */
	public static String getParentThirdQueryFileKey() {
		IfConfigures configures = currentConfigures();
		return configures.parentThirdQueryFileKey;
	}
	
	/** 三方在父下的查询关键码 */
	public static void setParentThirdQueryFileKey(String parentThirdQueryFileKey) {
		IfConfigures configures = currentConfigures();
		configures.parentThirdQueryFileKey = parentThirdQueryFileKey;
	}
	
	private String receiveFileKey;
	
	public static String getReceiveFileKey() {
		IfConfigures configures = currentConfigures();
		return configures.receiveFileKey;
	}
	
	public static void setReceiveFileKey(String receiveFileKey) {
		IfConfigures configures = currentConfigures();
		configures.receiveFileKey = receiveFileKey;
	}
	
	private String backReceiveFileKey;
	
	public static String getBackReceiveFileKey() {
		IfConfigures configures = currentConfigures();
		return configures.backReceiveFileKey;
	}
	
	public static void setBackReceiveFileKey(String backReceiveFileKey) {
		IfConfigures configures = currentConfigures();
		configures.backReceiveFileKey = backReceiveFileKey;
	}
	
	/**
	 * Defaults to false for a new thread and is not reset by clearProcessData.
	 */
	private boolean handQuery = false;
	
	public static boolean isHandQuery() {
		IfConfigures configures = currentConfigures();
		return configures.handQuery;
	}
	
	public static void setHandQuery(boolean isHandQuery) {
		IfConfigures configures = currentConfigures();
		configures.handQuery = isHandQuery;
	}
	
	/**
	 * Only stored and returned here; clearProcessData sets it back to null.
	 */
	private Object handler;
	
	public static Object getHandler() {
		IfConfigures configures = currentConfigures();
		return configures.handler;
	}
	
	public static void setHandler(Object handler) {
		IfConfigures configures = currentConfigures();
		configures.handler = handler;
	}
	
	/**
	 * Each thread inserts only its own key, so the containsKey check and the put for one thread
	 * never compete with another thread for the same entry.
	 */
	private static IfConfigures currentConfigures() {
		Thread thread = Thread.currentThread();
		IfConfigures retVal = null;
		// The first call on a thread, or the first after removeIfConfigures, creates an instance
		// whose collections are empty and whose other fields are null or false.
		if (!configuresByThread.containsKey(thread)) {
			retVal = new IfConfigures();
			synchronized(IfConfigures.class) {
				configuresByThread.put(thread, retVal);
			}
		} else {
			retVal = configuresByThread.get(thread);
		}
		
		return retVal;
	}
	
	/**
	 * Resets handler, thirdKey, the original and third query file keys, both receive file keys,
	 * and the query and receive params and headers. Configuration, ifCode, ifType, element lists,
	 * derived caches, SQL maps, storageFolder, queryKey, parentThirdQueryFileKey and handQuery are
	 * kept for the next run on this thread.
	 */
	public static void clearProcessData() {
		IfConfigures configures = currentConfigures();
		configures.handler = null;
		configures.thirdKey = null;
		configures.origQueryFileKey = null;
		configures.thirdQueryFileKey = null;
		configures.queryParams.clear();
		configures.queryHeaders.clear();
		configures.receiveFileKey = null;
		configures.backReceiveFileKey = null;
		configures.receiveHeaders.clear();
		configures.receiveParams.clear();
	}
	
	/**
	 * After this, the next accessor call on the same thread starts from a fresh instance, so
	 * everything must be set again.
	 */
	public static void removeIfConfigures() {
		Thread thread = Thread.currentThread();
		if (configuresByThread.containsKey(thread)) {
			synchronized(IfConfigures.class) {
				configuresByThread.remove(thread);
			}
		}
	}
}
