package com.jalbetro.host;

import com.jalbetro.stub.StubServer;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

/**
 * The start command: launches the app (ActivityMain, its launcher) under Robolectric, then follows a steps file, one step a line:
 * <pre>
 * tap   &lt;id name or shown text&gt;
 * type  &lt;id name or shown text&gt; &lt;text&gt;
 * swipe &lt;id name or shown text&gt; &lt;dp&gt;   (drag down to pull a list to refresh, up to scroll it on)
 * back
 * wait  [seconds]            (default 2: lets the app's network replies arrive)
 * # a comment
 * </pre>
 * After each step it prints the visible text of the screen on top and writes target/screens/NN.png.
 * The app's hosts are served by the server stand-in, started here and reached through the JVM's proxy settings.
 */
public class Start {
    public static void main(String[] args) throws Exception {
        System.setProperty("robolectric.usePreinstrumentedJars", "false");
        System.setProperty("start.steps", args.length > 0 ? args[0] : "");
        // the server stand-in, and the app's fixed hosts pointed at it
        StubServer server = StubServer.start(0);
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.port()));
        Result result = JUnitCore.runClasses(Run.class);
        for (Failure f : result.getFailures()) System.err.println(f.getTrace());
        server.stop();
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @RunWith(RobolectricTestRunner.class)
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public static class Run {
        @Test
        public void run() throws Exception {
            String file = System.getProperty("start.steps", "");
            List<String> steps = file.isEmpty() ? List.of() : Files.readAllLines(Paths.get(file), StandardCharsets.UTF_8);
            Host host = new Host().waitFor(2000);
            show(host, 0, "start");
            int n = 0;
            for (String line : steps) {
                String step = line.trim();
                if (step.isEmpty() || step.startsWith("#")) continue;
                String[] p = step.split("\\s+", 3);
                switch (p[0]) {
                    case "tap": host.tap(step.substring(4).trim()); break;
                    case "type": host.type(p[1], p.length > 2 ? p[2] : ""); break;
                    case "swipe": host.swipe(p[1], Integer.parseInt(p[2])); break;
                    case "back": host.back(); break;
                    case "wait": host.waitFor((long) (1000 * (p.length > 1 ? Double.parseDouble(p[1]) : 2))); break;
                    default: throw new IllegalArgumentException("unknown step: " + step);
                }
                show(host, ++n, step);
                if (host.top() == null) break;
            }
        }

        private static void show(Host host, int n, String step) throws Exception {
            if (host.top() == null) {
                System.out.println("== " + n + ": " + step + " -> the app has exited");
                return;
            }
            String name = String.format("%02d", n);
            host.snap(name);
            System.out.println("== " + n + ": " + step + " -> " + host.top().getClass().getSimpleName()
                    + " (target/screens/" + name + ".png)");
            System.out.println(host.text());
        }
    }
}
