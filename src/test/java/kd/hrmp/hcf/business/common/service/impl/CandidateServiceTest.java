/*
 * Drives CandidateService's save and read methods over a store whose whitelist admits the
 * candidate, its history-kept base info and its multi-valued contact info. Tests cover what a save
 * returns and stores, number generation, refusal of unlisted entities, rollback when a sub-entity
 * fails, and how each kind of field value is converted or rejected.
 */
package kd.hrmp.hcf.business.common.service.impl;

import static kd.hrmp.hcf.TestHost.map;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.LocaleString;
import kd.bos.exception.KDBizException;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hrmp.hcf.TestHost;
import kd.hrmp.hcf.business.attachedtable.util.AttachTableUtil;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class CandidateServiceTest {

    private final CandidateService service = new CandidateService();

    @BeforeEach
    void setUp() {
        TestHost.reset();
        TestHost.entityConfig("hcf_candidate", false, true);
        TestHost.entityConfig("hcf_canbaseinfo", false, true);
        TestHost.entityConfig("hcf_cancontactinfo", true, false);
    }

    /**
     * Contact info is multi-valued, so it goes as a list of maps, while the single-valued entities
     * go as one map each.
     */
    private Map<String, Object> saveCandidate(String number) {
        return service.saveBizCandidate(map(
                "hcf_candidate", map("name", "张三", "number", number, "appfileid", 11L),
                "hcf_canbaseinfo", map("name", "张三"),
                "hcf_cancontactinfo", Collections.singletonList(map("phone", "138", "peremail", "a@b.c"))));
    }

    @Test
    void saveBizCandidateSavesCandidateAndSubEntities() {
        Map<String, Object> saved = saveCandidate("C-1");

        // The id is returned as a String, and boid equals it.
        long id = Long.parseLong((String) saved.get("id"));
        assertEquals("C-1", saved.get("number"));
        assertEquals(saved.get("id"), saved.get("boid"));
        DynamicObject baseInfo = service.getCurrentCanBaseInfoByCandidateId(id);
        assertEquals("张三", baseInfo.getString("name"));
        DynamicObject[] contacts = AttachTableUtil.getObjs("hcf_cancontactinfo", id);
        assertEquals(1, contacts.length);
        assertEquals("138", contacts[0].getString("phone"));
    }

    @Test
    void readsCandidates() {
        long id = Long.parseLong((String) saveCandidate("C-1").get("id"));

        assertEquals("C-1", service.getCandidate(Collections.singletonList(id))[0].getString("number"));
        assertEquals(id, service.getCurrentCanBaseInfoByCandidateId(id).getDynamicObject("candidate").getLong("id"));
        assertTrue(service.isExistCandidateByAppFileId(11L));
        assertFalse(service.isExistCandidateByAppFileId(12L));
    }

    @Test
    void blankNumberComesFromCodeRule() {
        // Whitespace and empty numbers are both filled by the code rule, and two saves get
        // different numbers.
        String number = (String) saveCandidate("  ").get("number");

        assertFalse(number.trim().isEmpty());
        assertNotEquals(number, saveCandidate("").get("number"));
    }

    @Test
    void entityOutsideWhitelistIsRefused() {
        // hcf_cancre has no whitelist row, so the whole save fails with that entity's number in
        // the message.
        KDBizException error = assertThrows(KDBizException.class,
                () -> service.saveBizCandidate(map("hcf_candidate", map("name", "a"), "hcf_cancre", map())));

        assertEquals("hcf_cancre invalidate!", error.getMessage());
        // No candidate row is left, although the candidate came first in the map.
        assertEquals(0, new HRBaseServiceHelper("hcf_candidate").loadDynamicObjectArray(new QFilter[0]).length);
    }

    @Test
    void failingSubEntityRollsBackCandidate() {
        // history saves that fail inside the transaction: an entity without boid, a boid of nothing stored
        TestHost.entityConfig("hcf_testkinds", false, true);

        assertThrows(KDBizException.class, () -> service.saveBizCandidate(map(
                "hcf_candidate", map("name", "a"), "hcf_testkinds", map("name", "b"))));
        assertThrows(KDBizException.class, () -> service.saveBizCandidate(map(
                "hcf_candidate", map("name", "a"), "hcf_canbaseinfo", map("name", "b", "boid", 5L))));
        // Both failures leave the candidate table empty, so each candidate insert was undone along
        // with its failing sub-entity.
        assertEquals(0, new HRBaseServiceHelper("hcf_candidate").loadDynamicObjectArray(new QFilter[0]).length);
    }

    @Test
    void valuesAreConvertedByKind() {
        // Registered without history, so the kinds below are checked without versioning.
        TestHost.entityConfig("hcf_testkinds", false, false);

        // A locale map becomes a LocaleString, a date-time string a Date, a list of ids a
        // multi-select collection and "1" a true boolean.
        long id = Long.parseLong((String) service.saveBizCandidate(map("hcf_candidate", map("name", "a"),
                "hcf_testkinds", map("title", map("en_US", "Dr"), "birthday", "2000-01-02 03:04:05",
                        "skills", Arrays.asList(1L, 2L), "active", "1"))).get("id"));

        DynamicObject row = AttachTableUtil.getObjs("hcf_testkinds", id)[0];
        assertEquals("Dr", ((LocaleString) row.get("title")).get("en_US"));
        assertTrue(row.get("birthday") instanceof Date);
        // Items keep list order, so the second holds id 2.
        assertEquals(2L, row.getDynamicObjectCollection("skills").get(1).getLong("fbasedataid.id"));
        assertTrue(row.getBoolean("active"));
    }

    @Test
    void wrongValuesAreRejectedByKind() {
        TestHost.entityConfig("hcf_testkinds", false, false);
        // Each map is wrong for its field's kind. There are strings where numbers or id lists are
        // due, a date without a time, a plain or unknown-locale title, a number where text is due,
        // and a Boolean where "1" works. "Doctor" and "abcdef" fail where the shorter "Dr" and the
        // one-letter names of other tests pass.
        List<Map<String, Object>> wrongRows = Arrays.asList(
                map("gender", "1"), map("skills", "1"), map("skills", Collections.singletonList("1")),
                map("amount", "1"), map("count", "1"), map("birthday", "2000-01-02"),
                map("title", "Dr"), map("title", map("xx", "Dr")), map("title", map("en_US", "Doctor")),
                map("name", 1), map("name", "abcdef"), map("photo", 1), map("active", true));

        for (Map<String, Object> wrong : wrongRows) {
            // The map's text labels the assertion, so a failure names the row that was accepted.
            assertThrows(KDBizException.class,
                    () -> service.saveBizCandidate(map("hcf_candidate", map("name", "a"), "hcf_testkinds", wrong)),
                    wrong.toString());
        }
    }
}
