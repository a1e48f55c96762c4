/*
 * Sends the configured query to the server as a single form-encoded POST and returns the key of
 * the file holding the reply. send assembles host, POST, timeouts, credential context and client
 * from the base class, executes, rejects any status other than 200, then saves the body; the
 * finally block closes the response before the client.
 */
package com.lorrenex.esb.transaction.http;

import com.lorrenex.esb.transaction.data.QueryRecords;
import com.lorrenex.esb.transaction.data.ReceiveRecords;
import com.lorrenex.esb.util.DataUtil;

import org.apache.http.HttpHost;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.protocol.HttpClientContext;
import org.apache.http.impl.client.CloseableHttpClient;

/**
 * 默认HTTP发送服务
 *
 */
public class DefaultHttpSenderService extends AbsHttpSenderService {

    @Override
    public ReceiveRecords send(QueryRecords thirdQueryRecords) {
        CloseableHttpClient httpClient = null;
        CloseableHttpResponse httpResponse = null;

        try {
            HttpHost httpHost = getHttpHost();

            // Passing null adds no extra fields, so only the configured request parameter, if set,
            // is sent.
            HttpPost httpPost = getDefaultHttpPost(null);
            httpPost.setConfig(getDefaultRequestConfig());

            HttpClientContext context = getHttpClientContext(httpHost);

            httpClient = getHttpClient();

            // 请求并返回响应
            httpResponse = httpClient.execute(httpHost, httpPost, context);

            // A null response skips this check and then gives a result with no file, since
            // saveResponseToFile returns null for it.
            if (httpResponse != null) {
                int statusCode = httpResponse.getStatusLine().getStatusCode();
                if (statusCode != HttpStatus.SC_OK) {
                    throw new RuntimeException(String.format("访问服务异常，响应状态代码：%1$s", statusCode));
                }
            }

            String receiveFileKey = saveResponseToFile(httpResponse);

            ReceiveRecords receiveRecords = new ReceiveRecords();
            receiveRecords.setReceiveFile(receiveFileKey != null);
            receiveRecords.setReceiveFileKey(receiveFileKey);

            return receiveRecords;
        } catch (RuntimeException e) {
            // Runtime exceptions, including the status error above, pass through unchanged; other
            // failures are logged and rewrapped carrying only their message text.
            throw e;
        } catch (Throwable e) {
            logger.error(String.format("[%1$s]访问服务", getIfCode()), e);
            String message = "访问服务异常：" + DataUtil.getMessage(e);
            throw new RuntimeException(message);
        } finally {
            close(httpResponse);
            close(httpClient);
        }
    }

}
