/*
 * Trims leading and trailing whitespace from every request parameter before the action runs, so
 * the action and later interceptors see trimmed strings. String arrays are trimmed in place,
 * element by element. A single string is replaced by its trimmed copy. Any other value is put back
 * unchanged.
 */
package com.lorrenex.esb.action.interceptor;

import com.opensymphony.xwork2.ActionContext;
import com.opensymphony.xwork2.ActionInvocation;
import com.opensymphony.xwork2.interceptor.AbstractInterceptor;
import com.lorrenex.esb.util.DataUtil;

import java.util.Iterator;
import java.util.Map;

public class TrimInterceptor extends AbstractInterceptor{

	private static final long serialVersionUID = 1L;

	public String intercept(ActionInvocation invocation) throws Exception {

        ActionContext context = invocation.getInvocationContext();
        Map parameters = context.getParameters();
        for (Iterator iterator = parameters.keySet().iterator();iterator.hasNext();) {
        	Object param = iterator.next();
            Object value = parameters.get(param);
        	value = trimValue(value);
        	parameters.put(param, value);
        }

        // The rest of the chain is invoked only after the loop, so the action sees the trimmed
        // values.
        return invocation.invoke();
    }
	
	private static Object trimValue(Object value){
        if (value != null)
            if (value instanceof String[]) {
                String values[] = (String[])value;
                // Elements that DataUtil.isEmpty with false reports as empty are kept as they are,
                // and only the others are trimmed. The same array object is returned, so the
                // parameter map ends up holding the modified array.
                for (int i = 0; i < values.length; i++)
                    values[i] = DataUtil.isEmpty(values[i], false) ? values[i] : values[i].trim();

                return values;
            } 
            else 
            if (value instanceof String) {
                String str = (String)value;
                str = DataUtil.isEmpty(str, false) ? str : str.trim();
                return str;
            }
            
        return value;
	}
}
