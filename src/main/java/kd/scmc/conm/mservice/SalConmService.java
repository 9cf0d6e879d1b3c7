/*
 * Serves two operations on conm_salcontract. getSalContractEntrys turns each settlement org and
 * customer pair into a filter on contracts with billstatus C and flattens every entry of the
 * matches into one map per line. wbSalContAmount loads each named contract, finds the entry by id,
 * adds the claimed amount to its recamount and saves the contract before moving to the next param.
 */
package kd.scmc.conm.mservice;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.exception.ErrorCode;
import kd.bos.exception.KDException;
import kd.bos.orm.query.QCP;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;

/**
 * The conm SalConmService microservice: finds the audited sales contract lines that a receipt can
 * be claimed against, and writes claimed receipt amounts back to those lines.
 */
public class SalConmService {

	public List<Map<String, Object>> getSalContractEntrys(List<Map<String, Object>> params) {
		List<Map<String, Object>> entrys = new ArrayList<>();
		// Each pair is queried separately and appended, so two identical pairs list the same lines
		// twice; an empty list gives an empty result.
		for (Map<String, Object> param : params) {
			QFilter filter = new QFilter("billstatus", QCP.equals, "C")
					.and(new QFilter("org", QCP.equals, param.get("settleOrgID")))
					.and(new QFilter("customer", QCP.equals, param.get("asstactID")));
			DynamicObject[] contracts = BusinessDataServiceHelper.load("conm_salcontract",
					"id,billno,billentry.id,billentry.amount,billentry.recamount", new QFilter[] { filter });
			for (DynamicObject contract : contracts) {
				for (DynamicObject entry : contract.getDynamicObjectCollection("billentry")) {
					Map<String, Object> row = new LinkedHashMap<>();
					row.put("contractID", contract.getPkValue());
					row.put("contractEntryID", entry.getPkValue());
					row.put("billno", contract.getString("billno"));
					row.put("amount", entry.getBigDecimal("amount"));
					row.put("recamount", entry.getBigDecimal("recamount"));
					entrys.add(row);
				}
			}
		}
		return entrys;
	}

	public void wbSalContAmount(List<Map<String, Object>> params) {
		for (Map<String, Object> param : params) {
			Object contractID = param.get("contractID");
			Object contractEntryID = param.get("contractEntryID");
			DynamicObject contract = BusinessDataServiceHelper.loadSingle("conm_salcontract",
					"id,billentry.id,billentry.recamount", new QFilter[] { new QFilter("id", QCP.equals, contractID) });
			DynamicObject line = null;
			if (contract != null) {
				for (DynamicObject entry : contract.getDynamicObjectCollection("billentry")) {
					// Ids are compared as text because the request value and the primary key may
					// differ in numeric type.
					if (String.valueOf(entry.getPkValue()).equals(String.valueOf(contractEntryID))) {
						line = entry;
					}
				}
			}
			// Each param is saved in its own step, so an unknown line throws after earlier params
			// are already written.
			if (line == null) {
				throw new KDException(new ErrorCode("wbSalContAmount", String.format(ResManager.loadKDString("销售合同行不存在：contractID:%1$s; contractEntryID:%2$s", "SalConmService_0", "scmc-conm-webapi"), contractID, contractEntryID)));
			}
			// Example: recamount 1000.00 plus amount 250.5 gives 1250.50; the amount must be a
			// BigDecimal for the cast.
			line.set("recamount", line.getBigDecimal("recamount").add((BigDecimal) param.get("amount")));
			SaveServiceHelper.update(contract);
		}
	}
}
