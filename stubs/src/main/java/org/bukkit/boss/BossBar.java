package org.bukkit.boss;

import java.util.LinkedHashSet;
import java.util.Set;
import org.bukkit.entity.Player;

// Stand-in boss bar: prints each new title for the players it is shown to.
public class BossBar {
	private final Set<Player> players = new LinkedHashSet<>();
	private String title;
	private double progress = 1;

	public BossBar(String title) {
		this.title = title;
	}

	public void addPlayer(Player player) {
		players.add(player);
	}

	/**
	 * Only prints to standard output, unlike Bukkit, which shows the bar in game.
	 */
	public void setTitle(String title) {
		if (!title.equals(this.title))
			for (Player player : players)
				System.out.printf("%s sees bar: %s [%.0f%%]%n", player.name(), title, progress * 100);
		this.title = title;
	}

	public void setProgress(double progress) {
		this.progress = progress;
	}

	public void removeAll() {
		players.clear();
	}

	public String getTitle() {
		return title;
	}

	public Set<Player> getPlayers() {
		return players;
	}
}
