/*
 * Loads every hcf_entityconfig record whose enable field equals the string "1", using
 * HRBaseServiceHelper with that single filter, and returns them as an array.
 */
package kd.hrmp.hcf.business.config;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QCP;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

public class EntityConfigService {
    public static DynamicObject[]  getAllEntityconfig() {
        HRBaseServiceHelper hrBaseServiceHelper = new HRBaseServiceHelper("hcf_entityconfig");
        QFilter enableFilter = new QFilter("enable", QCP.equals, "1");
        return hrBaseServiceHelper.loadDynamicObjectArray(new QFilter[]{enableFilter});
    }
}
