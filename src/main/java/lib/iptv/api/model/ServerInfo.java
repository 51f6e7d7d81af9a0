/*
 * Immutable holder of the protocol, host and port that Stream.url joins into the base of each
 * media route; all three are strings and are concatenated exactly as given.
 */
package lib.iptv.api.model;

/**
 * Where the portal serves its media: protocol://url:port.
 */
public class ServerInfo {
    private final String url;
    private final String port;
    private final String protocol;

    public ServerInfo(String url, String port, String protocol) {
        this.url = url;
        this.port = port;
        this.protocol = protocol;
    }

    public String getUrl() {
        return url;
    }

    public String getPort() {
        return port;
    }

    public String getProtocol() {
        return protocol;
    }
}
