package com.lorrenex.esb.chart.bo.impl;

import com.lorrenex.esb.chart.bo.TIfExecutionWeekBO;

/**
 * ESB指令周统计 BO
 */
public class TIfExecutionWeekBOImpl implements TIfExecutionWeekBO {
}
