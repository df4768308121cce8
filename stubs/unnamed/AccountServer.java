package unnamed;

/**
 * Stand-in for the account (sign-in) server, which is not rebuilt here.
 * It knows no accounts, so it authorizes none.
 */
public final class AccountServer {
    public static boolean isAuthorized(String user) {
        return false;
    }
}
