// Stand-in for a Minecraft server's console, written for running and testing JalriVel here (see README).
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

import org.bukkit.command.CommandSender;

/** Starts the server in the working directory and plays the console lines of standard input. */
public final class Console {

    private Console() { }

    public static void main(String[] args) throws IOException {
        Server server = new Server(new File("."));
        server.load();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        // One server tick after each line.
        for (String line; (line = in.readLine()) != null && !line.trim().equals("stop"); server.tick()) {
            String[] w = line.trim().split(" +");
            try {
                switch (w[0]) {
                    case "" -> { }
                    case "join" -> server.join(w[1], w.length > 5
                            ? new Location(new World(w[2]), Double.parseDouble(w[3]), Double.parseDouble(w[4]), Double.parseDouble(w[5]))
                            : new Location(new World("world"), 0, 0, 0));
                    case "quit" -> server.quit(server.online(w[1]));
                    case "perm" -> server.player(w[1]).addPermission(w[2]);
                    case "die" -> server.die(server.online(w[1]), w.length > 2 ? server.online(w[2]) : null);
                    case "tab" -> server.tabComplete(sender(server, w[1]), line.substring(line.indexOf('/') + 1));
                    default -> server.dispatch(sender(server, w[0]), line.substring(line.indexOf('/') + 1));
                }
            } catch (RuntimeException e) {
                System.out.println("error: " + e.getMessage());
            }
        }
        server.stop();
    }

    // A line that starts with the command is the console's.
    private static CommandSender sender(Server server, String word) {
        return word.startsWith("/") ? server.console : server.online(word);
    }
}
