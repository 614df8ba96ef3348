package com.braneza.bbe.tools;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

/**
 * The start command (`mvn -q test-compile exec:java`): runs the stand-in server and launches StartActivity under
 * Robolectric, printing what each screen shows. Robolectric works only inside its JUnit runner, hence JUnitCore.
 * -Dbbe.user=LOGIN -Dbbe.site=SITE_NAME also logs in (password 123456) and shows the main screen.
 */
public class RunApp {
    public static void main(String[] args) {
        Result r = JUnitCore.runClasses(LaunchScenario.class);
        for (Failure f : r.getFailures()) {
            System.err.println(f.getTestHeader() + ": " + f.getTrace());
        }
        System.out.println(r.wasSuccessful() ? "RunApp: OK" : "RunApp: FAILED");
        // Robolectric leaves non-daemon threads behind
        System.exit(r.wasSuccessful() ? 0 : 1);
    }
}
