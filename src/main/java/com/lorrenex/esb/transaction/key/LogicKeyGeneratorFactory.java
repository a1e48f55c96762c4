/*
 * Hands out one shared LogicKeyGenerator per class name, creating it on first request and keeping
 * it in a static map for all later calls.
 */
package com.lorrenex.esb.transaction.key;

import com.lorrenex.esb.util.DataUtil;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * 业务主键构建器工厂。
 */
public final class LogicKeyGeneratorFactory {
    /**
     * 业务主键构建器缓存。
     */
    private static Map<String, LogicKeyGenerator> generatorCache = Collections.synchronizedMap(new HashMap<String, LogicKeyGenerator>());

    /**
     * 获得业务主键构建器。
     * 
     * @param generator
     *            业务主键构建器类名
     * @return 业务主键构建器
     */
    public static LogicKeyGenerator getGenerator(final String generator) {
        String genClass = generator;
        // The name is trimmed so " a.B " and "a.B" share one instance; null is used as the key
        // unchanged.
        if (genClass != null)
            genClass = genClass.trim();
        if (!generatorCache.containsKey(genClass)) {
            synchronized (LogicKeyGeneratorFactory.class) {
                // Checked again under the class lock so two threads cannot both create and store
                // an instance for one name.
                if (!generatorCache.containsKey(genClass)) {
                    generatorCache
                            .put(genClass, createGenerator(genClass));
                }
            }
        }
        return generatorCache.get(genClass);
    }

    /**
     * 创建业务主键构建器。
     * 
     * @param generator
     *            业务主键构建器类名
     * @return 业务主键构建器
     */
    private static LogicKeyGenerator createGenerator(final String generator) {
        return (LogicKeyGenerator) DataUtil
                .newInstance(generator);
    }
}
