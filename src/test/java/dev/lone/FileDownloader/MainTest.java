/*
 * Drives the plug-in through the stub Server, which loads it from plugin.yml with operator Alex
 * and player Steve online. Replies to dispatched lines collect in replies, and run waits on the
 * plug-in's downloading flag because downloads finish on another thread. Tests cover a real local
 * download, status logging, usage errors and byte formatting.
 */
package dev.lone.FileDownloader;

import static org.junit.Assert.*;

import com.sun.net.httpserver.HttpServer;
import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.*;
import org.bukkit.Server;
import org.bukkit.entity.Player;
import org.junit.Test;

public class MainTest {
	/**
	 * A Vector because the HTTP handler thread polls it while the test thread's sender adds to it.
	 */
	List<String> replies = new Vector<>();
	Server server = new Server("op:Alex", "Steve");
	Main main = (Main) server.plugin;

	public MainTest() throws Exception {
	}

	// Dispatches and waits for the download
	void run(String line) throws Exception {
		server.dispatch(replies::add, line);
		while (main.downloading)
			Thread.sleep(10);
	}

	@Test(timeout = 9000)
	public void downloadfileSavesFileAndShowsBarToOperator() throws Exception {
		byte[] data = new byte[50_000];
		new Random().nextBytes(data);
		HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		http.createContext("/", e -> {
			// Waits for the second command's reply
			while (replies.isEmpty())
				Thread.yield();
			e.sendResponseHeaders(200, data.length);
			e.getResponseBody().write(data);
			e.close();
		});
		http.start();
		String line = "downloadfile http://127.0.0.1:" + http.getAddress().getPort() + "/a.bin";
		// Starts the download while the handler holds back its response, so the second dispatch in
		// run finds the download still running at 0 B and gets the busy reply that releases the
		// handler.
		server.dispatch(replies::add, line);
		run(line);
		http.stop(0);
		assertArrayEquals(data, Files.readAllBytes(new File("Downloads/a.bin").toPath()));
		assertEquals(List.of("§eAlready downloading a file. Please wait. Downloaded: 0 B"), replies);
		assertEquals("§aPath: Downloads/a.bin", main.bossBar.getTitle());
		// Only Alex, the operator, is expected on the bar; Steve is not.
		assertEquals(Set.of(new Player("Alex", true)), main.bossBar.getPlayers());
	}

	@Test
	public void downloadstatusLogsDownloadedBytes() throws Exception {
		List<String> logs = new ArrayList<>();
		main.getLogger().setFilter(r -> logs.add(r.getMessage()));
		run("downloadstatus");
		assertEquals(List.of("Downloaded: 0 B"), logs);
		assertEquals(List.of(), replies);
	}

	@Test(timeout = 9000)
	public void mistakesShowUsageOrReset() throws Exception {
		run("downloadfile");
		assertEquals(List.of("/downloadfile <url>"), replies);
		// Nothing listens on port 1
		run("downloadfile http://127.0.0.1:1/b.bin");
		assertFalse(new File("Downloads/b.bin").exists());
	}

	@Test
	public void formatBytesUsesSiUnits() {
		assertEquals("999 B", Main.formatBytes(999));
		assertEquals("1.0 MB", Main.formatBytes(999_950));
		assertEquals("1.5 MB", Main.formatBytes(1_500_000));
		assertEquals("-1.5 kB", Main.formatBytes(-1_500));
	}
}
