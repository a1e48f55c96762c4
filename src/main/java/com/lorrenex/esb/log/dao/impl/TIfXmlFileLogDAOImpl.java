/*
 * Records XML file logs per interface code in a database table through Hibernate, and tracks
 * whether each file still waits for asynchronous receipt. _add inserts a row carrying the
 * asynReceived flag. _getFirstUnreceived hands out the oldest row for an interface that is still
 * flagged Bools.NO, and _received flips that row to Bools.YES. _query then finds received rows
 * older than a cutoff, and their pkIds can be passed to _delete. Each method takes its session
 * from SessionUtil.getPublicIndependentSession; the three writing methods commit through
 * SessionUtil, or roll back before rethrowing the HibernateException.
 */
package com.lorrenex.esb.log.dao.impl;

import com.lorrenex.esb.dict.Bools;
import com.lorrenex.esb.log.dao.TIfXmlFileLogDAO;
import com.lorrenex.esb.log.po.TIfXmlFileLog;
import com.lorrenex.esb.util.SessionUtil;

import java.util.Date;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.hibernate.HibernateException;
import org.hibernate.Query;
import org.hibernate.Session;
import org.hibernate.Transaction;

public class TIfXmlFileLogDAOImpl implements TIfXmlFileLogDAO
{
    /**
     * Only _add logs through this; the other methods rethrow without logging.
     */
    private static final Log logger = LogFactory.getLog(TIfXmlFileLogDAOImpl.class);

    /**
     * 增加日志
     *
     * @param fileKey   文件名
     * @param filePath  文件路径
     * @param ifCode    接口代码
     */
    @Override
    public void _add(String fileKey, String filePath, String ifCode)
    {
        // Passes isAsynReceive as false, so the row is stored with asynReceived set to Bools.YES
        // and _getFirstUnreceived never returns it.
        _add(fileKey, filePath, ifCode, false);
    }

    /**
     * 增加日志
     *
     * @param fileKey   文件名
     * @param filePath  文件路径
     * @param ifCode    接口代码
     * @param isAsynReceive 是否需要异步处理
    */
    @Override
    public void _add(String fileKey, String filePath, String ifCode, boolean isAsynReceive)
    {
        Session session = SessionUtil.getPublicIndependentSession();
        // The save and the commit share this one transaction, and the catch block rolls it back
        // before rethrowing.
        Transaction ts = session.beginTransaction();
        try
        {
            TIfXmlFileLog po = new TIfXmlFileLog();
            po.setFileKey(fileKey);
            po.setFilePath(filePath);
            po.setIfCode(ifCode);
            po.setCreateTime(new Date());
            // The flag is the inverse of the argument. A row that needs asynchronous handling
            // starts as Bools.NO, meaning still waiting, and any other row starts as Bools.YES;
            // for example, isAsynReceive true stores NO.
            po.setAsynReceived(isAsynReceive ? Bools.NO : Bools.YES);
            session.save(po);
            SessionUtil.commit(session, ts);
        }
        catch (HibernateException e)
        {
            logger.error("增加文件日志", e);
            SessionUtil.rollback(session, ts);
            // Rethrown after the rollback so the caller still sees the failure.
            throw e;
        }
    }

    /**
     * 获取第一条未接收的记录
     *
     * @param ifCode    接口代码
     * @return          第一条记录
     */
    @Override
    public TIfXmlFileLog _getFirstUnreceived(String ifCode)
    {
        Session session = SessionUtil.getPublicIndependentSession();
        try
        {
            StringBuffer hql = new StringBuffer();
            hql.append("from TIfXmlFileLog ");
            hql.append("  where asynReceived=:asynReceived");
            hql.append("    and ifCode=:ifCode");
            // Sorting by createTime and then pkId hands rows out oldest first, and keeps the
            // choice fixed when two rows share the same timestamp.
            hql.append("    order by createTime asc, pkId asc");
            Query query = session.createQuery(hql.toString());
            query.setString("ifCode", ifCode);
            query.setByte("asynReceived", Bools.NO);
            // At most one row is fetched, so uniqueResult returns that row, or null when nothing
            // is waiting for this ifCode.
            query.setFirstResult(0).setMaxResults(1);
            return (TIfXmlFileLog)query.uniqueResult();
        }
        catch (HibernateException e)
        {
            throw e;
        }
    }

    /**
     * 已接收
     * @param pkId  主键ID
     */
    @Override
    public void _received(Long pkId)
    {
        Session session = SessionUtil.getPublicIndependentSession();
        Transaction ts = session.beginTransaction();
        try
        {
            StringBuffer hql = new StringBuffer();
            hql.append("update TIfXmlFileLog ");
            hql.append("  set asynReceived=:asynReceived");
            hql.append("  where pkId=:pkId");
            Query query = session.createQuery(hql.toString());
            query.setByte("asynReceived", Bools.YES);
            query.setLong("pkId", pkId);
            // Marks the row as received so _getFirstUnreceived stops returning it; an unknown pkId
            // updates zero rows without raising an error.
            query.executeUpdate();
            SessionUtil.commit(session, ts);
        }
        catch (HibernateException e)
        {
            SessionUtil.rollback(session, ts);
            throw e;
        }
    }

    /**
     * 查询已接收的文件记录
     *
     * @param pageSize  查询记录数
     * @param maxLogTime 查询记录日期范围
     * @return  实体列表
     */
    @Override
    public List<TIfXmlFileLog> _query(int pageSize, Date maxLogTime)
    {
        Session session = SessionUtil.getPublicIndependentSession();
        try
        {
            StringBuffer hql = new StringBuffer();
            hql.append("from TIfXmlFileLog ");
            // Returns only rows created strictly before maxLogTime that are already received, at
            // most pageSize of them, in pkId order.
            hql.append("  where createTime<:createTime");
            hql.append("    and asynReceived=:asynReceived");
            hql.append("    order by pkId asc");
            Query query = session.createQuery(hql.toString());
            query.setTimestamp("createTime", maxLogTime);
            query.setByte("asynReceived", Bools.YES);
            query.setFirstResult(0).setMaxResults(pageSize);
            return query.list();
        }
        catch (HibernateException e)
        {
            throw e;
        }
    }

    /**
     * 删除数据
     * @param pkIdList  主键值列表
     */
    @Override
    public void _delete(List<Long> pkIdList)
    {
        Session session = SessionUtil.getPublicIndependentSession();
        Transaction ts = session.beginTransaction();
        try
        {
            StringBuffer hql = new StringBuffer();
            hql.append("delete from TIfXmlFileLog ");
            hql.append("  where pkId in(:pkId)");
            Query query = session.createQuery(hql.toString());
            // setParameterList expands the list into the IN clause, binding one value for each
            // pkId.
            query.setParameterList("pkId", pkIdList);
            query.executeUpdate();
            SessionUtil.commit(session, ts);
        }
        catch (HibernateException e)
        {
            SessionUtil.rollback(session, ts);
            throw e;
        }
    }
}
