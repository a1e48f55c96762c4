package com.lorrenex.esb.config.bo;

import com.lorrenex.esb.config.form.TIfParamTemplateGroupVO;
import com.lorrenex.esb.pub.SerializedObjects;

import java.io.File;
import java.util.List;

public interface TIfParamTemplateGroupBO {

	List<TIfParamTemplateGroupVO> query(String name);

	Long add(TIfParamTemplateGroupVO vo);

	void update(TIfParamTemplateGroupVO vo);

	void delete(List<Long> ids);

	void importObjects(File zipfile);

	SerializedObjects exportObjects(List<Long> ids);
}
