/*
 * Captures what native code writes to standard error while the given calls run by moving file
 * descriptor 2 itself: dup saves it, creat opens a temp file with mode 0600, and dup2 points 2 at
 * that file.
 */
package com.evvolia.idleknights;

import com.sun.jna.Library;
import com.sun.jna.Native;
import com.sun.jna.Platform;

import java.io.File;
import java.nio.file.Files;

// What the engine stand-in prints on stderr while the given code runs
final class EngineLog {
	interface LibC extends Library {
		LibC C = Native.load(Platform.C_LIBRARY_NAME, LibC.class);

		int dup(int fd);

		int dup2(int fd, int fd2);

		int creat(String path, int mode);

		int close(int fd);
	}

	static String during(Runnable calls) throws Exception {
		File log = File.createTempFile("engine", ".log");
		int stderr = LibC.C.dup(2), fd = LibC.C.creat(log.getPath(), 0600);
		LibC.C.dup2(fd, 2);
		try {
			calls.run();
		} finally {
			// Restored in finally, so a failing call still gives stderr back.
			LibC.C.dup2(stderr, 2);
			LibC.C.close(fd);
			LibC.C.close(stderr);
		}
		return new String(Files.readAllBytes(log.toPath()), "UTF-8");
	}
}
