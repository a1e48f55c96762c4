/*
 * Manages templates within a paramGroup, where add returns a Long and delete takes a list of Long
 * ids.
 */
package com.lorrenex.esb.config.bo;

import com.lorrenex.esb.config.form.TIfParamTemplateVO;

import java.util.List;

public interface TIfParamTemplateBO {

	List<TIfParamTemplateVO> query(String paramGroup);

	Long add(String paramGroup, TIfParamTemplateVO vo);

	void update(TIfParamTemplateVO vo);

	void delete(List<Long> ids);
}
