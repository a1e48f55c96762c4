package com.lorrenex.esb.chart.bo;

/**
 * ESB指令日统计 BO
 */
public interface TIfExecutionDayBO {
}
