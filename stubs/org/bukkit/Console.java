// Stand-in for a Minecraft server's console: each line is a player's action, raised as the event a
// real server raises for it.
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.entity.EntityDamageByBlockEvent;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.EntityDamageEvent.DamageCause;
import org.bukkit.event.entity.EntityTargetLivingEntityEvent;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;

public class Console {
	private static final Map<String, Player> players = new HashMap<String, Player>();

	private static Player player(String name) {
		return Objects.requireNonNull(players.get(name));
	}

	public static void main(String[] args) throws Exception {
		Server server = new Server();
		JavaPlugin plugin = server.load(new File("."));
		PluginManager manager = server.getPluginManager();
		World world = new World();
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		for (String line; (line = in.readLine()) != null && !(line = line.trim()).equals("stop");) {
			String[] words = line.split("\\s+");
			try {
				Event event;
				switch (words[0]) {
				case "join":
					players.put(words[1], new Player(world, Arrays.copyOfRange(words, 2, words.length)));
					continue;
				case "command":
					manager.callEvent(new PlayerCommandPreprocessEvent(player(words[1]), line.split("\\s+", 3)[2]));
					continue;
				case "move":
					// A real server raises the move before the position changes, with from and to,
					// and undoes it if cancelled; here the player is moved first and cancelling
					// changes nothing.
					player(words[1]).teleport(new Location(Double.parseDouble(words[2]), Double.parseDouble(words[3]), Double.parseDouble(words[4])));
					manager.callEvent(new PlayerMoveEvent(player(words[1])));
					continue;
				case "damage":
					event = new EntityDamageEvent(player(words[1]), DamageCause.valueOf(words[2]));
					break;
				case "block":
					event = new EntityDamageByBlockEvent(player(words[1]), DamageCause.valueOf(words[2]));
					break;
				case "attack":
					Entity damager = players.containsKey(words[1]) ? players.get(words[1]) : new Entity();
					event = new EntityDamageByEntityEvent(damager, player(words[2]), DamageCause.valueOf(words.length > 3 ? words[3] : "ENTITY_ATTACK"));
					break;
				case "target":
					event = new EntityTargetLivingEntityEvent(player(words[1]));
					break;
				default:
					throw new IllegalArgumentException(words[0]);
				}
				manager.callEvent(event);
				System.out.println(line + ": " + (event.isCancelled() ? "cancelled" : "not cancelled"));
			} catch (RuntimeException e) {
				System.out.println("usage: join NAME [PERMISSION...] | command NAME TEXT | move NAME X Y Z | damage NAME CAUSE"
						+ " | block NAME CAUSE | attack DAMAGER NAME [CAUSE] | target NAME | stop");
			}
		}
		plugin.onDisable();
		System.exit(0);
	}
}
