/*
 * A host name paired with an IP address.
 */
package es.talleza.rescuelib.model;

public class DnsEntry {
    public String host;
    public String ip;
}
