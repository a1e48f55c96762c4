/*
 * Loads the configuration of one interface from the DAOs into the shared holder IfConfigures,
 * which later code reads. Each public load method looks up the TIfConfig, checks that its
 * interface type fits the caller, and stores the code and config in IfConfigures first, because
 * the private loaders read the config back from there. The send/receive paths then build the query
 * tree, build the receive tree, attach element lists, validate them with
 * ElementService.checkElements and finally merge parameters. The timer path stores the config and
 * loads only the parameters. Tree and element data are appended to lists owned by IfConfigures.
 */
package com.lorrenex.esb.transaction.service;

import com.lorrenex.esb.config.dao.TIfConfigDAO;
import com.lorrenex.esb.config.dao.TIfElementDAO;
import com.lorrenex.esb.config.dao.TIfParamDAO;
import com.lorrenex.esb.config.dao.TIfQueryConfigDAO;
import com.lorrenex.esb.config.dao.TIfReceiveConfigDAO;
import com.lorrenex.esb.config.po.TIfConfig;
import com.lorrenex.esb.config.po.TIfElement;
import com.lorrenex.esb.config.po.TIfParam;
import com.lorrenex.esb.config.po.TIfQueryConfig;
import com.lorrenex.esb.config.po.TIfReceiveConfig;
import com.lorrenex.esb.dict.Bools;
import com.lorrenex.esb.dict.ElementFieldTypes;
import com.lorrenex.esb.dict.GlobalParameters;
import com.lorrenex.esb.dict.IfTypes;
import com.lorrenex.esb.dict.ReceiveTableTypes;
import com.lorrenex.esb.transaction.configurator.IfConfigures;
import com.lorrenex.esb.util.DataUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds no state of its own besides the DAOs, so every result of a load call lives in
 * IfConfigures.
 */
public class ConfigService {

	/**
	 * The five DAOs are set only through the setters below and are never null-checked, so a DAO
	 * left unset makes the first load that uses it fail with a NullPointerException.
	 */
	private TIfConfigDAO configDAO;
	private TIfQueryConfigDAO queryConfigDAO;
	private TIfReceiveConfigDAO receiveConfigDAO;
	private TIfElementDAO elementDAO;
	private TIfParamDAO paramDAO;

	public void setConfigDAO(TIfConfigDAO configDAO) {
		this.configDAO = configDAO;
	}

	public void setQueryConfigDAO(TIfQueryConfigDAO queryConfigDAO) {
		this.queryConfigDAO = queryConfigDAO;
	}

	public void setReceiveConfigDAO(TIfReceiveConfigDAO receiveConfigDAO) {
		this.receiveConfigDAO = receiveConfigDAO;
	}

	public void setElementDAO(TIfElementDAO elementDAO) {
		this.elementDAO = elementDAO;
	}

	public void setParamDAO(TIfParamDAO paramDAO) {
		this.paramDAO = paramDAO;
	}

	/**
	 * 加载配置
	 * @param ifCode 接口代码
	 * @param isReceiver 是否是接口接收
	 * @throws Exception 错误信息
	 */
	public void loadConfigures(String ifCode, boolean isReceiver) throws Exception {
		
		// A receiver call accepts only RECEIVE interfaces and any other call accepts only SEND
		// ones, so a TIMER interface is rejected on both paths; an unknown code fails before
		// anything is stored.
		TIfConfig _config = this.configDAO._get(ifCode);
		if(_config==null) {
			throw new Exception(String.format("未配置接口[%1$s]", ifCode));
		}else if(isReceiver){
			if(!IfTypes.RECEIVE.equals(_config.getIfType())) {
				throw new Exception(String.format("[%1$s]不是接收接口", ifCode));
			}
		}else if(!IfTypes.SEND.equals(_config.getIfType())) {
			throw new Exception(String.format("[%1$s]不是发送接口", ifCode));
		}
		
		// Code and config must be stored before the loaders run, since loadQueryConfigs and
		// loadElements read the config back from IfConfigures rather than taking it as a
		// parameter.
		IfConfigures.setIfCode(ifCode);
		IfConfigures.setConfig(_config);
		
		//加载接口配置
		this.loadQueryConfigs();
		
		//准备元素配置(含临时元素)
		this.prepareElements();
		
		//校验元素配置
		String _msg = ElementService.checkElements();
		// Any non-empty message from the element check aborts the load here, so loadParam never
		// runs for an invalid element set, though the query, receive and element data already
		// stored stay in IfConfigures.
		if(DataUtil.isEmpty(_msg)==false)
			throw new Exception(_msg);
		
		//加载其它参数配置
		this.loadParam();
	}

	/**
	 * 判断接口配置是否存在
	 *
	 * @param ifCode 接口代码
	 */
	public boolean existsReceive(String ifCode){
		// Only tests that a row exists for the code; the interface type is not checked, so a SEND
		// or TIMER code also returns true.
		TIfConfig _config = this.configDAO._get(ifCode);
		if(_config!=null) {
			return true;
		}
		return false;
	}

	/**
	 * 加载配置
	 * @param thirdIfCode 对方接口代码
	 * @throws Exception 错误信息
	 */
	public void loadConfiguresByThirdIfCode(String thirdIfCode) throws Exception {
		// Looks the config up by the partner's code; only RECEIVE interfaces are accepted, and the
		// error message shows the interface's own code rather than the one passed in.
		TIfConfig _config = this.configDAO._getByThirdIfCode(thirdIfCode);
		if(_config==null) {
			throw new Exception(String.format("参数未配置对方接口代码[%1$s]", thirdIfCode));
		}else if(!IfTypes.RECEIVE.equals(_config.getIfType())) {
			throw new Exception(String.format("[%1$s]不是接收接口", _config.getIfCode()));
		}
		
		// The code stored is the config's own interface code, not thirdIfCode, so later lookups
		// keyed by the stored code use the local identifier.
		IfConfigures.setIfCode(_config.getIfCode());
		IfConfigures.setConfig(_config);
		
		//加载接口配置
		this.loadQueryConfigs();
		
		//准备元素配置(含临时元素)
		this.prepareElements();
		
		//校验元素配置
		String _msg = ElementService.checkElements();
		if(DataUtil.isEmpty(_msg)==false)
			throw new Exception(_msg);
		
		//加载其它参数配置
		this.loadParam();
	}
	
	/**
	 * 加载定时配置
	 * @param ifCode 接口代码
	 * @throws Exception 错误信息
	 */
	public void loadTimerConfigures(String ifCode) throws Exception {
		
		// RECEIVE interfaces pass only when their service type is "ASynFile", and every other type
		// must be TIMER; a SEND interface therefore fails with the timer message.
		TIfConfig _config = this.configDAO._get(ifCode);
		if(_config==null) {
			throw new Exception(String.format("未配置接口[%1$s]", ifCode));
		}else if(IfTypes.RECEIVE.equals(_config.getIfType())) {
			//接收文件
			if(!"ASynFile".equals(_config.getServiceType())) {
				throw new Exception(String.format("[%1$s]不是异步接收文件接口", ifCode));
			}
		}else if(!IfTypes.TIMER.equals(_config.getIfType())) {
			throw new Exception(String.format("[%1$s]不是定时接口", ifCode));
		}
		
		// Unlike the other load paths, no query, receive or element data is loaded, so the element
		// lists in IfConfigures are not filled for timer runs.
		IfConfigures.setIfCode(ifCode);
		IfConfigures.setConfig(_config);
				
		//加载其它参数配置
		this.loadParam();
	}
	
	/**
	 * 加载查询配置
	 */
	private void loadQueryConfigs(){
		// Relies on the config already placed in IfConfigures by the calling load method.
		TIfConfig _config = IfConfigures.getConfig();
		
		// Every row goes into the all-list first; filtered roots and their descendants are taken
		// back out below.
		List<TIfQueryConfig> _queryConfigList = this.queryConfigDAO._query(_config.getIfCode());
		IfConfigures.getQueryAllConfigList().addAll(_queryConfigList);
		
		// Keyed by tableId, so a duplicate tableId keeps only the last row and children link to
		// that one.
		Map<String,TIfQueryConfig> _queryConfigMap = new HashMap<> ();
		for(TIfQueryConfig it:_queryConfigList)
			_queryConfigMap.put(it.getTableId(), it);
		
		// Because the map is filled before this pass, the row order from the DAO does not matter:
		// a child listed before its parent still finds it. An empty parentTableId makes a root,
		// and a missing parent aborts the whole load with a RuntimeException.
		for(TIfQueryConfig it:_queryConfigList) {
			if(DataUtil.isEmpty(it.getParentTableId())) {
				IfConfigures.getQueryConfigList().add(it);
			}else {
				TIfQueryConfig _parent = _queryConfigMap.get(it.getParentTableId());
				if(_parent==null) {
					throw new RuntimeException(String.format("查询/发送配置[%1$s]未找到父配置", it.getTableDesc()));
				}
				
				it.setParent(_parent);
				_parent.getChildren().add(it);
			}
		}

		// Rejected roots are gathered first and removed afterwards, since removing from the list
		// during the for-each over it would throw ConcurrentModificationException.
		List<TIfQueryConfig> _removeQueryConfigList = new ArrayList<>();
		for(TIfQueryConfig it:IfConfigures.getQueryConfigList()) {
			// Only roots are tested; a child is kept or dropped together with its root, whatever
			// its own tableId.
			if(!IfConfigures.runnableMasterQueryTableID(it.getTableId())){
				_removeQueryConfigList.add(it);
			}
		}
		
		for(TIfQueryConfig it:_removeQueryConfigList) {
			IfConfigures.getQueryConfigList().remove(it);
			IfConfigures.getQueryAllConfigList().remove(it);
			
			// Descendants leave the all-list but stay linked under their removed parent, so
			// prepareElements loads no elements for any table in a dropped subtree.
			this.removeChildQueryConfigs(it);
		}

		// Looked up in the full map, so the QUERY_HEAD row is marked allow-empty whether or not it
		// is a root. The receive tree is then loaded for the same interface code.
		TIfQueryConfig _rootQueryConfig = _queryConfigMap.get("QUERY_HEAD");
		if(_rootQueryConfig!=null)
			_rootQueryConfig.setAllowEmpty(Bools.YES);
		
		//加载接收配置
		this.loadReceiveConfigs(_config.getIfCode());
	}

	/**
	 * 加载查询配置
	 * @param ifCode 接口代码
	 */
	private void loadQueryConfigsByIfCode(String ifCode){
		// Builds the same filtered query tree as loadQueryConfigs, but for the given code and
		// without loading the receive tree afterwards.
		List<TIfQueryConfig> _queryConfigList = this.queryConfigDAO._query(ifCode);
		IfConfigures.getQueryAllConfigList().addAll(_queryConfigList);

		Map<String,TIfQueryConfig> _queryConfigMap = new HashMap<> ();
		for(TIfQueryConfig it:_queryConfigList)
			_queryConfigMap.put(it.getTableId(), it);

		for(TIfQueryConfig it:_queryConfigList) {
			if(DataUtil.isEmpty(it.getParentTableId())) {
				IfConfigures.getQueryConfigList().add(it);
			}else {
				TIfQueryConfig _parent = _queryConfigMap.get(it.getParentTableId());
				if(_parent==null) {
					throw new RuntimeException(String.format("查询/发送配置[%1$s]未找到父配置", it.getTableDesc()));
				}

				it.setParent(_parent);
				_parent.getChildren().add(it);
			}
		}


		List<TIfQueryConfig> _removeQueryConfigList = new ArrayList<>();
		for(TIfQueryConfig it:IfConfigures.getQueryConfigList()) {
			if(!IfConfigures.runnableMasterQueryTableID(it.getTableId())){
				_removeQueryConfigList.add(it);
			}
		}

		for(TIfQueryConfig it:_removeQueryConfigList) {
			IfConfigures.getQueryConfigList().remove(it);
			IfConfigures.getQueryAllConfigList().remove(it);

			this.removeChildQueryConfigs(it);
		}

		TIfQueryConfig _rootQueryConfig = _queryConfigMap.get("QUERY_HEAD");
		if(_rootQueryConfig!=null)
			_rootQueryConfig.setAllowEmpty(Bools.YES);
	}

	/**
	 * 删除子节点配置
	 * @param _parentQueryConfig 父配置
	 */
	private void removeChildQueryConfigs(TIfQueryConfig _parentQueryConfig){
		// Walks the subtree depth-first and removes each node from the all-list only; the parent's
		// children list itself is left intact.
		for(TIfQueryConfig it:_parentQueryConfig.getChildren()){
			IfConfigures.getQueryAllConfigList().remove(it);

			this.removeChildQueryConfigs(it);
		}
	}
	
	/**
	 * 加载接收配置
	 * @param ifCode 接口代码
	 */
	private void loadReceiveConfigs(String ifCode){
		
		// Builds the receive tree the same way as the query tree, with a missing parent raising a
		// RuntimeException, but with no runnable-root filtering and no allow-empty marking.
		List<TIfReceiveConfig> _receiveConfigList = this.receiveConfigDAO._query(ifCode);
		IfConfigures.getReceiveAllConfigList().addAll(_receiveConfigList);
		
		Map<String,TIfReceiveConfig> _receiveConfigMap = new HashMap<> ();
		for(TIfReceiveConfig it:_receiveConfigList)
			_receiveConfigMap.put(it.getTableId(), it);
		
		for(TIfReceiveConfig it:_receiveConfigList) {
			if(DataUtil.isEmpty(it.getParentTableId())) {
				IfConfigures.getReceiveConfigList().add(it);
			}else {
				TIfReceiveConfig _parent = _receiveConfigMap.get(it.getParentTableId());
				if(_parent==null) {
					throw new RuntimeException(String.format("接收配置[%1$s]未找到父配置", it.getTableDesc()));
				}
				
				it.setParent(_parent);
				_parent.getChildren().add(it);
			}
		}
	}
	
	/**
	 * 准备元素配置
	 */
	private void prepareElements(){
		
		// Runs after the trees are built and filtered, so only tables still in the all-lists get
		// element lists.
		List<TIfQueryConfig> _queryConfigList = IfConfigures.getQueryAllConfigList();
		for(TIfQueryConfig it:_queryConfigList) {
			this.loadElements(it.getTableId());
		}
		
		List<TIfReceiveConfig> _receiveConfigList = IfConfigures.getReceiveAllConfigList();
		for(TIfReceiveConfig it:_receiveConfigList) {
			this.loadElements(it.getTableId());
			// Only DS and AT receive tables get the generated temporary fields; other table types
			// keep just the elements from the DAO.
			if(ReceiveTableTypes.DS.equals(it.getTableType())){
				this.addTempElements(it);
			}else if(ReceiveTableTypes.AT.equals(it.getTableType())){
				this.addAtTempElements(it);
			}
		}
	}

	/**
	 * 增加临时字段
	 */
	private void addTempElements(TIfReceiveConfig receiveConfig){
		// New elements are gathered in a separate list, so the scan below never sees its own
		// additions and the existence checks look only at elements already configured.
		List<TIfElement> _addElementList = new ArrayList<> ();

		List<TIfElement> _elementList = IfConfigures.getElementList(receiveConfig.getTableId());
		for(TIfElement it:_elementList) {
			//以"_T"结尾的字段，补充对应的"_U"、"_Z"临时字段
			if(!DataUtil.isEmpty(it.getFieldName())&&it.getFieldName().endsWith("_T")) {
				// Drops the two-character "_T" suffix; the endsWith check guarantees the name has
				// at least two characters.
				String _subFieldName = it.getFieldName().substring(0,it.getFieldName().length()-2);

				//U
				String _tmpFieldName = _subFieldName + "_U";
				if(IfConfigures.getElementByFieldName(receiveConfig.getTableId(), _tmpFieldName)==null) {
					TIfElement _addElement = createTempElement(receiveConfig.getIfCode(),receiveConfig.getTableId(), _tmpFieldName
							, ElementFieldTypes.TEMP_FIELD,it.getInsertAble(),it.getUpdateAble());
					_addElementList.add(_addElement);
				}
				//Z
				_tmpFieldName = _subFieldName + "_Z";
				if(IfConfigures.getElementByFieldName(receiveConfig.getTableId(), _tmpFieldName)==null) {
					TIfElement _addElement = createTempElement(receiveConfig.getIfCode(),receiveConfig.getTableId(), _tmpFieldName
							, ElementFieldTypes.TEMP_FIELD,it.getInsertAble(),it.getUpdateAble());
					_addElementList.add(_addElement);
				}
			}
		}

		// Each fixed column is added only when the table does not already configure it, so
		// configured settings win over these defaults.
		String _tmpFieldName = "ATR_KEY";
		if(IfConfigures.getElementByFieldName(receiveConfig.getTableId(), _tmpFieldName)==null) {
			//逻辑主键
			TIfElement _addElement = createTempElement(receiveConfig.getIfCode(),receiveConfig.getTableId(), _tmpFieldName
					, ElementFieldTypes.TEMP_LOGIC_KEY,Bools.YES,Bools.NO);
			// ATR_KEY is the only field created with the logic-key type; the remaining fixed
			// fields are plain temporary fields.
			_addElementList.add(_addElement);
		}
		_tmpFieldName = "SITE_NUM";
		if(IfConfigures.getElementByFieldName(receiveConfig.getTableId(), _tmpFieldName)==null) {
			TIfElement _addElement = createTempElement(receiveConfig.getIfCode(),receiveConfig.getTableId(), _tmpFieldName
					, ElementFieldTypes.TEMP_FIELD,Bools.YES,Bools.NO);
			_addElementList.add(_addElement);
		}
		_tmpFieldName = "ATR_NAME";
		if(IfConfigures.getElementByFieldName(receiveConfig.getTableId(), _tmpFieldName)==null) {
			TIfElement _addElement = createTempElement(receiveConfig.getIfCode(),receiveConfig.getTableId(), _tmpFieldName
					, ElementFieldTypes.TEMP_FIELD,Bools.YES,Bools.NO);
			_addElementList.add(_addElement);
		}
		_tmpFieldName = "PURGE_STATUS";
		if(IfConfigures.getElementByFieldName(receiveConfig.getTableId(), _tmpFieldName)==null) {
			TIfElement _addElement = createTempElement(receiveConfig.getIfCode(),receiveConfig.getTableId(), _tmpFieldName
					, ElementFieldTypes.TEMP_FIELD,Bools.YES,Bools.NO);
			_addElementList.add(_addElement);
		}

		TIfElement _refElement = null; //参照
		_tmpFieldName = "CREATION_TIME";
		// If CREATION_TIME is configured, its insert/update flags are reused for the _U and _Z
		// variants; otherwise a new one is created with insert YES, update NO, and that one
		// supplies the flags.
		_refElement = IfConfigures.getElementByFieldName(receiveConfig.getTableId(), _tmpFieldName);
		if(_refElement==null) {
			//创建时间
			_refElement = createTempElement(receiveConfig.getIfCode(),receiveConfig.getTableId(), _tmpFieldName
					, ElementFieldTypes.TEMP_FIELD,Bools.YES,Bools.NO);
			_addElementList.add(_refElement);
		}
		_tmpFieldName = "CREATION_TIME_U";
		if(IfConfigures.getElementByFieldName(receiveConfig.getTableId(), _tmpFieldName)==null) {
			//创建时间,U
			TIfElement _addElement = createTempElement(receiveConfig.getIfCode(),receiveConfig.getTableId(), _tmpFieldName
					, ElementFieldTypes.TEMP_FIELD,_refElement.getInsertAble(),_refElement.getUpdateAble());
			_addElementList.add(_addElement);
		}
		_tmpFieldName = "CREATION_TIME_Z";
		if(IfConfigures.getElementByFieldName(receiveConfig.getTableId(), _tmpFieldName)==null) {
			//创建时间,Z
			TIfElement _addElement = createTempElement(receiveConfig.getIfCode(),receiveConfig.getTableId(), _tmpFieldName
					, ElementFieldTypes.TEMP_FIELD,_refElement.getInsertAble(),_refElement.getUpdateAble());
			_addElementList.add(_addElement);
		}

		TIfElement _modifiedElement = null; //参照
		_tmpFieldName = "LAST_MODIFIED_TIME";
		// Same pattern as CREATION_TIME, but a generated LAST_MODIFIED_TIME is both insertable and
		// updatable, so its generated _U and _Z variants are too.
		_modifiedElement = IfConfigures.getElementByFieldName(receiveConfig.getTableId(), _tmpFieldName);
		if(_modifiedElement==null) {
			//修改时间
			_modifiedElement = createTempElement(receiveConfig.getIfCode(),receiveConfig.getTableId(), _tmpFieldName
					, ElementFieldTypes.TEMP_FIELD,Bools.YES,Bools.YES);
			_addElementList.add(_modifiedElement);
		}
		_tmpFieldName = "LAST_MODIFIED_TIME_U";
		if(IfConfigures.getElementByFieldName(receiveConfig.getTableId(), _tmpFieldName)==null) {
			//修改时间,U
			TIfElement _addElement = createTempElement(receiveConfig.getIfCode(),receiveConfig.getTableId(), _tmpFieldName
					, ElementFieldTypes.TEMP_FIELD,_modifiedElement.getInsertAble(),_modifiedElement.getUpdateAble());
			_addElementList.add(_addElement);
		}
		_tmpFieldName = "LAST_MODIFIED_TIME_Z";
		if(IfConfigures.getElementByFieldName(receiveConfig.getTableId(), _tmpFieldName)==null) {
			//修改时间,Z
			TIfElement _addElement = createTempElement(receiveConfig.getIfCode(),receiveConfig.getTableId(), _tmpFieldName
					, ElementFieldTypes.TEMP_FIELD,_modifiedElement.getInsertAble(),_modifiedElement.getUpdateAble());
			_addElementList.add(_addElement);
		}

		_tmpFieldName = "XFR_INSERT_PID";
		if(IfConfigures.getElementByFieldName(receiveConfig.getTableId(), _tmpFieldName)==null) {
			TIfElement _addElement = createTempElement(receiveConfig.getIfCode(),receiveConfig.getTableId(), _tmpFieldName
					, ElementFieldTypes.TEMP_FIELD,Bools.YES,Bools.NO);
			_addElementList.add(_addElement);
		}
		_tmpFieldName = "XFR_UPDATE_PID";
		if(IfConfigures.getElementByFieldName(receiveConfig.getTableId(), _tmpFieldName)==null) {
			TIfElement _addElement = createTempElement(receiveConfig.getIfCode(),receiveConfig.getTableId(), _tmpFieldName
					, ElementFieldTypes.TEMP_FIELD,Bools.YES,Bools.NO);
			_addElementList.add(_addElement);
		}
		// TRX_ID is insertable and updatable, while the process-id columns above are insert-only.
		_tmpFieldName = "TRX_ID";
		if(IfConfigures.getElementByFieldName(receiveConfig.getTableId(), _tmpFieldName)==null) {
			TIfElement _addElement = createTempElement(receiveConfig.getIfCode(),receiveConfig.getTableId(), _tmpFieldName
					, ElementFieldTypes.TEMP_FIELD,Bools.YES,Bools.YES);
			_addElementList.add(_addElement);
		}
		// PARENT_KEY is the only field created with the foreign-key type; it is insertable and
		// updatable.
		_tmpFieldName = "PARENT_KEY"; //外键
		if(IfConfigures.getElementByFieldName(receiveConfig.getTableId(), _tmpFieldName)==null) {
			TIfElement _addElement = createTempElement(receiveConfig.getIfCode(),receiveConfig.getTableId(), _tmpFieldName
					, ElementFieldTypes.TEMP_FOREIGN_KEY,Bools.YES,Bools.YES);
			_addElementList.add(_addElement);
		}

		// Appends the batch to the list returned by getElementList for this table.
		if(DataUtil.isEmpty(_addElementList)==false)
			_elementList.addAll(_addElementList);
	}

	/**
	 * 增加临时字段
	 */
	private void addAtTempElements(TIfReceiveConfig receiveConfig){
		// Adds the same set of temporary fields as addTempElements, with the same rules and
		// defaults; it is used for AT tables, while DS tables go through addTempElements.
		List<TIfElement> _addElementList = new ArrayList<> ();

		List<TIfElement> _elementList = IfConfigures.getElementList(receiveConfig.getTableId());
		for(TIfElement it:_elementList) {
			//以"_T"结尾的字段，补充对应的"_U"、"_Z"临时字段
			if(!DataUtil.isEmpty(it.getFieldName())&&it.getFieldName().endsWith("_T")) {
				String _subFieldName = it.getFieldName().substring(0,it.getFieldName().length()-2);

				//U
				String _tmpFieldName = _subFieldName + "_U";
				if(IfConfigures.getElementByFieldName(receiveConfig.getTableId(), _tmpFieldName)==null) {
					TIfElement _addElement = createTempElement(receiveConfig.getIfCode(),receiveConfig.getTableId(), _tmpFieldName
							, ElementFieldTypes.TEMP_FIELD,it.getInsertAble(),it.getUpdateAble());
					_addElementList.add(_addElement);
				}
				//Z
				_tmpFieldName = _subFieldName + "_Z";
				if(IfConfigures.getElementByFieldName(receiveConfig.getTableId(), _tmpFieldName)==null) {
					TIfElement _addElement = createTempElement(receiveConfig.getIfCode(),receiveConfig.getTableId(), _tmpFieldName
							, ElementFieldTypes.TEMP_FIELD,it.getInsertAble(),it.getUpdateAble());
					_addElementList.add(_addElement);
				}
			}
		}

		String _tmpFieldName = "ATR_KEY";
		if(IfConfigures.getElementByFieldName(receiveConfig.getTableId(), _tmpFieldName)==null) {
			//逻辑主键
			TIfElement _addElement = createTempElement(receiveConfig.getIfCode(),receiveConfig.getTableId(), _tmpFieldName
					, ElementFieldTypes.TEMP_LOGIC_KEY,Bools.YES,Bools.NO);
			_addElementList.add(_addElement);
		}
		_tmpFieldName = "SITE_NUM";
		if(IfConfigures.getElementByFieldName(receiveConfig.getTableId(), _tmpFieldName)==null) {
			TIfElement _addElement = createTempElement(receiveConfig.getIfCode(),receiveConfig.getTableId(), _tmpFieldName
					, ElementFieldTypes.TEMP_FIELD,Bools.YES,Bools.NO);
			_addElementList.add(_addElement);
		}
		_tmpFieldName = "ATR_NAME";
		if(IfConfigures.getElementByFieldName(receiveConfig.getTableId(), _tmpFieldName)==null) {
			TIfElement _addElement = createTempElement(receiveConfig.getIfCode(),receiveConfig.getTableId(), _tmpFieldName
					, ElementFieldTypes.TEMP_FIELD,Bools.YES,Bools.NO);
			_addElementList.add(_addElement);
		}
		_tmpFieldName = "PURGE_STATUS";
		if(IfConfigures.getElementByFieldName(receiveConfig.getTableId(), _tmpFieldName)==null) {
			TIfElement _addElement = createTempElement(receiveConfig.getIfCode(),receiveConfig.getTableId(), _tmpFieldName
					, ElementFieldTypes.TEMP_FIELD,Bools.YES,Bools.NO);
			_addElementList.add(_addElement);
		}

		TIfElement _refElement = null; //参照
		_tmpFieldName = "CREATION_TIME";
		_refElement = IfConfigures.getElementByFieldName(receiveConfig.getTableId(), _tmpFieldName);
		if(_refElement==null) {
			//创建时间
			_refElement = createTempElement(receiveConfig.getIfCode(),receiveConfig.getTableId(), _tmpFieldName
					, ElementFieldTypes.TEMP_FIELD,Bools.YES,Bools.NO);
			_addElementList.add(_refElement);
		}
		_tmpFieldName = "CREATION_TIME_U";
		if(IfConfigures.getElementByFieldName(receiveConfig.getTableId(), _tmpFieldName)==null) {
			//创建时间,U
			TIfElement _addElement = createTempElement(receiveConfig.getIfCode(),receiveConfig.getTableId(), _tmpFieldName
					, ElementFieldTypes.TEMP_FIELD,_refElement.getInsertAble(),_refElement.getUpdateAble());
			_addElementList.add(_addElement);
		}
		_tmpFieldName = "CREATION_TIME_Z";
		if(IfConfigures.getElementByFieldName(receiveConfig.getTableId(), _tmpFieldName)==null) {
			//创建时间,Z
			TIfElement _addElement = createTempElement(receiveConfig.getIfCode(),receiveConfig.getTableId(), _tmpFieldName
					, ElementFieldTypes.TEMP_FIELD,_refElement.getInsertAble(),_refElement.getUpdateAble());
			_addElementList.add(_addElement);
		}

		TIfElement _modifiedElement = null; //参照
		_tmpFieldName = "LAST_MODIFIED_TIME";
		_modifiedElement = IfConfigures.getElementByFieldName(receiveConfig.getTableId(), _tmpFieldName);
		if(_modifiedElement==null) {
			//修改时间
			_modifiedElement = createTempElement(receiveConfig.getIfCode(),receiveConfig.getTableId(), _tmpFieldName
					, ElementFieldTypes.TEMP_FIELD,Bools.YES,Bools.YES);
			_addElementList.add(_modifiedElement);
		}
		_tmpFieldName = "LAST_MODIFIED_TIME_U";
		if(IfConfigures.getElementByFieldName(receiveConfig.getTableId(), _tmpFieldName)==null) {
			//修改时间,U
			TIfElement _addElement = createTempElement(receiveConfig.getIfCode(),receiveConfig.getTableId(), _tmpFieldName
					, ElementFieldTypes.TEMP_FIELD,_modifiedElement.getInsertAble(),_modifiedElement.getUpdateAble());
			_addElementList.add(_addElement);
		}
		_tmpFieldName = "LAST_MODIFIED_TIME_Z";
		if(IfConfigures.getElementByFieldName(receiveConfig.getTableId(), _tmpFieldName)==null) {
			//修改时间,Z
			TIfElement _addElement = createTempElement(receiveConfig.getIfCode(),receiveConfig.getTableId(), _tmpFieldName
					, ElementFieldTypes.TEMP_FIELD,_modifiedElement.getInsertAble(),_modifiedElement.getUpdateAble());
			_addElementList.add(_addElement);
		}

		_tmpFieldName = "XFR_INSERT_PID";
		if(IfConfigures.getElementByFieldName(receiveConfig.getTableId(), _tmpFieldName)==null) {
			TIfElement _addElement = createTempElement(receiveConfig.getIfCode(),receiveConfig.getTableId(), _tmpFieldName
					, ElementFieldTypes.TEMP_FIELD,Bools.YES,Bools.NO);
			_addElementList.add(_addElement);
		}
		_tmpFieldName = "XFR_UPDATE_PID";
		if(IfConfigures.getElementByFieldName(receiveConfig.getTableId(), _tmpFieldName)==null) {
			TIfElement _addElement = createTempElement(receiveConfig.getIfCode(),receiveConfig.getTableId(), _tmpFieldName
					, ElementFieldTypes.TEMP_FIELD,Bools.YES,Bools.NO);
			_addElementList.add(_addElement);
		}
		_tmpFieldName = "TRX_ID";
		if(IfConfigures.getElementByFieldName(receiveConfig.getTableId(), _tmpFieldName)==null) {
			TIfElement _addElement = createTempElement(receiveConfig.getIfCode(),receiveConfig.getTableId(), _tmpFieldName
					, ElementFieldTypes.TEMP_FIELD,Bools.YES,Bools.YES);
			_addElementList.add(_addElement);
		}
		_tmpFieldName = "PARENT_KEY"; //外键
		if(IfConfigures.getElementByFieldName(receiveConfig.getTableId(), _tmpFieldName)==null) {
			TIfElement _addElement = createTempElement(receiveConfig.getIfCode(),receiveConfig.getTableId(), _tmpFieldName
					, ElementFieldTypes.TEMP_FOREIGN_KEY,Bools.YES,Bools.YES);
			_addElementList.add(_addElement);
		}

		if(DataUtil.isEmpty(_addElementList)==false)
			_elementList.addAll(_addElementList);
	}
	
	/**
	 * The field name also serves as element name and description; maximum length 0 and nullable
	 * YES are fixed, and only the type and the insert/update flags vary by caller.
	 */
	private static TIfElement createTempElement(String ifCode,String tableID,String fieldName,Byte fieldType,Byte insertAble,Byte updateAble) {
		TIfElement _element = new TIfElement();
		_element.setIfCode(ifCode);
		_element.setElementName(fieldName);
		_element.setTableId(tableID);
		_element.setFieldName(fieldName);
		_element.setFieldType(fieldType);
		_element.setMaxLength(0);
		_element.setNullAble(Bools.YES);
		_element.setInsertAble(insertAble);
		_element.setUpdateAble(updateAble);
		_element.setElementDesc(fieldName);
		return _element;
	}
	
	/**
	 * 加载元素配置
	 * @param tableID 表ID
	 */
	private void loadElements(String tableID){
		// Replaces any list already stored for tableID, so a tableId that appears in both the
		// query and receive lists ends up with the list from the receive pass.
		TIfConfig _config = IfConfigures.getConfig();
		List<TIfElement> _elementList = this.elementDAO._query(_config.getIfCode(), tableID);
		IfConfigures.setElementList(tableID, _elementList);
	}
	
	/**
	 * 加载其它参数
	 */
	public void loadParam(){
		// Builds the parameter map in three layers, and later puts override earlier ones: global
		// defaults, then rows with an empty ifCode, then rows for this interface. For example, a
		// TIME_ZONE row with an empty ifCode replaces the global value, and a TIME_ZONE row
		// carrying this ifCode replaces both.
		TIfConfig _config = IfConfigures.getConfig();
		
		Map<String,String> _param = new HashMap<> ();
		// Rows are queried by interface code and target system name; the loops below separate
		// common rows from interface-specific ones by their own ifCode.
		List<TIfParam> _paramList  = this.paramDAO._query(_config.getIfCode(),_config.getToSysName());
		
		_param.put("STRING_CHARSET_NAME", GlobalParameters.getStringCharsetName());
		_param.put("THIRD_STRING_CHARSET_NAME", GlobalParameters.getThirdStringCharsetName());
		_param.put("TIME_ZONE", GlobalParameters.getTimeZone());
		_param.put("TIME_ZONE_U", GlobalParameters.getTimeZoneU());
		
		_param.put("COL_SITE_NUM", GlobalParameters.getColSiteNum());
		_param.put("COL_ATR_NAME", GlobalParameters.getColAtrName());
		_param.put("COL_PURGE_STATUS", GlobalParameters.getColPurgeStatus());
		_param.put("COL_XFR_INSERT_PID", GlobalParameters.getColXfrInsertPid());
		_param.put("COL_XFR_UPDATE_PID", GlobalParameters.getColXfrUpdatePid());
		_param.put("COL_TRX_ID", GlobalParameters.getColTrxId());
		
		//公共参数
		for(TIfParam it:_paramList) {
			// Common rows are those whose ifCode DataUtil.isEmpty(.., true) reports as empty.
			if(DataUtil.isEmpty(it.getIfCode(), true)) {
				_param.put(it.getParamCode(), it.getParamValue());
			}
		}
		
		//本接口单独的其它参数
		for(TIfParam it:_paramList) {
			// Runs as a second pass, so an interface-specific row overrides a common row with the
			// same code, whatever order the DAO returns them in.
			if(DataUtil.isEmpty(it.getIfCode(), true)==false) {
				_param.put(it.getParamCode(), it.getParamValue());
			}
		}
		
		
		// The whole map is handed over at once, so the parameters become visible only after both
		// merge passes have finished.
		IfConfigures.setQueryParam(_param);
	}
	
}
