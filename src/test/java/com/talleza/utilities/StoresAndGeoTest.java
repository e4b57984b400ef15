/*
 * Checks the storage helpers' expiry rule and the geo lookup, with the utilities initialised by
 * StandIns.initUtilities before each test. An entry written with a lifetime in seconds must vanish
 * once that lifetime passes, while an entry written without one must stay.
 */
package com.talleza.utilities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import com.talleza.utilities.model.GeoIp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StoresAndGeoTest {

    @Before
    public void setUp() throws Exception {
        StandIns.initUtilities();
    }

    @Test
    public void storedEntriesExpireAfterTheirSeconds() throws Exception {
        // The third argument is the lifetime in seconds; the long written next has none and acts
        // as the control.
        ExpirablePreferences.write("weekly", "[1,2]", 1);
        ExpirablePreferences.write("download_id", 7L);
        DiskCache.get().put("config", "{}", 1);
        DiskCache.get().put("popup_seen", false);

        assertEquals("[1,2]", ExpirablePreferences.read("weekly", ""));
        assertEquals("{}", DiskCache.get().getAsString("config"));

        // 1100 ms is just past the one-second lifetime, so the expiring entries are read after
        // they lapse.
        Thread.sleep(1100);
        assertEquals("", ExpirablePreferences.read("weekly", ""));
        assertNull(DiskCache.get().getAsString("config"));
        assertEquals("entries without seconds stay", 7L, ExpirablePreferences.read("download_id", 0L));
        assertFalse(DiskCache.get().getAsBoolean("popup_seen", true));
    }

    @Test
    public void geoIpGivesTheStandInCountryAndAddress() throws Exception {
        final GeoIp[] answer = new GeoIp[1];
        // The lookup runs on its own thread and hands its result back through the one-element
        // array; if the 20 s join ends first, answer[0] stays null and the asserts fail.
        Thread lookup = new Thread(new Runnable() {
            @Override
            public void run() {
                answer[0] = Geo.getGeoIp();
            }
        });
        lookup.start();
        lookup.join(20000);

        assertEquals("MX", answer[0].countryCode);
        assertEquals("127.0.0.1", answer[0].ip);
    }
}
