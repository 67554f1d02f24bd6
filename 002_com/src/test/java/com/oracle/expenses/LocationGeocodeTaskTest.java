/*
 * Calls the reverse geocoding task directly against a local server, first while the server answers
 * and then after it has stopped. The map address is supplied through a system property that is set
 * before the calls and cleared in finally, so later tests do not see it.
 */
package com.oracle.expenses;

import static org.junit.Assert.assertArrayEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.server.LocalServer;

/** The reverse geocoder's request and the reading of its reply, against the local map server. */
@RunWith(RobolectricTestRunner.class)
public class LocationGeocodeTaskTest {

    @Test
    public void readsAddressFromGeocoderReply() throws Exception {
        LocalServer server = new LocalServer(0);
        System.setProperty("expenses.map.url", server.url() + "/");
        try {
            assertArrayEquals(new String[]{"US", "MA", "Suffolk", "Boston"}, geocode(42.35, -71.05));
            server.stop();
            // no answer: empty parts
            assertArrayEquals(new String[]{"", "", "", ""}, geocode(42.35, -71.05));
        } finally {
            System.clearProperty("expenses.map.url");
        }
    }

    private static String[] geocode(double latitude, double longitude) {
        // doInBackground runs on the test thread here, with no executor, and the second
        // constructor argument is passed as null.
        return new LocationGeocodeTask(RuntimeEnvironment.getApplication(), null).doInBackground(latitude, longitude);
    }
}
