package com.oracle.expenses;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

/** The reverse geocoder's request and the reading of its reply. */
@RunWith(RobolectricTestRunner.class)
public class LocationGeocodeTaskTest {

    @Test
    public void readsAddressFromGeocoderReply() throws Exception {
        String[] query = new String[1];
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/elocation/lbs", exchange -> {
            query[0] = exchange.getRequestURI().getQuery();
            byte[] body = ("<geocode_response><geocode id=\"0\" match_count=\"1\"><match sequence=\"0\">"
                    + "<output_address builtup_area=\"Redwood City\" municipality=\"San Mateo\" order1_area=\"California\" country=\"US\"/>"
                    + "</match></geocode></geocode_response>").getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        System.setProperty("expenses.map.url", "http://127.0.0.1:" + server.getAddress().getPort() + "/");
        try {
            String[] result = new LocationGeocodeTask(RuntimeEnvironment.getApplication(), null).doInBackground(37.48, -122.23);
            assertArrayEquals(new String[]{"US", "California", "San Mateo", "Redwood City"}, result);
            assertTrue(query[0], query[0].contains("<input_location longitude=\"-122.23\" latitude=\"37.48\" />"));
        } finally {
            System.clearProperty("expenses.map.url");
            server.stop(0);
        }
    }
}
