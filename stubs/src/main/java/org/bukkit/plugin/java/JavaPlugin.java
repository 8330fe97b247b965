package org.bukkit.plugin.java;

import java.util.logging.Logger;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;

// Stand-in for Bukkit's plug-in base class.
public abstract class JavaPlugin {
	/**
	 * Plain logger without Bukkit's plug-in name prefix.
	 */
	private final Logger logger = Logger.getLogger(getClass().getName());

	public void onEnable() {
	}

	public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
		return false;
	}

	public Logger getLogger() {
		return logger;
	}
}
