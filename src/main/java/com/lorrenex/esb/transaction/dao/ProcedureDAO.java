package com.lorrenex.esb.transaction.dao;

/**
 * Runs a named database procedure either through the data independent session or through the
 * public independent session.
 */
public interface ProcedureDAO {

	/**
	 * 运行呼叫数据库过程
	 * 
	 * @param procedureName
	 *            过程名称
	 */
	public abstract void _callDataProcedure(String procedureName);

	/**
	 * 运行呼叫数据库过程
	 * 
	 * @param procedureName
	 *            过程名称
	 */
	public abstract void _callPublicProcedure(String procedureName);
}
