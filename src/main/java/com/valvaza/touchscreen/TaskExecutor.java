package com.valvaza.touchscreen;

import com.d2asystems.net.SocketUtils;

import java.net.InetAddress;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * TaskExecutor is used for sending hostAddresses queued for synchronization.
 *
 * Only a single thread is used in ExecutorService so the queue is process FIFO in a synchronous fashion
 *
 * If the processing fails an attempt to sync all machines is done to make sure the other machine
 * has the queued object.
 */
public class TaskExecutor {
    /**
     * Retry budget for a specific host: one first attempt plus up to 19 retries, each retry 5
     * seconds after the last failure.
     */
    protected static int SYNCHRONIZE_ALL_TRIES = 20;            // How many retries to process the queue before we give up
    protected String name = "TaskExecutor";
    protected ExecutorService executor;
    protected Hashtable<String,Integer> hostAddressQueue;       // Holds the hostname and it's retry count
    protected String processing = null;                         // Currently processing hostAddress

    public TaskExecutor() {
        executor = Executors.newSingleThreadExecutor();
        hostAddressQueue = new Hashtable<>();
    }

    public void setName(String name) {
        this.name = name;
    }

                                                                // The name associated with this task executor (used in error reports)
    public String getName() {
        return name;
    }

    /**
     * Adds a hostAddress to the queue of machines that needs to be synchronized with this terminals data.
     */
    public void processLater(String hostAddress) {
        try {
            // The local machine is never queued. A null address fails this test and is then queued
            // under the blank key.
            if(! SocketUtils.getLocalHostAddress().equals(hostAddress)) {
                synchronized (hostAddressQueue) {
                    hostAddress = hostAddress == null ? "" : hostAddress;               // Set so we don't get null for name
                    // Only the first queuing of a host starts a Worker. Queuing it again while it
                    // waits just resets its count, so each waiting host has one pending Worker.
                    boolean execute = ! hostAddressQueue.containsKey(hostAddress);

                                                                                        // A specific host is retried, a blank one is tried once
                    hostAddressQueue.put(hostAddress, new Integer(hostAddress != null && hostAddress.length() != 0 ? SYNCHRONIZE_ALL_TRIES : 1));
                    if (execute) {
                        executor.execute(new Worker(hostAddress));
                    }
                }
            }
        } catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Runs the command on the caller's thread when the executor refuses it, for example after
     * shutdown.
     */
    public void execute(Runnable command) {
        try {
            executor.execute(command);
        } catch(Throwable t) {
            t.printStackTrace();
            // just execute right away just to keep the system usable
            command.run();
        }
    }

    /**
     * Also reports busy while a host is in flight, after it has left the queue.
     */
    public boolean hasQueue() {
        synchronized (hostAddressQueue) {
            return hostAddressQueue.size() > 0 || processing != null;
        }
    }

    /**
     * Hook for subclasses. Any exception thrown here counts as a failed attempt.
     */
    public void workerRun(String hostAddress) throws Exception {}

    class Worker implements Runnable {

        private String hostAddress;

        public Worker(String hostAddress) {
            this.hostAddress = hostAddress;
        }

        public void run() {

            Integer triesLeft = null;
            synchronized (hostAddressQueue) {
                processing = hostAddress;
                // Removed before the run, so a processLater call during the run queues a new
                // Worker. A null count means an earlier Worker already took this entry.
                triesLeft = hostAddressQueue.remove(hostAddress);
            }
            try {
            if(triesLeft != null) {
                try {
                    workerRun(hostAddress);
                } catch(Exception e){
                    if(triesLeft.intValue() > 1) {
                        try {
                            // This blocks the single thread, so all other queued work waits behind
                            // the retry.
                            Thread.sleep(5000);
                        } catch(InterruptedException ie){}

                        synchronized (hostAddressQueue) {
                            // Keeps the fresh count if processLater re-queued the host during the
                            // run. That call also started its own Worker, so one of the two finds
                            // no entry and does nothing.
                            if(hostAddressQueue.get(hostAddress) == null) {
                                hostAddressQueue.put(hostAddress, new Integer(triesLeft.intValue() - 1));
                            }
                        }
                        TaskExecutor.this.execute(new Worker(hostAddress));
                    } else {
                        // The blank host is never fanned out. A specific host that runs out of
                        // tries causes every other enabled terminal to be queued, including this
                        // host again if it belongs to one of them.
                        if(hostAddress.length() > 0) {
                            System.out.println("TaskExecutor max retries exceeded for IP: " + hostAddress);

                            //  Queue all other enabled terminals for synchronization
                            Enumeration terminals = ValvaZa.getStore().getTerminals();
                            while (terminals.hasMoreElements()) {
                                Terminal terminal = (Terminal) terminals.nextElement();
                                if(! terminal.isDisabled() && (ValvaZa.getTerminal() == null || terminal.getId() != ValvaZa.getTerminal().getId())
                                        && terminal.getNetworkName() != null && terminal.getNetworkName().length() > 0) {
                                    try {
                                        InetAddress address = InetAddress.getByName(terminal.getNetworkName());
                                        processLater(address.getHostAddress());
                                        System.out.println("processLater(" + address.getHostAddress() + ") for Terminal: " + terminal.getName());
                                    } catch(Exception e2){ e2.printStackTrace(); }
                                }
                            }

                                                                                        // Send debug email if we have debug level logging turned on
                            if(new Boolean(ValvaZa.getStore().getParam("DEBUG_TASK_EXECUTOR"))) {
                                EmailManager emailManager = Manager.getEmailManager();
                                if (emailManager != null) {
                                    emailManager.addEmail(Configuration.getExceptionEmail(), "", "",
                                            ValvaZa.getStore().getName() + ": TaskExecutor max retries exceeded: " + TaskExecutor.this.name + ". " +
                                            (ValvaZa.getTerminal() != null ? ValvaZa.getTerminal().getName() + " (ID: " + ValvaZa.getTerminal().getId() + ") for IP: " + hostAddress : ""),
                                            "");
                                }
                            }
                        }
                    }
                }
            }
            } finally {
            // Cleared only after any retry entry has been put back, so hasQueue never reports idle
            // between attempts.
            synchronized (hostAddressQueue) {
                processing = null;
            }
            }
        }
    }

    public void shutdown() {
        // Already queued tasks still run. Later submits are rejected.
        executor.shutdown();
    }
}
