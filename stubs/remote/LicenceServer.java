// Stand-in for the licence server that confirms the older screens' purchase codes (it can't be
// had): it refuses every code, so util.CodeValidator never counts a product as bought.
package remote;

public final class LicenceServer {
    private LicenceServer() {
    }

    /** Whether the server confirms code for product on the device: never. */
    public static boolean confirm(String deviceId, String product, String code) {
        return false;
    }
}
