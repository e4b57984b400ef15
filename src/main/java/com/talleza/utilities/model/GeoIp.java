package com.talleza.utilities.model;

/**
 * The geo-IP service's answer for the device's public address.
 */
public class GeoIp {
    public String country;
    public String countryCode;
    public String isp;
    public String ispOrg;
    public String ip;
}
