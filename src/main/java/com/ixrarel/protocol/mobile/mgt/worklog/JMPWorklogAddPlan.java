/*
 * Plain data holder carrying an owner jid, a plan and a transfer, all null until assigned.
 */
package com.ixrarel.protocol.mobile.mgt.worklog;

//新增工作计划
public class JMPWorklogAddPlan
{
    public String jid = null;

    public JMPWorklogPlan plan = null;

    public JMPWorklogPlanTransfer transfer = null;//如果该属性不存在，则表示没有内容转移

    public JMPWorklogAddPlan()
    {
        super();
    }
}
