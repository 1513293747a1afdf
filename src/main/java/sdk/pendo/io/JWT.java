/*
 * Exposes three methods that pass their string arguments, including a JWT, unchanged to static
 * methods of an internal class, with no state of their own.
 */
package sdk.pendo.io;

public final class JWT {

    public final void setVisitorData(String openID, String jwt) {
        PendoInternal.d(openID, jwt);
    }

    public final void setAccountData(String accountID, String jwt) {
        PendoInternal.b(accountID, jwt);
    }

    /**
     * The JWT comes first here, while the other two methods pass the id first.
     */
    public final void startSession(String jwt, String accountId) {
        PendoInternal.f(jwt, accountId);
    }
}
