/*
 * Exercises NetworkHelper's GET and POST against an echo endpoint. It also checks the fallback to
 * a rescue DNS entry when a host does not resolve, and DnsResolver.doLookup against a UDP
 * responder bound to the loopback DNS port. setUp runs StandIns.initUtilities before every test,
 * and the fallback test also calls StandIns.initRescue before its request. Echo replies are parsed
 * with Gson, and the assertions read the method, headers and body fields the server sends back.
 */
package es.talleza.rescuelib.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.talleza.utilities.ExpirablePreferences;
import com.talleza.utilities.StandIns;
import com.talleza.utilities.Strings;


import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.xbill.DNS.ARecord;
import org.xbill.DNS.DClass;
import org.xbill.DNS.Flags;
import org.xbill.DNS.Message;
import org.xbill.DNS.Section;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.Collections;
import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
public class NetworkHelperTest {

    @Before
    public void setUp() throws Exception {
        StandIns.initUtilities();
    }

    @Test
    public void getAndPostReachTheServerWithTheDefaultHeaders() {
        JsonObject get = new JsonParser().parse(NetworkHelper.Get("http://api.example/echo")).getAsJsonObject();
        // Puts the single pair in a HashMap. With one key the form-encoded body has no ampersand,
        // so the echo shows exactly q=bamba.
        HashMap<String, String> form = new HashMap<>(Collections.singletonMap("q", "bamba"));
        // The GET goes over http and the POST over https, so both schemes pass through the helper
        // in one test.
        JsonObject post = new JsonParser().parse(NetworkHelper.Post("https://api.example/echo", form, null)).getAsJsonObject();

        assertEquals("GET", get.get("method").getAsString());
        // Header names are looked up as the echo spells them, with only the first letter
        // capitalised.
        assertEquals("JSONHttpRequest", get.getAsJsonObject("headers").get("X-requested-with").getAsString());
        assertEquals("POST", post.get("method").getAsString());
        assertTrue(post.getAsJsonObject("headers").get("User-agent").getAsString().startsWith("Mozilla/5.0"));
        assertEquals("q=bamba", post.get("body").getAsString());
    }

    @Test
    public void anUnresolvableHostIsReachedThroughTheRescueDnsEntry() throws Exception {
        StandIns.initRescue();

        // mirror.api.example is in no hosts file, and no DNS server answers on 127.0.0.1.
        String answer = NetworkHelper.Get("http://mirror.api.example/echo");

        // The reply is the assertion message, so a failure prints what actually came back.
        assertTrue(answer, answer.contains("\"Host\":\"mirror.api.example\""));
        // A successful fallback leaves a flag keyed by the MD5 of the host name. The default of
        // false makes a missing flag fail the test.
        assertTrue("later requests go through the fallback at once",
                ExpirablePreferences.read("FORCE_DNS_BY_HOST_" + Strings.md5("mirror.api.example"), false));
    }

    @Test
    public void doLookupAnswersFromTheDnsServer() throws Exception {
        // Binding port 53 needs privileges on Unix-like hosts. The socket is closed in the finally
        // block so later runs can bind it again.
        final DatagramSocket socket = new DatagramSocket(new InetSocketAddress("127.0.0.1", 53));
        Thread responder = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // 512 bytes is the classic maximum size of a UDP DNS message, enough for a
                    // single query.
                    DatagramPacket packet = new DatagramPacket(new byte[512], 512);
                    // Only one query is answered; after the reply the thread ends, so a second
                    // query would get nothing.
                    socket.receive(packet);
                    Message query = new Message(packet.getData());
                    // The reply reuses the query's ID so the resolver can match it, and QR marks
                    // it as a response rather than a question.
                    Message response = new Message(query.getHeader().getID());
                    response.getHeader().setFlag(Flags.QR);
                    response.addRecord(query.getQuestion(), Section.QUESTION);
                    // A single A record with a 60-second TTL maps whatever name was asked to
                    // 192.0.2.7.
                    response.addRecord(new ARecord(query.getQuestion().getName(), DClass.IN, 60,
                            InetAddress.getByName("192.0.2.7")), Section.ANSWER);
                    byte[] wire = response.toWire();
                    socket.send(new DatagramPacket(wire, wire.length, packet.getSocketAddress()));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        responder.start();
        try {
            assertEquals("[/192.0.2.7]", DnsResolver.doLookup("127.0.0.1", "songs.example").toString());
        } finally {
            // Closing the socket also unblocks a responder still waiting in receive; the resulting
            // exception is only printed.
            socket.close();
        }
    }
}
