package com.lorrenex.esb.config.bo;

import com.lorrenex.esb.config.form.TIfElementVO;

import java.util.List;

public interface TIfElementBO {

	List<TIfElementVO> query(String oid, String orgId);

	void save(String oid, String ifCode, List<TIfElementVO> ifElements);
}
