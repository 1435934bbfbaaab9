package com.dravoro.lucky;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;

/** Entry point of `mvn test-compile exec:java`: runs {@link Launch} and exits (Robolectric's threads are not daemons). */
public class LaunchMain {
    public static void main(String[] args) {
        System.setProperty("robolectric.usePreinstrumentedJars", "false");
        Result result = JUnitCore.runClasses(Launch.class);
        result.getFailures().forEach(f -> System.out.println(f.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }
}
