// Replacement of the maker's library written from its callers.
package com.d2asystems.util;

/**
 * A worker thread that calls doTask() every sleep interval until shutdown(), after which start()
 * does nothing: a task shut down stays down, and its callers build a new one. suspend() stops the
 * calls until resume(), which also wakes the thread at once. A doTask() that throws marks the last
 * run unsuccessful; subclasses report their own outcome with setLastRunSuccessful. While runs keep
 * failing, notifyThreadFailed is called once every FAILURE_NOTICE_INTERVAL, and once more if the
 * thread dies.
 */
public abstract class TaskManager implements Runnable {

    public static final long DEFAULT_SLEEP_INTERVAL = 5000L;
    public static final long FAILURE_NOTICE_INTERVAL = 10L * 60L * 1000L;

    protected volatile long sleepInterval = DEFAULT_SLEEP_INTERVAL;
    protected volatile boolean lastRunSuccessful = true;

    private volatile Thread thread = null;
    private volatile boolean running = false;
    private volatile boolean suspended = false;
    private volatile boolean shutDown = false;
    private final Object monitor = new Object();
    private boolean wakeRequested = false;
    private long failingSince = 0L;

    public TaskManager() {
    }

    /**
     * The work of one run.
     */
    public abstract void doTask() throws Exception;

    /**
     * Called when runs have kept failing for FAILURE_NOTICE_INTERVAL or the thread died; text
     * names the task.
     */
    public void notifyThreadFailed(String text) {
        System.err.println("Thread failed: " + text);
    }

    /**
     * Starts the worker thread under threadName; nothing happens while it is already running or
     * once it has been shut down.
     */
    public synchronized void start(String threadName) {
        if (isRunning() || shutDown)
            return;
        running = true;
        thread = new Thread(this, threadName);
        thread.setDaemon(true);
        thread.start();
    }

    /**
     * Lets the worker thread end after its current run.
     */
    public void shutdown() {
        shutDown = true;
        running = false;
        wakeUp();
    }

    public boolean isRunning() {
        Thread t = thread;
        return running && t != null && t.isAlive();
    }

    public void suspend() {
        suspended = true;
    }

    /**
     * Ends a suspend and runs the task at once.
     */
    public void resume() {
        suspended = false;
        wakeUp();
    }

    public long getSleepInterval() {
        return sleepInterval;
    }

    public void setSleepInterval(long sleepInterval) {
        this.sleepInterval = sleepInterval;
    }

    public void setLastRunSuccessful(boolean lastRunSuccessful) {
        this.lastRunSuccessful = lastRunSuccessful;
    }

    /**
     * The name of the task.
     */
    public String getName() {
        return getClass().getName();
    }

    public void run() {
        try {
            while (running) {
                if (!suspended) {
                    try {
                        doTask();
                    } catch (Exception e) {
                        e.printStackTrace();
                        setLastRunSuccessful(false);
                    }
                    checkFailures();
                }
                synchronized (monitor) {
                    if (running && !wakeRequested)
                        monitor.wait(Math.max(1L, sleepInterval));
                    wakeRequested = false;
                }
            }
        } catch (InterruptedException e) {
            // Ends the thread.
        } catch (Throwable t) {
            t.printStackTrace();
            notifyThreadFailed(getClass().getName());
        } finally {
            running = false;
        }
    }

    private void checkFailures() {
        long now = System.currentTimeMillis();
        if (lastRunSuccessful) {
            failingSince = 0L;
        } else if (failingSince == 0L) {
            failingSince = now;
        } else if (now - failingSince >= FAILURE_NOTICE_INTERVAL) {
            failingSince = now;
            notifyThreadFailed(getClass().getName());
        }
    }

    private void wakeUp() {
        synchronized (monitor) {
            wakeRequested = true;
            monitor.notifyAll();
        }
    }
}
