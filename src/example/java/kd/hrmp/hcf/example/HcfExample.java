/*
 * Runs one pass of the module the way its host would. It sets a request context and stores the
 * entity whitelist and a form-to-form transfer mapping. It then saves a candidate with base and
 * contact info through CandidateService, feeds an onboarding-form row through DataTransService and
 * prints what was stored. The configuration has to be saved first, because the candidate save
 * refuses entities missing from the whitelist and the transfer takes its field mapping from the
 * stored config. The transfer finds the first step's candidate through the returned number and the
 * shared application file id.
 */
package kd.hrmp.hcf.example;

import java.math.BigDecimal;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.entity.property.EntryProp;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hrmp.hcf.business.common.service.impl.CandidateService;
import kd.hrmp.hcf.business.datatrans.DataTransService;

/**
 * Plays the host for one run of the module on the stand-in in stubs/: sets the request context,
 * enters the administrator's configuration, saves a candidate through CandidateService, turns an
 * onboarding form's row into its files through DataTransService and prints what is stored.
 */
public class HcfExample {

    /**
     * Used as both the candidate's appfileid and the sync's appFileId, so both steps point at one
     * application file.
     */
    private static final Long APP_FILE_ID = 9001L;

    public static void main(String[] args) {
        // SimpleFormatter's arguments are date, source, logger, level, message and thrown; this
        // format prints level, logger name, message and any stack trace, one record per line.
        System.setProperty("java.util.logging.SimpleFormatter.format", "%4$s %3$s: %5$s%6$s%n");
        // Must come before any save; the tests show the context's user id being recorded as
        // modifier and creator of the rows written.
        RequestContext.set(new RequestContext(10001L, "hcf-tenant", "hcf-account"));

        //管理员配置：实体白名单
        HRBaseServiceHelper entityConfig = new HRBaseServiceHelper("hcf_entityconfig");
        // Candidate and base info are single-valued and keep history; contact info is multi-valued
        // without history, which is why it is passed as a list below.
        entityConfig.saveOne(entityConfig("hcf_candidate", false, true));
        entityConfig.saveOne(entityConfig("hcf_canbaseinfo", false, true));
        entityConfig.saveOne(entityConfig("hcf_cancontactinfo", true, false));

        //管理员配置：入职登记表 tstpm_arfrsm 转档到候选人基本信息 hcf_canbaseinfo
        HRBaseServiceHelper forms = new HRBaseServiceHelper("bos_formmeta");
        DynamicObject transCfg = BusinessDataServiceHelper.newDynamicObject("hcf_datatranscfg");
        transCfg.set("apply", "hom");
        transCfg.set("enable", "1");
        // pagefrom and pageto hold ids of form metadata rows that form() creates on the spot.
        transCfg.set("pagefrom", form(forms, "tstpm_arfrsm"));
        transCfg.set("pageto", form(forms, "hcf_canbaseinfo"));
        DynamicObjectCollection entries = transCfg.getDynamicObjectCollection("entryentity");
        // The row type comes from the entry property's item type, so the new entry has the fields
        // the collection expects.
        DynamicObject entry = new DynamicObject(((EntryProp) transCfg.getDataEntityType().getProperties()
                .get("entryentity")).getDynamicCollectionItemPropertyType());
        // Only fullname is mapped; fields such as workingyears are turned into target values by
        // the transfer service itself.
        entry.set("keyfrom", "fullname");
        entry.set("keyto", "name");
        entries.add(entry);
        new HRBaseServiceHelper("hcf_datatranscfg").saveOne(transCfg);

        CandidateService candidateService = new CandidateService();
        Map<String, Object> candidate = new HashMap<>();
        candidate.put("hcf_candidate", row("name", "张三", "appfileid", APP_FILE_ID));
        candidate.put("hcf_canbaseinfo", row("name", "张三", "nativeplace", "湖北"));
        candidate.put("hcf_cancontactinfo", Collections.singletonList(row("phone", "13800000000", "peremail", "zhangsan@example.com")));
        // The returned map carries the new id, number and boid; since no number was passed, the
        // number is whatever the service assigns.
        Map<String, Object> saved = candidateService.saveBizCandidate(candidate);
        System.out.println("saveBizCandidate returned " + saved);

        DynamicObject arfrsm = BusinessDataServiceHelper.newDynamicObject("tstpm_arfrsm");
        arfrsm.set("fullname", "张三丰");
        // The tests show a workingyears of 25 stored as a workseniority of 2.08, which is 25
        // divided by 12 to two places.
        arfrsm.set("workingyears", new BigDecimal(30));
        arfrsm.set("nativeplacetxt", "湖北省十堰市");
        arfrsm.set("rgstprmtrsdtxt", "湖北省十堰市武当山");
        DynamicObjectCollection arfrsms = new DynamicObjectCollection();
        arfrsms.add(arfrsm);
        Map<String, Object> sync = new HashMap<>();
        // Each list element is the collection of rows from one source form.
        sync.put("dynCollList", Collections.singletonList(arfrsms));
        // Passing the saved number makes the transfer reuse that candidate instead of creating
        // one.
        sync.put("number", saved.get("number"));
        sync.put("appFileId", APP_FILE_ID);
        sync.put("apply", "hom");
        System.out.println("saveOrUpdateCandidates returned " + DataTransService.getInstance().saveOrUpdateCandidates(sync));

        // The id comes back as a String, hence String.valueOf before Long.valueOf.
        Long candidateId = Long.valueOf(String.valueOf(saved.get("id")));
        System.out.println("stored candidate: " + candidateService.getCandidate(Collections.singletonList(candidateId))[0].getValues());
        System.out.println("current base info: " + candidateService.getCurrentCanBaseInfoByCandidateId(candidateId).getValues());
        // Address rows come from the source's rgstprmtrsdtxt text, contact rows from the earlier
        // save.
        for (String attached : new String[]{"hcf_canaddress", "hcf_cancontactinfo"}) {
            QFilter candidateFilter = new QFilter("candidate", "=", candidateId);
            for (DynamicObject row : new HRBaseServiceHelper(attached).loadDynamicObjectArray(candidateFilter.toArray())) {
                System.out.println(attached + ": " + row.getValues());
            }
        }
    }

    private static DynamicObject entityConfig(String number, boolean multiValue, boolean hisModel) {
        DynamicObject config = BusinessDataServiceHelper.newDynamicObject("hcf_entityconfig");
        config.set("number", number);
        config.set("ismultivalue", multiValue);
        config.set("ishismodel", hisModel);
        config.set("enable", "1");
        return config;
    }

    /**
     * Saves a metadata row holding only a number so the config has an id to reference; the id is
     * read after saveOne, once the store has assigned it.
     */
    private static long form(HRBaseServiceHelper forms, String number) {
        DynamicObject form = forms.generateEmptyDynamicObject();
        form.set("number", number);
        forms.saveOne(form);
        return form.getLong("id");
    }

    private static Map<String, Object> row(String key1, Object value1, String key2, Object value2) {
        Map<String, Object> row = new HashMap<>();
        row.put(key1, value1);
        row.put(key2, value2);
        return row;
    }
}
