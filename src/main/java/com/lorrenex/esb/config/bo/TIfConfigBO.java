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

	ComboPager<TIfConfigVO> queryDict(int page, int rows, String srcOid, String tab, String ifCode, String ifName);

	void addSend(TIfConfigVO vo);

	void addReceive(TIfConfigVO vo);

	void addTimer(TIfConfigVO vo);

	void update(TIfConfigVO vo);

	void delete(List<String> oids);

	void copy(String srcOid, String tab, String ifCode, String ifName, String srcIfCode, String orgId);

	void importObjects(File acl);

	SerializedObjects exportObjects(List<String> ifCodes);

	void closeReceive(String ifCode);

	void restartReceive(String ifCode);
}
