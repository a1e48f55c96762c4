package com.lorrenex.esb.chart.bo;

/**
 * ESB指令月统计 BO
 */
public interface TIfExecutionMonthBO {
}
