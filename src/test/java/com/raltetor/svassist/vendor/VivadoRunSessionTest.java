/*
 * Runs Vivado CompileAndMap sessions in the shared framework, against a stub tool or small shell
 * scripts, with standard output captured as the vendor console. Each test checks some of these:
 * what the console shows, the progress reported, the session's failed and canceled flags, and the
 * order of listener calls. JUnit makes a new instance per test, so the calls list starts empty
 * each time.
 */
package com.raltetor.svassist.vendor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.ILogListener;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.core.runtime.jobs.ProgressProvider;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.raltetor.svassist.vendor.VendorRunSession.VendorsJob;
import com.raltetor.svassist.vendor.vivado.VivadoRunSession;
import com.raltetor.svassist.vendor.vivado.VivadoRunSession.Operation;

class VivadoRunSessionTest {

	/** the calls that the session makes to its listener */
	final List<String> calls = new ArrayList<>();

	final VendorListener listener = new VendorListener() {
		public boolean preProcessingActions() {
			// Returns the result of add, which is always true for an ArrayList.
			return calls.add("pre");
		}

		public void postProcessingActions() {
			calls.add("post");
		}

		public void postProcessingActionsUpNormal() {
			calls.add("upNormal");
		}
	};

	@BeforeAll
	static void start() throws Exception {
		Equinox.start();
	}

	@AfterEach
	void resetProgress() {
		// The progress provider is global to the job manager, so it is cleared after each test to
		// keep one test's monitor out of the next.
		Job.getJobManager().setProgressProvider(null);
	}

	VivadoRunSession session(String project, String installation, String settings) throws Exception {
		// The installation line comes first, then any further settings the test passes.
		Equinox.project(project, "vivado.installationPath=" + installation + "\n" + settings);
		VivadoRunSession session = new VivadoRunSession(project, Operation.CompileAndMap);
		session.registerListener(listener);
		return session;
	}

	VivadoRunSession session(String project, String projectFile) throws Exception {
		return session(project, Path.of("stubs/vivado").toAbsolutePath().toString(), "vivado.projectPath=" + projectFile);
	}

	/** runs the session and returns what it printed on the vendor console */
	static String run(VivadoRunSession session) throws Exception {
		ByteArrayOutputStream console = new ByteArrayOutputStream();
		// The vendor console prints on System.out, so it is swapped before the session starts and
		// restored in finally, even when join throws.
		PrintStream out = System.out;
		System.setOut(new PrintStream(console, true));
		try {
			session.runOperation().join();
		} finally {
			System.setOut(out);
		}
		return console.toString();
	}

	@Test
	void compileAndMapPrintsTheToolsLinesAndReportsProgress() throws Exception {
		VivadoRunSession session = session("run", "demo.xpr");
		// Three non-empty lines: 100/3 gives 33 for each of the first two, and the last gets the
		// remaining 34. The console shows 33%, 66% and 100%, and the empty line adds nothing.
		Files.writeString(Equinox.WORKSPACE.resolve("run/demo.xpr"), "open\n\nsynth\nmap\n");
		List<Integer> worked = new ArrayList<>();
		Job.getJobManager().setProgressProvider(new ProgressProvider() {
			public IProgressMonitor createMonitor(Job job) {
				return new NullProgressMonitor() {
					public void worked(int work) {
						worked.add(work);
					}
				};
			}
		});

		String console = run(session);

		assertTrue(console.startsWith("Vivado Console\nvivado -mode batch "), console);
		assertTrue(console.endsWith("\n33% open\n66% synth\n100% map\n"), console);
		assertEquals(List.of(33, 33, 34), worked);
		assertFalse(session.failed);
		assertEquals(List.of("pre", "post"), calls);
	}

	@Test
	void errorLineFailsTheSessionAndTheToolsBinGoesFirstOnPath() throws Exception {
		Path bin = Files.createDirectories(Equinox.WORKSPACE.resolve("tool/bin"));
		// The script prints its arguments, then PATH, then an ERROR: line.
		Files.writeString(bin.resolve("vivado"), "#!/bin/sh\necho \"$*\"\necho \"$PATH\"\necho 'ERROR: synthesis failed'\n");
		bin.resolve("vivado").toFile().setExecutable(true);
		VivadoRunSession session = session("tool", bin.getParent().toString(), "vivado.batchMode=false");

		String console = run(session);

		// batchMode=false gives -mode gui, and PATH starts with the tool's bin folder under the
		// installation path bin.getParent().
		assertTrue(console.contains("\n-mode gui \n" + bin + ":/"), console);
		assertTrue(session.failed);
		assertEquals(List.of("pre", "upNormal"), calls);
	}

	@Test
	void errorStreamComesOutWithTheOutput() throws Exception {
		Path bin = Files.createDirectories(Equinox.WORKSPACE.resolve("stderr/bin"));
		// more than a pipe holds
		Files.writeString(bin.resolve("vivado"), "#!/bin/sh\nseq 20000 >&2\necho done\n");
		bin.resolve("vivado").toFile().setExecutable(true);
		VivadoRunSession session = session("stderr", bin.getParent().toString(), "");

		// 20000 lines go to standard error and only done goes to standard output; the timeout
		// stops the test if the run hangs.
		String console = assertTimeoutPreemptively(Duration.ofSeconds(30), () -> run(session));

		// The error lines come through in order, before done.
		assertTrue(console.endsWith("\n19999\n20000\ndone\n"));
		assertFalse(session.failed);
	}

	@Test
	void missingProjectFileFailsTheSession() throws Exception {
		// none.xpr is never written.
		VivadoRunSession session = session("missing", "none.xpr");

		session.runOperation().join();

		assertTrue(session.failed);
		assertEquals(List.of("pre", "upNormal"), calls);
	}

	@Test
	void cancelKillsTheToolAndMarksTheSessionCanceled() throws Exception {
		VivadoRunSession session = session("cancel", "fifo.xpr");
		// the tool blocks on reading the pipe until it is killed
		new ProcessBuilder("mkfifo", Equinox.WORKSPACE.resolve("cancel/fifo.xpr").toString()).start().waitFor();
		VendorsJob job = session.runOperation();
		List<ProcessHandle> tool = new ArrayList<>();
		// Polls for up to about 5 seconds for the job's process and its descendants. The list is
		// rebuilt each time, until it holds the tool and one descendant.
		for (int i = 0; i < 100 && tool.size() < 2; i++) {
			Thread.sleep(50);
			Process process = job.process;
			if (process != null) {
				tool.clear();
				tool.add(process.toHandle());
				process.descendants().forEach(tool::add);
			}
		}
		assertEquals(2, tool.size());

		job.cancel();
		job.join();

		assertTrue(session.canceled);
		for (ProcessHandle process : tool) {
			assertTrue(SessionUtilsTest.goneWithin(process.pid()));
		}
	}

	@Test
	void nullListenerIsLoggedAndNotRegistered() throws Exception {
		// Needs no project settings, since registering happens before any run.
		VivadoRunSession session = new VivadoRunSession("none", Operation.CompileAndMap);
		List<String> logged = new ArrayList<>();
		ILogListener log = (status, plugin) -> logged.add(status.getMessage());
		Platform.addLogListener(log);
		try {
			session.registerListener(null);
		} finally {
			// Removed in finally so the log listener does not outlast the test.
			Platform.removeLogListener(log);
		}
		assertEquals(List.of("Null listener not registered"), logged);
		assertTrue(session.listeners.isEmpty());
	}
}
