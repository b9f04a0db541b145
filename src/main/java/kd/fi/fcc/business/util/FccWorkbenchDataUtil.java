/*
 * Recounts task outcomes for the given checkout flow detail records and writes the totals back.
 * Each record's task rows are tallied into success, failed and warning counts, both overall and
 * per business system. The overall counts go to the header fields and the per-system counts go to
 * the model rows. All loaded records are then saved in a single call when any count changed.
 */
package kd.fi.fcc.business.util;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;

public class FccWorkbenchDataUtil {
    /**
     * 更新监管统计数量
     * @param flowIds 签出流程明细id集合
     */
    public static void updateCountFields(Collection<Long> flowIds)  {
        // Shared by all records; it turns true when some header total or per-system count differs
        // from the stored value, and it alone decides whether the save runs.
        boolean isChanged = false;
        // 签出流程明细
        DynamicObject[] checkOutFlowDetails = BusinessDataServiceHelper.load("fcc_checkout_flow_detail",
                // 统计数量
                "id,successnum,failednum,warnnum,"
                // 监管任务明细
                + "taskentry.id,taskentry.tasknumber,taskentry.tasknumber.tasktype,taskentry.tasknumber.bizsystem,taskentry.taskstatus,"
                // 监管系统统计结果
                + "modelentry,modelentry.bizsystemtype,modelentry.biztasknum,modelentry.bizsuccessnum,modelentry.bizfailednum,modelentry.bizwarnnum",
                new QFilter[]{
                        new QFilter("id", "in", flowIds)
                }
        );
        for (DynamicObject entity : checkOutFlowDetails) {
            // A new map per record keeps tallies from carrying over between records. It is keyed
            // by business system id.
            Map<Long, Map<String, Integer>> countMap = new HashMap<>(5);
            DynamicObjectCollection entry = entity.getDynamicObjectCollection("taskentry");
            int successCnt = 0;
            int failCnt = 0;
            int warnCnt = 0;
            for (DynamicObject entryRow : entry) {
                DynamicObject task = entryRow.getDynamicObject("tasknumber");
                if (task == null || "1".equals(task.getString("tasktype"))) {
                    // 跳过空任务及类型为1的任务
                    continue;
                }

                // 按业务系统统计任务状态
                Long systemId = task.getLong("bizsystem_id");
                String taskStatus = entryRow.getString("taskstatus");
                // Starts each system at zero the first time it is seen, so the increments below
                // never unbox a null.
                countMap.computeIfAbsent(systemId, k -> {
                    Map<String, Integer> m = new HashMap<>(3);
                    m.put("success", 0);
                    m.put("failed", 0);
                    m.put("warn", 0);
                    return m;
                });
                Map<String, Integer> statusMap = countMap.get(systemId);
                // Only statuses c, d and e are counted. Example: system A with c, c, d and system
                // B with e plus one other status give header 2/1/1, A 2/1/0 and B 0/0/1.
                if ("c".equals(taskStatus)) {
                    // 正常
                    successCnt++;
                    statusMap.put("success", statusMap.get("success") + 1);
                } else if ("d".equals(taskStatus)) {
                    // 失败
                    failCnt++;
                    statusMap.put("failed", statusMap.get("failed") + 1);
                } else if ("e".equals(taskStatus)) {
                    // 预警
                    warnCnt++;
                    statusMap.put("warn", statusMap.get("warn") + 1);
                }
            }
            if (successCnt != entity.getInt("successnum")
                    || failCnt != entity.getInt("failednum")
                    || warnCnt != entity.getInt("warnnum")) {
                isChanged = true;
                entity.set("successnum", successCnt);
                entity.set("failednum", failCnt);
                entity.set("warnnum", warnCnt);
            }
            // 更新监管系统统计结果
            DynamicObjectCollection modelEntry = entity.getDynamicObjectCollection("modelentry");
            // Only model rows whose system appeared among the counted task rows are overwritten.
            // A row whose counts differ from the stored ones sets isChanged.
            for (DynamicObject modelRow : modelEntry) {
                Long systemId = modelRow.getLong("bizsystemtype_id");
                Map<String, Integer> statusMap = countMap.get(systemId);
                if (statusMap != null) {
                    isChanged |= statusMap.get("success") != modelRow.getInt("bizsuccessnum")
                            || statusMap.get("failed") != modelRow.getInt("bizfailednum")
                            || statusMap.get("warn") != modelRow.getInt("bizwarnnum");
                    modelRow.set("bizsuccessnum", statusMap.get("success"));
                    modelRow.set("bizfailednum", statusMap.get("failed"));
                    modelRow.set("bizwarnnum", statusMap.get("warn"));
                }
            }
        }
        if (isChanged) {
            SaveServiceHelper.save(checkOutFlowDetails);
        }
    }
}
