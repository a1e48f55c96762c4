/*
 * Base for tests that run actions through the real Struts setup: before the dispatcher starts, the
 * Spring context from EsbTestContext is published as the root web application context; each call
 * then fills the request parameters, executes the URI, copies the response bytes and finishes the
 * execution.
 */
package com.lorrenex.esb;

import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

import com.opensymphony.xwork2.ActionContext;

import org.apache.struts2.StrutsJUnit4TestCase;
import org.apache.struts2.dispatcher.Dispatcher;
import org.springframework.web.context.WebApplicationContext;

/**
 * 经Struts(struts.xml、拦截器、校验、JSON结果)调用Action，Action由程序的Spring容器注入
 */
public abstract class ActionTestCase extends StrutsJUnit4TestCase<Object> {

	/**
	 * Runs before the dispatcher is created, so Struts already finds the Spring context when it
	 * initializes and builds actions from it.
	 */
	@Override
	protected void setupBeforeInitDispatcher() throws Exception {
		servletContext.setAttribute(WebApplicationContext.ROOT_WEB_APPLICATION_CONTEXT_ATTRIBUTE, EsbTestContext.start());
	}

	/**
	 * 调用Action(参数为名称、值交替)，返回响应内容；会话保留到下一次调用
	 */
	protected String call(String uri, String... params) throws Exception {
		return new String(callBytes(uri, params), StandardCharsets.UTF_8);
	}

	protected byte[] callBytes(String uri, String... params) throws Exception {
		// params alternate name and value; an odd count throws ArrayIndexOutOfBoundsException on
		// the last name.
		for (int i = 0; i < params.length; i += 2) {
			request.addParameter(params[i], params[i + 1]);
		}
		executeAction(uri);
		byte[] result = response.getContentAsByteArray();
		finishExecution();
		return result;
	}

	@Override
	public void finishExecution() {
		super.finishExecution();
		// 像Struts过滤器一样在请求结束时清除线程的ActionContext
		ActionContext.setContext(null);
	}

	/**
	 * 调用Action并确认成功
	 */
	protected String ok(String uri, String... params) throws Exception {
		String json = call(uri, params);
		// The JSON itself is the assertion message, so a failed check shows the server's error
		// text.
		assertTrue(json, json.startsWith("{\"success\":true"));
		return json;
	}

	/**
	 * 以上传文件(参数file)调用导入Action
	 */
	protected String upload(String uri, byte[] content) throws Exception {
		String boundary = "----esb";
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		// The body is one part named file: boundary line, headers, a blank line, the raw bytes,
		// then the closing boundary with trailing --.
		body.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"file\"; filename=\"import.esb\"\r\n"
				+ "Content-Type: application/octet-stream\r\n\r\n").getBytes(StandardCharsets.UTF_8));
		body.write(content);
		body.write(("\r\n--" + boundary + "--\r\n").getBytes(StandardCharsets.UTF_8));
		request.setMethod("POST");
		request.setContentType("multipart/form-data; boundary=" + boundary);
		request.setContent(body.toByteArray());
		// 像Struts过滤器一样先包装上传请求
		request.setRequestURI(uri);
		// getActionMapping reads the URI set above, and wrapRequest gives the action a
		// multipart-aware request in which the file part is visible.
		Dispatcher.getInstance().serviceAction(Dispatcher.getInstance().wrapRequest(request), response, getActionMapping(request));
		String result = response.getContentAsString();
		finishExecution();
		return result;
	}
}
