/*
 * Checks HTTP Basic credentials on every request before resource matching, and installs a
 * SecurityContext whose principal is the user name. A successful check also stores the matching
 * store's id in ThreadContext, and the resources read it from there. The user name must be a store
 * id made of digits. The password must equal either the store's password or its
 * BEER_SAVER_ACCESS_TOKEN parameter. Failures become WebApplicationExceptions with status 401 or
 * 400.
 */
package com.valvaza.rest.beersaver;

import com.valvaza.Store;
import com.valvaza.mysql.System;
import com.valvaza.rest.ThreadContext;

import java.io.IOException;
import java.security.Principal;
import java.sql.SQLException;

import javax.inject.Inject;
import javax.ws.rs.WebApplicationException;
import javax.ws.rs.container.ContainerRequestContext;
import javax.ws.rs.container.ContainerRequestFilter;
import javax.ws.rs.container.PreMatching;
import javax.ws.rs.core.Request;
import javax.ws.rs.core.SecurityContext;
import javax.ws.rs.core.UriInfo;
import javax.ws.rs.ext.Provider;

import org.glassfish.jersey.internal.util.Base64;
import org.glassfish.jersey.server.ContainerRequest;

@Provider
@PreMatching
public class SecurityFilter implements ContainerRequestFilter {
    /**
     * Resolved only when isSecure is called, through the injected provider, so the current
     * request's URI is used.
     */
    @Inject
    javax.inject.Provider<UriInfo> uriInfo;

    @Override
    public void filter(ContainerRequestContext filterContext) throws IOException {
        // authenticate throws on any failure, so the security context is set only for users who
        // passed the check.
        User user = authenticate(filterContext.getRequest());
        filterContext.setSecurityContext(new Authorizer(user));
    }

    private User authenticate(Request request) {
        // Extract authentication credentials.
        String authentication = ((ContainerRequest) request).getHeaderString("Authorization");

        // A missing header or any scheme other than Basic aborts the request with a 401.
        if (authentication == null) {
            throw new WebApplicationException("Authentication credentials are required", 401);
        }
        if (!authentication.startsWith("Basic ")) {
            throw new WebApplicationException("Only HTTP Basic authentication is supported", 401);
        }

        authentication = authentication.substring("Basic ".length());
        // The decoded "user:password" is split at the first ':', so the password may contain ':'.
        // An empty password, as in "12:", gives a 400.
        String[] values = Base64.decodeAsString(authentication).split(":", 2);
        if (values.length < 2) {
            // Reached when the decoded text has no ':' at all, for example "12".
            throw new WebApplicationException(400); // "Invalid syntax for username and password"
        }

        String username = values[0];
        String password = values[1];
        // A missing or empty password is treated as bad syntax (400), not as a wrong password
        // (401).
        if ((username == null) || (password == null) || password.isEmpty()) {
            throw new WebApplicationException(400);
        }

        //--- Validate the extracted credentials
        User user = new User(username);
        // A non-numeric user name, an unknown store or a wrong password all give authenticate a
        // false result and lead to this 401.
        if (!user.authenticate(password))
            throw new WebApplicationException("Invalid username or password", 401);

        return user;
    }

    /**
     * SecurityContext built from the authenticated user. isUserInRole returns true for every role.
     */
    public class Authorizer implements SecurityContext {
        private User user;
        private Principal principal;

        public Authorizer(final User user) {
            this.user = user;
            // The principal name is the user name, which the resources check again with the same
            // digits-only pattern.
            this.principal = new Principal() {
                @Override
                public String getName() {
                    return user.username;
                }
            };
        }

        @Override
        public Principal getUserPrincipal() {
            return this.principal;
        }

        public boolean isUserInRole(String role) {
            return true;
        }

        public boolean isSecure() {
            // Reports secure only when the request URI's scheme is exactly "https".
            return "https".equals(uriInfo.get().getRequestUri().getScheme());
        }

        public String getAuthenticationScheme() {
            return "BASIC";
        }
    }

    /**
     * Holds the user name and validates the user's credentials
     * against the store's password or access token.
     */
    public class User {
        /**
         * The decoded Basic user name, which is expected to be a store id.
         */
        public String username;

        public User(String username) {
            this.username = username;
        }

        /**
         * Returns true only when the numeric user name resolves to a loaded store and the password
         * matches. As a side effect it sets the ThreadContext store id to that store's id on
         * success and to null on failure.
         */
        public boolean authenticate(String password) {
            boolean authenticated = false;
            // Names with any non-digit skip the lookup entirely and stay unauthenticated.
            if (username.matches("[0-9]*")) {
                try {
                    Store store = System.getInstance().getStore(Long.parseLong(username), true, false);
                    if (store != null) {
                        // A store that exists but is still loading ends the request with a
                        // RuntimeException instead of a 401.
                        if (!store.isLoaded()) {
                            throw new RuntimeException("Store loading...");
                        }
                        ThreadContext tc = ThreadContext.get();
                        // The password must equal the store's password, which the terminals
                        // send, or its BEER_SAVER_ACCESS_TOKEN parameter.
                        authenticated = store.getPassword().equals(password) || store.getParam("BEER_SAVER_ACCESS_TOKEN").equals(password);
                        // Clearing the id on failure keeps a store id from an earlier
                        // authentication on this context from surviving a wrong password.
                        tc.setStoreId(authenticated ? store.getId() : null);
                    }
                } catch (SQLException e) {
                    e.printStackTrace();
                }
            }
            return authenticated;
        }
    }
}
