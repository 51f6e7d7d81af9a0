/*
 * Immutable snapshot of a portal account: credentials, status text, expiry and connection limit,
 * with no logic of its own. Stream.url copies the username and password straight into every media
 * route.
 */
package lib.iptv.api.model;

/**
 * A portal account as the portal reports it; status is "Active" or "Expired", expDate in unix seconds.
 */
public class User {
    private final String username;
    private final String password;
    private final String status;
    /**
     * Stored in seconds, so multiply by 1000 before comparing it with System.currentTimeMillis().
     */
    private final long expDate;
    private final int maxConnections;

    public User(String username, String password, String status, long expDate, int maxConnections) {
        this.username = username;
        this.password = password;
        this.status = status;
        this.expDate = expDate;
        this.maxConnections = maxConnections;
    }

    public String getUsername() {
        return username;
    }

    public String getPassword() {
        return password;
    }

    public String getStatus() {
        return status;
    }

    public long getExpDate() {
        return expDate;
    }

    public int getMaxConnections() {
        return maxConnections;
    }
}
