/*
 * Checks the attached-table helpers against a store that is emptied before each test. It covers
 * versioned saves of base info and how they carry the name to the candidate, deletion by business
 * object id, and inserting and updating plain rows with audit fields. It also covers the field
 * list and map conversion read back from those rows, permission grants, input validation and
 * numbered line joining.
 */
package kd.hrmp.hcf.business.attachedtable;

import static kd.hrmp.hcf.TestHost.map;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.permission.PermissionServiceHelper;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hrmp.hcf.TestHost;
import kd.hrmp.hcf.business.attachedtable.servicehelper.AttachedTabServiceHelper;
import kd.hrmp.hcf.business.attachedtable.util.AssembleStringUtil;
import kd.hrmp.hcf.business.attachedtable.util.AttachTableUtil;
import kd.hrmp.hcf.business.attachedtable.util.PermissionUtil;
import kd.hrmp.hcf.business.attachedtable.validate.HCFServiceValidate;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class AttachedTableTest {

    @BeforeEach
    void setUp() {
        TestHost.reset();
    }

    /**
     * boid 0 marks a first save; later saves pass the boid read back from the store so they become
     * versions of the same business object.
     */
    private static DynamicObject canBaseInfo(long boid, DynamicObject candidate, String name) {
        DynamicObject row = BusinessDataServiceHelper.newDynamicObject("hcf_canbaseinfo");
        row.set("boid", boid);
        row.set("candidate", candidate);
        row.set("name", name);
        return row;
    }

    @Test
    void candidateNameFollowsOnlyChangedBaseInfoName() {
        DynamicObject candidate = TestHost.save("hcf_candidate", "name", "甲", "number", "C-1");
        // The candidate itself goes through the same helper before any base info refers to it.
        AttachedTabServiceHelper.updateAttachedTab(new DynamicObject[]{candidate});
        // This first base info already says 乙 while the candidate says 甲; the next assertion shows
        // that alone doesn't rename the candidate.
        AttachedTabServiceHelper.updateAttachedTab(new DynamicObject[]{canBaseInfo(0L, candidate, "乙")});
        long boid = AttachTableUtil.getObjs("hcf_canbaseinfo", candidate.getLong("id"))[0].getLong("boid");
        HRBaseServiceHelper candidates = new HRBaseServiceHelper("hcf_candidate");
        QFilter byId = new QFilter("id", "=", candidate.getLong("id"));

        // The name matches the stored version, so the candidate keeps 甲; only a changed base-info
        // name is copied over.
        AttachedTabServiceHelper.updateAttachedTab(new DynamicObject[]{canBaseInfo(boid, candidate, "乙")});
        assertEquals("甲", candidates.loadDynamicObject(byId).getString("name"));

        // A changed name reaches the candidate, leaves its number alone and becomes the current
        // base info.
        AttachedTabServiceHelper.updateAttachedTab(new DynamicObject[]{canBaseInfo(boid, candidate, "丙")});
        assertEquals("丙", candidates.loadDynamicObject(byId).getString("name"));
        assertEquals("C-1", candidates.loadDynamicObject(byId).getString("number"));
        assertEquals("丙", AttachTableUtil.getObjs("hcf_canbaseinfo", candidate.getLong("id"))[0].getString("name"));
    }

    @Test
    void deleteDysDeletesBusinessObjects() {
        DynamicObject candidate = TestHost.save("hcf_candidate", "number", "C-1");
        AttachedTabServiceHelper.updateAttachedTab(new DynamicObject[]{canBaseInfo(0L, candidate, "甲")});
        long boid = AttachTableUtil.getObjs("hcf_canbaseinfo", candidate.getLong("id"))[0].getLong("boid");

        // Deleting by boid leaves no current base-info row for the candidate.
        AttachedTabServiceHelper.deleteDys(Collections.singletonList(boid), "hcf_canbaseinfo");

        assertEquals(0, AttachTableUtil.getObjs("hcf_canbaseinfo", candidate.getLong("id")).length);
    }

    @Test
    void updateTableInsertsThenUpdatesAndReadsBack() {
        DynamicObjectCollection rows = new DynamicObjectCollection();
        rows.add(BusinessDataServiceHelper.newDynamicObject("hcf_testkinds"));
        rows.get(0).set("name", "a");
        rows.get(0).set("title", "标题");
        rows.get(0).set("gender", 5L);
        // Inserts one row linked to candidate 9.
        AttachTableUtil.updateTable(9L, rows);
        DynamicObject stored = AttachTableUtil.getObjs("hcf_testkinds", 9L)[0];
        stored.set("name", "b");
        // The caller's creator is not kept: the stored row still reads 0, while modifier becomes
        // context user 7.
        stored.set("creator", 99L);
        DynamicObjectCollection changed = new DynamicObjectCollection();
        changed.add(stored);
        // A row without an id, passed in the same call, is inserted and reads back after the
        // existing one.
        changed.add(TestHost.row("hcf_testkinds", "name", "c"));

        AttachTableUtil.updateTable(9L, changed);

        DynamicObject[] objs = AttachTableUtil.getObjs("hcf_testkinds", 9L);
        assertEquals(2, objs.length);
        assertEquals("c", objs[1].getString("name"));
        assertEquals(7L, objs[0].getLong("modifier"));
        assertEquals(0L, objs[0].getLong("creator"));
        // Audit fields such as creator are left out, and the list begins with candidate and then
        // the entity's own fields.
        String fields = AttachTableUtil.getBusinessField(changed);
        assertFalse(fields.contains("creator"));
        assertTrue(fields.startsWith("candidate,name,title"));
        ArrayList<Map<String, Object>> maps = new ArrayList<>();
        // Values come out as Strings, including the id, gender 5 and candidate 9; names in the
        // last argument are omitted.
        AttachTableUtil.objs2List("zh_CN", maps, objs, AttachTableUtil.getAllBusinessFiledFromEntity("hcf_testkinds"), "creator,createtime");
        assertEquals(String.valueOf(objs[0].getLong("id")), maps.get(0).get("id"));
        assertEquals("b", maps.get(0).get("name"));
        assertEquals("标题", maps.get(0).get("title"));
        assertEquals("5", maps.get(0).get("gender"));
        assertEquals("9", maps.get(0).get("candidate"));
        assertFalse(maps.get(0).containsKey("creator"));
    }

    @Test
    void permissionFollowsGrants() {
        // Grants only user 7, the context's user, on hcf_candidate, so another entity stays
        // denied.
        PermissionServiceHelper.grant(7L, "15W6K=0MEPN8", "hcf_candidate", "47150e89000000ac");

        assertTrue(PermissionUtil.hasPermission("hcf_candidate"));
        assertFalse(PermissionUtil.hasPermission("hcf_cancre"));
    }

    @Test
    void validateReportsEmptyInputBeforeBlankEntityNumber() {
        Map<String, Object> result = new HashMap<>();
        // A true result means the input was refused; an empty map is reported before the blank
        // entity number is looked at.
        assertTrue(HCFServiceValidate.validate(new HashMap<>(), "", result));
        assertEquals(map("success", false, "message", "没有需要保存的数据。"), result);

        Map<Long, DynamicObjectCollection> entities = new HashMap<>();
        entities.put(1L, new DynamicObjectCollection());
        assertTrue(HCFServiceValidate.validate(entities, "", result));
        assertEquals("没有对应的页面标识。", result.get("message"));
        // With entries and an entity number the input passes and false is returned.
        assertFalse(HCFServiceValidate.validate(entities, "hcf_cancre", new HashMap<>()));
    }

    @Test
    void list2StringNumbersLines() {
        String n = System.lineSeparator();
        // Each item gets its index in parentheses and a trailing platform line separator; null
        // gives an empty string.
        assertEquals("(0)a" + n + "(1)b" + n, AssembleStringUtil.list2String(Arrays.asList("a", "b")));
        assertEquals("", AssembleStringUtil.list2String(null));
    }
}
