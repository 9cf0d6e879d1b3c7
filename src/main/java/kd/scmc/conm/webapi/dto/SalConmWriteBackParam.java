/*
 * Holds the inputs of an OpenAPI write-back call as a mutable, serializable bean; the platform's
 * ApiModel and ApiParam annotations describe it, and callers fill it through setters and read it
 * through getters, with no validation or derived values in between.
 */
package kd.scmc.conm.webapi.dto;

import java.io.Serializable;
import java.math.BigDecimal;

import kd.bos.openapi.common.custom.annotation.ApiModel;
import kd.bos.openapi.common.custom.annotation.ApiParam;

/**
 * Without an explicit serialVersionUID the runtime derives one from the class structure, so adding
 * or renaming fields changes it.
 */
@ApiModel
public class SalConmWriteBackParam implements Serializable {
	@ApiParam("收款类型.业务类型")
	private String bizType;
	@ApiParam("核心单据类型")
	private String recMainBillEntity;
	@ApiParam("核心单据ID")
	private Long recMainBillID;
	@ApiParam("核心单据行ID")
	private Long recMainBillEntryID;
	@ApiParam("往来户ID")
	private Long asstactID;
	/**
	 * Boolean rather than boolean, so this flag, like every field here, stays null until its
	 * setter runs; unboxing it while unset throws a NullPointerException.
	 */
	@ApiParam("是否内部客商标识")
	private Boolean internalAsst;
	@ApiParam("结算组织ID")
	private Long settleOrgID;
	@ApiParam("收款单.是否认款")
	private Boolean confirmlogo;
	@ApiParam("调用方")
	private String accessType;
	/**
	 * BigDecimal keeps the amount exact; compare values with compareTo, since equals also checks
	 * scale and treats 1.0 and 1.00 as different.
	 */
	@ApiParam("金额")
	private BigDecimal amount;
	@ApiParam("合同ID")
	private Long contractID;
	@ApiParam("合同行ID")
	private Long contractEntryID;

	public String getBizType() {
		return this.bizType;
	}

	public void setBizType(final String bizType) {
		this.bizType = bizType;
	}

	public String getRecMainBillEntity() {
		return this.recMainBillEntity;
	}

	public void setRecMainBillEntity(final String recMainBillEntity) {
		this.recMainBillEntity = recMainBillEntity;
	}

	public Long getRecMainBillID() {
		return this.recMainBillID;
	}

	public void setRecMainBillID(final Long recMainBillID) {
		this.recMainBillID = recMainBillID;
	}

	public Long getRecMainBillEntryID() {
		return this.recMainBillEntryID;
	}

	public void setRecMainBillEntryID(final Long recMainBillEntryID) {
		this.recMainBillEntryID = recMainBillEntryID;
	}

	public Long getAsstactID() {
		return this.asstactID;
	}

	public void setAsstactID(final Long asstactID) {
		this.asstactID = asstactID;
	}

	public Boolean getInternalAsst() {
		return this.internalAsst;
	}

	public void setInternalAsst(final Boolean internalAsst) {
		this.internalAsst = internalAsst;
	}

	public Long getSettleOrgID() {
		return this.settleOrgID;
	}

	public void setSettleOrgID(final Long settleOrgID) {
		this.settleOrgID = settleOrgID;
	}

	public Boolean getConfirmlogo() {
		return this.confirmlogo;
	}

	public void setConfirmlogo(final Boolean confirmlogo) {
		this.confirmlogo = confirmlogo;
	}

	public String getAccessType() {
		return this.accessType;
	}

	public void setAccessType(final String accessType) {
		this.accessType = accessType;
	}

	public BigDecimal getAmount() {
		return this.amount;
	}

	/**
	 * Stores the given reference without copying or checking it; BigDecimal is immutable, so the
	 * caller cannot alter the stored amount afterwards.
	 */
	public void setAmount(final BigDecimal amount) {
		this.amount = amount;
	}

	public Long getContractID() {
		return this.contractID;
	}

	public void setContractID(final Long contractID) {
		this.contractID = contractID;
	}

	public Long getContractEntryID() {
		return this.contractEntryID;
	}

	public void setContractEntryID(final Long contractEntryID) {
		this.contractEntryID = contractEntryID;
	}
}
