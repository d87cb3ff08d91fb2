/*
 * Gives players a timed immunity window after they use a return command such as /back, shown by
 * fireworks. onBackCommand stores the remaining milliseconds per player in back and starts one
 * countdown thread for a new entry. The damage, attack and targeting handlers then consult that
 * map and cancel events while time is left. cload must run first, since it fills the config
 * defaults and the list of command strings that onBackCommand matches against.
 */
package de.Drasalin.www;

import java.util.ArrayList;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.Color;
import org.bukkit.FireworkEffect;
import org.bukkit.Location;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Firework;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDamageByBlockEvent;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.EntityTargetLivingEntityEvent;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.inventory.meta.FireworkMeta;
import org.bukkit.plugin.java.JavaPlugin;

public class Main extends JavaPlugin implements Listener{
	
	/**
	 * Remaining immunity in milliseconds per player, written from the server thread and from
	 * countdown threads, hence the concurrent map; an entry stays until its countdown thread sees
	 * a value of zero or less.
	 */
	public ConcurrentHashMap<Player, Long> back = new ConcurrentHashMap<Player, Long>();
	/**
	 * Exact command strings that start immunity; built by cload.
	 */
	public ArrayList<String> commands = new ArrayList<String>();
	
	public void onEnable(){
		cload();
		getServer().getPluginManager().registerEvents(this, this);
	}
	
	public void onDisable(){
		
	}
	
	
	/**
	 * Registers every option with a default, writes missing ones to the config file, and rebuilds
	 * the command list; the list is cleared first so a repeated call does not add duplicates.
	 */
	public void cload(){
		FileConfiguration fc = getConfig();
		
		fc.addDefault("Immunity.time", 20);
		fc.addDefault("Immunity.mobs", true);
		fc.addDefault("Immunity.FallingBlocks", true);
		fc.addDefault("Immunity.Player", true);
		fc.addDefault("Immunity.Fall", true);
		fc.addDefault("Immunity.lava", true);
		fc.addDefault("Immunity.contact", true);
		fc.addDefault("Immunity.custom", true);
		fc.addDefault("Immunity.drowning", true);
		fc.addDefault("Immunity.fire", true);
		fc.addDefault("Immunity.void", true);
		fc.addDefault("Immunity.wither", true);
		fc.addDefault("Immunity.thorns", true);
		fc.addDefault("Immunity.suffocation", true);
		fc.addDefault("Immunity.starvation", true);
		fc.addDefault("Immunity.poison", true);
		fc.addDefault("Immunity.melting", true);
		fc.addDefault("Immunity.projectile", true);
		fc.addDefault("Immunity.lightning", true);
		fc.addDefault("Immunity.magic", true);
		fc.addDefault("Mob.NoTargeting", true);
		fc.addDefault("Immunity.NoAttack", true);
		
		fc.addDefault("Plugin.Essentials", true);
		fc.addDefault("Plugin.Command.Alias", true);
		
		getConfig().options().copyDefaults(true);
		saveConfig();
		reloadConfig();
		commands.clear();
		commands.add("/back");
		// The three aliases are added only when both Essentials options are true; otherwise only
		// "/back" matches.
		if (fc.getBoolean("Plugin.Essentials") && fc.getBoolean("Plugin.Command.Alias")) {
			commands.add("/eback");
			commands.add("/return");
			commands.add("/ereturn");
		}
	}
	
	@EventHandler (priority = EventPriority.HIGHEST)
	public void onBackCommand(PlayerCommandPreprocessEvent e){
		
		// Matches the whole message, case-sensitive, so "/back" matches but "/back home" or
		// "/BACK" do not.
		if (commands.contains(e.getMessage())) {
				// Replaces any remaining time with the full configured duration; only a new entry
				// starts a countdown.
				if (back.put(e.getPlayer(), getConfig().getLong("Immunity.time") * 1000) == null) {
				// With the default of 20 seconds the entry starts at 20000, which the thread
				// counts down in 20 steps.
				scheduleTimer(e.getPlayer());
				}
				// A single fuchsia burst firework at the player marks that the command started or
				// renewed immunity.
				Location loc = e.getPlayer().getLocation();
				Firework firework = e.getPlayer().getWorld().spawn(loc, Firework.class);
				FireworkMeta data = firework.getFireworkMeta();
				data.addEffects(FireworkEffect.builder().withColor(Color.FUCHSIA).with(FireworkEffect.Type.BURST).build());
				data.setPower(1);
				firework.setFireworkMeta(data);
		}
	}
	@EventHandler
	public void onMove(PlayerMoveEvent pme) {
		// Runs on every move event, so a moving immune player gets a green firework each time,
		// whether or not time is left.
		if (back.containsKey(pme.getPlayer())) {
			final Location loc = pme.getPlayer().getLocation();
			Firework firework = pme.getPlayer().getWorld().spawn(loc, Firework.class);
			FireworkMeta data = firework.getFireworkMeta();
			data.addEffects(FireworkEffect.builder().withColor(Color.GREEN).with(FireworkEffect.Type.BALL_LARGE).build());
			data.setPower(2);
			firework.setFireworkMeta(data);
	}
}
	
	@EventHandler (priority = EventPriority.HIGHEST)
	public void onEntityDamageByEntity(EntityDamageByEntityEvent edee){
		// First part protects an immune victim: player attackers use Immunity.Player, any other
		// damager uses Immunity.mobs; either flag or the matching permission enables the cancel.
		if (edee.getEntity() instanceof Player) {
			Player player = (Player)edee.getEntity();
			if (back.containsKey(player)) {
				Entity damager = edee.getDamager();
				if (damager instanceof Player) {
					if (getConfig().getBoolean("Immunity.Player") || (player.hasPermission("SafeBack.Immunity.player"))) {
						long time = back.get(player);
						// An entry that has reached zero but is not yet removed gives no
						// protection.
						if (time > 0L) {
							edee.setCancelled(true);
						}
					}
				}else {
					if (getConfig().getBoolean("Immunity.mobs") || (player.hasPermission("SafeBack.Immunity.mob"))) {
						long time = back.get(player);
						if (time > 0L) {
							edee.setCancelled(true);
						}
					}
					}
				}
			}
		// Second part stops an immune player from hurting others while Immunity.NoAttack is true
		// and time remains, regardless of who is hit.
		if (edee.getDamager() instanceof Player) {
			Player p = (Player)edee.getDamager();
			if (back.containsKey(p) && getConfig().getBoolean("Immunity.NoAttack") && back.get(p) > 0) {
				edee.setCancelled(true);
			}
		}
	}
	
	/**
	 * Must be called only for a player just added to back, since the loop unboxes the stored value
	 * and would fail on a missing entry.
	 */
	public void scheduleTimer(Player player) {
		
		// counts the remaining immunity down once per second, then drops the player
		Thread t = new Thread(){
			

			public void run(){
				Long l;
				// Only this thread removes the entry, once it is no longer positive and /back has
				// not just renewed it.
				while ((l=back.get(player)) > 0 || !back.remove(player, l)) {
				// One tick of the countdown; every pass waits one second before subtracting 1000.
				try {
					Thread.sleep(1000L);
				} catch (InterruptedException e) {
					// An interrupted sleep is only logged; the loop still subtracts a second and
					// goes on.
					System.out.println("false");
					e.printStackTrace();
				}
				
				// Takes the second off the current value, which /back may have renewed.
				back.merge(player, -1000L, Long::sum);
				
			}
		}};t.start();}
	
	@EventHandler
	public void onEntityDamageByBlock(EntityDamageByBlockEvent edbe){
		// Covers damage dealt by a block, checked against Immunity.FallingBlocks or its
		// permission.
		if (edbe.getEntity() instanceof Player) {
			Player p  = (Player) edbe.getEntity();
			if (back.containsKey(p) && (getConfig().getBoolean("Immunity.FallingBlocks") || p.hasPermission("SafeBack.Immunity.FallingBlocks"))) {
				long time = back.get(p);
				if (time > 0L) {
					edbe.setCancelled(true);
	}
}
		}}
	

	@EventHandler(priority = EventPriority.HIGH)
	public void onEntityDamage(EntityDamageEvent ede){
				// Handles every other damage cause with a chain that maps each cause to one config
				// flag; the permission SafeBack.Immunity.other enables every branch, as an
				// alternative to the flag.
				if (ede.getEntity() instanceof Player) {
					final Player player = (Player)ede.getEntity();
					EntityDamageEvent.DamageCause dc = ede.getCause();
					
					// The two empty statements let entity attacks and entity explosions through
					// here, leaving them to onEntityDamageByEntity.
					if (dc.equals(EntityDamageEvent.DamageCause.ENTITY_ATTACK));
					else if (dc.equals(EntityDamageEvent.DamageCause.ENTITY_EXPLOSION));
					else if (back.containsKey(player)) {
						// Block explosions are governed by the Immunity.custom flag, the same one
						// used for the CUSTOM cause.
						if ((dc.equals(EntityDamageEvent.DamageCause.BLOCK_EXPLOSION)) && ((getConfig().getBoolean("Immunity.custom")) || (player.hasPermission("SafeBack.Immunity.other")))) {
							long time = back.get(player);
							if (time > 0L) {ede.setCancelled(true);}
							} else if ((dc.equals(EntityDamageEvent.DamageCause.CONTACT)) && ((getConfig().getBoolean("Immunity.contact")) || (player.hasPermission("SafeBack.Immunity.other")))) {
								long time = back.get(player);
								if (time > 0L) {ede.setCancelled(true);}
								}else if ((dc.equals(EntityDamageEvent.DamageCause.CUSTOM)) && ((getConfig().getBoolean("Immunity.custom")) || (player.hasPermission("SafeBack.Immunity.other")))) {
                                long time = back.get(player);
                                
                                if (time > 0L) {
                                	
                                	ede.setCancelled(true);
													}
								}else if ((dc.equals(EntityDamageEvent.DamageCause.DROWNING)) && ((getConfig().getBoolean("Immunity.drowning")) || (player.hasPermission("SafeBack.Immunity.other")))) {
										long time = back.get(player);
										if (time > 0L)
						ede.setCancelled(true);
						}else if ((dc.equals(EntityDamageEvent.DamageCause.FALL)) && ((getConfig().getBoolean("Immunity.Fall")) || (player.hasPermission("SafeBack.Immunity.other")))) {
							long time = back.get(player);
							if (time > 0L)
							ede.setCancelled(true);
	}else if ((dc.equals(EntityDamageEvent.DamageCause.FIRE)) && ((getConfig().getBoolean("Immunity.fire")) || (player.hasPermission("SafeBack.Immunity.other")))){
		long time = back.get(player);
		if (time > 0L)
		ede.setCancelled(true);
	}else if ((dc.equals(EntityDamageEvent.DamageCause.FIRE_TICK)) && ((getConfig().getBoolean("Immunity.fire")) || (player.hasPermission("SafeBack.Immunity.other")))){
		long time = back.get(player);
		if (time > 0L)
		ede.setCancelled(true);
	}else if ((dc.equals(EntityDamageEvent.DamageCause.LAVA)) && ((getConfig().getBoolean("Immunity.lava")) || (player.hasPermission("SafeBack.Immunity.other")))) {
		long time = back.get(player);
		if (time > 0L)
		ede.setCancelled(true);
	}else if ((dc.equals(EntityDamageEvent.DamageCause.LIGHTNING)) && ((getConfig().getBoolean("Immunity.lightning")) || (player.hasPermission("SafeBack.Immunity.other")))){
		long time = back.get(player);
		if (time > 0L)
		ede.setCancelled(true);
	}else if ((dc.equals(EntityDamageEvent.DamageCause.MAGIC)) && ((getConfig().getBoolean("Immunity.magic")) || (player.hasPermission("SafeBack.Immunity.other")))){
		long time = back.get(player);
		if (time > 0L)
		ede.setCancelled(true);
	}else if ((dc.equals(EntityDamageEvent.DamageCause.MELTING)) && ((getConfig().getBoolean("Immunity.melting")) || (player.hasPermission("SafeBack.Immunity.other")))){
		long time = back.get(player);
		if (time > 0L)
		ede.setCancelled(true);
	}else if ((dc.equals(EntityDamageEvent.DamageCause.POISON)) && ((getConfig().getBoolean("Immunity.poison")) || (player.hasPermission("SafeBack.Immunity.other")))){
		long time = back.get(player);
		if (time > 0L)
		ede.setCancelled(true);
	}else if ((dc.equals(EntityDamageEvent.DamageCause.PROJECTILE)) && ((getConfig().getBoolean("Immunity.projectile")) || (player.hasPermission("SafeBack.Immunity.other")))){
		long time = back.get(player);
		if (time > 0L)
		ede.setCancelled(true);
	}else if ((dc.equals(EntityDamageEvent.DamageCause.STARVATION)) && ((getConfig().getBoolean("Immunity.starvation")) || (player.hasPermission("SafeBack.Immunity.other")))){
		long time = back.get(player);
		if (time > 0L)
		ede.setCancelled(true);
	}else if ((dc.equals(EntityDamageEvent.DamageCause.SUFFOCATION)) && ((getConfig().getBoolean("Immunity.suffocation")) || (player.hasPermission("SafeBack.Immunity.other")))){
		long time = back.get(player);
		if (time > 0L)
		ede.setCancelled(true);
	}else if ((dc.equals(EntityDamageEvent.DamageCause.THORNS)) && ((getConfig().getBoolean("Immunity.thorns")) || (player.hasPermission("SafeBack.Immunity.other")))){
		long time = back.get(player);
		if (time > 0L) {
			ede.setCancelled(true);
			}
		
		}else if ((dc.equals(EntityDamageEvent.DamageCause.VOID)) && ((getConfig().getBoolean("Immunity.void")) || (player.hasPermission("SafeBack.Immunity.other")))){
		long time = back.get(player);
		if (time > 0L)
		ede.setCancelled(true);
	}else if ((dc.equals(EntityDamageEvent.DamageCause.WITHER)) && ((getConfig().getBoolean("Immunity.wither")) || (player.hasPermission("SafeBack.Immunity.other")))){
		long time = back.get(player);
		if (time > 0L)
		ede.setCancelled(true);
	}}}}
	
	
			
	
	@EventHandler
	public void monsterFollow(EntityTargetLivingEntityEvent etlee){
		// Stops any mob from picking an immune player as a target; unlike the damage checks this
		// needs only an entry in back, not time left.
		if ((etlee.getTarget() instanceof Player) && (getConfig().getBoolean("Mob.NoTargeting"))) {
			Player player = (Player)etlee.getTarget();
			if (back.containsKey(player)) {
			etlee.setCancelled(true);
				}
			}
		}
	
}
