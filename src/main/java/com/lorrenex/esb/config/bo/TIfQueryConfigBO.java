package com.lorrenex.esb.config.bo;

import com.lorrenex.esb.config.form.TIfQueryConfigVO;

import java.util.List;

public interface TIfQueryConfigBO {

	List<TIfQueryConfigVO> query(String oid);

	List<TIfQueryConfigVO> queryMaster(String ifCode);

	Long add(String ifCode, TIfQueryConfigVO vo);

	void copy(String srcOid, String tab, String oid, String ifCode);

	void update(TIfQueryConfigVO vo);

	void delete(List<Long> oids);
}
