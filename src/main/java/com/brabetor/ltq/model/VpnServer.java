package com.brabetor.ltq.model;

/**
 * A VPN server; its ip goes into the config's {SERVER_IP}.
 */
public final class VpnServer {
    /**
     * Set once in the constructor and stored as given.
     */
    private final String ip;

    public VpnServer(String name, String ip, String extra) {
        this.ip = ip;
    }

    public String getIp() {
        return ip;
    }
}
