/*
 * Gives each test an empty store and a fixed request context. It builds rows from alternating name
 * and value arguments, including the whitelist rows and the form-to-form transfer configs that the
 * services read.
 */
package kd.hrmp.hcf;

import java.util.HashMap;
import java.util.Map;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.ORM;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

/**
 * What the tests do as the host: an empty store and a request context before each test, and the
 * administrator's configuration rows.
 */
public class TestHost {

    public static void reset() {
        // Restoring an empty map wipes every entity's rows, so no test sees data from an earlier
        // one.
        ORM.restore(new HashMap<>());
        // User 7 is the id the tests expect as modifier, creator and attachment creator.
        RequestContext.set(new RequestContext(7L, "tenant", "account"));
    }

    /**
     * keyValues alternate name and value; an odd count throws at keyValues[i + 1], and a name that
     * isn't a String throws ClassCastException.
     */
    public static DynamicObject row(String entity, Object... keyValues) {
        DynamicObject row = BusinessDataServiceHelper.newDynamicObject(entity);
        for (int i = 0; i < keyValues.length; i += 2) {
            row.set((String) keyValues[i], keyValues[i + 1]);
        }
        return row;
    }

    /**
     * Returns the saved row, which now carries the id the store assigned, as callers read with
     * getLong("id").
     */
    public static DynamicObject save(String entity, Object... keyValues) {
        DynamicObject row = row(entity, keyValues);
        new HRBaseServiceHelper(entity).saveOne(row);
        return row;
    }

    public static void entityConfig(String number, boolean multiValue, boolean hisModel) {
        save("hcf_entityconfig", "number", number, "ismultivalue", multiValue, "ishismodel", hisModel, "enable", true);
    }

    /** An enabled mapping of apply from one form to another, with keyPairs as keyfrom, keyto, ... */
    public static void transCfg(String apply, String from, String to, String... keyPairs) {
        DynamicObject cfg = BusinessDataServiceHelper.newDynamicObject("hcf_datatranscfg");
        cfg.set("apply", apply);
        cfg.set("enable", true);
        // Here pagefrom and pageto get the saved metadata rows themselves, not their ids.
        cfg.set("pagefrom", save("bos_formmeta", "number", from));
        cfg.set("pageto", save("bos_formmeta", "number", to));
        // keyPairs are consumed two at a time as keyfrom and keyto; none means a config without
        // field mappings.
        for (int i = 0; i < keyPairs.length; i += 2) {
            DynamicObject entry = BusinessDataServiceHelper.newDynamicObject("hcf_datatranscfgentry");
            entry.set("keyfrom", keyPairs[i]);
            entry.set("keyto", keyPairs[i + 1]);
            cfg.getDynamicObjectCollection("entryentity").add(entry);
        }
        new HRBaseServiceHelper("hcf_datatranscfg").saveOne(cfg);
    }

    public static Map<String, Object> map(Object... keyValues) {
        Map<String, Object> map = new HashMap<>();
        for (int i = 0; i < keyValues.length; i += 2) {
            map.put((String) keyValues[i], keyValues[i + 1]);
        }
        return map;
    }
}
