/*
 * Resolves a work calendar class name to one shared instance per trimmed name. The instance is
 * created by reflection on first request and cached, and a null or blank name falls back to the
 * default calendar class.
 */
package com.lorrenex.esb.transaction.calendar;

import com.lorrenex.esb.transaction.calendar.impl.DefaultWorkCalendar;
import com.lorrenex.esb.util.DataUtil;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * 工作日历实例工厂类
 *
 */
public class WorkCalendarFactory {
    /**
     * key-工作日历类全路径，value=WorkCalendar实例
     */
	private static Map<String, WorkCalendar> calendarCache = Collections.synchronizedMap(new HashMap<String, WorkCalendar>());

    /**
     * 获取WorkCalendar实例。
     * <p>
     * 如果实例不存在，则创建一个新的实例。
     * 
     * @param calendar 工作日历类
     * @return WorkCalendar实例
     */
    public static WorkCalendar getWorkCalendar(String calendar) {
        if(calendar!=null) {
        	calendar = calendar.trim();
        }
        if(DataUtil.isEmpty(calendar)) {
        	calendar = DefaultWorkCalendar.class.getName();
        }
        // Double-checked creation: the lock is taken only while the name is uncached, and the
        // second check stops two racing threads from both creating and storing an instance.
        if (!calendarCache.containsKey(calendar)) {
            synchronized (WorkCalendarFactory.class) {// 仅当第一次创建时执行
                if (!calendarCache.containsKey(calendar)) {
                    calendarCache.put(calendar, createCalendar(calendar));
                }
            }
        }
        return calendarCache.get(calendar);
    }

    private static WorkCalendar createCalendar(String calendar) {
        return (WorkCalendar) DataUtil.newInstance(calendar);
    }
    

}
