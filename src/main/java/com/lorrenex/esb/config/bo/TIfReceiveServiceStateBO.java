/*
 * Exposes one parameterless lookup that returns receive service state records.
 */
package com.lorrenex.esb.config.bo;

import com.lorrenex.esb.config.form.TIfReceiveServiceStateVO;

import java.util.List;

public interface TIfReceiveServiceStateBO {

	List<TIfReceiveServiceStateVO> query();
}
