/*
 * Declares parameter lookups at global, per-system and per-interface scope, list saves, a single
 * global update, and file import and export keyed by paramCode.
 */
package com.lorrenex.esb.config.bo;

import com.lorrenex.esb.config.form.TIfParamVO;
import com.lorrenex.esb.pub.SerializedObjects;

import java.io.File;
import java.util.List;

public interface TIfParamBO {

	List<TIfParamVO> queryGlobal(String paramCode, String paramName);

	List<TIfParamVO> queryGeneral(String toSysName);

	List<TIfParamVO> query(String ifCode, String toSysName);

	/**
	 * This overload is scoped by toSysName alone, while the next one also takes ifCode.
	 */
	void save(String toSysName, List<TIfParamVO> vos);

	void save(String ifCode, String toSysName, List<TIfParamVO> vos);

	void updateGlobal(TIfParamVO vo);

	void importObjects(File file);

	SerializedObjects exportObjects(List<String> paramCodes);
}
