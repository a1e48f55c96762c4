/*
 * Base for client senders that pass third-party query data on and return the received records;
 * subclasses supply send. Static helpers read interface settings through IfConfigures with
 * fallbacks and resolve the query file path through the query-side file generator.
 * readThirdQueryFile loads that file and trims it to the JSON or XML payload. The injected file
 * log service backs addFileRecord, so setFileLogService must be called before that method is used.
 */
package com.lorrenex.esb.transaction.client;

import com.lorrenex.esb.transaction.configurator.IfConfigures;
import com.lorrenex.esb.transaction.data.QueryRecords;
import com.lorrenex.esb.transaction.data.ReceiveRecords;
import com.lorrenex.esb.transaction.generator.AbsFileGenerator;
import com.lorrenex.esb.transaction.generator.FileGeneratorFactory;
import com.lorrenex.esb.transaction.pub.AbsGeneral;
import com.lorrenex.esb.transaction.service.FileLogService;
import com.lorrenex.esb.transaction.service.ReceiveLogService;
import com.lorrenex.esb.util.DataUtil;
import com.lorrenex.esb.util.FileUtil;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * 客户端数据发送服务抽象类。
 * <p>
 */
public abstract class AbsClientSenderService {
    /** 文件日志服务 */
    private FileLogService fileLogService;
    /** 接收日志服务 */
    protected ReceiveLogService receiveLogService;

    /**
     * 设置文件日志服务
     * 
     * @param fileLogService
     */
    public void setFileLogService(FileLogService fileLogService) {
        this.fileLogService = fileLogService;
    }

    /**
     * 设置接收日志服务
     * 
     * @param receiveLogService
     */
    public void setReceiveLogService(ReceiveLogService receiveLogService) {
        this.receiveLogService = receiveLogService;
    }

    /**
     * 添加文件记录。
     * 
     * @param fileKey 文件关键字
     * @param filePath 文件路径
     */
    protected void addFileRecord(String fileKey, String filePath) {
        fileLogService.add(fileKey, filePath);
    }

    /**
     * 发送数据，并返回接收数据记录。
     * 
     * @param thirdQueryRecords 第三方查询数据记录
     * @return 数据查询结果记录
     */
    public abstract ReceiveRecords send(QueryRecords thirdQueryRecords);

    protected static String getIfCode() {
        return IfConfigures.getIfCode();
    }

    protected static AbsFileGenerator getFileGenerator(boolean isReceive) {
        // false requests the query-side generator and true the receive side; the second argument
        // is always passed as null here.
        return FileGeneratorFactory.getGenerator(isReceive, null);
    }

    protected static String getThirdQueryFilePath() {
        String fileKey = IfConfigures.getThirdQueryFileKey();
        return getFileGenerator(false).getFilePath(fileKey);
    }

    protected static String getRequestEncoding() {
        String value = IfConfigures.getQueryParam("REQUEST_ENCODING");
        // A missing or empty REQUEST_ENCODING setting falls back to UTF-8.
        if (DataUtil.isEmpty(value)) {
            value = "UTF-8";
        }
        return value;
    }

    protected static int getRequestTimeout() {
        int value = DataUtil.getInt(IfConfigures.getQueryParam("REQUEST_TIMEOUT"), 0);
        // Zero or negative values, including the 0 passed to getInt as its default, become 300000
        // ms, which is five minutes.
        if (value <= 0) {
            value = 300000;// 默认为5*60*1000=300s
        }
        return value;
    }

    protected static String getQueryFileEncoding() {
        return AbsGeneral.getQueryFileEncoding();
    }

    protected static String getQueryFileType() {
        return AbsGeneral.getQueryFileType();
    }

    protected static String getReceiveFileEncoding() {
        return AbsGeneral.getReceiveFileEncoding();
    }

    /**
     * 读取第三方查询文件数据，并返回字符缓存对象。
     * 
     * @param newLine 换行内容标记，如果为空，则没有换行
     * @return 文件内容的字符缓存对象
     */
    protected StringBuffer readThirdQueryFile(String newLine) {
        // A null or empty marker means lines are joined with nothing between them.
        boolean hasNewLine = !DataUtil.isEmpty(newLine);
        StringBuffer sb = new StringBuffer();
        InputStream is = null;
        InputStreamReader isReader = null;
        BufferedReader bfReader = null;
        try {
            is = new FileInputStream(getThirdQueryFilePath());
            isReader = new InputStreamReader(is, getQueryFileEncoding());
            bfReader = new BufferedReader(isReader);
            String line;
            // readLine drops line terminators, so the marker is the only separator kept, and it is
            // also appended after the last line.
            while ((line = bfReader.readLine()) != null) {
                sb.append(line);
                if (hasNewLine) {
                    sb.append(newLine);
                }
            }
            String queryFileType = getQueryFileType();
            int index;
            // Any type other than json, including null, is treated as XML and searched for '<'.
            if ("json".equalsIgnoreCase(queryFileType)) {// JSON参数文本
                index = sb.indexOf("{");
            } else {// XML参数文本
                index = sb.indexOf("<");
            }
            // A payload that starts at position 0, or has no marker at all (-1), leaves the buffer
            // as read; otherwise everything before the first marker is cut.
            if (index > 0) {// 去掉参数之外的内容。如：编码声明段
                sb.delete(0, index);
            }
            if (hasNewLine && sb.length() > 0) {// 去掉末尾的换行标记
                // Removes the marker appended after the final line: with "\n" and the single line
                // "{a}", the buffer "{a}\n" becomes "{a}"; an empty file skips this step.
                sb.delete(sb.length() - newLine.length(), sb.length());
            }
        } catch (Throwable t) {
            // Any failure, such as a missing file or an unsupported encoding, is rethrown
            // unchecked with the original cause.
            throw new RuntimeException(t);
        } finally {
            // Closes run from the outermost reader down to the raw stream, and they still run when
            // reading fails partway.
            FileUtil.close(bfReader);
            FileUtil.close(isReader);
            FileUtil.close(is);
        }
        return sb;
    }

}
