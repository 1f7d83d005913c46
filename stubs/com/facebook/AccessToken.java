/*
 * Stand-in for the Facebook SDK's AccessToken (the sign-in service can't be reached here): the
 * signed-in user's token, id, granted permissions and source. The current token is kept in memory
 * for the run: LoginButton sets it when it signs in, LoginManager.logOut clears it.
 */
package com.facebook;

import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public final class AccessToken {
    private static AccessToken currentAccessToken;

    private final String token;
    private final String userId;
    private final Set<String> permissions;
    private final AccessTokenSource source;

    public AccessToken(String token, String userId, Collection<String> permissions, AccessTokenSource source) {
        this.token = token;
        this.userId = userId;
        this.permissions = Collections.unmodifiableSet(new HashSet<>(permissions));
        this.source = source;
    }

    public static AccessToken getCurrentAccessToken() {
        return currentAccessToken;
    }

    public static void setCurrentAccessToken(AccessToken accessToken) {
        // Held only in memory; Facebook's SDK also saves it so it outlives the process.
        currentAccessToken = accessToken;
    }

    public String getToken() {
        return token;
    }

    public String getUserId() {
        return userId;
    }

    public Set<String> getPermissions() {
        return permissions;
    }

    public AccessTokenSource getSource() {
        return source;
    }
}
