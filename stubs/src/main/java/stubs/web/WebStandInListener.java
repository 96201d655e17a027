// Part of the web stand-in: starts it before the first test, so TLS is set up before Robolectric loads.
package stubs.web;

import org.junit.runner.Description;
import org.junit.runner.notification.RunListener;

/**
 * Registered with surefire: the web stand-in is up before the first test runs (and before
 * Robolectric installs its TLS providers, see WebStandIn.warmUp).
 */
public class WebStandInListener extends RunListener {
    @Override
    public void testRunStarted(Description description) {
        WebStandIn.start();
    }

    @Override
    public void testStarted(Description description) {
        WebStandIn.start();
    }
}
