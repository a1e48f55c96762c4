package com.lorrenex.esb.config.bo;

import com.lorrenex.esb.config.form.TIfReceiveConfigVO;

import java.util.List;

public interface TIfReceiveConfigBO {

	List<TIfReceiveConfigVO> query(String oid);

	Long add(String ifCode, TIfReceiveConfigVO vo);

	void copy(String oid, String ifCode, String srcIfCode, String orgId);

	void update(TIfReceiveConfigVO vo);

	void delete(List<Long> oids);
}
