package com.lorrenex.esb.chart.dao;

/**
 * 接口执行成功失败次数记录
 */
public interface TIfExecutionQuarterDAO {

    /**判断是否存在**/
    boolean _exists(String ifCode, String quarter);
    /**初始化**/
    void _init(String ifCode, String quarter);
    /**更新**/
    boolean _update(String ifCode, String quarter, boolean isHand, boolean isSuccess);
}
