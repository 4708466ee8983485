/*
 * Copies the stubs/venue folder into a new temporary folder and runs stubs/server.py on that copy
 * with python3 as a child process, writing its output to server.log inside the copy. start blocks
 * until port 80 on the local host accepts a connection; read, write and edit change files in the
 * copy, and stop ends the process. The copy is not deleted here; AppTestBase removes it.
 */
package com.dornevan.quaratix;

import java.io.File;
import java.io.IOException;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.stream.Stream;

/**
 * The stand-in server (stubs/server.py) on 127.0.0.1:80, serving a copy of the sample venue that a
 * test may change: the server reads its folder on every request.
 */
public class StandIn {

	/**
	 * Root of the temporary copy; the paths given to read, write and edit are relative to it.
	 */
	public final File content;
	private Process process;

	public StandIn() throws IOException {
		Path source = new File("stubs/venue").toPath();
		Path target = Files.createTempDirectory("venue");
		try (Stream<Path> files = Files.walk(source)) {
			// Files.walk yields each folder before its contents, so copying a folder creates it
			// before its files arrive.
			for (Path p : (Iterable<Path>) files::iterator) {
				// REPLACE_EXISTING matters for the first entry, the source root itself, whose
				// target is the temporary folder that already exists.
				Files.copy(p, target.resolve(source.relativize(p).toString()), StandardCopyOption.REPLACE_EXISTING);
			}
		}
		content = target.toFile();
	}

	public StandIn start() throws Exception {
		// Error output is merged into standard output and both go to server.log, which start reads
		// back if the server never answers.
		process = new ProcessBuilder("python3", "stubs/server.py", content.getPath())
				.redirectErrorStream(true).redirectOutput(new File(content, "server.log")).start();
		// Polls up to 100 times, 50 ms apart, so about five seconds, using a socket that opens and
		// closes as the readiness check.
		for (int i = 0; i < 100; i++) {
			try (Socket s = new Socket("127.0.0.1", 80)) {
				return this;
			} catch (IOException e) {
				Thread.sleep(50);
			}
		}
		throw new IllegalStateException("stand-in server did not start: " + read("server.log"));
	}

	public void stop() throws InterruptedException {
		if (process != null) {
			// waitFor blocks until the process has exited, and resetting the field makes a second
			// stop do nothing.
			process.destroy();
			process.waitFor();
			process = null;
		}
	}

	public String read(String path) throws IOException {
		return new String(Files.readAllBytes(new File(content, path).toPath()), StandardCharsets.UTF_8);
	}

	public void write(String path, String text) throws IOException {
		Files.write(new File(content, path).toPath(), text.getBytes(StandardCharsets.UTF_8));
	}

	/** Replaces the first occurrence of a text in a content file. */
	public void edit(String path, String from, String to) throws IOException {
		String text = read(path);
		// Fails when the text is missing, so a changed sample file cannot let a test run on
		// unedited content.
		if (!text.contains(from)) {
			throw new IllegalArgumentException(path + " has no " + from);
		}
		// The whole file is read, changed in memory and written back as UTF-8.
		write(path, text.replace(from, to));
	}
}
