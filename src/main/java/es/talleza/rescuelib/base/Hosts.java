/*
 * Gives a last-resort hostname-to-IP lookup from a fixed table; NetworkHelper's resolver falls
 * back to it when the DNS servers and RescueLib give no address.
 */
package es.talleza.rescuelib.base;

/**
 * Fallback table of hostname to IP, as "hostname_ip".
 */

public class Hosts {
    private static String[] hosts = {
            "guide.example_203.0.113.10",
            "tv.service.example_203.0.113.10",
            "movies.example_203.0.113.11",
            "pv.service.example_203.0.113.11",
            "mus.service.example_203.0.113.11",
            "ads.service.example_203.0.113.11",
            "adserver.api.example_203.0.113.11",
            "yx.service.example_203.0.113.12",
            "sports.service.example_203.0.113.13",
            "providers.service.example_203.0.113.14",
            "github.com_192.30.253.112",
            "raw.githubusercontent.com_151.101.0.133"
    };

    public static String getIpByHostname(String hostname) {
        for (String host : hosts) {
            String[] data = host.split("_");
            if (data[0].trim().equals(hostname))
                return data[1].trim();
        }
        // An empty string, not null, means no match; callers test it with TextUtils.isEmpty.
        return "";
    }
}
