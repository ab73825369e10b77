package com.pelvomex.xiaoniuandroid.host;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

/**
 * The README's start command (`mvn -B -q test-compile exec:exec@start`): runs the program in Robolectric, its host
 * here, from the manifest's launcher activity, with the backend stand-in up, and shows where it got.
 */
public class Start {

    public static void main(String[] args) {
        Result result = new JUnitCore().run(StartRun.class);
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }
}
