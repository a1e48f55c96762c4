package com.lorrenex.esb.chart.bo.impl;

import com.lorrenex.esb.chart.bo.TIfExecutionYearBO;

/**
 * ESB指令年统计 BO
 */
public class TIfExecutionYearBOImpl implements TIfExecutionYearBO {
}
