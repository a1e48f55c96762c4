package com.lorrenex.esb.pub.bo;

import com.lorrenex.esb.pub.SerializedObjects;
import com.lorrenex.esb.pub.form.TIfDataDictVO;

import java.io.File;
import java.util.List;

/**
 * 数据字典业务功能接口
 *
 */
public interface TIfDataDictBO {

	/**
	 * 查询
	 * @param codeTypeName 代码类型名称
	 * @param codeValueName 代码名称
	 * @return 查询结果
	 */
	List<TIfDataDictVO> query(String codeTypeName, String codeValueName);
	
	/**
	 * 查询
	 * @param codeType 代码类型
	 * @return 查询结果
	 */
	List<TIfDataDictVO> query(String codeType);
	
	/**
	 * 修改
	 * @param vo 数据
	 */
	void update(TIfDataDictVO vo);
	
	/**
	 * 导入
	 * @param file 文件
	 */
	void importObjects(File file);
	
	/**
	 * 导出
	 * @param codeTypeList 代码类型列表
	 * @return 导出数据
	 */
	SerializedObjects exportObjects(List<String> codeTypeList);
	
}
