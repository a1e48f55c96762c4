/*
 * Unchecked exception that wraps another throwable or carries a plain message.
 */
package com.lorrenex.esb.transaction.pub;

/**
 * ESB异常
 */
public class LorreNexESBException extends RuntimeException {
	private static final long serialVersionUID = 1L;

	/**
	 * 构造函数
	 * @param exception 异常对象
	 */
	public LorreNexESBException(Throwable exception) {
		super(exception);
	}
	
	public LorreNexESBException(String message) {
		super(message);
	}
}
