/*
 * Checks the inputs for saving attached-table rows and writes a failure result into the caller's
 * map. It returns true when a check fails and false when both inputs are acceptable.
 */
package kd.hrmp.hcf.business.attachedtable.validate;

import java.util.Map;

import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.utils.StringUtils;

public class HCFServiceValidate {
    /**
     * A true result means resultMap now holds success=false and a localized message; false leaves
     * resultMap untouched. An empty map is treated the same as null, and the entity number is
     * checked only after the map passes.
     */
    public static  boolean  validate(Map<Long, DynamicObjectCollection> entities, String entityNumber,Map<String,Object> resultMap){
        if (entities==null || entities.size() == 0){
            resultMap.put("success",false);
            String message = ResManager.loadKDString("没有需要保存的数据。", "HCFService_7", "hrmp-hcf-mservice",new Object[0]);
            resultMap.put("message",message);
            return true;
        }
        if (StringUtils.isEmpty(entityNumber)){
            resultMap.put("success",false);
            String message = ResManager.loadKDString("没有对应的页面标识。", "HCFService_6", "hrmp-hcf-mservice",new Object[0]);
            resultMap.put("message",message);
            return true;
        }
        return false;
    }
}
