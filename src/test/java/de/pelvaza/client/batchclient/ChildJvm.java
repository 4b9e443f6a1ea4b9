package de.pelvaza.client.batchclient;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Starts a child JVM on the test class path, so that the client runs as a user runs it (main ends
 * with System.exit on several paths).
 */
final class ChildJvm {
	final int exitCode;
	final String console;

	private ChildJvm(int exitCode, String console) {
		this.exitCode = exitCode;
		this.console = console;
	}

	/** Starts the main class or single source file with the JVM options and arguments. */
	static Process start(List<String> jvmOptions, String main, String... args) throws IOException {
		List<String> command = new ArrayList<String>();
		command.add(System.getProperty("java.home") + "/bin/java");
		command.add("-cp");
		command.add(System.getProperty("java.class.path"));
		command.addAll(jvmOptions);
		command.add(main);
		command.addAll(List.of(args));
		return new ProcessBuilder(command).redirectErrorStream(true).start();
	}

	/** Runs the client to its end and returns its exit code and console. */
	static ChildJvm client(List<String> jvmOptions, String... args) throws Exception {
		Process process = start(jvmOptions, BatchClient.class.getName(), args);
		String console = new String(process.getInputStream().readAllBytes());
		return new ChildJvm(process.waitFor(), console);
	}

	static ChildJvm client(String... args) throws Exception {
		return client(List.of(), args);
	}
}
