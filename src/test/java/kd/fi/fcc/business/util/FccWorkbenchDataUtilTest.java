/*
 * Checks that FccWorkbenchDataUtil.updateCountFields recounts the task statuses of a stored
 * checkout flow into the header counts and the per-system model row counts. Each test builds a
 * flow in memory, saves it through the in-memory store, recounts by id and reloads a copy, so the
 * assertions see only what the util saved. Going by the expectations, status c counts as success
 * and d as failed, and only rows of task type "0" are counted.
 */
package kd.fi.fcc.business.util;

import static org.junit.Assert.assertEquals;

import java.util.Collections;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import org.junit.Test;

public class FccWorkbenchDataUtilTest {
    private static final String ENTITY = "fcc_checkout_flow_detail";

    @Test
    public void recountsHeaderAndPerSystemCounts() {
        DynamicObject flow = flow(1L, 0, 0, 0);
        taskRow(flow, "0", 10L, "c");
        taskRow(flow, "0", 10L, "c");
        taskRow(flow, "0", 10L, "d");
        taskRow(flow, "0", 20L, "e");
        taskRow(flow, "0", 20L, "b");
        taskRow(flow, "1", 20L, "c");
        // A row with no task record must be skipped without affecting any count.
        flow.getDynamicObjectCollection("taskentry").add(new DynamicObject("taskentry"));
        modelRow(flow, 10L, 0, 0, 0);
        modelRow(flow, 20L, 0, 0, 0);
        // System 30 has no tasks, so its stale 7, 8, 9 are expected to survive the recount.
        modelRow(flow, 30L, 7, 8, 9);

        DynamicObject saved = saveRecountAndLoad(flow);

        // Header: the two c rows give success 2 and the d row gives failed 1. Of e and b one
        // counts as warn, and the type "1" c row is not counted.
        assertCounts(saved, "", 2, 1, 1);
        assertCounts(saved.getDynamicObjectCollection("modelentry").get(0), "biz", 2, 1, 0);
        assertCounts(saved.getDynamicObjectCollection("modelentry").get(1), "biz", 0, 0, 1);
        assertCounts(saved.getDynamicObjectCollection("modelentry").get(2), "biz", 7, 8, 9);
    }

    @Test
    public void savesPerSystemCountsWhenOnlyTheyChange() {
        // The stored header 1, 1, 0 already matches the recount (c on system 10, d on system 20),
        // while the model rows hold swapped values. The model rows must therefore be saved even
        // when the header does not change.
        DynamicObject flow = flow(2L, 1, 1, 0);
        taskRow(flow, "0", 10L, "c");
        taskRow(flow, "0", 20L, "d");
        modelRow(flow, 10L, 0, 1, 0);
        modelRow(flow, 20L, 1, 0, 0);

        DynamicObject saved = saveRecountAndLoad(flow);

        assertCounts(saved.getDynamicObjectCollection("modelentry").get(0), "biz", 1, 0, 0);
        assertCounts(saved.getDynamicObjectCollection("modelentry").get(1), "biz", 0, 1, 0);
    }

    private static DynamicObject saveRecountAndLoad(DynamicObject flow) {
        // The util receives only the id, so the flow has to be in the store first. Save keeps a
        // copy, so later edits to flow would not reach the store.
        SaveServiceHelper.save(new DynamicObject[]{flow});
        FccWorkbenchDataUtil.updateCountFields(Collections.singletonList(flow.getLong("id")));
        // Only one record matches the id filter, so [0] is that record. Model rows keep their
        // insertion order through the copies, which the index-based assertions rely on.
        return BusinessDataServiceHelper.load(ENTITY, "id", new QFilter[]{
                new QFilter("id", "in", Collections.singletonList(flow.getLong("id")))})[0];
    }

    private static DynamicObject flow(long id, int success, int failed, int warn) {
        DynamicObject flow = new DynamicObject(ENTITY);
        flow.set("id", id);
        flow.set("successnum", success);
        flow.set("failednum", failed);
        flow.set("warnnum", warn);
        return flow;
    }

    private static void taskRow(DynamicObject flow, String taskType, long system, String status) {
        DynamicObject task = new DynamicObject("fcc_task");
        task.set("tasktype", taskType);
        task.set("bizsystem_id", system);
        DynamicObject row = new DynamicObject("taskentry");
        row.set("tasknumber", task);
        row.set("taskstatus", status);
        flow.getDynamicObjectCollection("taskentry").add(row);
    }

    private static void modelRow(DynamicObject flow, long system, int success, int failed, int warn) {
        DynamicObject row = new DynamicObject("modelentry");
        row.set("bizsystemtype_id", system);
        row.set("bizsuccessnum", success);
        row.set("bizfailednum", failed);
        row.set("bizwarnnum", warn);
        flow.getDynamicObjectCollection("modelentry").add(row);
    }

    /**
     * The header uses the bare names and model rows the same names with "biz" in front, so one
     * helper checks both.
     */
    private static void assertCounts(DynamicObject row, String prefix, int success, int failed, int warn) {
        assertEquals(success, row.getInt(prefix + "successnum"));
        assertEquals(failed, row.getInt(prefix + "failednum"));
        assertEquals(warn, row.getInt(prefix + "warnnum"));
    }
}
