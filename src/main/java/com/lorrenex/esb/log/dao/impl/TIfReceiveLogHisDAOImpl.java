/*
 * Searches TIfReceiveLogHis rows in pages, with the same filters and order as
 * TIfReceiveLogDAOImpl.query, but runs the send-result check against TIfQueryLogHis. It grows an
 * HQL string and a named-parameter map side by side, adding a clause only for a supplied filter,
 * and gives both to the query from AbsDao; nothing is written.
 */
package com.lorrenex.esb.log.dao.impl;

import com.lorrenex.esb.log.dao.TIfReceiveLogHisDAO;
import com.lorrenex.esb.log.po.TIfReceiveLogHis;
import com.lorrenex.esb.pub.dao.AbsDao;
import com.lorrenex.esb.util.ComboPager;
import com.lorrenex.esb.util.DataUtil;
import com.lorrenex.esb.util.Pager;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * 接收响应信息日志DAO
 */
public class TIfReceiveLogHisDAOImpl extends AbsDao implements TIfReceiveLogHisDAO {


    /**
     * 查询接收日志
     *
     * @param pager               分页对象
     * @param ifType              接口类型
     * @param ifCode              接口代码
     * @param origQueryFileKey    原始查询文件名
     * @param receiveResult       接收处理结果
     * @param queryResult         对应查询记录的发送结果
     * @param startCreateTime     开始接收时间
     * @param endCreateTime       结束接收时间
     * @param receiveFileKey      接收文件名称
     * @param thirdKey            第3方key
     * @param backReceiveFileKey  应答接收文件名称
     * @return                    查询结果
     */
    @Override
    public ComboPager<TIfReceiveLogHis> query(Pager pager
                                   , Byte ifType
                                   , String ifCode
                                   , String origQueryFileKey
                                   , Byte receiveResult
                                   , Byte queryResult
                                   , Date startCreateTime
                                   , Date endCreateTime
                                   , String receiveFileKey
                                   , String thirdKey
                                   , String backReceiveFileKey)
    {
        // Every key put here matches a :name placeholder appended below, so the two must be
        // changed together.
        Map<String ,Object> paramMap = new HashMap<String, Object>();
        StringBuffer hqlBuffer = new StringBuffer();

        hqlBuffer.append("from TIfReceiveLogHis A ");
        // 1=1 lets each filter below start with and, whichever filters are present.
        hqlBuffer.append("where 1=1 ");

        //创建时间
        if (startCreateTime != null)
        {
            // Both bounds are inclusive, so a row whose createTime equals either bound is kept.
            hqlBuffer.append("  and createTime>=:startCreateTime");
            paramMap.put("startCreateTime", startCreateTime);
        }
        if (endCreateTime != null)
        {
            hqlBuffer.append("  and createTime<=:endCreateTime");
            paramMap.put("endCreateTime", endCreateTime);
        }
        //处理结果
        if (receiveResult != null)
        {
            hqlBuffer.append("  and receiveResult=:receiveResult");
            paramMap.put("receiveResult", receiveResult);
        }
        //对应发送结果
        if (queryResult != null)
        {
            // A history receive row stays only if some TIfQueryLogHis row has the same
            // receiveFileKey, ifCode and ifType, and a sendResult equal to queryResult.
            hqlBuffer.append("  and exists(select B.pkId from TIfQueryLogHis B ");
            // Each fragment starts with spaces because append adds no separator, and tokens would
            // otherwise run together.
            hqlBuffer.append("       where B.receiveFileKey=A.receiveFileKey");
            hqlBuffer.append("          and B.sendResult=:queryResult");
            hqlBuffer.append("          and B.ifCode=A.ifCode");
            hqlBuffer.append("          and B.ifType=A.ifType");
            hqlBuffer.append("      )");
            paramMap.put("queryResult", queryResult);
        }
        //请求文件名称
        if (!DataUtil.isEmpty(origQueryFileKey))
        {
            // String filters are skipped whenever DataUtil.isEmpty returns true, not only when
            // they are null.
            hqlBuffer.append("  and origQueryFileKey=:origQueryFileKey");
            paramMap.put("origQueryFileKey", origQueryFileKey);
        }
        //返回文件名称
        if (!DataUtil.isEmpty(receiveFileKey))
        {
            hqlBuffer.append("  and receiveFileKey=:receiveFileKey");
            paramMap.put("receiveFileKey", receiveFileKey);
        }
        //第三方查询key
        if (!DataUtil.isEmpty(thirdKey))
        {
            hqlBuffer.append("  and thirdKey=:thirdKey");
            paramMap.put("thirdKey", thirdKey);
        }
        //应答返回文件名称
        if (!DataUtil.isEmpty(backReceiveFileKey))
        {
            hqlBuffer.append("  and backReceiveFileKey=:backReceiveFileKey");
            paramMap.put("backReceiveFileKey", backReceiveFileKey);
        }
        //接口类型
        if (ifType != null)
        {
            // ifType and ifCode are tested last, but clauses joined by and give the same rows in
            // any order.
            hqlBuffer.append("  and ifType=:ifType");
            paramMap.put("ifType", ifType);
        }
        //接口代码
        if (!DataUtil.isEmpty(ifCode))
        {
            hqlBuffer.append("  and ifCode=:ifCode");
            paramMap.put("ifCode", ifCode);
        }
        //排序
        hqlBuffer.append(" order by createTime desc, pkId desc");
        String hql = hqlBuffer.toString();
        // Ties on createTime fall back to pkId, so paged results keep a fixed newest-first order.
        return query(pager, hql, paramMap);
    }
}
