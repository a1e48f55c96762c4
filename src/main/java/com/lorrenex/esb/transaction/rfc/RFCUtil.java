/*
 * Reads one configured field from a JCo record, as a date for date elements and as a string
 * otherwise.
 */
package com.lorrenex.esb.transaction.rfc;

import com.sap.conn.jco.JCoRecord;
import com.lorrenex.esb.config.po.TIfElement;
import com.lorrenex.esb.transaction.data.DataElementValue;
import com.lorrenex.esb.transaction.service.ElementService;

public class RFCUtil  {
	
	public static DataElementValue getRFCValue(JCoRecord jcoRecord, TIfElement element) {
		DataElementValue result = new DataElementValue();
		String elementName = element.getElementName();
		try {
			if (ElementService.isDateField(element))
				result.setText(jcoRecord.getDate(elementName));
			else
				result.setText(jcoRecord.getString(elementName));
			result.setReaded(true);
		} catch (Throwable e) {
			result.setReaded(false);
		}
		return result;
	}
}
