package kd.scmc.conm.webapi.dto;

import java.io.Serializable;

import kd.bos.openapi.common.custom.annotation.ApiModel;
import kd.bos.openapi.common.custom.annotation.ApiParam;

/**
 * The settlement org and the customer of a receipt to be claimed, for which the audited sales
 * contract lines are queried.
 */
@ApiModel
public class SalConmSelectParam implements Serializable {
	@ApiParam("结算组织ID")
	private Long settleOrgID;
	@ApiParam("往来户ID")
	private Long asstactID;

	public Long getSettleOrgID() {
		return this.settleOrgID;
	}

	public void setSettleOrgID(final Long settleOrgID) {
		this.settleOrgID = settleOrgID;
	}

	public Long getAsstactID() {
		return this.asstactID;
	}

	public void setAsstactID(final Long asstactID) {
		this.asstactID = asstactID;
	}
}
