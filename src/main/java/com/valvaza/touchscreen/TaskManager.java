/*
 * Touchscreen task manager that hands manager saves to its own TaskExecutor, so saves run one
 * after another off the calling thread. A failed save is reported through the base class and also
 * queued as an exception email naming the store and, when one is set, the terminal.
 */
package com.valvaza.touchscreen;

public class TaskManager extends com.valvaza.TaskManager {
    protected TaskExecutor taskExecutor;

    public TaskManager() {
        super();
        this.taskExecutor = new TaskExecutor();
    }

    public void saveManagerLater(final String filename) {
        // TaskExecutor.execute runs the save right away on the caller's thread if the executor
        // rejects it, so a save is attempted either way.
        taskExecutor.execute(new Runnable() {
            public void run() {
                try {
                    TaskManager.this.saveManager(filename);
                } catch (Exception e) {
                    TaskManager.this.saveManagerException(e);
                }
            }
        });
    }

    public void saveManagerException(Exception e) {
        super.saveManagerException(e);
        sendExceptionEmail(
                ValvaZa.getStore().getName() + ": "
                        + this.getClass().getName() + " saveObject FAILED: " +
                (ValvaZa.getTerminal() != null ? ValvaZa.getTerminal().getName() + " (ID: " + ValvaZa.getTerminal().getId() +")" : ""),
                "", e);
    }

    protected void sendExceptionEmail(String subject, String body, Exception e) {
        Manager.getEmailManager().addEmail(Configuration.getExceptionEmail(), "", "", subject, body, e);
    }
}
