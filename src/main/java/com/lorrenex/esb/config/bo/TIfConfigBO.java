/*
 * Declares the operations on interface configuration records, each keyed by a String ifCode. These
 * are paged lookups returning a ComboPager, separate add methods for send, receive and timer
 * variants, one shared update, bulk delete by codes, copy, file import and export, and receive
 * close and restart calls.
 */
package com.lorrenex.esb.config.bo;

import com.lorrenex.esb.config.form.TIfConfigVO;
import com.lorrenex.esb.pub.SerializedObjects;
import com.lorrenex.esb.util.ComboPager;

import java.io.File;
import java.util.List;

public interface TIfConfigBO {

	ComboPager<TIfConfigVO> querySend(int page, int rows, String ifCode, String ifName);

	ComboPager<TIfConfigVO> queryReceive(int page, int rows, String ifCode, String ifName);

	ComboPager<TIfConfigVO> queryTimer(int page, int rows, String ifCode, String ifName);

	/**
	 * Unlike the other three paged lookups, this one takes two extra String filters after paging,
	 * code and name.
	 */
	ComboPager<TIfConfigVO> queryDict(int page, int rows, String ifCode, String ifName, String isSendService, String isTimerService);

	void addSend(TIfConfigVO vo);

	void addReceive(TIfConfigVO vo);

	void addTimer(TIfConfigVO vo);

	void update(TIfConfigVO vo);

	void delete(List<String> ifCodes);

	void copy(String srcIfCode, String newIfCode, String newIfName, String newToSysName, String newServiceClass, String newDbProc);

	void importObjects(File file);

	SerializedObjects exportObjects(List<String> ifCodes);

	void closeReceive(String ifCode);

	void restartReceive(String ifCode);
}
