package com.valvaza;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.Externalizable;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectInputStream;
import java.io.ObjectOutput;
import java.io.ObjectOutputStream;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * A background manager of the terminal: the worker thread of the library's TaskManager, plus a
 * lock for the manager's state, an executor that runs queued work one task at a time in the order
 * given, and the saving and loading of the state to a file through writeExternal/readExternal.
 */
public class TaskManager extends com.d2asystems.util.TaskManager implements Externalizable {

	protected final Object lock = new Object();

	/**
	 * One thread with an unbounded queue, so queued work runs in submission order and submitting
	 * never blocks.
	 */
	protected final ThreadPoolExecutor executor = new ThreadPoolExecutor(1, 1, 0, TimeUnit.MILLISECONDS, new LinkedBlockingQueue<Runnable>());

	public TaskManager() {
		super();
	}

	/**
	 * A manager whose work is all queued on the executor has nothing to do on each run.
	 */
	public void doTask() throws Exception {
	}

	public Object getLockObject() {
		return lock;
	}

	public void execute(Runnable command) {
		executor.execute(command);
	}

	/**
	 * Like execute(Runnable); a failure of the command is printed under the given name.
	 */
	public void execute(final Runnable command, final String name) {
		executor.execute(new Runnable() {
			public void run() {
				try {
					command.run();
				} catch (RuntimeException e) {
					System.err.println(name + " failed");
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Work already queued still runs; later work is refused.
	 */
	public void shutdown() {
		executor.shutdown();
		super.shutdown();
	}

	/**
	 * Writes the manager's state (writeExternal) to the file. A failure goes to
	 * saveManagerException, not to the caller.
	 */
	public void saveManager(String filename) {
		synchronized (lock) {
			try (ObjectOutputStream out = new ObjectOutputStream(new BufferedOutputStream(new FileOutputStream(filename)))) {
				writeExternal(out);
				out.flush();
			} catch (Exception e) {
				saveManagerException(e);
			}
		}
	}

	public void saveManagerException(Exception e) {
		e.printStackTrace();
	}

	/**
	 * Reads the manager's state (readExternal) from the file, when there is one. A failure is
	 * printed and leaves what was read so far.
	 */
	public void loadManager(String filename) {
		synchronized (lock) {
			if (new File(filename).exists()) {
				try (ObjectInputStream in = new ObjectInputStream(new BufferedInputStream(new FileInputStream(filename)))) {
					readExternal(in);
				} catch (IOException | ClassNotFoundException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * A manager with no state to keep writes nothing.
	 */
	public void writeExternal(ObjectOutput out) throws IOException {
	}

	public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {
	}
}
