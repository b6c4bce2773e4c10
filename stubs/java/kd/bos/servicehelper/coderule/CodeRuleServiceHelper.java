// Stand-in for the host platform's code rule service (see README): a number sequence per rule.
package kd.bos.servicehelper.coderule;

import java.util.HashMap;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;

public class CodeRuleServiceHelper {

    private static final Map<String, Integer> SEQUENCES = new HashMap<>();

    public static synchronized String getNumber(String entityNumber, DynamicObject data, String orgId) {
        int next = SEQUENCES.merge(entityNumber, 1, Integer::sum);
        return String.format("%06d", next);
    }
}
