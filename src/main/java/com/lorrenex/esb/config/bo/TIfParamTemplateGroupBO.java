/*
 * Manages template groups identified by Long ids: lookup by paramGroup, add returning a Long,
 * update, bulk delete, and file import with export of the chosen ids.
 */
package com.lorrenex.esb.config.bo;

import com.lorrenex.esb.config.form.TIfParamTemplateGroupVO;
import com.lorrenex.esb.pub.SerializedObjects;

import java.io.File;
import java.util.List;

public interface TIfParamTemplateGroupBO {

	List<TIfParamTemplateGroupVO> query(String paramGroup);

	Long add(TIfParamTemplateGroupVO vo);

	void update(TIfParamTemplateGroupVO vo);

	void delete(List<Long> ids);

	void importObjects(File file);

	SerializedObjects exportObjects(List<Long> ids);
}
