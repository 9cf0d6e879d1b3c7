/*
 * Drives the signing callback route end to end: each call encrypts a result message with a uuid
 * and posts it to /conm/signResult, and the test reads the contract's state back from the file
 * store. A local e-signature server, started once on a free port, holds the PDF that must be
 * downloaded once both parties have signed. The store is recopied before each test. The temporary
 * folder, the server and the system properties are shared by all tests.
 */
package kd.scmc.conm.webapi;

import static org.junit.jupiter.api.Assertions.*;

import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import elecsign.ElecSignServer;
import kd.bos.entity.api.ApiResult;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.webapi.WebApiServer;
import kd.scmc.conm.business.helper.HttpClientHelper;

class SignResultWebApiPluginTest {
    /**
     * 32 ASCII characters, so the derived AES key is 256 bits.
     */
    private static final String UUID = "0123456789abcdef0123456789abcdef";
    private static final byte[] PDF = "%PDF-1.4 signed".getBytes();

    @TempDir
    static Path dir;

    @BeforeAll
    static void startElecSign() throws Exception {
        Files.write(Files.createDirectory(dir.resolve("signed")).resolve("XSHT-0001.pdf"), PDF);
        int port;
        // Binding port 0 picks a free port; the socket is closed again so the server can bind it.
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        ElecSignServer.main(new String[] { String.valueOf(port), "app-0001", UUID, dir.resolve("signed").toString() });
        System.setProperty("elecsign.url", "http://127.0.0.1:" + port);
        // Downloads go to a files folder, apart from the server's signed folder.
        System.setProperty("elecsign.dir", dir.resolve("files").toString());
    }

    @BeforeEach
    void copyStore() throws Exception {
        // REPLACE_EXISTING is needed because the static temporary folder still holds the previous
        // test's store.json.
        System.setProperty("kd.store", Files.copy(Paths.get("stubs/store.json"), dir.resolve("store.json"), java.nio.file.StandardCopyOption.REPLACE_EXISTING).toString());
    }

    private static ApiResult callback(String kdAppId, String key, String resultCode, String userId, long createTime) throws Exception {
        // The same envelope as a download request: kdAppId in clear, and the JSON message
        // AES-encrypted with the key in sign.
        String data = "{\"data\":{\"resultCode\":\"" + resultCode + "\",\"contractNo\":\"XSHT-0001\",\"createTime\":" + createTime + ",\"userId\":\"" + userId + "\"}}";
        String body = "{\"kdAppId\":\"" + kdAppId + "\",\"sign\":\"" + HttpClientHelper.encryptAES(key, data) + "\"}";
        return (ApiResult) WebApiServer.handle("/conm/signResult", null, JSON.parseObject(body));
    }

    private static JSONObject contract() {
        return BusinessDataServiceHelper.readStore().getJSONArray("conm_salcontract").getJSONObject(0);
    }

    @Test
    void secondThenFirstPartySignsAndTheSignedFileIsDownloaded() throws Exception {
        assertTrue(callback("app-0001", UUID, "1", "C-2001", 1765000000000L).isSuccess());
        assertEquals("D", contract().getString("signstatus"));
        assertEquals(1765000000000L, contract().getLongValue("signdate"));

        // The second signer's callback turns D into B, takes the later createTime and must leave
        // the downloaded PDF under formId, pk and contract name.
        assertTrue(callback("app-0001", UUID, "1", "C-1001", 1765000999000L).isSuccess());
        assertEquals("B", contract().getString("signstatus"));
        assertEquals(1765000999000L, contract().getLongValue("signdate"));
        assertArrayEquals(PDF, Files.readAllBytes(dir.resolve("files/conm_salcontract/100001/Pump supply contract.pdf")));
    }

    @Test
    void failedCallbacksAnswerTheirCause() throws Exception {
        assertTrue(callback("app-9999", UUID, "1", "C-2001", 1L).getMessage().startsWith("获取uuid失败"));
        assertTrue(callback("app-0001", "ffffffffffffffffffffffffffffffff", "1", "C-2001", 1L).getMessage().startsWith("AES解密失败"));
        assertTrue(callback("app-0001", UUID, "0", "C-2001", 1L).getMessage().startsWith("签署失败"));
        assertTrue(callback("app-0001", UUID, "1", "C-9999", 1L).getMessage().contains("不存在companyid为C-9999"));
        // A body with no fields yields error code 500.
        assertEquals("500", ((ApiResult) WebApiServer.handle("/conm/signResult", null, new JSONObject())).getErrorCode());
        // After all these failed calls the contract still reads F.
        assertEquals("F", contract().getString("signstatus"));
    }
}
