/*
 * Thin layer over the XML file-log DAO. It records a file's key and path tagged with the current
 * interface code, reads entries in pages and deletes them by primary key, and tracks receipt per
 * interface by fetching the first unreceived entry and marking it received by primary key.
 */
package com.lorrenex.esb.transaction.service;

import com.lorrenex.esb.log.dao.TIfXmlFileLogDAO;
import com.lorrenex.esb.log.po.TIfXmlFileLog;
import com.lorrenex.esb.transaction.pub.AbsGeneral;

import java.util.Date;
import java.util.List;

/*
 *log对File的操作包括写入，流转，接收。
 */
public class FileLogService extends AbsGeneral {
    private TIfXmlFileLogDAO xmlFileLogDAO;

    public void setXmlFileLogDAO(TIfXmlFileLogDAO xmlFileLogDAO) {
        this.xmlFileLogDAO = xmlFileLogDAO;
    }

    public void add(String fileKey, String filePath) {
        xmlFileLogDAO._add(fileKey, filePath, getIfCode());
    }

    /**
     * Same as the two-argument add, but also passes the asynchronous-receive flag to the DAO.
     */
    public void add(String fileKey, String filePath, boolean isAsynReceive) {
        xmlFileLogDAO._add(fileKey, filePath, getIfCode(), isAsynReceive);
    }

    public List<TIfXmlFileLog> query(int pageSize, Date maxLogTime) {
        return xmlFileLogDAO._query(pageSize, maxLogTime);
    }

    public void delete(List<Long> pkIdList) {
        xmlFileLogDAO._delete(pkIdList);
    }

    public TIfXmlFileLog getFirstUnreceived(String ifCode) {
        return xmlFileLogDAO._getFirstUnreceived(ifCode);
    }

    public void received(Long pkId) {
        xmlFileLogDAO._received(pkId);
    }
}
