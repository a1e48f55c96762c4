/*
 * Runs a send for the interface that owns the scheduled task, limited to the master tables the
 * task lists.
 */
package com.lorrenex.esb.job;

import com.lorrenex.esb.config.po.TIfTimer;
import com.lorrenex.esb.transaction.configurator.IfConfigures;
import com.lorrenex.esb.util.DataUtil;
import com.lorrenex.esb.util.SpringBeanUtil;

/**
 * 发送任务：发送计划任务所属接口的数据
 */
public class ClientSenderJob extends AbsJob {

	@Override
	protected void run(TIfTimer timer) {
		// 只发送计划任务指定的主表(多个以;分隔，为空时发送全部)
		IfConfigures.setRunMasterQueryTableIDList(DataUtil.splitString(timer.getMasterQueryTableId(), ";", true, true));
		// The table ID list must be set before send so that the sender sees the restriction for
		// this run.
		SpringBeanUtil.getClientSender().send(timer.getIfCode());
	}
}
