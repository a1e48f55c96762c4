/*
 * Base for generators that save transaction data as files in the configured storage folder, one
 * file per key. Subclasses supply the extension and the five save methods, and keys from
 * getFileKey resolve through getFilePath to folder + key + extension. The static helpers read the
 * query output settings and split slash-separated element paths, and equalApproachPrefix compares
 * those paths by their leading names.
 */
package com.lorrenex.esb.transaction.generator;

import com.lorrenex.esb.transaction.configurator.IfConfigures;
import com.lorrenex.esb.transaction.data.QueryFilterRecord;
import com.lorrenex.esb.transaction.data.QueryRecords;
import com.lorrenex.esb.transaction.data.ReceiveRecords;
import com.lorrenex.esb.transaction.data.ThirdReceiveResult;
import com.lorrenex.esb.transaction.pub.AbsGeneral;
import com.lorrenex.esb.util.DataUtil;
import com.lorrenex.esb.util.FileUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public abstract class AbsFileGenerator extends AbsGeneral {

	public abstract String getFileExtension();

	// Generates a random key for which no file exists yet in the storage folder
	public String getFileKey() {
		// The folder is joined to the key by plain concatenation, so it must already end with a
		// separator.
		String storageFolder = IfConfigures.getStorageFolder();
		String result;
		do {
			result = DataUtil.getUUID();
		} while (new File(storageFolder + result + getFileExtension()).exists());
		return result;
	}

	public String getFilePath(String fileKey) {
		return IfConfigures.getStorageFolder() + fileKey + getFileExtension();
	}

	/**
	 * Returns the trimmed first capturing group of thirdIfCodeRegex found in the head of the
	 * received file, or null when nothing matches.
	 */
	public String getThirdIfCode(String fileKey, String thirdIfCodeRegex) {

		String filePath = getFilePath(fileKey);
		String fileEncoding = getReceiveFileEncoding();

		String thirdIfCode = null;
		InputStream is = null;
		try {
			is = new FileInputStream(filePath);
			byte[] buf = new byte[1024];
			// Only one read of at most 1024 bytes is taken, so the code must sit near the start of
			// the file; an empty file reads -1, which Math.max turns into an empty string.
			int readLen = is.read(buf, 0, 1024);
			String s = new String(buf, 0, Math.max(readLen, 0), fileEncoding);

			Pattern pattern = Pattern.compile(thirdIfCodeRegex);
			Matcher matcher = pattern.matcher(s);
			if (matcher.find()) {
				// The regex needs a capturing group, or group(1) throws and the catch rethrows the
				// error unchecked.
				thirdIfCode = matcher.group(1);
			}
			if (thirdIfCode != null) {
				thirdIfCode = thirdIfCode.trim();
			}
		} catch (Throwable e) {
			throw new RuntimeException(e);
		} finally {
			FileUtil.close(is);
		}

		return thirdIfCode;
	}
	
	/**
	 * Returns null rather than an empty array when the split leaves no names.
	 */
	public static String[] getApproaches(String approach) {
		List<String> approachNameList = DataUtil.splitString(approach, "/", true, true);
		if (approachNameList.isEmpty()) {
			return null;
		} else {
			String[] approachNames = new String[approachNameList.size()];
			return approachNameList.toArray(approachNames);
		}
	}
	
	public static String getRootApproach(String defaultApproach) {
		String result = IfConfigures.getQueryParam("QUERY_ELEMENT_ROOT");
		if (DataUtil.isEmpty(result)) {
			result = defaultApproach;
		}
		return result;
	}
	
	public static String getRootAttribute() {
		return IfConfigures.getQueryParam("QUERY_ELEMENT_ROOT_ATTR");
	}
	
	/**
	 * Only the exact value 1 enables this, so null or any other value disables it; isGenerateEmpty
	 * below follows the same rule.
	 */
	public static boolean isIndent() {
		return "1".equals(IfConfigures.getQueryParam("IS_INDENT"));
	}

	public static boolean isGenerateEmpty() {
		return "1".equals(IfConfigures.getQueryParam("GENERATE_EMPTY"));
	}
	
	/**
	 * True when both paths share their first approachPrefixIndentDeep names; for example, [root,
	 * item, a] and [root, item, b] match at depth 2 but not at depth 3. The first array must hold
	 * at least that many names.
	 */
	protected boolean equalApproachPrefix(String[] approachPrefixNames, String[] approachPrefixNextNames, int approachPrefixIndentDeep) {
		
		if (approachPrefixNextNames == null) {
			return false;
		}
		if (approachPrefixNextNames.length < approachPrefixIndentDeep) {
			return false;
		}
		
		boolean result = true;
		for (int i = 0; i < approachPrefixIndentDeep; i++) {
			if (!approachPrefixNames[i].equals(approachPrefixNextNames[i])) {
				result = false;
				break;
			}
		}
		
		return result;
	}
	
	public abstract void saveHandQueryToFile(String fileKey, List<List<QueryFilterRecord>> handFilterRecordList);
	public abstract void saveOrigQueryToFile(String fileKey, QueryRecords queryRecords);
	public abstract void saveThirdQueryToFile(String fileKey, QueryRecords queryRecords);
	public abstract void saveThirdBackReceiveToFile(String fileKey, ThirdReceiveResult thirdReceiveResult);
	public abstract void saveReceiveToFile(String fileKey, ReceiveRecords receiveRecords);
}
