/*
 * Checks SessionUtils against real Linux processes and a temporary INI file: the process id,
 * killing a process tree, and library mappings written into the [Library] section.
 */
package com.raltetor.svassist.vendor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class SessionUtilsTest {

	@BeforeAll
	static void start() throws Exception {
		Equinox.start();
	}

	/** true when the process is gone or a zombie */
	static boolean gone(long pid) throws Exception {
		Path stat = Path.of("/proc", Long.toString(pid), "stat");
		// The state is the field after the command name in parentheses. Z marks a zombie, a
		// process that has exited but is not yet reaped, so it counts as gone.
		return !Files.exists(stat) || Files.readString(stat).matches("\\d+ \\(.*\\) Z .*\\s*");
	}

	static boolean goneWithin(long pid) throws Exception {
		// Polls up to 100 times, 50 ms apart, so a process has about 5 seconds to go.
		for (int i = 0; i < 100 && !gone(pid); i++) {
			Thread.sleep(50);
		}
		return gone(pid);
	}

	@Test
	void processIdIsTheOperatingSystemsId() throws Exception {
		Process process = new ProcessBuilder("true").start();
		assertEquals(process.pid(), SessionUtils.getProcessID(process));
		process.waitFor();
	}

	@Test
	void terminateKillsTheProcessAndItsDescendants() throws Exception {
		// The trailing true keeps sh from running sleep in place of itself, so sleep is a separate
		// child that must be killed too.
		Process shell = new ProcessBuilder("sh", "-c", "sleep 60; true").start();
		long child = -1;
		for (int i = 0; i < 100 && child == -1; i++) {
			child = shell.children().mapToLong(ProcessHandle::pid).findFirst().orElse(-1);
			Thread.sleep(50);
		}

		SessionUtils.terminateProcess(shell);

		assertTrue(shell.waitFor(5, TimeUnit.SECONDS));
		assertTrue(child != -1 && goneWithin(child));
	}

	@Test
	void mapAllLibsAddsMappingsToTheLibrarySection() throws Exception {
		Path ini = Files.createTempFile("modelsim", ".ini");
		Files.writeString(ini, "[Library]\nstd = $MODEL_TECH/../std\n\n[vsim]\nResolution = ps\n");

		SessionUtils.mapAllLibs(ini.toString(), new String[] { "work", "ip" }, new String[] { "lib/work", "lib/ip" });

		// Spaces are stripped so the check holds whether entries are written as name = path or
		// name=path.
		String mapped = Files.readString(ini).replace(" ", "");
		assertTrue(mapped.matches("(?s)\\[Library]\nstd=\\$MODEL_TECH/../std\nwork=lib/work\nip=lib/ip\n+\\[vsim]\nResolution=ps\n*"),
				mapped);
	}

	@Test
	void mapAllLibsWithFewerActualLibrariesMapsThoseThereAre() throws Exception {
		Path ini = Files.createTempFile("modelsim", ".ini");
		Files.writeString(ini, "[Library]\nstd = $MODEL_TECH/../std\n");

		// Two names but one path: only work gets a mapping, and ip is left out.
		SessionUtils.mapAllLibs(ini.toString(), new String[] { "work", "ip" }, new String[] { "lib/work" });

		assertEquals("[Library]\nstd=$MODEL_TECH/../std\nwork=lib/work\n\n", Files.readString(ini).replace(" ", ""));
	}
}
