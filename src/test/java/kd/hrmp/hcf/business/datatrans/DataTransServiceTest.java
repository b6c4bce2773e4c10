/*
 * Exercises DataTransService end to end. saveOrUpdateCandidates turns source-form rows into a
 * candidate and its attached rows as the stored transfer configs direct. The update, attachment
 * and lookup methods act on the current candidate of an application file. Each sync here uses
 * application file 21 and apply hom, so later calls find what earlier ones wrote.
 */
package kd.hrmp.hcf.business.datatrans;

import static kd.hrmp.hcf.TestHost.map;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hrmp.hcf.TestHost;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class DataTransServiceTest {

    private final DataTransService service = DataTransService.getInstance();

    @BeforeEach
    void setUp() {
        TestHost.reset();
    }

    private static DynamicObjectCollection rows(String entity, Object... keyValues) {
        DynamicObjectCollection rows = new DynamicObjectCollection();
        rows.add(TestHost.row(entity, keyValues));
        return rows;
    }

    /**
     * Besides the rows, the map passes the candidate number, application file 21, the apply value
     * that selects configs, a name and billNo, which the first test finds stored as entrynumber.
     */
    private Map<String, Object> sync(String number, DynamicObjectCollection... sources) {
        return service.saveOrUpdateCandidates(map("dynCollList", Arrays.asList(sources), "number", number,
                "appFileId", 21L, "apply", "hom", "name", "张三", "billNo", "RZ-1"));
    }

    private static DynamicObject[] stored(String entity) {
        return new HRBaseServiceHelper(entity).loadDynamicObjectArray(new QFilter[0]);
    }

    @Test
    void saveOrUpdateCandidatesCreatesCandidateAndItsRows() {
        TestHost.transCfg("hom", "tstpm_arfrsm", "hcf_canbaseinfo", "fullname", "name");
        TestHost.save("hbss_sex", "number", "M");

        // Only fullname is mapped in the config; the other fields are handled by the service, as
        // the assertions below show.
        Map<String, Object> result = sync("C-1", rows("tstpm_arfrsm", "fullname", "张三丰", "workingyears", 25,
                "nativeplacetxt", "湖北", "rgstprmtrsdtxt", "武当山", "gender", stored("hbss_sex")[0]));

        assertEquals(true, result.get("success"));
        DynamicObject candidate = service.getCandidate("C-1", 0L);
        assertEquals("RZ-1", candidate.getString("entrynumber"));
        DynamicObject[] baseInfos = service.getCandidateAttachs(21L, "hcf_canbaseinfo");
        assertEquals(1, baseInfos.length);
        assertEquals("张三丰", baseInfos[0].getString("name"));
        // nameen holds the pinyin of the mapped name.
        assertEquals("zhangsanfeng", baseInfos[0].getString("nameen"));
        // workingyears 25 is divided by 12 and kept to two places, so 2.0833 becomes 2.08.
        assertEquals(new BigDecimal("2.08"), baseInfos[0].getBigDecimal("workseniority"));
        assertEquals("湖北", baseInfos[0].getString("nativeplace"));
        assertEquals("M", baseInfos[0].getString("gender.number"));
        // rgstprmtrsdtxt ends up as the address text of a separate hcf_canaddress row.
        assertEquals("武当山", service.getCandidateAttachs(21L, "hcf_canaddress")[0].getString("addressinfo"));
    }

    @Test
    void emptySourceListWritesNothing() {
        // Without source rows the call reports failure and writes no candidate.
        Map<String, Object> result = service.saveOrUpdateCandidates(map("dynCollList", Collections.emptyList(), "number", "C-1"));

        assertEquals(false, result.get("success"));
        assertEquals(0, stored("hcf_candidate").length);
    }

    @Test
    void candidateFoundByNumberIsReusedAndOldVersionsLeaveCurrent() {
        TestHost.transCfg("hom", "tstpm_arfrsm", "hcf_canbaseinfo", "fullname", "name");

        // The second sync finds the candidate by number, adds a second base-info version and
        // leaves only that one current.
        sync("C-1", rows("tstpm_arfrsm", "fullname", "甲"));
        sync("C-1", rows("tstpm_arfrsm", "fullname", "乙"));

        assertEquals(1, stored("hcf_candidate").length);
        assertEquals(2, stored("hcf_canbaseinfo").length);
        DynamicObject[] current = service.getCandidateAttachs(21L, "hcf_canbaseinfo");
        assertEquals(1, current.length);
        assertEquals("乙", current[0].getString("name"));
    }

    @Test
    void sourceSpecificRules() {
        // None of these configs map fields, so what arrives comes from rules tied to each source
        // form.
        TestHost.transCfg("hom", "tstpm_srscarfmrsmworkexp", "hcf_canprework");
        TestHost.transCfg("hom", "tstpm_srrsmworkexp", "hcf_canprework");
        TestHost.transCfg("hom", "tstpm_srrsm", "hcf_cancre");
        TestHost.transCfg("hom", "tstpm_srscarfmcertificate", "hcf_cancre");
        TestHost.transCfg("hom", "tstpm_srscarfmrsminterexp", "hcf_rsminterexp");
        long nature = TestHost.save("hbss_companynature", "number", "N").getLong("id");

        // Only the first source supplies companynature and underlingnumbertxt, and the assertions
        // read that source's row as the first stored work row.
        sync("C-1", rows("tstpm_srscarfmrsmworkexp", "companysize", "500", "companynature", nature, "underlingnumbertxt", "8"),
                rows("tstpm_srrsmworkexp", "companysize", "600"),
                rows("tstpm_srrsm", "number", "R-1"),
                rows("tstpm_srscarfmcertificate", "number", "Z-1"),
                rows("tstpm_srscarfmrsminterexp", "workaddress", "上海"));

        for (DynamicObject work : stored("hcf_canprework")) {
            // companysize is blanked for both work-experience sources.
            assertEquals("", work.getString("companysize"));
        }
        DynamicObject work = stored("hcf_canprework")[0];
        assertEquals(nature, work.getLong("businesstype"));
        assertEquals("8", work.getString("subordinates"));
        DynamicObject[] certificates = stored("hcf_cancre");
        // Only the certificate source yields an hcf_cancre row, marked major; the tstpm_srrsm row
        // adds none.
        assertEquals(1, certificates.length);
        assertEquals("Z-1", certificates[0].getString("number"));
        assertEquals(true, certificates[0].getBoolean("ismajor"));
        // The interview source's workaddress lands in location.
        assertEquals("上海", stored("hcf_rsminterexp")[0].getString("location"));
    }

    @Test
    void unversionedTargetIsReplaced() {
        TestHost.transCfg("hom", "tstpm_srrsm", "hcf_testkinds", "number", "name");

        sync("C-1", rows("tstpm_srrsm", "number", "R-1"));
        sync("C-1", rows("tstpm_srrsm", "number", "R-2"));

        DynamicObject[] rows = stored("hcf_testkinds");
        // After two syncs one row remains, holding R-2, so this target is replaced rather than
        // versioned.
        assertEquals(1, rows.length);
        assertEquals("R-2", rows[0].getString("name"));
    }

    @Test
    void updatesMakeNewCurrentContactCertificateAndAddress() {
        // Stored directly as the current candidate of file 21; the address update finds it by
        // candidate id, the others by file id.
        long candidateId = TestHost.save("hcf_candidate", "number", "C-1", "appfileid", 21L, "iscurrentversion", true).getLong("id");
        long typeId = TestHost.save("hbss_credentialstype", "number", "ID").getLong("id");

        service.updateCancontactInfo(21L, "138", "a@b.c");
        // An empty email keeps the earlier one, while the phone is replaced.
        service.updateCancontactInfo(21L, "139", "");
        service.updateCancreInfo(21L, typeId, "N-1");
        service.updateCancreInfo(21L, typeId, "N-2");
        service.updateCanaddress(candidateId, "北京");
        service.updateCanaddress(candidateId, "上海");

        // Each kind of update leaves one current row, holding the latest values.
        DynamicObject[] contacts = service.getCandidateAttachs(21L, "hcf_cancontactinfo");
        assertEquals(1, contacts.length);
        assertEquals("139", contacts[0].getString("phone"));
        assertEquals("a@b.c", contacts[0].getString("peremail"));
        DynamicObject[] certificates = service.getCandidateAttachs(21L, "hcf_cancre");
        assertEquals(1, certificates.length);
        assertEquals("N-2", certificates[0].getString("number"));
        DynamicObject[] addresses = service.getCandidateAttachs(21L, "hcf_canaddress");
        assertEquals(1, addresses.length);
        assertEquals("上海", addresses[0].getString("addressinfo"));
        assertEquals(1020L, addresses[0].getLong("addresstype.id"));
    }

    @Test
    void attachmentsOfCurrentBaseInfoAreReplacedAndListed() {
        DynamicObject candidate = TestHost.save("hcf_candidate", "number", "C-1", "appfileid", 21L, "iscurrentversion", true);
        Object baseInfoId = TestHost.save("hcf_canbaseinfo", "candidate", candidate, "iscurrentversion", true).getPkValue();
        // saveAttachment ties an older file to this base-info id.
        AttachmentService.getInstance().saveAttachment(baseInfoId, "old.doc", null, "f0", "1", "hcf_canbaseinfo");
        // An upload already stored under uid u1, which is the key updateAttachmentToHcf looks up.
        TestHost.save("bos_attachment", "fuid", "u1", "ffileid", "f1", "fdescription", "简历");

        // The old attachment is replaced. The listing takes url from ffileid and description from
        // the stored row, and returns the size as a long.
        service.updateAttachmentToHcf(21L, Collections.singletonList(map("uid", "u1", "name", "cv.pdf", "size", 10)));

        List<Map<String, Object>> attachs = service.getHcfAttachs(21L);
        assertEquals(1, attachs.size());
        assertEquals("cv.pdf", attachs.get(0).get("name"));
        assertEquals("f1", attachs.get(0).get("url"));
        assertEquals("简历", attachs.get(0).get("description"));
        assertEquals(10L, attachs.get(0).get("size"));
    }

    @Test
    void getCandidateByNumberOrAppFileId() {
        TestHost.save("hcf_candidate", "number", "C-1", "appfileid", 21L, "iscurrentversion", true);
        TestHost.save("hcf_candidate", "number", "C-2", "appfileid", 22L, "iscurrentversion", false);

        // With a null number the candidate is found by application file.
        assertEquals("C-1", service.getCandidate(null, 21L).getString("number"));
        // C-1 is found by number even though file 22 belongs to a non-current candidate.
        assertEquals(21L, service.getCandidate("C-1", 22L).getLong("appfileid"));
        // A non-current candidate isn't returned by number.
        assertNull(service.getCandidate("C-2", 0L));
        assertNull(service.getCandidate("", 0L));
        // A file with no current candidate gives null, while a current one gives a non-null result
        // even without certificates.
        assertNull(service.getCandidateAttachs(22L, "hcf_cancre"));
        assertNotNull(service.getCandidateAttachs(21L, "hcf_cancre"));
    }
}
