/*
 * Opens, commits and rolls back a data transaction through SessionUtil at three scopes. Each scope
 * is gated by the receive transaction type in the current interface configuration: ENTRY for the
 * entry-level methods, MASTER_EVERY for the master-every methods, and NONE for the every-level
 * methods. A caller can call every scope's methods at its own points, and only the set matching
 * the configured type touches the session; the others do nothing. Commit and rollback share their
 * scope's test with begin, so they act only when that scope's begin did.
 */
package com.lorrenex.esb.transaction.service;

import com.lorrenex.esb.config.po.TIfConfig;
import com.lorrenex.esb.dict.ReceiveTransationTypes;
import com.lorrenex.esb.transaction.configurator.IfConfigures;
import com.lorrenex.esb.util.SessionUtil;

/**
 * 说明：回传文档事务管理
 */
public class ReceiveTransactionService {

	public void beginEntryDataTransaction(){
		TIfConfig ifConfig;
		// The assignment inside the condition guards against a null configuration: when no
		// configuration is loaded, the method returns without touching the session.
		if((ifConfig = IfConfigures.getConfig()) != null && ReceiveTransationTypes.ENTRY.equals(ifConfig.getReceiveTransationType())){
			SessionUtil.newDataTransaction();
		}
	}
	
	public void commitEntryDataTransaction(){
		TIfConfig ifConfig;
		if((ifConfig = IfConfigures.getConfig()) != null && ReceiveTransationTypes.ENTRY.equals(ifConfig.getReceiveTransationType())){
			SessionUtil.commitDataTransaction();
		}
	}
	
	public void rollbackEntryDataTransaction(){
		TIfConfig ifConfig;
		if((ifConfig = IfConfigures.getConfig()) != null && ReceiveTransationTypes.ENTRY.equals(ifConfig.getReceiveTransationType())){
			SessionUtil.rollbackDataTransaction();
		}
	}
	
	public void beginMasterEveryDataTransaction(){
		TIfConfig ifConfig;
		// Same guard as the entry scope, but it matches MASTER_EVERY, so under ENTRY or NONE this
		// call does nothing.
		if((ifConfig = IfConfigures.getConfig()) != null && ReceiveTransationTypes.MASTER_EVERY.equals(ifConfig.getReceiveTransationType())){
			SessionUtil.newDataTransaction();
		}
	}
	
	public void commitMasterEveryDataTransaction(){
		TIfConfig ifConfig;
		if((ifConfig = IfConfigures.getConfig()) != null && ReceiveTransationTypes.MASTER_EVERY.equals(ifConfig.getReceiveTransationType())){
			SessionUtil.commitDataTransaction();
		}
	}
	
	public void rollbackMasterEveryDataTransaction(){
		TIfConfig ifConfig;
		if((ifConfig = IfConfigures.getConfig()) != null && ReceiveTransationTypes.MASTER_EVERY.equals(ifConfig.getReceiveTransationType())){
			SessionUtil.rollbackDataTransaction();
		}
	}
	
	public void beginEveryDataTransaction(){
		TIfConfig ifConfig;
		// This scope is opened when the configured type is NONE, not under a type of its own.
		if((ifConfig = IfConfigures.getConfig()) != null && ReceiveTransationTypes.NONE.equals(ifConfig.getReceiveTransationType())){
			SessionUtil.newDataTransaction();
		}
	}

	public void commitEveryDataTransaction(){
		TIfConfig ifConfig;
		if((ifConfig = IfConfigures.getConfig()) != null && ReceiveTransationTypes.NONE.equals(ifConfig.getReceiveTransationType())){
			SessionUtil.commitDataTransaction();
		}
	}
	
	public void rollbackEveryDataTransaction(){
		TIfConfig ifConfig;
		if((ifConfig = IfConfigures.getConfig()) != null && ReceiveTransationTypes.NONE.equals(ifConfig.getReceiveTransationType())){
			SessionUtil.rollbackDataTransaction();
		}
	}
}
