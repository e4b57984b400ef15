/*
 * Performs HTTP GET and form POST requests with OkHttp and returns the response body as a string,
 * or null on failure. When a request fails with UnknownHostException it is retried once with force
 * set, which makes getBuilder install the resolver from getDns and remember that choice for the
 * host for one day in ExpirablePreferences. That resolver tries three public DNS servers through
 * DnsResolver, then a fixed IP from RescueLib or Hosts, and finally the system resolver. Without
 * caller headers, browser-like defaults are sent.
 */
package es.talleza.rescuelib.utils;

import android.net.Uri;
import android.text.TextUtils;
import android.util.Patterns;

import com.talleza.utilities.Application;
import com.talleza.utilities.ExpirablePreferences;
import com.talleza.utilities.Logs;
import com.talleza.utilities.Strings;

import es.talleza.rescuelib.RescueLib;
import es.talleza.rescuelib.base.Hosts;
import es.talleza.rescuelib.exceptions.UnresolvableHostException;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;

import okhttp3.Dns;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Utilidades para la red, con OkHttp y Cache.
 */
public class NetworkHelper {

    public static String Get(String url) {
        return Get(url, null, false);
    }

    public static String Get(String url, HashMap<String, String> headers) {
        return Get(url, headers, false);
    }

    public static String Post(String url, HashMap<String, String> data, HashMap<String, String> headers) {
        return Post(url, data, headers, false);
    }

    /**
     * force is false on the first attempt and true only on the single retry, which stops further
     * recursion.
     */
    private static String Post(String url, HashMap<String, String> data, HashMap<String, String> headers, boolean force) {
        try {
            if (Application.isDeveloper()) {
                Logs.verbose("Network", "POST: " + url);
            }

            OkHttpClient client = getBuilder(url, force).build();
            FormBody.Builder formBuilder = new FormBody.Builder();
            // Values are added as already encoded, so keys and values must be URL-encoded by the
            // caller.
            for (Map.Entry m : data.entrySet()) {
                formBuilder.addEncoded((String) m.getKey(), (String) m.getValue());
            }
            Response response;
            Request.Builder requestBuilder = new Request.Builder();
            requestBuilder.url(url);
            if (headers == null)
                headers = getDefaultHeaders();

            for (Map.Entry m : headers.entrySet()) {
                requestBuilder.addHeader((String) m.getKey(), (String) m.getValue());
            }
            requestBuilder.post(formBuilder.build());
            Request request = requestBuilder.build();
            response = client.newCall(request).execute();
            // OkHttp does not throw on HTTP error statuses, so a 404 or 500 still returns its
            // body; only exceptions lead to null.
            return response.body().string();
        } catch (Exception e) {
            // Only an unresolved host on a non-forced attempt earns the retry; a second
            // UnknownHostException, or any other error, ends in the warning and null.
            if (e instanceof UnknownHostException && !force) {
                Logs.warn("DNS", "UnknownHostException for " + Uri.parse(url).getHost());
                return Post(url, data, headers, true);
            }
            Logs.warn("Network", "POST " + url + " failed: " + e);
        }
        return null;
    }


    private static String Get(String url, HashMap<String, String> headers, boolean force) {
        try {
            if (Application.isDeveloper()) {
                Logs.verbose("Network", "GET: " + url);
            }
            OkHttpClient client = getBuilder(url, force).build();

            Response response;
            Request.Builder requestBuilder = new Request.Builder();
            requestBuilder.url(url);
            if (headers == null)
                headers = getDefaultHeaders();

            for (Map.Entry m : headers.entrySet()) {
                requestBuilder.addHeader((String) m.getKey(), (String) m.getValue());
            }
            Request request = requestBuilder.build();
            response = client.newCall(request).execute();
            return response.body().string();
        } catch (Exception e) {
            // Same single retry as Post: the forced call switches name resolution for this host to
            // the custom resolver.
            if (e instanceof UnknownHostException && !force) {
                Logs.warn("DNS", "UnknownHostException for " + Uri.parse(url).getHost());
                return Get(url, headers, true);
            }
            Logs.warn("Network", "GET " + url + " failed: " + e);
        }
        return null;
    }

    private static OkHttpClient.Builder getBuilder(String url, boolean force) {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.connectTimeout(10, TimeUnit.SECONDS);
        builder.readTimeout(40, TimeUnit.SECONDS);
        builder.writeTimeout(20, TimeUnit.SECONDS);
        builder.followRedirects(true);

        // The flag key hashes the host with md5, so every URL on the same host shares one setting.
        String key = "FORCE_DNS_BY_HOST_" + Strings.md5(Uri.parse(url).getHost());
        // A flag left by an earlier forced call reuses the custom resolver; a forced call writes
        // the flag for one day (86400 seconds) and uses it; otherwise OkHttp's default system DNS
        // applies.
        if (!force && ExpirablePreferences.read(key, false)) {
            builder.dns(getDns());
            Logs.verbose("DNS", "Force by cache");
        } else if (force) {
            ExpirablePreferences.write(key, true, (int) TimeUnit.DAYS.toSeconds(1));
            builder.dns(getDns());
            Logs.verbose("DNS", "Force write cache");
        } else {
            Logs.verbose("DNS", "Not force");
        }
        return builder;
    }

    public static Dns getDns() {
        return new Dns() {
            // Used to accept a fallback value only when it is a literal IP address, so a malformed
            // entry is skipped.
            Pattern ipPattern = Patterns.IP_ADDRESS;

            @Override
            public List<InetAddress> lookup(String hostname) throws UnknownHostException {
                try {
                    //Gestionar primerio DNS de google para funcionar en todos sitios
                    List<InetAddress> result = DnsResolver.doLookup("8.8.8.8", hostname);
                    // doLookup returns an empty list instead of throwing when a server fails, so
                    // each size check decides whether to try the next server.
                    if (result.size() > 0) return result;

                    //Gestionar OpenDNS
                    result = DnsResolver.doLookup("208.67.222.222", hostname);
                    if (result.size() > 0) return result;

                    result = DnsResolver.doLookup("8.8.4.4", hostname);
                    if (result.size() > 0) return result;

                    // Thrown only to leave the try when all three servers returned nothing; the
                    // catch skips logging it because this is the expected path.
                    throw new UnresolvableHostException();
                } catch (Exception e) {
                    if (!(e instanceof UnresolvableHostException))
                        Logs.logException(e);
                }

                //Ningún DNS ha funcionado
                String fallbackIp = RescueLib.getInstance().getIpByHost(hostname, "");
                // The address from RescueLib, asked with an empty default, takes precedence over
                // the built-in Hosts table.
                if (TextUtils.isEmpty(fallbackIp)) fallbackIp = Hosts.getIpByHostname(hostname);

                if (!TextUtils.isEmpty(fallbackIp) && ipPattern.matcher(fallbackIp).matches()) {
                    Logs.verbose("DNS", "return by hostname IP " + fallbackIp);
                    return Collections.singletonList(InetAddress.getByName(fallbackIp));
                }

                //nada de nada tirar de Android
                Logs.verbose("DNS", "using system resolution");
                // If the system resolver also fails, its UnknownHostException propagates to OkHttp
                // and the request fails.
                return Arrays.asList(InetAddress.getAllByName(hostname));
            }
        };
    }

    private static HashMap<String, String> getDefaultHeaders() {
        HashMap<String, String> ret = new HashMap<>();
        ret.put("Accept", "text/html,application/xhtml+xml,application/xml;q=0.9,image/webp,*/*;q=0.8");
        // Sent only when the caller passes null headers; a caller-supplied map replaces these
        // entirely instead of merging.
        ret.put("X-Requested-With", "JSONHttpRequest");
        ret.put("User-Agent", "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/57.0.2987.133 Safari/537.36");

        return ret;
    }
}
