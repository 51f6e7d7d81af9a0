package app.tv.core.data.api;

/**
 * Portal routes.
 */
public final class Endpoints {
    private Endpoints() {
    }

    /**
     * Takes the portal URL, username and password.
     */
    public static String getEpgUrl() {
        // For String.format with the portal URL, username and password, in that order.
        return "%s/xmltv.php?username=%s&password=%s";
    }
}
