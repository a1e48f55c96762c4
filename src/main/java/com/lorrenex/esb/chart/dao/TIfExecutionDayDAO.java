package com.lorrenex.esb.chart.dao;

/**
 * 接口执行成功失败次数记录
 */
public interface TIfExecutionDayDAO {

    /**判断是否存在**/
    boolean _exists(String ifCode, String day);
    /**初始化**/
    void _init(String ifCode, String day);
    /**更新**/
    boolean _update(String ifCode, String day, boolean isHand, boolean isSuccess);
}
