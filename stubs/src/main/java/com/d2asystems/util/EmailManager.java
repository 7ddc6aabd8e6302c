// Replacement of the maker's library written from its callers.
package com.d2asystems.util;

/**
 * Queues emails for sending.
 */
public interface EmailManager {

    void addEmail(String to, String cc, String bcc, String subject, String body);

    void addEmail(String to, String cc, String bcc, String subject, String body, String from);

    void addEmail(String to, String cc, String bcc, String subject, String body, Exception e);

    void addEmail(String to, String cc, String bcc, String subject, String body, String from, Exception e);
}
