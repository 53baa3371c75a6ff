/*
 * Checks that SentryScopeConfigurer.configureScope copies a string map into the Sentry scope's
 * extras, and that a ChangeQuickRedirect that claims the call keeps it from touching the scope.
 * Sentry is started inside the test; after each test the redirect is cleared and Sentry is closed.
 */
package com.calvalio.pub.sentry;

import static org.junit.Assert.assertEquals;

import com.base.autopathbase.ChangeQuickRedirect;

import io.sentry.Sentry;

import org.junit.After;
import org.junit.Test;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class SentryScopeConfigurerTest {

    /**
     * Reads the extras back by copying them out inside a configureScope callback.
     */
    private static Map<String, Object> scopeExtras() {
        Map<String, Object> extras = new HashMap<>();
        Sentry.configureScope(scope -> extras.putAll(scope.getExtras()));
        return extras;
    }

    @After
    public void closeSentry() {
        SentryScopeConfigurer.changeQuickRedirect = null;
        Sentry.close();
    }

    @Test
    public void extrasGoOnTheScopeUnlessARedirectTakesTheCall() {
        Sentry.init(options -> options.setDsn("http://key@127.0.0.1:1/1"));
        Map<String, String> extras = new HashMap<>();
        extras.put("role_id", "r1");
        extras.put("server", "s1");
        SentryScopeConfigurer.configureScope(extras);
        assertEquals(new HashMap<>(extras), scopeExtras());

        // Answers only for method number 16777 and returns null, so the second call changes
        // nothing and the first values stay.
        SentryScopeConfigurer.changeQuickRedirect = new ChangeQuickRedirect() {
            public boolean isSupport(int methodNumber, Object[] args) {
                return methodNumber == 16777;
            }

            public Object accessDispatch(int methodNumber, Object[] args) {
                return null;
            }
        };
        SentryScopeConfigurer.configureScope(Collections.singletonMap("role_id", "patched"));
        assertEquals(new HashMap<>(extras), scopeExtras());
    }
}
