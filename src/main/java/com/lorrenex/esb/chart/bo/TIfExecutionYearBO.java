package com.lorrenex.esb.chart.bo;

/**
 * ESB指令年统计 BO
 */
public interface TIfExecutionYearBO {
}
