/*
 * Action for undefined action names: it always returns SUCCESS, and its overridden
 * getSuccessResults reports a failure map whose message embeds the requested action name.
 */
package com.lorrenex.esb.pub.action;

import com.opensymphony.xwork2.ActionContext;

import java.util.Map;

public class NoFoundAction extends BaseJsonAction {
	private static final long serialVersionUID = 1L;

	@Override
	protected Object getSuccessResult() {
		return null;
	}

	/**
	 * The name comes from the current ActionContext, so a request for "foo" produces "Action[foo]"
	 * followed by the fixed text, with a null error code.
	 */
	@Override
	public Map<String, Object> getSuccessResults() {
		String actionName = ActionContext.getContext().getName();
		String message = String.format("Action[%1$s]未定义", actionName);
		return convertError(null, message);
	}

	@Override
	public String execute() throws Exception {
		return SUCCESS;
	}
}
