/*
 * Copies field values out of IDoc segments into DataElementValue holders, and fetches the IDoc
 * listener, handler, receiver and TID handler beans from the application context. The value
 * readers never throw; a failed read comes back as a holder whose read flag is false.
 */
package com.lorrenex.esb.transaction.idoc;

import com.sap.conn.idoc.IDocSegment;
import com.lorrenex.esb.config.po.TIfElement;
import com.lorrenex.esb.transaction.data.DataElementValue;
import com.lorrenex.esb.transaction.service.ElementService;
import com.lorrenex.esb.util.ToolUtil;

public final class IDocUtil {
	
	/**
	 * Date fields, as decided by ElementService.isDateField, are read with getDate and all other
	 * fields with getString. Any Throwable leaves the text unset and readed false, and that
	 * includes an unknown field name.
	 */
	public static DataElementValue getIDocValue(IDocSegment idocNode, TIfElement element) {
		DataElementValue result = new DataElementValue();
		String elementName = element.getElementName();
		try {
			if (ElementService.isDateField(element)) {
				result.setText(idocNode.getDate(elementName));
			} else {
				result.setText(idocNode.getString(elementName));
			}
			result.setReaded(true);
		} catch (Throwable e) {
			result.setReaded(false);
		}
		return result;
	}

	/**
	 * Reads by field name alone through getValue, with no date handling. A failure is reported the
	 * same way as in the element-based overload.
	 */
	public static DataElementValue getIDocValue(IDocSegment idocNode, String elementName) {
		DataElementValue result = new DataElementValue();
		try {
			result.setText(idocNode.getValue(elementName));
			result.setReaded(true);
		} catch (Throwable e) {
			result.setReaded(false);
		}
		return result;
	}

	/**
	 * Each call looks the bean up by a fixed name; a bean of another type under that name makes
	 * the cast fail.
	 */
	public static IDocListener getIDocListener() {
		return (IDocListener)ToolUtil.getApplicationContext().getBean("idocListener");
	}
	
	public static IDocHandler getIDocHandler() {
		return (IDocHandler)ToolUtil.getApplicationContext().getBean("idocHandler");
	}
	
	public static IDocThrowableListener getIDocThrowableListener() {
		return (IDocThrowableListener)ToolUtil.getApplicationContext().getBean("idocThrowableListener");
	}
	
	public static IDocTidHandler getIDocTidHandler() {
		return (IDocTidHandler)ToolUtil.getApplicationContext().getBean("idocTidHandler");
	}
	
	public static IDocReceiver getIDocReceiver() {
		return (IDocReceiver)ToolUtil.getApplicationContext().getBean("idocReceiver");
	}
}
