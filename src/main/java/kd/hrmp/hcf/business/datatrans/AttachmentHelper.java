/*
 * Maps an attachment row onto the arguments of AttachmentService.saveAttachment, so the file is
 * recorded against a hcf_canbaseinfo record. One shared instance is reached through getInstance.
 */
package kd.hrmp.hcf.business.datatrans;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.util.FileNameUtils;

public class AttachmentHelper {

    private static final Log LOG = LogFactory.getLog(AttachmentHelper.class);

    private final AttachmentService attachmentService;

    public AttachmentHelper() {
        this.attachmentService = AttachmentService.getInstance();
    }

    /**
     * Uses ffileid as the stored file reference, attachmentname as the name, attachmentsize as the
     * size and customfilename as the description, with baseInfoId as the owning record id.
     */
    public void uploadAttachment(Long baseInfoId,DynamicObject attachmentObj) {
        String attachmentUrl = attachmentObj.getString("ffileid");
        String attachmentName = attachmentObj.getString("attachmentname");
        String fileSize = attachmentObj.getString("attachmentsize");
        String desc =  attachmentObj.getString("customfilename");
        attachmentService.saveAttachment(baseInfoId, attachmentName, desc,attachmentUrl, fileSize, "hcf_canbaseinfo");
        LOG.info("save attach success");
    }

    private String getFilePathParam(Long offerId, String fileExt) {
        RequestContext requestContext = RequestContext.get();
        return FileNameUtils.getAttachmentFileName(requestContext.getTenantId(), requestContext.getAccountId(), "hcf", "hcf_canbaseinfo", offerId, fileExt);
    }

    /**
     * Holder class: the JVM creates INSTANCE once, on the first getInstance call, and class
     * initialization makes that lazy creation thread-safe without locking.
     */
    public static class Instance {
        private static final AttachmentHelper INSTANCE = new AttachmentHelper();

        private Instance() {
        }
    }

    public static AttachmentHelper getInstance() {
        return Instance.INSTANCE;
    }

}
