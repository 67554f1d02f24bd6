package com.oracle.Expenses;

import static org.junit.Assert.assertEquals;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import oracle.adfmf.framework.api.AdfmfContainerUtilities;
import oracle.adfmf.framework.api.AdfmfJavaUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Log-in and sync against a server on this machine that answers with the demo files. */
public class FusionClientTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private HttpServer server;
    private String host;

    @Before
    public void startServer() throws Exception {
        System.setProperty(AdfmfJavaUtilities.DIRECTORY_ROOT_PROPERTY, folder.getRoot().getPath());
        AdfmfJavaUtilities.setELValue("#{pageFlowScope.activateLogging}", "N");
        new LifeCycleListenerImpl().start();
        AdfmfContainerUtilities.takeCalls();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/fscmService/ExpenseMobileService", exchange -> {
            String operation = exchange.getRequestURI().getQuery().replace("invoke=", "");
            String auth = "Basic " + Base64.encode("anna:secret".getBytes(StandardCharsets.UTF_8));
            String file = operation.equals("findMobileCreditCardTrxn") ? "findCCTransaction" : operation;
            InputStream data = getClass().getResourceAsStream("/.adf/META-INF/" + file + ".xml");
            byte[] body = operation.equals("findProfileAttribute") ?
                "<Envelope><result><ServerVersion>2.0</ServerVersion><CurrencyCode>EUR</CurrencyCode></result></Envelope>".getBytes() :
                data == null ? new byte[0] : data.readAllBytes();
            exchange.sendResponseHeaders(auth.equals(exchange.getRequestHeaders().getFirst("Authorization")) ? 200 : 401,
                                         body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        host = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    @Test
    public void logInStoresTheProfileAndTheSyncFillsTheTables() throws Exception {
        AdfmfJavaUtilities.setELValue("#{pageFlowScope.savePasswordLocallyUsr}", "N");
        assertEquals("SUCCESS", new LoginBean().ProcessLogin(host, "anna", "secret", "SPRINGBOARD", ""));
        File mobile = new File(folder.getRoot(), "FinExmMobileDB_V4_3.db");
        assertEquals("EUR", StartTest.query(mobile, "select currency_code from settings where username='anna'"));
        assertEquals(host, StartTest.query(mobile, "select hosturl from settings"));
        assertEquals("3", StartTest.query(mobile, "select count(*) from currencies"));
        assertEquals("1", StartTest.query(mobile, "select count(*) from reports"));
    }

    @Test
    public void aWrongPasswordIsRefused() {
        assertEquals("WSN_FAILUREEXM_PIPELINE_DELIMITERfindProfileAttributeEXM_PIPELINE_DELIMITER9999",
                     new LoginBean().ProcessLogin(host, "anna", "wrong", "SETTINGS", ""));
        assertEquals("[MobileExpStart.negotiateWithCordova [SHOW_SETTINGSEXM_PIPELINE_DELIMITERWSN_FAILUREEXM_PIPELINE_DELIMITER" +
                     "findProfileAttributeEXM_PIPELINE_DELIMITER9999EXM_PIPELINE_DELIMITERWSN_COMPLETED_WITH_FAILURE]]",
                     AdfmfContainerUtilities.takeCalls().toString());
    }
}
