/*
 * Holds one transfer configuration as plain values: source form, target form and the
 * source-to-target field map. The map is kept as given rather than copied, so later changes to the
 * caller's map show through the getter.
 */
package kd.hrmp.hcf.vo;

import java.util.Map;

/**
 * 数据转档配置的来源表单、目标表单及字段映射对
 */
public class CandidateKeyPairVO {

    private final String pageFrom;

    private final String pageTo;

    /**
     * Source field to target field.
     */
    private final Map<String, String> keyPair;

    public CandidateKeyPairVO(String pageFrom, String pageTo, Map<String, String> keyPair) {
        this.pageFrom = pageFrom;
        this.pageTo = pageTo;
        this.keyPair = keyPair;
    }

    public String getPageFrom() {
        return pageFrom;
    }

    public String getPageTo() {
        return pageTo;
    }

    public Map<String, String> getKeyPair() {
        return keyPair;
    }
}
