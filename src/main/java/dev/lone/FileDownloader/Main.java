/*
 * Downloads a file from a URL given to the downloadfile command into a Downloads folder and shows
 * progress to online operators. The command handler runs on the server thread, while the transfer
 * runs in an async task that writes the shared volatile fields downloading, downloadedBytes,
 * totalBytes and currentFile. Two repeating tasks read those fields, one updating a boss bar and
 * one logging progress. Each stops on its own once the download clears its field.
 */
package dev.lone.FileDownloader;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.text.CharacterIterator;
import java.text.StringCharacterIterator;
import java.util.logging.Level;

import org.apache.commons.io.FilenameUtils;
import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.NamespacedKey;
import org.bukkit.boss.BarColor;
import org.bukkit.boss.BarStyle;
import org.bukkit.boss.BossBar;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

public class Main extends JavaPlugin {
	URL url;
	File downloadDirectory = new File("Downloads");
	BossBar bossBar;
	NamespacedKey downloadKey;
	/**
	 * Guards against overlapping downloads and is read across threads, so it is volatile.
	 */
	volatile boolean downloading;
	int chunkCount = 0;
	volatile long downloadedBytes = 0;
	/**
	 * Stays -1 when the server sends no content length, which the progress bar checks for.
	 */
	volatile long totalBytes = -1;
	private volatile File currentFile;

	@Override
	public void onEnable() {
		downloadKey = new NamespacedKey(this, "downloading");
	}

	@Override
	public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
		if (command.getName().equalsIgnoreCase("downloadfile")) {
			if (downloading) {
				sender.sendMessage(ChatColor.YELLOW + "Already downloading a file. Please wait. Downloaded: " + formatBytes(downloadedBytes));
				return true;
			}
			try {
				// A missing argument or malformed URL throws here, so the command falls through to
				// return false.
				url = new URL(args[0]);
				startDownload(url, downloadDirectory);
				return true;
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (command.getName().equalsIgnoreCase("downloadstatus")) {
			getLogger().log(Level.INFO, "Downloaded: " + formatBytes(downloadedBytes));
			return true;
		}

		return false;
	}

	public void startDownload(URL url, File destination) {
		// Set before the async task is scheduled, so a second command sent right away is refused.
		downloading = true;

		for (Player player : Bukkit.getOnlinePlayers()) {
			if (!player.isOp())
				continue;

			// One bar is shared by all operators and created lazily on first use.
			if (bossBar == null)
				bossBar = Bukkit.createBossBar(" ", BarColor.WHITE, BarStyle.SEGMENTED_6);
			bossBar.addPlayer(player);
		}

		// Network and file I/O run off the main thread so the server does not stall.
		Bukkit.getServer().getScheduler().runTaskAsynchronously(this, () -> {
			String filename = FilenameUtils.getName(url.getPath());
			downloadedBytes = 0;
			chunkCount = 0;

			try {
				URLConnection connection = url.openConnection();
				totalBytes = connection.getContentLengthLong();
				InputStream inputStream = connection.getInputStream();
				currentFile = new File(destination + "/" + filename);
				getLogger().log(Level.INFO, "Downloading file... " + currentFile.getName());

				currentFile.getParentFile().mkdirs();
				currentFile.createNewFile();

				// Refreshes the bar every 10 ticks after a 5 tick delay, and cancels itself once
				// currentFile is cleared.
				Bukkit.getScheduler().runTaskTimer(this, task -> {
					if (bossBar != null && currentFile != null) {
						bossBar.setTitle(currentFile.getName() + " | " + formatBytes(downloadedBytes) + " / " + formatBytes(totalBytes));
						// Content length is -1 when the server does not report it
						if (totalBytes > 0)
							bossBar.setProgress(Math.min(1.0, downloadedBytes * 1.0 / totalBytes));
					} else {
						task.cancel();
					}
				}, 5, 10);

				// Logs every 200 ticks and stops when downloading turns false.
				Bukkit.getScheduler().runTaskTimer(this, task -> {
					if (downloading)
						getLogger().log(Level.INFO, "Downloading... " + formatBytes(downloadedBytes) + " / " + formatBytes(totalBytes));
					else
						task.cancel();
				}, 5, 200);

				try (inputStream; OutputStream outputStream = new FileOutputStream(currentFile)) {
					int bytesRead;
					byte[] bytes = new byte[1024];
					while ((bytesRead = inputStream.read(bytes, 0, 1024)) != -1) {
						outputStream.write(bytes, 0, bytesRead);
						chunkCount++;
						// Only this task writes the counter, so the plain increment on the
						// volatile field is not contended.
						downloadedBytes += bytesRead;
					}

					outputStream.flush();
					inputStream.close();
					outputStream.close();
				}

				getLogger().log(Level.INFO, ChatColor.GREEN + "Download completed! Path: " + currentFile.getAbsolutePath());
				if (bossBar != null)
					bossBar.setTitle(ChatColor.GREEN + "Path: " + currentFile.getPath());
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			// Reached on both success and failure, which lets the bar timer end.
			currentFile = null;

			downloading = false;

			// Removes the bar 160 ticks later unless a new download has started by then.
			Bukkit.getScheduler().runTaskLater(this, () -> {
				if (bossBar != null && !downloading) {
					bossBar.removeAll();
					Bukkit.removeBossBar(downloadKey);
					bossBar = null;
				}
			}, 160);
		});
	}

	// Human-readable byte count using SI (1000-based) units
	public static String formatBytes(long bytes) {
		if (-1000 < bytes && bytes < 1000)
			return bytes + " B";
		CharacterIterator ci = new StringCharacterIterator("kMGTPE");
		// A threshold of 999,950 rather than 1,000,000 stops "1000.0 kB". For example, 999,950
		// becomes 999 with unit M and prints "1.0 MB".
		while (bytes <= -999_950 || bytes >= 999_950) {
			bytes /= 1000;
			ci.next();
		}
		// For 1,234,567 bytes, one division leaves 1234 with unit M, so 1234 / 1000.0 formats as
		// "1.2 MB".
		return String.format("%.1f %cB", bytes / 1000.0, ci.current());
	}
}
