package com.raltetor.svassist.vendor;

import com.raltetor.svassist.common.util.EcEclipseUtils;
import com.raltetor.svassist.core.sessions.BaseRunSession;
import com.raltetor.svassist.core.utils.EcCoreUtilities;
import com.raltetor.svassist.vendor.vivado.VivadoRunSession;

import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Scanner;
import java.util.Set;
import java.util.Vector;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;

/**
 * Abstract class for a vendor synthesis session run (synthesis
 * or analysis).
 * The class facilitates running of vendor(s) executables.
 * 
 */
public abstract class VendorRunSession extends BaseRunSession {

	// flag that is set to true when a session is in progress.
	private boolean sessionInProgress = false;

	/** the project directory */
	protected String projectDirectory;

	/** the vendor project name */
	protected String vendorProjectName;

	/** Vendor version. See {@link Vendor} */
	protected String vendorVersion;

	/** The vendor project file */
	protected String projectFile;

	/** top module */
	protected String topModule;

	/** source root file */
	protected String sourceRoot;
	/** the log output directory */
	protected String logDirectory;

	/** indicates feature enabled */
	protected boolean enabled = true;

	/** options to pass to the vendor synthesis tool */
	protected String synthOptions = "";

	/** the Verilog '-define' option format */
	protected String verilogDefineFormat = "";

	/** options to pass to the vendor implementation tool */
	protected String implOptions = "";

	/** true if the executed session failed */
	protected boolean failed;
	/** true if the executed session was canceled */
	protected boolean canceled;
	/** the vendor console display */
	protected Object[] consoleOutput;

	/** the vendor enum */
	protected Vendor vendor;
	/** the vendors listeners */
	protected Set<VendorListener> listeners;

	/** messages catalog */
	private static final String[] messages;
	/** vendor's console title */
	public static String consoleTitle;

	/** copyright notice */
	protected static final String copyrightNotice;

	// decodes the messages catalog chunk by chunk
	static {
		String[] decoded = new String[15];
		int count = 0;
		String encoded = "R\u0015>f'2R!\u0018,fn3S!\u001c$f:8Rd\u0002\u000cN\u00059e;)\u001cg\u0019!pn\u001cO\u0005!yn1Ur\u0004({+/\u001co\u001f95<8[h\u00039p<8X\u0005!<9q`\u000f!\u0014\"p=}Rn\u0004mp64Ou\u0001f\u0004!1!y\u0004e\u00119t\u000eB\u001f=l<4[i\u0004m=-t\u001c\t!\u0002(f+/Jd\u0014\t!\",y:8Hn\u0002\u0004/\u001c>t\u0007!\u0002$r&)O";
		int encodedLength = "R\u0015>f'2R!\u0018,fn3S!\u001c$f:8Rd\u0002\u000cN\u00059e;)\u001cg\u0019!pn\u001cO\u0005!yn1Ur\u0004({+/\u001co\u001f95<8[h\u00039p<8X\u0005!<9q`\u000f!\u0014\"p=}Rn\u0004mp64Ou\u0001f\u0004!1!y\u0004e\u00119t\u000eB\u001f=l<4[i\u0004m=-t\u001c\t!\u0002(f+/Jd\u0014\t!\",y:8Hn\u0002\u0004/\u001c>t\u0007!\u0002$r&)O".length();
		char chunkLength = '\u0017';
		int position = -1;
		outer: while (true) {
			int key = 117;
			position++;
			String chunk = encoded.substring(position, position + chunkLength);
			int stage = -1;
			while (true) {
				String value = decodeString(key, toXorChars(chunk));
				switch (stage) {
					case 0:
						decoded[count++] = value;
						if ((position += chunkLength) < encodedLength) {
							chunkLength = encoded.charAt(position);
							break;
						}
						messages = decoded;
						consoleTitle = messages[13];
						copyrightNotice = messages[8] + VendorUtils.getInstance().getCurrentYearStr() + messages[10]
								+ messages[3] + messages[6] + messages[12] + messages[9] + messages[5];
						break outer;
					default:
						decoded[count++] = value;
						if ((position += chunkLength) < encodedLength) {
							chunkLength = encoded.charAt(position);
							continue outer;
						}
						encoded = "qcr+mb\u00004\u0003=S|";
						encodedLength = "qcr+mb\u00004\u0003=S|".length();
						chunkLength = '\b';
						position = -1;
						break;
				}
				key = 37;
				position++;
				chunk = encoded.substring(position, position + chunkLength);
				stage = 0;
			}
		}
	}

	/**
	 * Analyze sources for Vendor. Does nothing by default.
	 */
	public void runAnalysis() {
	}

	/**
	 * Constructor.
	 */
	public VendorRunSession() {
		installationLocation = EcCoreUtilities.getInstallationLocation();
		listeners = new HashSet<VendorListener>();
	}

	/**
	 * Returns the Verilog '-define' format.
	 *
	 * @return the synthesis '-define' format
	 */
	public String createVerilogDefineFormat() {
		return verilogDefineFormat;
	}

	/**
	 * Sets project directory
	 *
	 * @param projectDirectory
	 *            the project directory string
	 */
	public void setProjectDirectory(String projectDirectory) {
		this.projectDirectory = projectDirectory;
	}

	/**
	 * Sets Vendor's project name.
	 *
	 * @param vendorProjectName
	 *            the vendor project name
	 */
	public void setVendorProjectName(String vendorProjectName) {
		this.vendorProjectName = vendorProjectName;
	}

	/**
	 * Registers a listener for this session.
	 *
	 * @param listener
	 *            the listener to be registered for this session
	 */
	public void registerListener(VendorListener listener) {
		if (listeners == null) {
			VendorUtils.getInstance().logVendorError(VendorRunSession.messages[0], null);
			return;
		}

		if (listener == null) {
			VendorUtils.getInstance().logVendorError(VendorRunSession.messages[2], null);
			return;
		}

		listeners.add(listener);
	}

	/**
	 * Returns the project directory
	 *
	 * @return the project directory
	 */
	protected String getProjectDirectory() {
		return projectDirectory;
	}

	/**
	 * Returns the output file that belongs to the given file path.
	 *
	 * @param filePath
	 *            the path of the file for which an output should be returned
	 * @return the output file, or null if it does not exist
	 */
	protected File findOutputFile(final String filePath) {
		String marker = Vendor.getMarker();
		File outputFile = null;
		String separator = EcEclipseUtils.getPathSeparator();
		String inputFilePath = filePath;

		// replace the file extension with the output file suffix
		int index = inputFilePath.lastIndexOf('.');
		inputFilePath = inputFilePath.substring(0, index);
		String lsaFilePath = inputFilePath + VendorRunSession.messages[11];

		outputFile = new File(
				installationLocation + separator + VendorRunSession.messages[7]
						+ separator + VendorRunSession.messages[14]
						+ separator + lsaFilePath);

		if (!outputFile.exists()) {
			VendorUtils.getInstance()
					.logVendorError(
							VendorRunSession.messages[1] + lsaFilePath
									+ VendorRunSession.messages[4],
							null);
			return null;
		}

		if (marker == null) {
			VendorUtils.setMarker(new VendorUtils[4]);
		}

		return outputFile;
	}

	/**
	 * A job object for the run session job
	 *
	 */
	public class VendorsJob extends Job {

		String[] command;
		IOThreadHandler outputHandler;
		String buildToolDirectory, workingDirectory;
		Process process;
		VivadoRunSession.Operation operation;
		/** messages catalog */
		private static final String[] messages;

		// decodes the messages catalog chunk by chunk
		static {
			String[] decoded = new String[8];
			int count = 0;
			String encoded = "\t*5fRj_\u000f(+`%\u001b\u0008\u0010U{G=)\u0006YZrF|3I\u000cI>Wu8I\u000f\\pGr/I\tKq@x.\u001a\u0004\r(-q\u000e\u001b\u0008\u0010U{G=)\u0006YKkM=\r\u000e?8jMjN\t61vSf\r\u000e?8jMjN\t61vSf";
			int encodedLength = "\t*5fRj_\u000f(+`%\u001b\u0008\u0010U{G=)\u0006YZrF|3I\u000cI>Wu8I\u000f\\pGr/I\tKq@x.\u001a\u0004\r(-q\u000e\u001b\u0008\u0010U{G=)\u0006YKkM=\r\u000e?8jMjN\t61vSf\r\u000e?8jMjN\t61vSf".length();
			char chunkLength = '\u000b';
			int position = -1;
			outer: while (true) {
				int key = 1;
				position++;
				String chunk = encoded.substring(position, position + chunkLength);
				int stage = -1;
				while (true) {
					String value = decodeJobString(key, toJobXorChars(chunk));
					switch (stage) {
						case 0:
							decoded[count++] = value;
							if ((position += chunkLength) < encodedLength) {
								chunkLength = encoded.charAt(position);
								break;
							}
							messages = decoded;
							break outer;
						default:
							decoded[count++] = value;
							if ((position += chunkLength) < encodedLength) {
								chunkLength = encoded.charAt(position);
								continue outer;
							}
							encoded = "<\u0019\u001c@\u000f/7%xF~IL9&l\u000f\u007fM\u001c";
							encodedLength = "<\u0019\u001c@\u000f/7%xF~IL9&l\u000f\u007fM\u001c".length();
							chunkLength = '\u0004';
							position = -1;
							break;
					}
					key = 48;
					position++;
					chunk = encoded.substring(position, position + chunkLength);
					stage = 0;
				}
			}
		}

		/**
		 * Constructor for the Vendor synthesis/implementation job.
		 *
		 * @param name
		 *            the name of the job
		 * @param command
		 *            the command to execute as an array of separated tokens
		 * @param operation the type of operation to be performed
		 */
		public VendorsJob(String name, String[] command, VivadoRunSession.Operation operation) {
			this(name, command);
			this.operation = operation;
		}

		/**
		 * Constructor for the Vendor synthesis/implementation job.
		 * 
		 * @param name
		 *            the name of the job
		 * @param command
		 *            the command to execute as an array of separated tokens
		 */
		public VendorsJob(String name, String[] command) {
			super(name);

			// the build tool directory of the project
			buildToolDirectory = VendorUtils.getInstance().getBuildToolDirectory(getProjectName());
			// set session in progress flag
			setSessionInProgress(true);

			this.command = command;

			// the project directory
			workingDirectory = getProjectDirectory();
		}

		/**
		 * Executes the job
		 *
		 * @param monitor
		 *            the progress monitor to be used to display progress and
		 *            receive requests for cancelation.
		 *
		 * @return the Vendor status
		 */
		protected IStatus run(IProgressMonitor monitor) {
			onStarting();

			try {
				if (operation == VivadoRunSession.Operation.CompileAndMap) {
					monitor.beginTask(VendorsJob.messages[7], 100);
				}

				// setup the process builder, with the error stream merged into the output
				ProcessBuilder builder = new ProcessBuilder(command).directory(new File(workingDirectory)).redirectErrorStream(true);

				Map<String, String> environment = builder.environment();

				File f = new File(buildToolDirectory);
				if (f.exists() && f.isDirectory()) {
					// prepend the build tool directory to an existing
					// environment value
					String old_path = environment.get(VendorsJob.messages[6]);

					String new_path = buildToolDirectory + File.pathSeparator + old_path;

					environment.put(VendorsJob.messages[2], new_path);
				}

				String location = environment.get(VendorsJob.messages[4]);

				if (location == null) {
					// default to the installation location
					location = VendorRunSession.installationLocation;
				}

				environment.put(VendorsJob.messages[5], location);

				environment.remove(VendorsJob.messages[0]);

				// start the process
				process = builder.start();

				consoleOutput = VendorUtils.getInstance()
						.showVendorConsole(VendorUtils.getInstance().getVendorConsoleId(vendor),
								vendor.toString() + VendorRunSession.consoleTitle, process.getInputStream());

				outputHandler = new IOThreadHandler(process.getInputStream(), consoleOutput, monitor);

				// close the process input stream
				process.getOutputStream().close();

				// start the thread fetching and outputting the output
				// from the process
				IOThreadHandler handler = outputHandler;
				handler.start();

				// a non-zero exit code marks the session as failed
				if (process.waitFor() != 0) {
					failed = true;
				}
				// the handler prints the rest of the output before the clean-up stops it
				handler.join();
			} catch (Exception e) {

				// failure: write to log
				VendorUtils.getInstance().logVendorError(
						VendorsJob.messages[3] + vendor.toString(), e);

				failed = true;
			}

			// done
			cleanup();
			onFinished();

			return Status.OK_STATUS;
		}

		/*
		 * Stops the output handler and terminates the process, then clears
		 * the session in progress flag.
		 */
		private void cleanup() {
			try {
				if (outputHandler != null) {
					outputHandler.destroyThread();
					outputHandler = null;
				}

				if (process != null) {
					SessionUtils.terminateProcess(process);
					process = null;
				}
			} catch (Exception e) {
				VendorUtils.getInstance().logVendorError(VendorsJob.messages[1], e);
			}

			setSessionInProgress(false);
		}

		/**
		 * Called when the job is canceled: marks the session as canceled and
		 * cleans up.
		 */
		protected void canceling() {
			canceled = true;

			cleanup();
		}

		private static char[] toJobXorChars(String s) {
			char[] chars = s.toCharArray();
			if (chars.length < 2)
				chars[0] = (char) (chars[0] ^ 0x1c);
			return chars;
		}

		private static String decodeJobString(int key, char[] encodedChars) {

			final int bytes_per_key = 7;
			for (int i = 0, n = encodedChars.length; i < n; i++) {
				int data_byte = encodedChars[i];
				int key_byte;
				switch (i % bytes_per_key) {
					case 0:
						key_byte = 92;
						break;
					case 1:
						key_byte = 104;
						break;
					case 2:
						key_byte = 120;
						break;
					case 3:
						key_byte = 56;
						break;
					case 4:
						key_byte = 31;
						break;
					case 5:
						key_byte = 34;
						break;
					default:
						key_byte = 28;
						break;
				}
				data_byte ^= key ^ key_byte;
				encodedChars[i] = (char) data_byte;
			}
			return new String(encodedChars).intern();
		}

		/**
		 * Reads the process output, prints it on the vendor console and
		 * reports the progress.
		 */
		private class IOThreadHandler extends Thread {

			/**
			 * The regular expression used to find a progress value in an
			 * output line
			 */
			private static final String progressPattern = decodeHandlerString(54, toHandlerXorChars("W*9\u0008\u0015;\"."));
			/**
			 * The input stream of the process: The data emitted by the Vendor
			 * process is grabbed from this stream.
			 */
			private InputStream input;

			/** the vendor console display */
			private Object[] console;

			/** progress monitor */
			private IProgressMonitor monitor;

			/** indicates if handler was stopped */
			private boolean stopped;

			/**
			 * Constructor.
			 *
			 * @param input
			 *            the input stream of the process
			 */
			IOThreadHandler(InputStream input, Object[] console, IProgressMonitor monitor) {
				this.input = input;
				this.console = console;
				this.monitor = monitor;
				this.stopped = false;
			}

			public void destroyThread() {
				try {
					stopped = true;
					interrupt();
				} catch (Exception e) {
					// ignore
				}
			}

			/**
			 * Run method of the task. <p>
			 * 
			 * Reads the output of the process line by line and prints it on
			 * the vendor console.
			 *
			 */
			@Override
			public void run() {
				Scanner scanner = null;
				String marker = Vendor.getMarker();
				int currentProgress = 0;
				try {
					// prepare to get the data
					scanner = new Scanner(new InputStreamReader(input));

					// get it line by line
					String inputLine = null;

					while (scanner.hasNextLine() && !stopped) {
						inputLine = scanner.nextLine();

						// leave if the handler was stopped meanwhile
						if (stopped && marker != null) {
							return;
						}

						if (!isSuppressed(inputLine)) {
							VendorUtils.getInstance().printOnVendorConsole(console, inputLine);
						}
						onOutputLine(inputLine);

						/*
						 * When executing compile and map, keep track of the
						 * progress and advance accordingly in the monitor.
						 */
						if (operation == VivadoRunSession.Operation.CompileAndMap) {
							int progress = parseProgress(inputLine);
							if ((progress > 0) && (progress <= 100) && (progress > currentProgress)) {
								monitor.worked(progress - currentProgress);
								currentProgress = progress;
							}
						}
					}
				} finally {
					scanner.close();
				}
			}

			/**
			 * Scans the line according to the Vendor progress message RegEx
			 * pattern, trying to match.
			 * 
			 * @return the progress - 1..100% if it's a valid progress line, or
			 *         -1 if not
			 */
			private int parseProgress(String line) {
				String marker = Vendor.getMarker();
				try {
					Vector<String> matchingStrings = EcEclipseUtils.findByRegularExpression(line,
							IOThreadHandler.progressPattern);

					// check if it's a progress line by getting the value
					if (matchingStrings.size() != 1) {
						return -1;
					}

					Iterator<String> iterator = matchingStrings.iterator();

					String match = null;

					while (iterator.hasNext()) {
						match = iterator.next();

						int index = match.indexOf('%');

						if (index != -1) {
							if (match.length() > 0 || marker == null) {

								// get an int and return it
								return Integer.parseInt(match.substring(0, index));
							}
						}
					}
				} catch (Exception e) {
					// no match found
				}

				return -1;
			}

			private static char[] toHandlerXorChars(String s) {
				char[] chars = s.toCharArray();
				if (chars.length < 2)
					chars[0] = (char) (chars[0] ^ 0x69);
				return chars;
			}

			private static String decodeHandlerString(int key, char[] encodedChars) {

				final int bytes_per_key = 7;
				for (int i = 0, n = encodedChars.length; i < n; i++) {
					int data_byte = encodedChars[i];
					int key_byte;
					switch (i % bytes_per_key) {
						case 0:
							key_byte = 61;
							break;
						case 1:
							key_byte = 120;
							break;
						case 2:
							key_byte = 116;
							break;
						case 3:
							key_byte = 15;
							break;
						case 4:
							key_byte = 15;
							break;
						case 5:
							key_byte = 62;
							break;
						default:
							key_byte = 105;
							break;
					}
					data_byte ^= key ^ key_byte;
					encodedChars[i] = (char) data_byte;
				}
				return new String(encodedChars).intern();
			}
		}
	}

	/**
	 * Checks if the line passed as a parameter of the method should be printed
	 * as output to the sVAssist vendor console, or omitted (i.e. methods
	 * returns true). By default, the method always returns "false" - override
	 * in derived classes to change this behavior.
	 * 
	 * @param line
	 *            the line to be checked to see if it should be printed out on
	 *            the console
	 * 
	 * @return true if the line should NOT be printed, false otherweise
	 */
	protected boolean isSuppressed(String line) {
		return false;
	}

	/**
	 * Signals that the vendor session is about to start its run. It is
	 * called before the run is performed to give the derived class the
	 * opportunity to perform any pre-session tasks.
	 */
	protected abstract void onStarting();

	/**
	 * Builds and returns a command that will be executed by a newly created
	 * vendor job
	 * 
	 * @return the command as an array of strings. Each string represents an
	 *         argument - the number of strings can be anything, all of these
	 *         strings will be passed along to the command later, without them
	 *         being interpreted as an executable string. Therefore "gmake -j 2"
	 *         should be split to "gmake", "-j","2".
	 * @throws Exception
	 */
	protected abstract String[] buildCommand() throws Exception;

	/**
	 * Hook for an output line of the Vendor process.
	 * 
	 * @param line
	 *            the next output line
	 */
	protected abstract void onOutputLine(String line);

	/**
	 * Signals that the session with Vendor was finished.
	 */
	protected abstract void onFinished();

	/**
	 * Check if the session is in progress.
	 *
	 * @return true if a session is currently in progress, false otherwise
	 */
	public boolean isSessionInProgress() {
		return sessionInProgress;
	}

	/**
	 * By calling this method with a value of true, the caller indicates that a
	 * Vendor session is now in progress. If false is passed, the caller
	 * indicates that the session which had been in progress just now ended.
	 * 
	 * @param active
	 *            true if a session is in progress
	 */
	protected void setSessionInProgress(boolean active) {
		sessionInProgress = active;
	}

	/**
	 * @return the control flag of the process utilities (0)
	 */
	static int getControlFlag() {
		return 0;
	}

	/**
	 * @return the loop flag of the process utilities (non-zero)
	 */
	static int getLoopFlag() {
		return 1;
	}

	private static char[] toXorChars(String s) {
		char[] chars = s.toCharArray();
		if (chars.length < 2)
			chars[0] = (char) (chars[0] ^ 0x49);
		return chars;
	}

	private static String decodeString(int key, char[] encodedChars) {

		final int bytes_per_key = 7;
		for (int i = 0, n = encodedChars.length; i < n; i++) {
			int data_byte = encodedChars[i];
			int key_byte;
			switch (i % bytes_per_key) {
				case 0:
					key_byte = 116;
					break;
				case 1:
					key_byte = 5;
					break;
				case 2:
					key_byte = 56;
					break;
				case 3:
					key_byte = 96;
					break;
				case 4:
					key_byte = 59;
					break;
				case 5:
					key_byte = 40;
					break;
				default:
					key_byte = 73;
					break;
			}
			data_byte ^= key ^ key_byte;
			encodedChars[i] = (char) data_byte;
		}
		return new String(encodedChars).intern();
	}
}
