package com.lorrenex.esb.pub.bo.impl;

import com.lorrenex.esb.dict.Bools;
import com.lorrenex.esb.pub.SerializedObjects;
import com.lorrenex.esb.pub.bo.TIfDataDictBO;
import com.lorrenex.esb.pub.dao.TIfDataDictDAO;
import com.lorrenex.esb.pub.form.TIfDataDictVO;
import com.lorrenex.esb.pub.po.TIfDataDict;
import com.lorrenex.esb.util.DataUtil;
import com.lorrenex.esb.util.FileUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * 数据字典业务功能实现
 *
 */
public class TIfDataDictBOImpl implements TIfDataDictBO {

	/**
	 * Set through setDataDictDAO before any method runs; every method below reads it without a
	 * null check.
	 */
	private TIfDataDictDAO dataDictDAO;
	
	/**
	 * 设置 dataDictDAO
	 * @param dataDictDAO dataDictDAO
	 */
	public void setDataDictDAO(TIfDataDictDAO dataDictDAO) {
		this.dataDictDAO = dataDictDAO;
	}

	/**
	 * 查询
	 * @param codeTypeName 代码类型名称
	 * @param codeValueName 代码名称
	 * @return 查询结果
	 */
	public List<TIfDataDictVO> query(String codeTypeName, String codeValueName) {
		List<TIfDataDict> poList = this.dataDictDAO.query(codeTypeName, codeValueName);
		
		List<TIfDataDictVO> result = new ArrayList<>();
		
		for (TIfDataDict po : poList) {
			result.add((TIfDataDictVO) DataUtil.beanToBean(TIfDataDictVO.class.getName(), po));
		}
		
		return result;
	}

	/**
	 * 查询
	 * @param codeType 代码类型
	 * @return 查询结果
	 */
	public List<TIfDataDictVO> query(String codeType) {
		List<TIfDataDict> poList = this.dataDictDAO.query(codeType);
		List<TIfDataDictVO> result = new ArrayList<>();
		
		for (TIfDataDict po : poList) {
			result.add((TIfDataDictVO) DataUtil.beanToBean(TIfDataDictVO.class.getName(), po));
		}
		return result;
	}

	/**
	 * 修改
	 * @param vo 数据
	 */
	public void update(TIfDataDictVO vo) {
		TIfDataDict po = null;
		
		if ((po = this.dataDictDAO.get(vo.getPkId())) == null) {
			throw new RuntimeException("数据不存在");
		}
		
		// Rows whose isEdit equals Bools.NO are rejected before any field is touched.
		if (Bools.NO.intValue() == po.getIsEdit().intValue()) {
			throw new RuntimeException("数据不可编辑");
		}
		
		// Only the two names, the description and the sort number come from vo. Code type, code
		// value and isEdit keep their stored values.
		po.setCodeTypeName(vo.getCodeTypeName());
		po.setCodeValueName(vo.getCodeValueName());
		po.setCodeDesc(vo.getCodeDesc());
		po.setSortNo(vo.getSortNo());
		po.setLastUpdateTime(new Date());
		
		this.dataDictDAO.update(po);
	}

	/**
	 * 导入
	 * @param file 文件
	 */
	public void importObjects(File file) {
		// Every failure below, including the format checks, is rethrown as a RuntimeException
		// built from DataUtil.getMessage. The finally block deletes the file on success and on
		// failure alike.
		try {
			Object obj = null;
			if ((obj = FileUtil.readObject(file)) == null) {
				throw new Exception("导入的文件不符合要求");
			}
			if (!(obj instanceof SerializedObjects)) {
				throw new Exception("导入的文件不符合要求");
			}
			SerializedObjects serializedObjects = (SerializedObjects) obj;
			// The file is accepted only if its className matches TIfDataDict, the same name
			// exportObjects writes.
			if (!TIfDataDict.class.getName().equals(serializedObjects.getClassName())) {
				throw new Exception("导入的不是数据字典数据");
			}
			if (DataUtil.isEmpty(serializedObjects.getObjectList())) {
				throw new Exception("导入空数据");
			}
			
			TIfDataDict po = null;
			TIfDataDict data = null;
			Long pkId = null;
			for (Map<String, Object> map : serializedObjects.getObjectList()) {
				data = (TIfDataDict) DataUtil.mapToBean(TIfDataDict.class.getName(), map);
				// Imported rows are matched by code type plus code value, not by pkId. An
				// unmatched pair is inserted with pkId cleared.
				if ((po = this.dataDictDAO.get(data.getCodeType(), data.getCodeValue())) == null) {
					data.setPkId(null);
					data.setCreateTime(new Date());
					data.setLastUpdateTime(new Date());
					this.dataDictDAO.add(data);
					continue;
				}
				// beanToBean copies the imported pkId over the stored one, so the stored pkId is
				// saved here and put back after the copy.
				pkId = po.getPkId();
				DataUtil.beanToBean(po, data);
				po.setPkId(pkId);
				po.setLastUpdateTime(new Date());
				this.dataDictDAO.update(po);
			}
		} catch (Throwable e) {
			throw new RuntimeException(DataUtil.getMessage(e));
		} finally {
			FileUtil.delete(file);
		}
	}

	/**
	 * 导出
	 * @param codeTypeList 代码类型列表
	 * @return 导出数据
	 */
	public SerializedObjects exportObjects(List<String> codeTypeList) {
		List<TIfDataDict> poList = null;
		
		// An empty result throws instead of returning an empty SerializedObjects.
		if (DataUtil.isEmpty(poList = this.dataDictDAO.query(codeTypeList))) {
			throw new RuntimeException("没有要导出的数据");
		}
		
		SerializedObjects result = new SerializedObjects();
		result.setClassName(TIfDataDict.class.getName());
		result.setObjectList(new ArrayList<Map<String,Object>>());
		
		for (TIfDataDict po : poList) {
			result.getObjectList().add(DataUtil.beanToMap(po));
		}
		
		return result;
	}
	
}
