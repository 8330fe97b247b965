package org.bukkit;

import java.util.Collection;
import org.bukkit.boss.BarColor;
import org.bukkit.boss.BarStyle;
import org.bukkit.boss.BossBar;
import org.bukkit.entity.Player;

// Stand-in for the Bukkit API: hands each call to the stand-in Server.
public final class Bukkit {
	static Server server;

	public static Server getServer() {
		return server;
	}

	public static Collection<Player> getOnlinePlayers() {
		return server.players;
	}

	public static BossBar createBossBar(String title, BarColor color, BarStyle style) {
		return new BossBar(title);
	}

	// No bar is created under a key here, so there is none to remove
	public static boolean removeBossBar(NamespacedKey key) {
		return false;
	}

	public static Server getScheduler() {
		return server;
	}
}
