/*
 * The host's part of the start command: runs the app under Robolectric with the backend stand-in and reads typed
 * commands from standard input, printing what the screen shows after each. Commands:
 *   tap TEXT|@id        type FIELD = TEXT (FIELD: @id or hint)   row N [@list]   back   up   drawer
 *   link URL            notification N   wait [MS]   screen   png FILE   quit
 * -Dtablet=true runs it with the sw600dp configuration.
 */
package com.elberex.stubs.host;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.BufferedReader;
import java.io.InputStreamReader;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    public static void main(String[] args) {
        Result result = new JUnitCore().run(Start.class);
        result.getFailures().forEach(f -> System.out.println(f.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() throws Exception {
        Device device = Device.start(Boolean.getBoolean("tablet"));
        System.out.print(device.screen());
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        String line;
        while ((line = in.readLine()) != null) {
            line = line.trim();
            if (line.isEmpty()) continue;
            String command = line.split("\\s+")[0];
            String rest = line.substring(command.length()).trim();
            try {
                switch (command) {
                    case "quit": return;
                    case "tap": device.tap(rest); break;
                    case "type":
                        int eq = rest.indexOf(" = ");
                        device.type(rest.substring(0, eq), rest.substring(eq + 3));
                        break;
                    case "row":
                        String[] parts = rest.split("\\s+");
                        device.row(parts.length > 1 ? parts[1] : null, Integer.parseInt(parts[0]));
                        break;
                    case "back": device.back(); break;
                    case "up": device.up(); break;
                    case "drawer": device.drawer(); break;
                    case "link": device.link(rest); break;
                    case "notification": device.notification(Integer.parseInt(rest)); break;
                    case "wait": device.waitFor(rest.isEmpty() ? 1000 : Long.parseLong(rest)); break;
                    case "png": device.png(rest); System.out.println("saved " + rest); break;
                    case "screen": break;
                    default: System.out.println("? unknown command: " + command); continue;
                }
            } catch (RuntimeException e) {
                System.out.println("! " + e);
            }
            System.out.print(device.screen());
        }
    }
}
