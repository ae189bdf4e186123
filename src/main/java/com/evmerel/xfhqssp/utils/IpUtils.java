/*
 * Finds a local IPv4 address by walking each network interface and then each of its addresses.
 */
package com.evmerel.xfhqssp.utils;

import android.content.Context;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

public class IpUtils {

    /**
     * The device's first non-loopback IPv4 address, "" when there is none.
     */
    public static String getIp(Context context) {
        try {
            // Returns the first match, so with several interfaces up the result follows
            // enumeration order; any exception, a SocketException for one, falls through to "".
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(ni.getInetAddresses())) {
                    if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }
}
