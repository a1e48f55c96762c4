/*
 * Reads and saves a list of elements scoped by both ifCode and tableId.
 */
package com.lorrenex.esb.config.bo;

import com.lorrenex.esb.config.form.TIfElementVO;

import java.util.List;

public interface TIfElementBO {

	List<TIfElementVO> query(String ifCode, String tableId);

	void save(String ifCode, String tableId, List<TIfElementVO> ifElements);
}
