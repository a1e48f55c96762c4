package com.lorrenex.esb.config.dao.impl;

import com.lorrenex.esb.config.dao.TIfTimerDAO;
import com.lorrenex.esb.config.po.TIfTimer;
import com.lorrenex.esb.dict.Bools;
import com.lorrenex.esb.pub.dao.AbsDao;
import com.lorrenex.esb.util.ComboPager;
import com.lorrenex.esb.util.DataUtil;
import com.lorrenex.esb.util.Pager;
import com.lorrenex.esb.util.SessionUtil;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.hibernate.HibernateException;
import org.hibernate.Query;
import org.hibernate.Session;
import org.hibernate.Transaction;

public class TIfTimerDAOImpl extends AbsDao implements TIfTimerDAO{
    public List<TIfTimer> _queryTimerUpdateList() {
        Session _session = SessionUtil.getPublicIndependentSession();
        Transaction ts = _session.beginTransaction();
        try {
            StringBuffer _hql = new StringBuffer();
            _hql.append("from TIfTimer a where a.updateState=:updateState");
            Query query = _session.createQuery(_hql.toString());
            query.setByte("updateState", Bools.YES);
            List list = query.list();
            SessionUtil.commit(_session, ts);
            return list;
        } catch (HibernateException e) {
            SessionUtil.rollback(_session, ts);
            throw e;
        }
    }

    public void _updateAllUpdateState(int _updateState) {
        Session _session = SessionUtil.getPublicIndependentSession();
        Transaction ts = _session.beginTransaction();
        try {
            StringBuffer _hql = new StringBuffer();
            _hql.append("update TIfTimer a set a.updateState=:updateState");
            Query query = _session.createQuery(_hql.toString());
            query.setInteger("updateState", _updateState).executeUpdate();
            SessionUtil.commit(_session, ts);
        } catch (HibernateException e) {
            SessionUtil.rollback(_session, ts);
            throw e;
        }
    }

    public void _updateUpdateState(String _jobcode, int _updateState, Date _nextRunTime) {
        Session _session = SessionUtil.getPublicIndependentSession();
        Transaction ts = _session.beginTransaction();
        try {
            StringBuffer _hql = new StringBuffer();
            _hql.append("update TIfTimer a set a.updateState=:updateState,a.nextRunTime=:nextRunTime where a.jobCode=:jobCode");
            Query query = _session.createQuery(_hql.toString());
            query.setInteger("updateState", _updateState).setTimestamp("nextRunTime", _nextRunTime).
                    setString("jobCode", _jobcode).executeUpdate();
            SessionUtil.commit(_session, ts);
        } catch (HibernateException e) {
            SessionUtil.rollback(_session, ts);
            throw e;
        }
    }

    public void _updateRunTime(String _jobcode, Date _lastRunTime, Date _nextRunTime) {
        Session _session = SessionUtil.getPublicIndependentSession();
        Transaction ts = _session.beginTransaction();
        try {
            StringBuffer _hql = new StringBuffer();
            _hql.append("update TIfTimer a set a.lastRunTime=:lastRunTime, a.nextRunTime=:nextRunTime where a.jobCode=:jobCode");
            Query query = _session.createQuery(_hql.toString());
            query.setTimestamp("lastRunTime", _lastRunTime).setTimestamp("nextRunTime", _nextRunTime).
                    setString("jobCode", _jobcode).executeUpdate();
            SessionUtil.commit(_session, ts);
        } catch (HibernateException e) {
            SessionUtil.rollback(_session, ts);
            throw e;
        }
    }

    public void _updateTaskThread(String _jobcode, int _threadState, Date _threadRunTime) {
        Session _session = SessionUtil.getPublicIndependentSession();
        Transaction ts = _session.beginTransaction();
        try {
            StringBuffer _hql = new StringBuffer();
            _hql.append("update TIfTimer a set a.threadState=:threadState, a.threadRunTime=:threadRunTime where a.jobCode=:jobCode");
            Query query = _session.createQuery(_hql.toString());
            query.setInteger("threadState", _threadState).setTimestamp("threadRunTime", _threadRunTime).
                    setString("jobCode", _jobcode).executeUpdate();
            SessionUtil.commit(_session, ts);
        } catch (HibernateException e) {
            SessionUtil.rollback(_session, ts);
            throw e;
        }
    }

    public ComboPager<TIfTimer> query(Pager pager, String _ifCode,String _jobDesc) {
        Map<String, Object> paramMap = new HashMap<String, Object>();
        StringBuffer hql = new StringBuffer();
        hql.append("from TIfTimer where 1=1");

        if (!DataUtil.isEmpty(_ifCode)) {
            hql.append(" and ifCode like :ifCode");
            paramMap.put("ifCode", "%"+_ifCode+"%");
        }
        if (!DataUtil.isEmpty(_jobDesc)) {
            hql.append(" and jobDesc like :jobDesc");
            paramMap.put("jobDesc", "%"+_jobDesc+"%");
        }
        hql.append(" order by ifCode asc, jobCode asc");

        return this.query(pager, hql.toString(), paramMap);
    }

    public List<TIfTimer> query(List<String> _jobCodeList) {
        StringBuffer hql = new StringBuffer();
        hql.append("from TIfTimer where 1=1 and jobCode in (:jobCode)");
        hql.append(" order by ifCode asc, jobCode asc");

        Query query = this.getSession().createQuery(hql.toString());
        query.setParameterList("jobCode", _jobCodeList);
        return query.list();
    }

    public TIfTimer get(String _jobCode) {
        return (TIfTimer) this.getSession().get(TIfTimer.class, _jobCode);
    }

    public void add(TIfTimer timer) {
        this.getSession().save(timer);
    }

    public void update(TIfTimer timer) {
        this.getSession().update(timer);
    }

    public void update(Byte _runState, Byte _updateState, List<String> _jobCodeList) {
        StringBuffer hql = new StringBuffer();
        hql.append("update TIfTimer ");
        hql.append(" set runState=:runState");
        hql.append("     ,updateState=:updateState     ,nextRunTime=:nextRunTime");
        hql.append("  where jobCode in (:jobCode)");
        Query query = this.getSession().createQuery(hql.toString());
        query.setByte("runState", _runState);
        query.setByte("updateState", _updateState);
        query.setTimestamp("nextRunTime", null);
        query.setParameterList("jobCode", _jobCodeList);
        query.executeUpdate();
    }

    public void delete(List<String> _jobCodeList) {
        StringBuffer hql = new StringBuffer();
        hql.append("delete from TIfTimer ");
        hql.append(" where jobCode in (:jobCode)");
        Query query = this.getSession().createQuery(hql.toString());
        query.setParameterList("jobCode", _jobCodeList);
        query.executeUpdate();
    }
}
