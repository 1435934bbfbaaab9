package com.dravoro.lucky;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;

/** Entry point of `mvn test-compile exec:java`: runs {@link Launch} and exits (Robolectric's threads are not daemons). */
public class LaunchMain {
    public static void main(String[] args) {
        System.setProperty("robolectric.usePreinstrumentedJars", "false");
        // HTTPS that the served SDKs send (statistics) goes to a closed port of this machine.
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", "9");
        Result result = JUnitCore.runClasses(Launch.class);
        result.getFailures().forEach(f -> System.out.println(f.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }
}
