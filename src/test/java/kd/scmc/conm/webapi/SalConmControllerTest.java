/*
 * Exercises the conm controller routes through WebApiServer.handle against a JSON file store: the
 * line query, the empty-input rule, the recamount write-back, and a failed write-back that must
 * change nothing. Each test copies stubs/store.json into its own temporary folder, so one test's
 * writes do not reach another.
 */
package kd.scmc.conm.webapi;

import static org.junit.jupiter.api.Assertions.*;

import java.math.BigDecimal;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import kd.bos.exception.KDException;
import kd.bos.openapi.common.result.CustomApiResult;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.webapi.WebApiServer;

class SalConmControllerTest {
	@TempDir
	Path dir;

	@BeforeEach
	void copyStore() throws Exception {
		// kd.store has to point at the copy before any call, because every store read and write
		// resolves the property at that moment.
		System.setProperty("kd.store", Files.copy(Paths.get("stubs/store.json"), dir.resolve("store.json")).toString());
	}

	private static CustomApiResult<?> call(String route, String data) throws Exception {
		// Wraps the given JSON text as the data field, which handle parses into the routed
		// method's parameter type.
		return (CustomApiResult<?>) WebApiServer.handle("/conm/" + route, null, JSON.parseObject("{\"data\":" + data + "}"));
	}

	@Test
	void queryAnswersOnlyTheMatchingCustomersLines() throws Exception {
		JSONObject store = BusinessDataServiceHelper.readStore();
		// Clones the first contract with a new id, bill number and customer 2002, so the query for
		// customer 2001 must leave it out.
		JSONObject other = JSON.parseObject(store.getJSONArray("conm_salcontract").getString(0));
		other.put("id", 200001);
		other.put("billno", "XSHT-0002");
		other.put("customer", 2002);
		store.getJSONArray("conm_salcontract").add(other);
		BusinessDataServiceHelper.writeStore(store);

		CustomApiResult<?> result = call("getSalContractEntrys", "[{\"settleOrgID\":1001,\"asstactID\":2001}]");
		assertTrue(result.getStatus());
		// Only contract 100001's two lines are expected, with keys in the order the service
		// inserts them.
		assertEquals("[{\"contractID\":100001,\"contractEntryID\":100011,\"billno\":\"XSHT-0001\",\"amount\":5000.00,\"recamount\":0.00},"
				+ "{\"contractID\":100001,\"contractEntryID\":100012,\"billno\":\"XSHT-0001\",\"amount\":3000.00,\"recamount\":1000.00}]",
				JSON.toJSONString(result.getData()));
	}

	@Test
	void emptyInputFailsOnBothRoutes() throws Exception {
		for (String route : new String[] { "getSalContractEntrys", "wbSalContAmount" }) {
			CustomApiResult<?> result = call(route, "[]");
			assertFalse(result.getStatus());
			assertEquals("入参不能为空。", result.getMessage());
		}
	}

	@Test
	void writeBackAddsTheAmountToTheLine() throws Exception {
		assertTrue(call("wbSalContAmount", "[{\"contractID\":100001,\"contractEntryID\":100012,\"amount\":250.5}]").getStatus());
		assertEquals(0, new BigDecimal("1250.5").compareTo(BusinessDataServiceHelper.readStore().getJSONArray("conm_salcontract").getJSONObject(0)
				.getJSONArray("billentry").getJSONObject(1).getBigDecimal("recamount")));
	}

	@Test
	void writeBackToAnUnknownLineFailsAndLeavesTheStore() throws Exception {
		// Raw file bytes before the call; the KDException passes out of handle, and the file must
		// be left byte for byte unchanged.
		byte[] before = Files.readAllBytes(dir.resolve("store.json"));
		KDException e = assertThrows(KDException.class,
				() -> call("wbSalContAmount", "[{\"contractID\":100001,\"contractEntryID\":999,\"amount\":1}]"));
		assertTrue(e.getMessage().contains("contractID:100001; contractEntryID:999"));
		assertArrayEquals(before, Files.readAllBytes(dir.resolve("store.json")));
	}
}
