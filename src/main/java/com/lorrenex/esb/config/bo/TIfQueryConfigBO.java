/*
 * Manages query configurations listed under an ifCode and deleted by Long ids, where copy takes a
 * source and a target ifCode and tableId pair.
 */
package com.lorrenex.esb.config.bo;

import com.lorrenex.esb.config.form.TIfQueryConfigVO;

import java.util.List;

public interface TIfQueryConfigBO {

	List<TIfQueryConfigVO> query(String ifCode);

	List<TIfQueryConfigVO> queryMaster(String ifCode);

	Long add(String ifCode, TIfQueryConfigVO vo);

	void copy(String srcIfCode, String srcTableId, String toIfCode, String toTableId);

	void update(TIfQueryConfigVO vo);

	void delete(List<Long> ids);
}
