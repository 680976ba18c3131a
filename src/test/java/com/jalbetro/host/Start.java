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

import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The start command: launches the app (ActivityMain, its launcher) under Robolectric, then follows a steps file, one step a line:
 * <pre>
 * tap   &lt;id name or shown text&gt;
 * type  &lt;id name or shown text&gt; &lt;text&gt;   ({sms} in the text: the SMS code the stand-in sent last)
 * key   &lt;id name or shown text&gt; &lt;key, e.g. ENTER&gt;
 * pick  &lt;picture file&gt;         (hands it back to the gallery or camera the app opened last)
 * swipe &lt;id name or shown text&gt; &lt;dp&gt;   (drag down to pull a list to refresh, up to scroll it on)
 * locate &lt;latitude&gt; &lt;longitude&gt;   (the phone gets a fix there: Android's last known location)
 * back
 * wait  [seconds]            (default 2: lets the app's network replies arrive)
 * # a comment
 * </pre>
 * After each step it prints the visible text of the screen on top (with a new toast, and each new intent the app handed
 * to another app) and writes target/screens/NN.png.
 * The app's hosts are served by the server stand-in, started here and reached through the JVM's proxy settings.
 */
public class Start {
    private static final Pattern SMS = Pattern.compile("^\\[stub\\] SMS to \\d+ \\(.*\\): (\\d+)$");

    public static void main(String[] args) throws Exception {
        System.setProperty("robolectric.usePreinstrumentedJars", "false");
        System.setProperty("start.steps", args.length > 0 ? args[0] : "");
        // the server stand-in, and the app's fixed hosts pointed at it
        StubServer server = StubServer.start(0);
        // the SMS the stand-in prints is what the user reads on the phone: {sms} in a typed text
        System.setOut(new PrintStream(System.out, true) {
            @Override
            public void println(String line) {
                Matcher m = SMS.matcher(String.valueOf(line));
                if (m.find()) System.setProperty("start.sms", m.group(1));
                super.println(line);
            }
        });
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
                    case "type": host.type(p[1], p.length > 2 ? p[2].replace("{sms}", System.getProperty("start.sms", "")) : ""); break;
                    case "key": host.key(p[1], p[2]); break;
                    case "pick": host.pick(new File(p[1])); break;
                    case "swipe": host.swipe(p[1], Integer.parseInt(p[2])); break;
                    case "locate": Host.locate(Double.parseDouble(p[1]), Double.parseDouble(p[2])); break;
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
