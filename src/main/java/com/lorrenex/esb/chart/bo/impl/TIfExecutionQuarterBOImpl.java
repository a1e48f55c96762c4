package com.lorrenex.esb.chart.bo.impl;

import com.lorrenex.esb.chart.bo.TIfExecutionQuarterBO;

/**
 * ESB指令季统计 BO
 */
public class TIfExecutionQuarterBOImpl implements TIfExecutionQuarterBO {
}
