package com.lorrenex.esb.chart.bo.impl;

import com.lorrenex.esb.chart.bo.TIfExecutionMonthBO;

/**
 * ESB指令月统计 BO
 */
public class TIfExecutionMonthBOImpl implements TIfExecutionMonthBO {
}
