package com.lorrenex.esb.transaction.key;

import com.lorrenex.esb.config.po.TIfReceiveConfig;

import java.util.Map;

/**
 * 匹配记录业务主键接口。
 */
public interface LogicKeyGenerator {
    /**
     * 构造匹配记录业务主键。
     * 
     * @param thirdDataMap
     *            第三方数据
     * @param receiveConfig
     *            引入参数中控配置
     * @return 自定义的记录匹配业务主键
     */
    String generate(Map<String, Object> thirdDataMap,
            TIfReceiveConfig receiveConfig);
}
