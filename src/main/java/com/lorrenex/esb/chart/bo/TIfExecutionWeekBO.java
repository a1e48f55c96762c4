package com.lorrenex.esb.chart.bo;

/**
 * ESB指令周统计 BO
 */
public interface TIfExecutionWeekBO {
}
