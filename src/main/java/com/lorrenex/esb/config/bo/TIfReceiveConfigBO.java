/*
 * Manages receive configurations listed under an ifCode: add returns a Long, copy goes between
 * ifCode and tableId pairs, and delete takes Long ids.
 */
package com.lorrenex.esb.config.bo;

import com.lorrenex.esb.config.form.TIfReceiveConfigVO;

import java.util.List;

public interface TIfReceiveConfigBO {

	List<TIfReceiveConfigVO> query(String ifCode);

	Long add(String ifCode, TIfReceiveConfigVO vo);

	void copy(String srcIfCode, String srcTableId, String toIfCode, String toTableId);

	void update(TIfReceiveConfigVO vo);

	void delete(List<Long> ids);
}
