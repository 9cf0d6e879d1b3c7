/*
 * Exposes two POST endpoints under the conm API. Each one turns the posted list of sales-contract
 * parameter objects into a list of maps with fastjson. That list is then passed to the
 * SalConmService business service through DispatchServiceHelper. The query endpoint returns
 * whatever the service returns. The write-back endpoint ignores the service result and reports a
 * fixed localized success message.
 */
package kd.scmc.conm.webapi;

import com.alibaba.fastjson.JSON;

import java.util.List;
import java.util.Map;

import javax.validation.Valid;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.openapi.common.custom.annotation.ApiController;
import kd.bos.openapi.common.custom.annotation.ApiParam;
import kd.bos.openapi.common.custom.annotation.ApiPostMapping;
import kd.bos.openapi.common.custom.annotation.ApiResponseBody;
import kd.bos.openapi.common.result.CustomApiResult;
import kd.bos.servicehelper.DispatchServiceHelper;
import kd.scmc.conm.webapi.dto.SalConmSelectParam;
import kd.scmc.conm.webapi.dto.SalConmWriteBackParam;

@ApiController(value = "conm", desc = "销售合同API")
public class SalConmController {

	/**
	 *<p>销售合同认款查询接口</p>
	 *
	 */
	@ApiPostMapping(value = "getSalContractEntrys", desc = "销售合同认款查询")
	public CustomApiResult<@ApiResponseBody(value = "data") List> getSalContractEntrys(
			@ApiParam(value = "入参", required = true) @Valid List<SalConmSelectParam> data) {
		// A null or empty list skips the service call and returns the same localized failure as
		// the write-back endpoint, with an empty error code.
		if (data != null && data.size() > 0) {
			List<Map<String, Object>> lists = (List<Map<String, Object>>) JSON.toJSON(data);// 将实体转换为Map
			// The service result is cast unchecked to a list of maps and passed through unchanged
			// as the response data.
			List<Map<String, Object>> datas = (List<Map<String, Object>>) DispatchServiceHelper.invokeBizService("scmc", "conm", "SalConmService", "getSalContractEntrys", new Object[] { lists });
			return CustomApiResult.success(datas);
		}
		return CustomApiResult.fail("", ResManager.loadKDString("入参不能为空。", "SalConmController_0", "scmc-conm-webapi"));
	}
	
	/**
	 *<p>销售合同收款认领反写接口</p>
	 *
	 */
	@ApiPostMapping(value = "wbSalContAmount", desc = "销售合同收款认领反写")
	public CustomApiResult<@ApiResponseBody(value = "data") String> wbSalContAmount(
			@ApiParam(value = "入参", required = true) List<SalConmWriteBackParam> data) {
		if (data != null && data.size() > 0) {
			List<Map<String, Object>> lists = (List<Map<String, Object>>) JSON.toJSON(data);// 将实体转换为Map
			// The service's return value is ignored, so success is reported whenever this call
			// returns without throwing.
			DispatchServiceHelper.invokeBizService("scmc", "conm", "SalConmService", "wbSalContAmount", new Object[] {lists});
			return CustomApiResult.success(ResManager.loadKDString("销售合同收款认领反写微服务调用成功。", "SalConmController_1", "scmc-conm-webapi"));
		}
		return CustomApiResult.fail("", ResManager.loadKDString("入参不能为空。", "SalConmController_0", "scmc-conm-webapi"));
	}
}
