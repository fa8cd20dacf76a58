/*
 * The host's part of the start command: runs the app under Robolectric with the backend stand-in and reads typed
 * commands from standard input, printing what the screen shows after each. Commands:
 *   tap TEXT|@id (TEXT#N|@id#N: the N-th)   type FIELD = TEXT (FIELD: @id or hint)   row N [@list]   back   up   drawer
 *   scroll N|end [@list] (row N of the list, or its last, to the top)
 *   rate @id N (stars)  link URL   notification N   wait [MS]   screen   png FILE   quit
 *   network off|on      home   later MS (time passes)   play MS LENGTH (the video in front, to a moment)
 *   server CODE [PATH]  (the backend stand-in answers all calls, or those under PATH, with CODE; 0: normally)
 *   expire tokens       (the access tokens given so far expire)
 * -Dtablet=true runs it as the tablet of the tests (sw600dp, 960x600 dp, landscape).
 */
package com.elberex.stubs.host;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Request;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import com.elberex.stubs.backend.Backend;

import java.io.BufferedReader;
import java.io.InputStreamReader;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    public static void main(String[] args) {
        Result result = new JUnitCore().run(Request.method(Start.class, Boolean.getBoolean("tablet") ? "tablet" : "phone"));
        result.getFailures().forEach(f -> System.out.println(f.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void phone() throws Exception {
        run(Device.start(false));
    }

    /** The tablet's configuration is given from the app's creation: the module routers take it then. */
    @Test
    @Config(qualifiers = "sw600dp-w960dp-h600dp-land")
    public void tablet() throws Exception {
        run(Device.start(true));
    }

    private static void run(Device device) throws Exception {
        System.out.print(device.screen());
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        String line;
        while ((line = in.readLine()) != null) {
            line = line.trim();
            if (line.isEmpty()) continue;
            String command = line.split("\\s+")[0];
            String rest = line.substring(command.length()).trim();
            String[] words = rest.split("\\s+");
            try {
                switch (command) {
                    case "quit": return;
                    case "tap": device.tap(rest); break;
                    case "type":
                        int eq = rest.indexOf(" = ");
                        device.type(rest.substring(0, eq), rest.substring(eq + 3));
                        break;
                    case "row": device.row(words.length > 1 ? words[1] : null, Integer.parseInt(words[0])); break;
                    case "scroll":
                        device.scroll(words.length > 1 ? words[1] : null, "end".equals(words[0]) ? -1 : Integer.parseInt(words[0]));
                        break;
                    case "back": device.back(); break;
                    case "up": device.up(); break;
                    case "drawer": device.drawer(); break;
                    case "link": device.link(rest); break;
                    case "rate": device.rate(words[0], Float.parseFloat(words[1])); break;
                    case "notification": device.notification(Integer.parseInt(rest)); break;
                    case "network": device.network("on".equals(rest)); break;
                    case "home": device.home(); break;
                    case "later": device.later(Long.parseLong(rest)); break;
                    case "play": device.play(Integer.parseInt(words[0]), Integer.parseInt(words[1])); break;
                    case "server":
                        Backend.start().statePath = words.length > 1 ? words[1] : "";
                        Backend.start().state = Integer.parseInt(words[0]);
                        break;
                    case "expire": Backend.start().expireAccessTokens(); break;
                    case "wait": device.waitFor(rest.isEmpty() ? 1000 : Long.parseLong(rest)); break;
                    case "png": device.png(rest); System.out.println("saved " + rest); break;
                    case "screen": break;
                    default: System.out.println("? unknown command: " + command); continue;
                }
            } catch (Exception e) {
                System.out.println("! " + e);
            }
            System.out.print(device.screen());
        }
    }
}
