/*
 * Example: reads typed values out of a JSON request body, then recounts two checkout flow detail
 * records kept in the host platform stand-in (stubs/) and prints the saved counts.
 */
package kd.fi.fcc.example;

import java.util.Arrays;
import java.util.Map;

import com.alibaba.fastjson.JSON;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.fi.fcc.business.handler.FccApiParamHandler;
import kd.fi.fcc.business.util.FccWorkbenchDataUtil;

public class FccExample {
    /**
     * Entity name of the checkout flow detail record. The same name must be used to save and to
     * load, because the store keys records first by entity name, then by id.
     */
    private static final String ENTITY = "fcc_checkout_flow_detail";

    public static void main(String[] args) {
        // The body mixes forms: flowIds holds both a text and a number, page is text while size is
        // a number. Each getter therefore has to convert the value rather than cast it.
        Map<String, Object> params = JSON.parseObject("{\"flowIds\":[\"1\",2],\"period\":\"2026-11-30\","
                + "\"org\":\"HQ\",\"page\":\"3\",\"size\":50,\"draft\":true,\"tags\":[\"month-end\"]}");
        System.out.println("flowIds " + FccApiParamHandler.getLongListOrDefault(params, "flowIds", null));
        System.out.println("period " + FccApiParamHandler.getDateOrDefault(params, "period", null));
        System.out.println("org " + FccApiParamHandler.getStringOrDefault(params, "org", ""));
        System.out.println("page " + FccApiParamHandler.getIntegerOrDefault(params, "page", 1));
        System.out.println("size " + FccApiParamHandler.getLongOrDefault(params, "size", 20L));
        System.out.println("draft " + FccApiParamHandler.getBooleanOrDefault(params, "draft", false));
        System.out.println("tags " + FccApiParamHandler.getStringListOrDefault(params, "tags", null));
        // "user" is absent from the body, so the supplied default "admin" is what the getter is
        // expected to return.
        System.out.println("user (missing, default) " + FccApiParamHandler.getStringOrDefault(params, "user", "admin"));

        // Going by FccWorkbenchDataUtilTest, status c counts as success and d as failed. Flow 1
        // should therefore end with success 2 on system 10 and failed 1 on system 20. Saving must
        // come first, because the recount below receives only ids.
        SaveServiceHelper.save(new DynamicObject[]{
                flow(1L, "c", 10L, "c", 10L, "d", 20L),
                flow(2L, "e", 20L, "c", 20L, "x", 10L)});
        FccWorkbenchDataUtil.updateCountFields(Arrays.asList(1L, 2L));
        // The ids are Long values because QFilter matches with Collection.contains, and
        // Long.equals never matches an Integer. load returns copies, so what prints is the state
        // saved by the recount.
        for (DynamicObject flow : BusinessDataServiceHelper.load(ENTITY, "id",
                new QFilter[]{new QFilter("id", "in", Arrays.asList(1L, 2L))})) {
            System.out.println("flow " + flow.getLong("id") + ": success " + flow.getInt("successnum")
                    + ", failed " + flow.getInt("failednum") + ", warn " + flow.getInt("warnnum"));
            for (DynamicObject model : flow.getDynamicObjectCollection("modelentry")) {
                System.out.println("  system " + model.getLong("bizsystemtype_id") + ": success "
                        + model.getInt("bizsuccessnum") + ", failed " + model.getInt("bizfailednum")
                        + ", warn " + model.getInt("bizwarnnum"));
            }
        }
    }

    /** A flow with one task row per (status, system) pair and one model row per system 10 and 20. */
    private static DynamicObject flow(long id, Object... statusAndSystem) {
        DynamicObject flow = new DynamicObject(ENTITY);
        flow.set("id", id);
        // Arguments are read in pairs, status first and then system id, so an odd count throws
        // ArrayIndexOutOfBoundsException.
        for (int i = 0; i < statusAndSystem.length; i += 2) {
            DynamicObject task = new DynamicObject("fcc_task");
            // Type "0" is the task type the recount counts; the tests expect rows of type "1" to
            // be ignored.
            task.set("tasktype", "0");
            task.set("bizsystem_id", statusAndSystem[i + 1]);
            DynamicObject row = new DynamicObject("taskentry");
            row.set("tasknumber", task);
            row.set("taskstatus", statusAndSystem[i]);
            flow.getDynamicObjectCollection("taskentry").add(row);
        }
        // Model rows get only a system id, so getInt reads their counts as 0 until the recount
        // sets them.
        for (long system : new long[]{10L, 20L}) {
            DynamicObject model = new DynamicObject("modelentry");
            model.set("bizsystemtype_id", system);
            flow.getDynamicObjectCollection("modelentry").add(model);
        }
        return flow;
    }
}
