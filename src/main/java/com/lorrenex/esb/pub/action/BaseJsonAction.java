/*
 * Base for Struts actions that build nested maps for a JSON response. Subclasses supply the
 * payload through getSuccessResult, which getSuccessResults wraps under a success flag. Validation
 * errors and the value-stack exception are flattened into one message and wrapped by convertError
 * in the failure shape.
 */
package com.lorrenex.esb.pub.action;

import com.opensymphony.xwork2.ActionContext;
import com.opensymphony.xwork2.ActionSupport;
import com.lorrenex.esb.util.DataUtil;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

public abstract class BaseJsonAction extends ActionSupport {
	private static final long serialVersionUID = 1L;

	private static final String SUCCESS_KEY = "success";

	private static final String ROOT_KEY = "root";

	private static final String ERRORS_KEY = "errors";

	private static final String ERROR_MESSAGE_KEY = "errorMessage";

	private static final String ERROR_CODE_KEY = "errorCode";

	/**
	 * Builds {"success": true, "root": payload}, calling the subclass's getSuccessResult once for
	 * each call.
	 */
	public Map<String, Object> getSuccessResults() {
		Map<String, Object> rootMap = new HashMap<String, Object>();
		rootMap.put(BaseJsonAction.SUCCESS_KEY, true);
		rootMap.put(BaseJsonAction.ROOT_KEY, getSuccessResult());
		return rootMap;
	}

	protected abstract Object getSuccessResult();

	/**
	 * Builds {"success": false, "errors": {"errorCode": code, "errorMessage": message}}. The inner
	 * map is added to the root before it is filled, which works because the root holds the same
	 * reference. Null code or message is stored as null.
	 */
	public static Map<String, Object> convertError(final String errorCode,
			final String errorMessage) {
		Map<String, Object> rootMap = new HashMap<String, Object>();
		rootMap.put(BaseJsonAction.SUCCESS_KEY, false);
		Map<String, Object> messageMap = new HashMap<String, Object>();
		rootMap.put(BaseJsonAction.ERRORS_KEY, messageMap);
		messageMap.put(BaseJsonAction.ERROR_CODE_KEY, errorCode);
		messageMap.put(BaseJsonAction.ERROR_MESSAGE_KEY, errorMessage);
		return rootMap;

	}

	/**
	 * Joins action errors, each followed by "\n", then field errors, each followed by "<br />",
	 * into a single failure message.
	 */
	public Map<String, Object> getValidationMessages() {
		StringBuffer message = new StringBuffer();
		Collection<String> actionErrors;
		if (!DataUtil.isEmpty(actionErrors = getActionErrors()))
			for (String item : actionErrors) {
				message.append(item).append("\n");
			}

		Map<String, List<String>> fieldErrors;
		if (!DataUtil.isEmpty(fieldErrors = getFieldErrors())) {
			Iterator iterator = fieldErrors.entrySet().iterator();
			while (iterator.hasNext()) {
				Entry<String, List<String>> item;
				if (!DataUtil.isEmpty((item = (Entry<String, List<String>>) iterator
						.next()).getValue())) {
					// The count includes the generic message itself. For example, a field whose
					// messages are ["Invalid field value for field x", "too long"] yields only
					// "too long<br />", while a field holding just the generic message keeps it.
					int messageCount = item.getValue().size();
					// the generic conversion message is skipped when the field has other messages
					for (String value : item.getValue())
						if (value == null
								|| !value.startsWith("Invalid field value for field")
								|| messageCount <= 1) {
							// A null message is appended as the text "null" by StringBuffer.
							message.append(value).append("<br />");
						}
				}
			}
		}
		// Validation failures carry no error code, only the joined text.
		return convertError(null, message.toString());
	}

	/**
	 * Reads the exception that Struts placed on the value stack under "exception" and reports its
	 * message as a failure with no code.
	 */
	public Map<String, Object> getExceptionMessages() {
		Throwable ex = (Throwable) ActionContext.getContext().getValueStack()
				.findValue("exception");
		return convertError(null, DataUtil.getMessage(ex));
	}
}
