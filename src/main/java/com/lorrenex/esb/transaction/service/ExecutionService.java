/*
 * Counts executions of the current interface code per day, week, month, quarter and year. update
 * uses the configured work calendar to turn one timestamp into five period keys, then calls
 * updateAllPeriods. updateAllPeriods updates all five counters inside one transaction on an
 * independent session, and commits or rolls back all five together. Each period uses the same
 * pattern: try the update, and if it reports no row changed, initialise the row and update again.
 * When the day row does not exist yet, the whole pass runs under a shared static lock, so
 * concurrent first calls for a new day run one after another.
 */
package com.lorrenex.esb.transaction.service;

import com.lorrenex.esb.chart.dao.TIfExecutionDayDAO;
import com.lorrenex.esb.chart.dao.TIfExecutionMonthDAO;
import com.lorrenex.esb.chart.dao.TIfExecutionQuarterDAO;
import com.lorrenex.esb.chart.dao.TIfExecutionWeekDAO;
import com.lorrenex.esb.chart.dao.TIfExecutionYearDAO;
import com.lorrenex.esb.dict.GlobalParameters;
import com.lorrenex.esb.transaction.calendar.WorkCalendar;
import com.lorrenex.esb.transaction.calendar.WorkCalendarFactory;
import com.lorrenex.esb.transaction.configurator.IfConfigures;
import com.lorrenex.esb.util.SessionUtil;

import java.util.Date;

import org.hibernate.Session;
import org.hibernate.Transaction;

/*
 *交易执行次数,天、周、月、季、年。判断是否初始化，update使用synchronized法保证。
 */
public class ExecutionService {
    /**
     * Static, so one lock is shared by every ExecutionService instance; it is taken only by passes
     * that find no day row.
     */
    private static Object updateLock = new Object();
    /**
     * One DAO per period. All five must be injected through the setters below before update is
     * called.
     */
    private TIfExecutionDayDAO executionDayDAO;
    private TIfExecutionWeekDAO executionWeekDAO;
    private TIfExecutionMonthDAO executionMonthDAO;
    private TIfExecutionQuarterDAO executionQuarterDAO;
    private TIfExecutionYearDAO executionYearDAO;

    public void setExecutionDayDAO(TIfExecutionDayDAO executionDayDAO) {
        this.executionDayDAO = executionDayDAO;
    }

    public void setExecutionWeekDAO(TIfExecutionWeekDAO executionWeekDAO) {
        this.executionWeekDAO = executionWeekDAO;
    }

    public void setExecutionMonthDAO(TIfExecutionMonthDAO executionMonthDAO) {
        this.executionMonthDAO = executionMonthDAO;
    }

    public void setExecutionQuarterDAO(TIfExecutionQuarterDAO executionQuarterDAO) {
        this.executionQuarterDAO = executionQuarterDAO;
    }

    public void setExecutionYearDAO(TIfExecutionYearDAO executionYearDAO) {
        this.executionYearDAO = executionYearDAO;
    }

    /**
     * isSuccessField is passed unchanged to every period's _update, on both the first try and the
     * retry after _init.
     */
    public void update(boolean isSuccessField) {
        // The calendar is looked up again on each call from the global parameter, so a change to
        // that parameter applies to the next update.
        WorkCalendar calendar = WorkCalendarFactory.getWorkCalendar(GlobalParameters.getWorkCalendar());
        // One Date feeds all five keys, so a call made just as midnight passes still puts day,
        // week, month, quarter and year in the same instant.
        Date current = new Date();
        String day = calendar.getDay(current);
        String week = calendar.getWeek(current);
        String month = calendar.getMonth(current);
        String quarter = calendar.getQuarter(current);
        String year = calendar.getYear(current);
        // Used only for the existence check; updateAllPeriods reads the interface code again
        // itself.
        String ifCode = IfConfigures.getIfCode();

        // The check runs outside the lock. If two threads both see no row, they take the lock in
        // turn, and on the second thread's pass the first _update finds the row and succeeds, so
        // it does not init again.
        if (!executionDayDAO._exists(ifCode, day)) {
            synchronized (updateLock) {
                updateAllPeriods(day, week, month, quarter, year, isSuccessField);
            }
        } else {
            updateAllPeriods(day, week, month, quarter, year, isSuccessField);
        }
    }

    /**
     * Takes the five period keys already derived by update and applies one count to each, in order
     * from day to year.
     */
    private void updateAllPeriods(String day, String week, String month, String quarter, String year, boolean isSuccessField) {
        String ifCode = IfConfigures.getIfCode();
        // The hand-query flag comes from the current interface configuration and is passed to
        // every period update.
        boolean isHand = IfConfigures.isHandQuery();
        Transaction ts = null;
        Session session = null;
        try {
            // This is a separate session, so the counter transaction commits or rolls back apart
            // from any transaction the caller may hold.
            session = SessionUtil.getPublicIndependentSession();
            ts = session.beginTransaction();
            // A false return means no row was updated. The row is then created with _init and the
            // update is run again; the result of the second _update is not checked.
            if(!executionDayDAO._update(ifCode, day,isHand, isSuccessField)){
                executionDayDAO._init(ifCode, day);
                executionDayDAO._update(ifCode, day,isHand, isSuccessField);
            }
            if(!executionWeekDAO._update(ifCode, week,isHand, isSuccessField)){
                executionWeekDAO._init(ifCode, week);
                executionWeekDAO._update(ifCode, week,isHand, isSuccessField);
            }
            if(!executionMonthDAO._update(ifCode, month,isHand, isSuccessField)){
                executionMonthDAO._init(ifCode, month);
                executionMonthDAO._update(ifCode, month,isHand, isSuccessField);
            }
            if(!executionQuarterDAO._update(ifCode, quarter,isHand, isSuccessField)){
                executionQuarterDAO._init(ifCode, quarter);
                executionQuarterDAO._update(ifCode, quarter,isHand, isSuccessField);
            }
            if(!executionYearDAO._update(ifCode, year,isHand, isSuccessField)){
                executionYearDAO._init(ifCode, year);
                executionYearDAO._update(ifCode, year,isHand, isSuccessField);
            }
            // Commit happens only after all five periods are updated, so a failure in any period
            // leaves none of them counted.
            SessionUtil.commit(session, ts);
        } catch (Throwable e) {
            SessionUtil.rollback(session, ts);
            throw new RuntimeException(e);
        }
    }

    private void updateDay(String ifCode, String day, boolean isHand, boolean isSuccessField) {
        if (!executionDayDAO._update(ifCode, day, isHand, isSuccessField)) {
            executionDayDAO._init(ifCode, day);
            executionDayDAO._update(ifCode, day, isHand, isSuccessField);
        }
    }

    private void updateWeek(String ifCode, String week, boolean isHand, boolean isSuccessField) {
        if (!executionWeekDAO._update(ifCode, week, isHand, isSuccessField)) {
            executionWeekDAO._init(ifCode, week);
            executionWeekDAO._update(ifCode, week, isHand, isSuccessField);
        }
    }

    private void updateMonth(String ifCode, String month, boolean isHand, boolean isSuccessField) {
        if (!executionMonthDAO._update(ifCode, month, isHand, isSuccessField)) {
            executionMonthDAO._init(ifCode, month);
            executionMonthDAO._update(ifCode, month, isHand, isSuccessField);
        }
    }

    private void updateQuarter(String ifCode, String quarter, boolean isHand, boolean isSuccessField) {
        if (!executionQuarterDAO._update(ifCode, quarter, isHand, isSuccessField)) {
            executionQuarterDAO._init(ifCode, quarter);
            executionQuarterDAO._update(ifCode, quarter, isHand, isSuccessField);
        }
    }

    private void updateYear(String ifCode, String year, boolean isHand, boolean isSuccessField) {
        if (!executionYearDAO._update(ifCode, year, isHand, isSuccessField)) {
            executionYearDAO._init(ifCode, year);
            executionYearDAO._update(ifCode, year, isHand, isSuccessField);
        }
    }
}
