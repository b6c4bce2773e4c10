/*
 * Fetches the hcf_datatranscfg records whose apply field equals the given value and whose enable
 * field is "1". Both filters are passed together, so a record must match each of them.
 */
package kd.hrmp.hcf.business.datatrans;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QCP;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

/**
 * 数据转档配置
 */
public class DataTransCfgServiceHelper {

    public static DynamicObject[] getConfigs(String apply) {
        HRBaseServiceHelper hrBaseServiceHelper = new HRBaseServiceHelper("hcf_datatranscfg");
        QFilter applyFilter = new QFilter("apply", QCP.equals, apply);
        QFilter enableFilter = new QFilter("enable", QCP.equals, "1");
        return hrBaseServiceHelper.loadDynamicObjectArray(new QFilter[]{applyFilter,enableFilter});
    }

}
