package com.lorrenex.esb.config.bo;

import com.lorrenex.esb.config.form.TIfParamVO;
import com.lorrenex.esb.pub.SerializedObjects;

import java.io.File;
import java.util.List;

public interface TIfParamBO {

	List<TIfParamVO> queryGlobal(String ifCode, String paramKey);

	List<TIfParamVO> queryGeneral(String ifCode);

	List<TIfParamVO> query(String ifCode, String orgId);

	void save(String ifCode, List<TIfParamVO> vos);

	void save(String ifCode, String orgId, List<TIfParamVO> vos);

	void updateGlobal(TIfParamVO vo);

	void importObjects(File zipfile);

	SerializedObjects exportObjects(List<String> ifCodes);
}
