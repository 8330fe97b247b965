package org.bukkit;

import java.util.*;
import java.util.function.Consumer;
import org.bukkit.command.*;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitTask;
import org.yaml.snakeyaml.Yaml;

// Stand-in for a Minecraft server and its scheduler: loads the plug-in by its plugin.yml.
public class Server {
	public final JavaPlugin plugin;
	final List<Player> players = new ArrayList<>();
	private final Map<String, Map<String, String>> commands;
	// The main thread, 50 ms a tick
	private final Timer timer = new Timer(true);

	// Online players by name, an operator as op:NAME
	public Server(String... names) throws ReflectiveOperationException {
		Bukkit.server = this;
		for (String name : names)
			players.add(new Player(name.replace("op:", ""), name.startsWith("op:")));
		Map<String, Object> yml = new Yaml().load(Server.class.getResourceAsStream("/plugin.yml"));
		commands = (Map<String, Map<String, String>>) yml.get("commands");
		plugin = (JavaPlugin) Class.forName((String) yml.get("main")).getDeclaredConstructor().newInstance();
		plugin.onEnable();
	}

	// The console
	public static void main(String[] args) throws Exception {
		Server server = new Server(args);
		Scanner in = new Scanner(System.in);
		while (in.hasNextLine())
			server.dispatch(System.out::println, in.nextLine());
	}

	public void dispatch(CommandSender sender, String line) {
		String[] args = line.trim().split(" +");
		Map<String, String> command = commands.get(args[0]);
		if (!commands.containsKey(args[0]))
			sender.sendMessage("Unknown command");
		else if (!plugin.onCommand(sender, new Command(args[0]), args[0], Arrays.copyOfRange(args, 1, args.length)))
			sender.sendMessage((command == null ? "/<command>" : command.getOrDefault("usage", "/<command>")).replace("<command>", args[0]));
	}

	public Server getScheduler() {
		return this;
	}

	/**
	 * Starts a new thread per call and returns no task, unlike Bukkit, which returns a BukkitTask.
	 */
	public void runTaskAsynchronously(JavaPlugin plugin, Runnable task) {
		new Thread(task).start();
	}

	public void runTaskLater(JavaPlugin plugin, Runnable task, long delay) {
		runTaskTimer(plugin, t -> {
			t.cancel();
			task.run();
		}, delay, 1);
	}

	/**
	 * Tasks run on this Timer's daemon thread, not on the server's main thread as in Bukkit.
	 */
	public void runTaskTimer(JavaPlugin plugin, Consumer<BukkitTask> task, long delay, long period) {
		timer.scheduleAtFixedRate(new TimerTask() {
			@Override
			public void run() {
				task.accept(this::cancel);
			}
		}, delay * 50, period * 50);
	}
}
