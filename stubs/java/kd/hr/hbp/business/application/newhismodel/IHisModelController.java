// Stand-in for the HR base platform's history-model contract (see README).
package kd.hr.hbp.business.application.newhismodel;

import kd.hr.hbp.business.domain.model.newhismodel.HisBaseBo;
import kd.hr.hbp.business.domain.model.newhismodel.HisResponse;
import kd.hr.hbp.business.domain.model.newhismodel.HisVersionParamBo;
import kd.hr.hbp.business.domain.model.newhismodel.VersionChangeRespData;

public interface IHisModelController {

    HisResponse<VersionChangeRespData> noLineTimeHisVersionChange(HisVersionParamBo paramBo);

    void deleteBo(HisBaseBo baseBo);
}
