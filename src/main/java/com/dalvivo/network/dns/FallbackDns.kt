/*
 * Resolves a host through the system DNS and appends one more address from a fixed lookup. If
 * either lookup throws UnknownHostException, the exception is printed and the addresses gathered
 * so far are returned, possibly none.
 */
package com.dalvivo.network.dns

import java.net.InetAddress
import java.net.UnknownHostException
import okhttp3.Dns

class FallbackDns: Dns {
    override fun lookup(hostname: String): MutableList<InetAddress> {
        var addr = arrayListOf<InetAddress>();
        try {
            var dnss = Dns.SYSTEM.lookup(hostname);

            if(!dnss.isEmpty()){
                addr.addAll(dnss)
            }
            val address: InetAddress = InetAddress.getByName("")
            addr.add(address)
        } catch (e: UnknownHostException) {
            e.printStackTrace()
        }
        return addr
    }
}
