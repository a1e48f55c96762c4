/*
 * Turns the configured SERVER_URL into the pieces an Apache HttpClient call needs, and stores the
 * reply on disk, for subclasses that carry out the send. getHttpHost parses scheme, host and port.
 * getHttpClientContext attaches optional basic credentials scoped to that host, and
 * getDefaultHttpPost builds a form-encoded POST. getHttpClient picks a plain or TLS-capable client
 * by scheme. After executing, saveResponseToFile writes the body through a file generator and
 * returns its key, and the two close overloads release response and client quietly. Each method
 * that needs the address rereads SERVER_URL from IfConfigures instead of sharing parsed state.
 */
package com.lorrenex.esb.transaction.http;

import com.lorrenex.esb.transaction.client.AbsClientSenderService;
import com.lorrenex.esb.transaction.configurator.IfConfigures;
import com.lorrenex.esb.transaction.generator.AbsFileGenerator;
import com.lorrenex.esb.util.DataUtil;
import com.lorrenex.esb.util.FileUtil;

import java.io.BufferedWriter;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.net.ssl.SSLContext;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.http.HttpEntity;
import org.apache.http.HttpHost;
import org.apache.http.NameValuePair;
import org.apache.http.auth.AuthScope;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.apache.http.client.CredentialsProvider;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.protocol.HttpClientContext;
import org.apache.http.config.Registry;
import org.apache.http.config.RegistryBuilder;
import org.apache.http.conn.socket.ConnectionSocketFactory;
import org.apache.http.conn.socket.PlainConnectionSocketFactory;
import org.apache.http.conn.ssl.SSLConnectionSocketFactory;
import org.apache.http.impl.client.BasicCredentialsProvider;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.impl.conn.PoolingHttpClientConnectionManager;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.ssl.SSLContextBuilder;
import org.apache.http.util.EntityUtils;

/**
 * 抽象HTTP发送服务
 */
public abstract class AbsHttpSenderService extends AbsClientSenderService {

    /** 日志 */
    protected static final Log logger = LogFactory.getLog(AbsHttpSenderService.class);

    /** http */
    protected static final String HTTP = "http";
    /** https */
    protected static final String HTTPS = "https";

    /**
     * 得到HttpHost
     */
    protected HttpHost getHttpHost() {
        // 服务地址
        String serverUrl = IfConfigures.getQueryParam("SERVER_URL");
        // A missing address fails fast with a RuntimeException instead of producing a host with
        // empty parts.
        if (DataUtil.isEmpty(serverUrl)) {
            throw new RuntimeException("未配置参数SERVER_URL");
        }

        String scheme = getScheme(serverUrl);
        String host = getHost(serverUrl);
        int port = getPort(serverUrl);

        return new HttpHost(host, port, scheme);
    }

    /**
     * 得到HttpClientContext
     */
    protected HttpClientContext getHttpClientContext(HttpHost httpHost) {
        // 用户名
        String username = IfConfigures.getQueryParam("USER_NAME");
        // 密码
        String password = IfConfigures.getQueryParam("PASSWORD");

        // 登录认证相关
        CredentialsProvider credsProvider = new BasicCredentialsProvider();
        // Without a user name the provider stays empty, so no basic credentials are offered; the
        // password is used as configured, even if blank.
        if (!DataUtil.isEmpty(username)) {
            // The scope is limited to the parsed host and port, so these credentials match only
            // the configured server.
            AuthScope authScope = new AuthScope(httpHost.getHostName(), httpHost.getPort());
            UsernamePasswordCredentials credentials = new UsernamePasswordCredentials(username, password);
            credsProvider.setCredentials(authScope, credentials);
        }

        // A new context is built on each call, so nothing stored in one request's context is seen
        // by another.
        HttpClientContext context = HttpClientContext.create();
        context.setCredentialsProvider(credsProvider);

        return context;
    }

    /**
     * 获取Http Post对象<br>
     * 具体的业务场景下的发送数据需在子类中设置
     */
    protected HttpPost getDefaultHttpPost(List<Map<String, String>> parameterMaps) {
        // 服务地址
        String serverUrl = IfConfigures.getQueryParam("SERVER_URL");
        if (DataUtil.isEmpty(serverUrl)) {
            throw new RuntimeException("未配置参数SERVER_URL");
        }

        // Form fields keep insertion order: the configured request parameter first, then the
        // caller's map entries in each map's iteration order.
        List<NameValuePair> nvps = new ArrayList<NameValuePair>();

        // 请求参数名称
        String name = IfConfigures.getQueryParam("REQUEST_PARAM_NAME");
        // When REQUEST_PARAM_NAME is set, the text that readThirdQueryFile returns for a CRLF
        // argument becomes that single field's value.
        if (!DataUtil.isEmpty(name)) {
            // 请求参数值
            String value = readThirdQueryFile("\r\n").toString();
            nvps.add(new BasicNameValuePair(name, value));
        }

        // A null or empty list, which DefaultHttpSenderService passes, adds nothing, and empty
        // maps inside a list are skipped.
        if (!DataUtil.isEmpty(parameterMaps)) {
            for (Map<String, String> aParameter : parameterMaps) {
                if (DataUtil.isEmpty(aParameter)) {
                    continue;
                }
                for (Map.Entry<String, String> entry : aParameter.entrySet()) {
                    // Entries whose key DataUtil.isEmpty(key, true) reports as empty are dropped;
                    // a key repeated across maps is added once per map, because nvps is a list.
                    if (DataUtil.isEmpty(entry.getKey(), true)) {
                        continue;
                    }
                    nvps.add(new BasicNameValuePair(entry.getKey(), entry.getValue()));
                }
            }
        }

        HttpPost httpPost = new HttpPost(serverUrl);
        // The charset in this header and the one used to encode the entity below both come from
        // getRequestEncoding, so they agree.
        httpPost.setHeader("Content-type", "application/x-www-form-urlencoded;charset=" + getRequestEncoding());
        httpPost.setHeader("User-Agent", "Mozilla/4.0 (compatible; MSIE 5.0; Windows NT; DigExt)");

        try {
            // The constructor throws for an unsupported encoding name; that failure is logged with
            // the interface code and rethrown unchecked.
            UrlEncodedFormEntity uefe = new UrlEncodedFormEntity(nvps, getRequestEncoding());
            httpPost.setEntity(uefe);
        } catch (Exception e) {
            logger.error(String.format("[%1$s]设置http post参数", getIfCode()), e);
            throw new RuntimeException(e);
        }

        return httpPost;
    }

    /**
     * 获取请求配置对象(采用统一的超时配置)
     */
    protected RequestConfig getDefaultRequestConfig() {
        // 超时
        int timeout = getRequestTimeout();

        // One value drives all three limits, in milliseconds as RequestConfig expects: waiting for
        // a pooled connection, connecting, and waiting for data on the socket.
        return RequestConfig.custom().setSocketTimeout(timeout).setConnectTimeout(timeout)
            .setConnectionRequestTimeout(timeout).build();
    }

    /**
     * 获得CloseableHttpClient
     */
    protected CloseableHttpClient getHttpClient() throws Exception {
        // 服务地址
        String serverUrl = IfConfigures.getQueryParam("SERVER_URL");
        if (DataUtil.isEmpty(serverUrl)) {
            throw new RuntimeException("未配置参数SERVER_URL");
        }

        String scheme = getScheme(serverUrl);

        if (HTTP.equals(scheme)) {
            return HttpClients.createDefault();
        } else {
            SSLContext sslcontext = createSslContext();

            // Both schemes are registered, so the pooled manager can open plain and TLS
            // connections alike.
            Registry<ConnectionSocketFactory> socketFactoryRegistry = RegistryBuilder.<ConnectionSocketFactory> create()
                .register(HTTP, PlainConnectionSocketFactory.INSTANCE).register(HTTPS, new SSLConnectionSocketFactory(sslcontext)).build();

            PoolingHttpClientConnectionManager connManager = new PoolingHttpClientConnectionManager(socketFactoryRegistry);
            return HttpClients.custom().setConnectionManager(connManager).build();
        }
    }

    /**
     * 创建sslContext(使用默认的证书校验)
     */
    private SSLContext createSslContext() throws Exception {
        // No key or trust material is loaded, so server certificates are checked against the JVM's
        // default trust store.
        return new SSLContextBuilder().build();
    }

    /**
     * 将响应结果保存为文件
     */
    protected String saveResponseToFile(CloseableHttpResponse httpResponse) {
        // Null is returned for a missing response, a missing entity or an empty body, so callers
        // read null as no file received.
        if (httpResponse == null) {
            return null;
        }

        BufferedWriter bw = null;
        OutputStream os = null;

        try {
            HttpEntity entity = httpResponse.getEntity();
            if (entity == null) {
                return null;
            }
            // The body is decoded with the receive-file encoding and written below with the same
            // encoding.
            String responseStr = EntityUtils.toString(entity, getReceiveFileEncoding());
            if (DataUtil.isEmpty(responseStr)) {
                return null;
            }

            // The key and path are obtained, and recorded through addFileRecord, before the file
            // is opened.
            AbsFileGenerator fileGenerator = getFileGenerator(true);
            String fileKey = fileGenerator.getFileKey();
            String filePath = fileGenerator.getFilePath(fileKey);

            addFileRecord(fileKey, filePath);

            // Append is false, so any existing file at that path is overwritten.
            os = new FileOutputStream(filePath, false);
            bw = new BufferedWriter(new OutputStreamWriter(os, getReceiveFileEncoding()));

            bw.write(responseStr);

            return fileKey;
        } catch (Throwable e) {
            logger.error(String.format("[%1$s]将响应保存为文件", getIfCode()), e);
            throw new RuntimeException(e);
        } finally {
            // The writer is closed before the stream it wraps.
            FileUtil.close(bw);
            FileUtil.close(os);
        }
    }

    /**
     * 关闭
     */
    protected void close(CloseableHttpClient httpClient) {
        if (httpClient == null) {
            return;
        }
        // Errors from close are swallowed so that cleanup in a finally block cannot replace the
        // exception that ended the request.
        try {
            httpClient.close();
        } catch (Throwable e) {
            // 忽略
        }
    }

    /**
     * 关闭
     */
    protected void close(CloseableHttpResponse httpResponse) {
        if (httpResponse == null) {
            return;
        }
        // Closing the response ignores errors for the same reason as the client overload.
        try {
            httpResponse.close();
        } catch (Throwable e) {
            // 忽略
        }
    }

    /**
     * 得到请求目标服务地址 scheme
     */
    private static String getScheme(String url) {
        String scheme = "";
        int i = url.indexOf("://");
        if (i != -1) {
            scheme = url.substring(0, i).trim().toLowerCase();
        } else {
            // A URL without :// is treated as plain http.
            scheme = HTTP;
        }
        return scheme;
    }

    /**
     * 得到请求目标服务地址 host
     */
    private static String getHost(String url) {
        String host = "";
        int startIndex = 0;
        int i = url.indexOf("://");
        if (i != -1) {
            startIndex = i + 3;
        }

        // The host ends at the first colon after the scheme, else at the first slash, else at the
        // end: a.b:81/x, a.b/x and a.b all give a.b.
        int endIndex = url.indexOf(":", startIndex);
        if (endIndex != -1) {
            host = url.substring(startIndex, endIndex);
        } else {
            endIndex = url.indexOf("/", startIndex);
            if (endIndex != -1) {
                host = url.substring(startIndex, endIndex);
            } else {
                host = url.substring(startIndex);
            }
        }
        return host;
    }

    /**
     * 得到请求目标服务地址 port
     */
    private static int getPort(String url) {
        int startIndex = 0;
        int i = url.indexOf("://");
        if (i != -1) {
            startIndex = i + 3;
        }

        int defaultPort = HTTPS.equals(getScheme(url)) ? 443 : 80; // 未指定端口时按协议的默认端口
        int colonIndex = url.indexOf(":", startIndex);
        if (colonIndex < 0) {
            return defaultPort;
        }

        startIndex = colonIndex + 1; // 得到端口号开始的起始
        int endIndex = url.indexOf("/", startIndex);
        if (endIndex != -1) {
            return DataUtil.getInt(url.substring(startIndex, endIndex), defaultPort);
        } else {
            return DataUtil.getInt(url.substring(startIndex), defaultPort);
        }
    }

}
