/*
 * Takes a recipe's ingredient amounts off the store's inventory and logs each change. A decrement
 * creates a tracker bound to the store. It registers the tracker on each ingredient while that
 * ingredient's decrement runs, so every change the ingredient reports arrives in change. change
 * inserts an inventory_change row on the event's connection, and the ingredient is then written on
 * that same connection. getReasons lists the reasons of the given store together with those whose
 * store_id is null, sorted by name.
 */
package com.valvaza.mysql;

import com.d2asystems.db.SerializableAdapter;
import com.d2asystems.util.Measurement;
import com.valvaza.Ingredient;
import com.valvaza.InventoryChangeEvent;
import com.valvaza.InventoryChangeListener;
import com.valvaza.MainSelection;
import com.valvaza.Recipe;
import com.valvaza.Store;
import com.valvaza.User;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Date;
import java.util.Vector;

/**
 * Keeps the store's ingredient levels: a decrement takes the recipe's ingredients, times the
 * multiplier, off their available amounts, logs each change in inventory_change and writes the
 * ingredient.
 */
public class InventoryTracker implements InventoryChangeListener {

	/**
	 * A reason the terminal offers for taking inventory off by hand.
	 */
	public static class Reason extends SerializableAdapter {
	}

	private final Store store;

	/**
	 * Private, so a tracker exists only inside one decrement call and only ever logs for the store
	 * it was made with.
	 */
	private InventoryTracker(Store store) {
		this.store = store;
	}

	public static Vector getReasons(Store store) throws SQLException {
		Vector reasons = new Vector();
		try (Connection conn = SerializerAdapter.getConnection(); PreparedStatement stmt = conn.prepareStatement("select inventory_change_reason_id, name from inventory_change_reason where store_id=? or store_id is null order by name")) {
			stmt.setLong(1, store.getId());
			try (ResultSet rs = stmt.executeQuery()) {
				while (rs.next()) {
					Reason reason = new Reason();
					// The id is set by reflection on the nearest field named id in Reason's class
					// hierarchy.
					Rows.setId(reason, rs.getLong(1));
					reason.setName(rs.getString(2));
					reasons.addElement(reason);
				}
			}
		}
		return reasons;
	}

	public static void decrement(Connection conn, Store store, User user, long reasonId, String description, Recipe ingredient, int multiplier) throws Exception {
		decrement(conn, store, user, reasonId, description, ingredient, (double) multiplier);
	}

	/**
	 * The usage of an ordered selection; a negative quantity (a refund or a removal) puts it back.
	 */
	public static void decrement(Connection conn, Store store, User user, MainSelection selection, int quantity) throws Exception {
		if (selection.getRecipe() != null) {
			// The amount scales every ingredient of the recipe; a negative quantity flips the sign
			// of each scaled amount, which is how a refund or removal puts stock back.
			decrement(conn, store, user, InventoryChangeEvent.REASON_USAGE, "", selection.getRecipe(), quantity * selection.getQuantity() * selection.getMultiplierForCalculation());
		}
	}

	private static void decrement(Connection conn, Store store, User user, long reason, String description, Recipe recipe, double multiplier) throws Exception {
		InventoryTracker tracker = new InventoryTracker(store);
		for (Ingredient ingredient : recipe.getIngredients()) {
			Measurement quantity = recipe.getQuantity(ingredient);
			// Ingredients the recipe has no amount for, or whose availability is not tracked, are
			// skipped entirely: no change is logged and nothing is written.
			if (quantity != null && ingredient.getAvailable() != null) {
				ingredient.addInventoryChangeListener(tracker);
				try {
					// Builds a measurement of the same type and unit with only the value scaled,
					// e.g. 0.25 of a unit with multiplier 4 becomes 1.0 of that unit.
					ingredient.decrement(Measurement.getInstance(quantity.getType(), quantity.getUnit(), quantity.getValue() * multiplier), user, reason, description, conn);
				} finally {
					// Removed in finally so the ingredient never keeps the tracker after this
					// call; if decrement throws, the write below is skipped as well.
					ingredient.removeInventoryChangeListener(tracker);
				}
				ingredient.getSerializer(store).write(conn);
			}
		}
	}

	public void change(InventoryChangeEvent event) {
		try {
			// Uses the event's connection, so the log row and the ingredient write share one
			// connection. A missing user or value becomes SQL NULL, and the date is the server's
			// clock at logging time.
			Rows.execute((Connection) event.getConnection(), "insert into inventory_change (store_id, ingredient_id, user_id, reason, description, old_value, new_value, date_created) values (?,?,?,?,?,?,?,?)",
				store.getId(), event.getIngredient().getId(), event.getUser() == null ? null : event.getUser().getId(), event.getReason(), event.getDescription(),
				event.getOldValue() == null ? null : event.getOldValue().getValue(), event.getNewValue() == null ? null : event.getNewValue().getValue(), new Date());
		} catch (SQLException e) {
			// change declares no checked exceptions, so a failed insert leaves as an unchecked
			// exception carrying the SQLException.
			throw new IllegalStateException(e);
		}
	}
}
