package com.lorrenex.esb.chart.dao;

/**
 * 接口执行成功失败次数记录
 */
public interface TIfExecutionMonthDAO {

    /**判断是否存在**/
    boolean _exists(String ifCode, String month);
    /**初始化**/
    void _init(String ifCode, String month);
    /**更新**/
    boolean _update(String ifCode, String month, boolean isHand, boolean isSuccess);
}
