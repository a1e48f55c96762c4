package com.lorrenex.esb.chart.dao;

/**
 * 接口执行成功失败次数记录
 */
public interface TIfExecutionYearDAO {

    /**判断是否存在**/
    boolean _exists(String ifCode, String year);
    /**初始化**/
    void _init(String ifCode, String year);
    /**更新**/
    boolean _update(String ifCode, String year, boolean isHand, boolean isSuccess);
}
