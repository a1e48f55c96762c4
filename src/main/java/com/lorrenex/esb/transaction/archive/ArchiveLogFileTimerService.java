/*
 * Removes aged files in two passes: first it pages through file-log rows older than a configured
 * number of days, deleting each row's file from disk and then the rows, then it prunes the temp
 * and logs folders under the server root found from the classpath location. Both cutoffs are
 * measured from the midnight that on() stores in startOfToday, so on() must set it before either
 * pass runs.
 */
package com.lorrenex.esb.transaction.archive;

import com.lorrenex.esb.log.po.TIfXmlFileLog;
import com.lorrenex.esb.transaction.configurator.IfConfigures;
import com.lorrenex.esb.transaction.service.FileLogService;
import com.lorrenex.esb.transaction.timer.AbsTimerService;
import com.lorrenex.esb.util.DataUtil;
import com.lorrenex.esb.util.FileUtil;
import com.lorrenex.esb.util.SpringBeanUtil;

import java.io.File;
import java.net.URL;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 定时归档相关 文件
 * 
 */
public class ArchiveLogFileTimerService extends AbsTimerService {

	private Date startOfToday;

	/*

	 * 此方法供接口执行代码

	 */
	@Override
	public void on() {

		startOfToday = DataUtil.getDate(DataUtil.formatDate(new Date(), "yyyy-MM-dd"), "yyyy-MM-dd");

		queryLogService.addProcess("归档日志文件...");
		archiveFileLogs();
		queryLogService.addProcess("归档日志文件完成");

		queryLogService.addProcess("归档tomcat临时文件...");
		cleanTempDirs();
		queryLogService.addProcess("归档tomcat临时文件完成");
	}

	/**
	 * 归档日志文件
	 */
	private void archiveFileLogs() {

		// Batch size is clamped to 100..1000: an unset or unparsable value reads as 0 and becomes
		// 100, and 5000 becomes 1000.
		int pageSize = DataUtil.getInt(IfConfigures.getQueryParam("FILE_EVERY_COUNT"), 0);
		if (pageSize > 1000) {
			pageSize = 1000;
		} else if (pageSize <= 100) {
			pageSize = 100;
		}

		int days = DataUtil.getInt(IfConfigures.getQueryParam("FILE_ARCHIVE_DAY"), 0);
		if (days <= 0) {
			days = 1;
		}

		// The long literals keep days times milliseconds from overflowing int; with days 3 the
		// cutoff is midnight three days ago.
		Date maxLogTime = new Date(startOfToday.getTime() - days * 24L * 60L * 60L * 1000L);

		FileLogService fileLogService = SpringBeanUtil.getFileLogService();

		List<Long> pkIds = new ArrayList<Long>();
		List<TIfXmlFileLog> fileLogs;
		// Rows are deleted after each page, so repeating the same query moves on to the next
		// batch; the loop ends once a page comes back shorter than pageSize.
		do {
			fileLogs = fileLogService.query(pageSize, maxLogTime);
			pkIds.clear();

			for (TIfXmlFileLog fileLog : fileLogs) {
				String filePath = fileLog.getFilePath();

				// 删除文件
				deleteFile(filePath);
				pkIds.add(fileLog.getPkId());
			}
			if (!pkIds.isEmpty()) {
				fileLogService.delete(pkIds);
			}
		} while (fileLogs.size() >= pageSize);
	}

	/**
	 * 清除临时文件
	 */
	private void cleanTempDirs() {
		String baseDir = getBaseDir();
		if (DataUtil.isEmpty(baseDir)) {
			return;
		}

		// Temp and log files are kept for five days before midnight whatever the configuration
		// says.
		Date maxLastModifyTime = new Date(startOfToday.getTime() - 5 * 24 * 60 * 60 * 1000);
		// 清除临时目录
		FileUtil.delDir(baseDir + "temp/", maxLastModifyTime.getTime(), false);
		// 清除日志目录
		FileUtil.delDir(baseDir + "logs/", maxLastModifyTime.getTime(), false);
	}

	/**
	 * 获取应用基本路径
	 * 
	 * @return
	 */
	private static String getBaseDir() {
		URL url = ArchiveLogFileTimerService.class.getResource("/");
		String filePath = url.getPath().replaceFirst("^/([A-Za-z]:)", "$1"); //Windows盘符前不留斜杠，其他系统保留根路径

		String baseDir = null;

		int index;
		// Only a path with webapps after its first character yields a base, e.g.
		// C:/srv/tomcat/webapps/app/WEB-INF/classes/ gives C:/srv/tomcat/; otherwise null is
		// returned and cleanup is skipped.
		if ((index = filePath.lastIndexOf("webapps")) > 0) {
			baseDir = filePath.substring(0, index);
		}
		return baseDir;
	}

	/**
	 * 删除文件
	 * 
	 * @param filePath
	 *            文件路径
	 */
	private static void deleteFile(String filePath) {
		try {
			File file = new File(filePath);
			if (!file.exists()) {
				return;
			}
			// Errors are swallowed so one bad path does not stop the batch, and its row is still
			// queued for deletion afterwards.
			file.delete();
		} catch (Throwable t) {
		}
	}
}
