package com.valvaza.rest;

import com.valvaza.AnnouncerStatus;
import com.valvaza.KitchenDisplay;
import com.valvaza.Store;
import com.valvaza.mysql.SerializerAdapter;
import com.valvaza.mysql.System;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Timestamp;
import java.util.Date;
import java.util.List;
import java.util.Vector;

import javax.ws.rs.Consumes;
import javax.ws.rs.GET;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.core.Context;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.SecurityContext;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * The statuses of the store's announcers (printers, kitchen displays) that the terminals share
 * (REST_API_URL): the master and each kitchen display terminal post the ones not sent yet, and the
 * server keeps them, dated, in the announcer_status table; the master reads back the current
 * batch's ones dated after a time.
 */
@Path("/announcerStatus")
@XmlRootElement
public class AnnouncerStatusRest {
    private static final String SQL_READ =
        "select batch_id, announcer_id, type, selection_remote_id, status, level, quantity, voided, local_created, orig_local_created, date_created " +
        "from announcer_status where store_id=? and batch_id=? and date_created>?";

    /**
     * Keeps the statuses and answers them with the date created set, which marks them sent.
     */
    @POST
    @Path("/list")
    @Consumes(MediaType.APPLICATION_JSON)
    @Produces(MediaType.APPLICATION_JSON)
    public List<AnnouncerStatus> post(@Context SecurityContext context, List<AnnouncerStatus> statuses) throws Exception {
        Store store = getStore(context);
        Date dateCreated = new Date();
        try (Connection conn = SerializerAdapter.getConnection()) {
            for (AnnouncerStatus as : statuses) {
                as.setDateCreated(dateCreated);
                as.write(conn, store, false);
            }
        }
        return statuses;
    }

    @GET
    @Path("/{fromDateCreated}")
    @Produces(MediaType.APPLICATION_JSON)
    public List<AnnouncerStatus> get(@Context SecurityContext context, @PathParam("fromDateCreated") long fromDateCreated) throws Exception {
        Store store = getStore(context);
        List<AnnouncerStatus> statuses = new Vector<>();
        try (Connection conn = SerializerAdapter.getConnection(); PreparedStatement stmt = conn.prepareStatement(SQL_READ)) {
            stmt.setLong(1, store.getId());
            stmt.setLong(2, store.getBatchId());
            stmt.setTimestamp(3, new Timestamp(fromDateCreated));
            try (ResultSet rs = stmt.executeQuery()) {
                while (rs.next()) {
                    AnnouncerStatus as = new AnnouncerStatus();
                    long id = rs.getLong("announcer_id");
                    as.read(rs.getString("type").equals(KitchenDisplay.class.getSimpleName()) ? store.getKitchenDisplay(id) : store.getPrinter(id), rs);
                    statuses.add(as);
                }
            }
        }
        return statuses;
    }

    /**
     * The store that SecurityFilter authenticated the request for; a name that is no store id is
     * refused, as in the beersaver resources.
     */
    private static Store getStore(SecurityContext context) throws Exception {
        if (!context.getUserPrincipal().getName().matches("[0-9]*"))
            throw new RuntimeException("Unauthorized Access");
        return System.getInstance().getStore(ThreadContext.get().getStoreId());
    }
}
