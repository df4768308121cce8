/*
 * Receives the result of AuthState.refreshAuthorization and acts on none of it.
 */
package unnamed;

public final class AuthCallback {
    public AuthCallback(int kind) {
    }

    public void invoke(boolean authorized) {
        // the player reads the stored IS_AUTHORIZED itself
    }
}
