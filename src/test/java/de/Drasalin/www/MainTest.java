/*
 * Drives the plug-in through the stub server: load enables Main over an optional config.yml in a
 * temporary folder, set flips one boolean in that file and rereads it, and cancelled raises an
 * event and reports whether a handler cancelled it. Players gain immunity by sending /back, and
 * the tests then check main.back and the fireworks kept in the shared world. Each test must call
 * load before set or any event.
 */
package de.Drasalin.www;

import static org.bukkit.event.entity.EntityDamageEvent.DamageCause.CONTACT;
import static org.bukkit.event.entity.EntityDamageEvent.DamageCause.FALL;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;

import org.bukkit.Server;
import org.bukkit.World;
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
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.yaml.snakeyaml.Yaml;

/** Loads the plug-in as the stand-in server does and raises events through its plugin manager. */
class MainTest {
	@TempDir
	Path dir;
	Server server;
	Main main;
	Path config;
	World world = new World();
	Entity zombie = new Entity();

	/** Enables the plug-in over a config.yml holding yaml, or none when yaml is null. */
	void load(String yaml) throws Exception {
		// Must match the folder Server.load builds, plugins/ plus the plugin.yml name, or set
		// edits a file the plug-in never reads.
		config = dir.resolve("plugins/SafeBack/config.yml");
		// With null nothing is written, so the file left in this folder by an earlier load and set
		// is reused.
		if (yaml != null) {
			Files.createDirectories(config.getParent());
			Files.writeString(config, yaml);
		}
		// A fresh server brings a fresh plugin manager, so the previous Main's listeners no longer
		// see events.
		server = new Server();
		main = (Main) server.load(dir.toFile());
	}

	/** Rewrites one key of the saved config.yml and has the plug-in read it again. */
	void set(String key, boolean value) throws Exception {
		// Plain text swap: set("Alias", false) turns every "  Alias: true", at any indent of two
		// or more spaces, into "  Alias: false"; a key that is absent or already holds value
		// leaves the file unchanged.
		Files.writeString(config, Files.readString(config).replace("  " + key + ": " + !value, "  " + key + ": " + value));
		// Only rereads the file; the alias checks below call load again for their change to show.
		main.reloadConfig();
	}

	boolean cancelled(Event event) {
		server.getPluginManager().callEvent(event);
		return event.isCancelled();
	}

	boolean attack(Entity damager, Entity entity) {
		return cancelled(new EntityDamageByEntityEvent(damager, entity, DamageCause.ENTITY_ATTACK));
	}

	Player send(String command, String... permissions) {
		Player player = new Player(world, permissions);
		cancelled(new PlayerCommandPreprocessEvent(player, command));
		return player;
	}

	Player back(String... permissions) {
		return send("/back", permissions);
	}

	@Test
	void enableWritesDefaultsKeepsValuesAndSetsAliases() throws Exception {
		load("Immunity:\n  time: 1\n");
		Map<String, Map<String, Object>> file = new Yaml().load(Files.readString(config));
		assertEquals(21, file.get("Immunity").size());
		assertEquals(1, file.get("Immunity").get("time"));
		assertEquals(Map.of("Essentials", true, "Command", Map.of("Alias", true)), file.get("Plugin"));
		assertTrue(main.back.containsKey(send("/ereturn")));
		set("Alias", false);
		load(null);
		assertFalse(main.back.containsKey(send("/return")));
		set("Alias", true);
		set("Essentials", false);
		load(null);
		assertFalse(main.back.containsKey(send("/eback")));
	}

	@Test
	void backStartsImmunityWithBurstFirework() throws Exception {
		load(null);
		assertEquals(20000L, main.back.get(back()));
		assertEquals("[firework at (0.0, 64.0, 0.0): [FUCHSIA BURST], power 1]", world.getEntities().toString());
		assertFalse(main.back.containsKey(send("/back home")));
		assertEquals(1, world.getEntities().size());
	}

	@Test
	void countdownEndsImmunity() throws Exception {
		load("Immunity:\n  time: 2\n");
		Player steve = back();
		Thread.sleep(1500);
		// Without a restart, the two-second entry would be gone before the check 2.25 s after the
		// first /back, so the expected 1000 shows that a repeat /back resets the countdown.
		cancelled(new PlayerCommandPreprocessEvent(steve, "/back"));
		Thread.sleep(750);
		assertEquals(1000L, main.back.get(steve));
		// Polls every 50 ms, for at most 3 s, until the entry is removed; if it never is, the
		// checks below fail.
		for (long end = System.currentTimeMillis() + 3000; main.back.containsKey(steve) && System.currentTimeMillis() < end;) {
			Thread.sleep(50);
		}
		assertFalse(cancelled(new EntityDamageEvent(steve, FALL)));
		assertFalse(cancelled(new EntityTargetLivingEntityEvent(steve)));
	}

	@Test
	void moveLaunchesTrailOnlyWithEntry() throws Exception {
		load(null);
		cancelled(new PlayerMoveEvent(new Player(world)));
		assertEquals(0, world.getEntities().size());
		cancelled(new PlayerMoveEvent(back()));
		// Index 1, since index 0 is the burst firework from /back; moving with an entry adds a
		// green trail firework at the player's position.
		assertEquals("firework at (0.0, 64.0, 0.0): [GREEN BALL_LARGE], power 2", world.getEntities().get(1).toString());
	}

	@Test
	void attacksFollowKeysAndPermissions() throws Exception {
		load(null);
		Player steve = back();
		Player alex = new Player(world);
		assertTrue(attack(alex, steve));
		assertTrue(attack(zombie, steve));
		assertTrue(attack(steve, zombie));
		set("NoAttack", false);
		assertFalse(attack(steve, zombie));
		set("Player", false);
		set("mobs", false);
		assertFalse(attack(alex, steve));
		assertFalse(attack(zombie, steve));
		Player bob = back("SafeBack.Immunity.player");
		Player eve = back("SafeBack.Immunity.mob");
		assertTrue(attack(alex, bob));
		assertTrue(attack(zombie, eve));
	}

	@Test
	void blockDamageFollowsKeyAndPermission() throws Exception {
		// With contact off, only the FallingBlocks key and its permission decide the CONTACT block
		// events below.
		load("Immunity:\n  contact: false\n");
		Player steve = back();
		Player alex = back("SafeBack.Immunity.FallingBlocks");
		assertTrue(cancelled(new EntityDamageByBlockEvent(steve, CONTACT)));
		set("FallingBlocks", false);
		assertFalse(cancelled(new EntityDamageByBlockEvent(steve, CONTACT)));
		assertTrue(cancelled(new EntityDamageByBlockEvent(alex, CONTACT)));
	}

	@Test
	void otherDamageFollowsEachCauseKey() throws Exception {
		load(null);
		Player steve = back();
		Player alex = back("SafeBack.Immunity.other");
		// Causes and config keys in pairs; keys must be written as in the file, so FIRE and
		// FIRE_TICK share fire and BLOCK_EXPLOSION uses custom.
		String[] pairs = ("BLOCK_EXPLOSION custom CUSTOM custom CONTACT contact DROWNING drowning FALL Fall FIRE fire"
				+ " FIRE_TICK fire LAVA lava LIGHTNING lightning MAGIC magic MELTING melting POISON poison PROJECTILE projectile"
				+ " STARVATION starvation SUFFOCATION suffocation THORNS thorns VOID void WITHER wither").split(" ");
		// For each cause: cancelled by default, allowed once its key is off, still cancelled for
		// the holder of SafeBack.Immunity.other, and then the key is switched back on so the next
		// cause starts from defaults.
		for (int i = 0; i < pairs.length; i += 2) {
			DamageCause cause = DamageCause.valueOf(pairs[i]);
			assertTrue(cancelled(new EntityDamageEvent(steve, cause)), pairs[i]);
			set(pairs[i + 1], false);
			assertFalse(cancelled(new EntityDamageEvent(steve, cause)), pairs[i]);
			assertTrue(cancelled(new EntityDamageEvent(alex, cause)), pairs[i]);
			set(pairs[i + 1], true);
		}
	}

	@Test
	void targetingCancelledOnlyWithEntryAndKey() throws Exception {
		load(null);
		Player steve = back();
		assertTrue(cancelled(new EntityTargetLivingEntityEvent(steve)));
		assertFalse(cancelled(new EntityTargetLivingEntityEvent(new Player(world))));
		set("NoTargeting", false);
		assertFalse(cancelled(new EntityTargetLivingEntityEvent(steve)));
	}
}
