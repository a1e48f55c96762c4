package com.lorrenex.esb.chart.bo;

/**
 * ESB指令季统计 BO
 */
public interface TIfExecutionQuarterBO {
}
