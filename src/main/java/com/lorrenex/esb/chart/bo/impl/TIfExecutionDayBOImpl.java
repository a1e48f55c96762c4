package com.lorrenex.esb.chart.bo.impl;

import com.lorrenex.esb.chart.bo.TIfExecutionDayBO;

/**
 * ESB指令日统计 BO
 */
public class TIfExecutionDayBOImpl implements TIfExecutionDayBO {
}
