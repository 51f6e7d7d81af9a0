package com.brabetor.ltq.model;

/**
 * A VPN server; its ip goes into the config's {SERVER_IP}.
 */
public final class VpnServer {
    private final String name;
    private final String ip;
    private final String extra;

    public VpnServer(String name, String ip, String extra) {
        this.name = name;
        this.ip = ip;
        this.extra = extra;
    }

    public String getIp() {
        return ip;
    }
}
