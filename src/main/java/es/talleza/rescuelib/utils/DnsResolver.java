/*
 * Resolves a hostname to IPv4 addresses by sending one A-record query over UDP to a chosen DNS
 * server with dnsjava, without using the system resolver. doLookup builds and sends the query and
 * hands the answer section to getDnsEntries, which turns each A record into an InetAddress. Any
 * failure yields an empty list, so callers can go on to the next server.
 */
package es.talleza.rescuelib.utils;

import com.talleza.utilities.Logs;

import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Iterator;

import org.xbill.DNS.DClass;
import org.xbill.DNS.Message;
import org.xbill.DNS.Name;
import org.xbill.DNS.RRset;
import org.xbill.DNS.Record;
import org.xbill.DNS.Resolver;
import org.xbill.DNS.Section;
import org.xbill.DNS.SimpleResolver;
import org.xbill.DNS.Type;

public class DnsResolver {

    public static ArrayList<InetAddress> doLookup(String currentDnsServer, String hostname) throws IOException {
        // The setting rescuelib.dns (a JVM system property), when set, replaces the DNS server asked.
        currentDnsServer = System.getProperty("rescuelib.dns", currentDnsServer);
        Logs.verbose("DNS", "Do Lookup of " + hostname + " with dns server " + currentDnsServer);
        try {
            Resolver resolver = new SimpleResolver(currentDnsServer);
            resolver.setTCP(false);
            // A two-second timeout keeps an unreachable server from stalling the chain of servers
            // tried in NetworkHelper.
            resolver.setTimeout(2);
            // Name.fromString treats a name without a trailing dot as relative, so "example.com"
            // is turned into the absolute "example.com." first.
            Name name = Name.fromString(hostname.endsWith(".") ? hostname : hostname + ".");
            Record record = Record.newRecord(name, Type.A, DClass.IN);
            Message query = Message.newQuery(record);
            Message response = resolver.send(query);
            RRset[] rRsets = response.getSectionRRsets(Section.ANSWER);
            return getDnsEntries(hostname, rRsets);
        } catch (Exception e) {
            Logs.verbose("DNS", Logs.exceptionToString(e));
        }
        return new ArrayList<>();
    }


    private static ArrayList<InetAddress> getDnsEntries(String hostname, RRset[] rRsets) throws UnknownHostException {
        ArrayList<InetAddress> entries = new ArrayList<InetAddress>();
        for (int i = 0; i < rRsets.length; i++) {
            Iterator it = rRsets[i].rrs();
            while (it.hasNext()) {
                Record rr = (Record) it.next();
                if (rr.getType() == Type.A) {
                    // The record's text form ends with the address after a tab, so the last field
                    // is the IP; getByName on a literal IP does no further lookup.
                    String data[] = rr.toString().split("\t");
                    Logs.verbose("DNS", "Lookup response for " + hostname + ": " + data[data.length - 1]);
                    entries.add(InetAddress.getByName(data[data.length - 1]));
                }
            }
        }
        return entries;
    }
}
