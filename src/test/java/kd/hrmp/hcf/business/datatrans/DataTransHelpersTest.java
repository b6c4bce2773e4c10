/*
 * Covers three helpers of the transfer: writing an uploaded file as an attachment row, retiring or
 * removing one candidate's contact rows, and reading only enabled transfer and entity configs.
 */
package kd.hrmp.hcf.business.datatrans;

import static org.junit.jupiter.api.Assertions.assertEquals;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hrmp.hcf.TestHost;
import kd.hrmp.hcf.business.config.EntityConfigService;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class DataTransHelpersTest {

    @BeforeEach
    void setUp() {
        TestHost.reset();
    }

    @Test
    void uploadAttachmentStoresAttachmentRow() {
        DynamicObject upload = TestHost.save("hcf_testupload", "ffileid", "f1", "attachmentname", "cv.pdf",
                "attachmentsize", "20", "customfilename", "简历");

        // Writes a bos_attachment row keyed by finterid 5 and billed to hcf_canbaseinfo. The
        // extension is taken from the name after the dot, the description from customfilename, the
        // size string "20" becomes 20, and the creator is context user 7.
        AttachmentHelper.getInstance().uploadAttachment(5L, upload);

        DynamicObject row = new HRBaseServiceHelper("bos_attachment").loadDynamicObject(new QFilter("finterid", "=", 5L));
        assertEquals("hcf_canbaseinfo", row.getString("fbilltype"));
        assertEquals("cv.pdf", row.getString("fattachmentname"));
        assertEquals("pdf", row.getString("fextname"));
        assertEquals("简历", row.getString("fdescription"));
        assertEquals("f1", row.getString("ffileid"));
        assertEquals(20L, row.getLong("fattachmentsize"));
        assertEquals(7L, row.getLong("fcreatemen"));
    }

    @Test
    void contactRowsOfCandidateAreClearedOrDeleted() {
        TestHost.save("hcf_cancontactinfo", "candidate", 1L, "phone", "138", "iscurrentversion", true);
        TestHost.save("hcf_cancontactinfo", "candidate", 2L, "phone", "139", "iscurrentversion", true);
        HRBaseServiceHelper contacts = new HRBaseServiceHelper("hcf_cancontactinfo");

        // Only candidate 1's row loses its current flag; its data stays.
        DataTransInfoServiceHelper.updateContactByCandidateId(1L, "hcf_cancontactinfo");
        DynamicObject cleared = contacts.loadDynamicObject(new QFilter("candidate", "=", 1L));
        assertEquals(false, cleared.getBoolean("iscurrentversion"));
        assertEquals("138", cleared.getString("phone"));

        // Deletion is limited to candidate 1, so candidate 2's row survives and stays current.
        DataTransInfoServiceHelper.deleteContactByCandidateId(1L, "hcf_cancontactinfo");
        assertEquals(1, contacts.loadDynamicObjectArray(new QFilter[0]).length);
        assertEquals(true, contacts.loadDynamicObject(new QFilter("candidate", "=", 2L)).getBoolean("iscurrentversion"));
    }

    @Test
    void onlyEnabledConfigsAreRead() {
        // Two enabled configs under different apply values plus a disabled one under hom, so one
        // config matches both the apply and the enable filter.
        TestHost.transCfg("hom", "tstpm_arfrsm", "hcf_canbaseinfo");
        TestHost.transCfg("other", "tstpm_arfrsm", "hcf_canbaseinfo");
        TestHost.save("hcf_datatranscfg", "apply", "hom", "enable", false);
        TestHost.entityConfig("hcf_candidate", false, true);
        // A disabled whitelist row that getAllEntityconfig has to skip.
        TestHost.save("hcf_entityconfig", "number", "hcf_cancre", "enable", false);

        DynamicObject[] configs = DataTransCfgServiceHelper.getConfigs("hom");
        assertEquals(1, configs.length);
        // pagefrom is read through the referenced metadata row's number.
        assertEquals("tstpm_arfrsm", configs[0].getString("pagefrom.number"));
        DynamicObject[] entityConfigs = EntityConfigService.getAllEntityconfig();
        assertEquals(1, entityConfigs.length);
        assertEquals("hcf_candidate", entityConfigs[0].getString("number"));
    }
}
