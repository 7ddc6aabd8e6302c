// Stand-in for the maker's LPR client (com.d2asystems.util.lpr), written from its callers.
package com.d2asystems.util.lpr;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.Socket;
import java.util.Vector;

/**
 * A client of a line printer daemon (RFC 1179). print queues a job; runPrintJobs sends the queued
 * jobs, each as "receive a printer job" with a control file and a data file printed as is ('l'),
 * and tries a job again up to the set number of retries before giving it up.
 */
public class LPR {

    private static int jobNumber = 0;

    protected final String host;
    protected final int port;
    protected final String user;
    protected int connTimeout = 0;
    protected int timeout = 0;
    protected int retries = 0;
    protected final Vector<Job> jobs = new Vector<Job>();

    protected static class Job {
        String queue;
        byte[] data;
        String name;
        boolean banner;
        int number;
    }

    public LPR(String host, int port, String user) {
        this.host = host;
        this.port = port;
        this.user = user;
    }

    public void setConnTimeout(int connTimeout) {
        this.connTimeout = connTimeout;
    }

    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    public void setRetries(int retries) {
        this.retries = retries;
    }

    /**
     * Queues the data as a job named jobName on the queue; with banner, the daemon prints a banner
     * page first.
     */
    public void print(String queue, byte[] data, String jobName, boolean banner) {
        Job job = new Job();
        job.queue = queue;
        job.data = data;
        job.name = jobName;
        job.banner = banner;
        synchronized (LPR.class) {
            jobNumber = (jobNumber + 1) % 1000;
            job.number = jobNumber;
        }
        jobs.addElement(job);
    }

    /**
     * Sends the queued jobs in order. A job that still fails after the retries is dropped and its
     * error thrown; the jobs after it stay queued.
     */
    public void runPrintJobs() throws IOException {
        while (!jobs.isEmpty()) {
            Job job = jobs.firstElement();
            IOException error = null;
            for (int attempt = 0; attempt <= retries; attempt++) {
                try {
                    send(job);
                    error = null;
                    break;
                } catch (IOException e) {
                    error = e;
                }
            }
            jobs.removeElement(job);
            if (error != null) {
                throw error;
            }
        }
    }

    protected void send(Job job) throws IOException {
        String localHost;
        try {
            localHost = InetAddress.getLocalHost().getHostName();
        } catch (IOException e) {
            localHost = "localhost";
        }
        String number = String.format("%03d", job.number);
        String dataFile = "dfA" + number + localHost;
        String controlFile = "cfA" + number + localHost;
        StringBuilder control = new StringBuilder();
        control.append('H').append(localHost).append('\n');
        control.append('P').append(user).append('\n');
        control.append('J').append(job.name).append('\n');
        if (job.banner) {
            control.append('L').append(user).append('\n');
        }
        control.append('l').append(dataFile).append('\n');
        control.append('U').append(dataFile).append('\n');
        control.append('N').append(job.name).append('\n');
        byte[] controlBytes = control.toString().getBytes("US-ASCII");

        Socket socket = new Socket(Proxy.NO_PROXY);
        try {
            socket.connect(new InetSocketAddress(host, port), connTimeout);
            socket.setSoTimeout(timeout);
            OutputStream out = socket.getOutputStream();
            InputStream in = socket.getInputStream();

            command(out, in, "\002" + job.queue + "\n");
            command(out, in, "\002" + controlBytes.length + " " + controlFile + "\n");
            file(out, in, controlBytes);
            command(out, in, "\003" + job.data.length + " " + dataFile + "\n");
            file(out, in, job.data);
        } finally {
            socket.close();
        }
    }

    private static void command(OutputStream out, InputStream in, String command) throws IOException {
        out.write(command.getBytes("US-ASCII"));
        out.flush();
        acknowledged(in, command.trim());
    }

    private static void file(OutputStream out, InputStream in, byte[] content) throws IOException {
        out.write(content);
        out.write(0);
        out.flush();
        acknowledged(in, "file");
    }

    private static void acknowledged(InputStream in, String what) throws IOException {
        int ack = in.read();
        if (ack != 0) {
            throw new IOException("The printer daemon refused " + what + (ack == -1 ? " (closed)" : " (" + ack + ")"));
        }
    }
}
