/*
 * Holds a request for a set of permission names, addressed to recipient users, with a creator, a
 * note, keyed string params and a decision record of status, decision maker, reason and dates.
 * Most mutators compare the new value with the old one and raise the inherited updated flag only
 * on a real change. Recipient and permission changes lock on the collection they touch. The static
 * getAuthParams builders write the param keys that getDescription and isDisplayable later read
 * back and resolve against a Store into plain or HTML text. In JSON, user references are written
 * as ids and turned back into users using the store id of the current ThreadContext.
 */
package com.valvaza;

import com.d2asystems.db.RemoteSerializableAdapter;
import com.d2asystems.util.DateUtils;
import com.d2asystems.util.Formatter;
import com.d2asystems.util.Params;
import com.d2asystems.util.ResourceBundle;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.valvaza.rest.ThreadContext;

import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

import javax.servlet.http.HttpServletResponse;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;

/**
 * XmlAccessType.NONE binds nothing to XML unless it is annotated for JAXB, and
 * JsonInclude.NON_NULL leaves null-valued properties out of the JSON output.
 */
@XmlAccessorType(XmlAccessType.NONE)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class AuthRequest extends RemoteSerializableAdapter {
	/**
	 * A new request starts at 0 (pending), while approved and declined are negative; setStatus
	 * stores any int without checking it against these values.
	 */
	public static final int STATUS_PENDING = 0;
	public static final int STATUS_APPROVED = -1;
	public static final int STATUS_DECLINED = -2;

	protected User creator = null;
	protected String note = null;
	protected int status = STATUS_PENDING;
	/**
	 * Recipients are keyed by user id, so adding a second User with an id already present replaces
	 * the stored entry without counting as a change.
	 */
	protected final HashMap<Long, User> recipients = new HashMap<Long, User>();

	/**
	 * getDescription recognises REMOVE_ITEM, COMPLIMENTARY and APPLY_PETTY_CASH; other names add
	 * only a sentence terminator.
	 */
	protected final HashSet<String> permissions = new HashSet<String>();

	/**
	 * Holds the keyed string params plus a separate transient group, all reached through the
	 * Params helper.
	 */
	protected final Params params = new Params();

	protected User decisionMaker = null;
	protected String decisionReason = null;
	protected Date decidedOn = null;
	protected Date appliedOn = null;
	/**
	 * Creation time in milliseconds since the epoch; it stays 0 until setLocalCreated is called,
	 * and both isExpired and getLocalCreatedElapsed measure from it.
	 */
	protected long localCreated = 0L;

	@JsonIgnore
	public void setCreator(final User creator) {
		// This is a null-aware change test: the field is replaced and updated is raised only when
		// exactly one side is null, or when both are non-null and not equal. Setting the same user
		// twice therefore leaves updated untouched.
		if ((this.creator == null && creator != null) || (this.creator != null && creator == null)
				|| (this.creator != null && creator != null && !this.creator.equals(creator))) {
			this.creator = creator;
			updated = true;
		}
	}

	@JsonIgnore
	public User getCreator() {
		return creator;
	}

	@JsonProperty
	public void setNote(final String note) {
		if ((this.note == null && note!= null) || (this.note != null && note == null)
				|| (this.note != null && note != null && !this.note.equals(note))) {
			this.note = note;
			updated = true;
		}
	}

	@JsonProperty
	public String getNote() {
		return note;
	}

	@JsonProperty
	public void setStatus(final int status) {
		// This is a plain int comparison, so for example setting 0 on a request that is still
		// pending is not a change.
		if (this.status != status) {
			this.status = status;
			updated = true;
		}
	}

	@JsonProperty
	public int getStatus() {
		return status;
	}

	public void setDecisionMaker(final User decisionMaker) {
		if ((this.decisionMaker == null && decisionMaker != null) || (this.decisionMaker != null && decisionMaker == null)
				|| (this.decisionMaker != null && decisionMaker != null && !this.decisionMaker.equals(decisionMaker))) {
			this.decisionMaker = decisionMaker;
			updated = true;
		}
	}

	public User getDecisionMaker() {
		return decisionMaker;
	}

	@JsonProperty
	public void setDecisionReason(final String decisionReason) {
		if ((this.decisionReason == null && decisionReason != null) || (this.decisionReason != null && decisionReason == null)
				|| (this.decisionReason != null && decisionReason != null && !this.decisionReason.equals(decisionReason))) {
			this.decisionReason = decisionReason;
			updated = true;
		}
	}

	@JsonProperty
	public String getDecisionReason() {
		return decisionReason;
	}

	@JsonProperty
	public void setDecidedOn(final Date decidedOn) {
		if ((this.decidedOn == null && decidedOn != null) || (this.decidedOn != null && decidedOn == null)
				|| (this.decidedOn != null && decidedOn != null && !this.decidedOn.equals(decidedOn))) {
			this.decidedOn = decidedOn;
			updated = true;
		}
	}

	@JsonProperty
	public Date getDecidedOn() {
		return decidedOn;
	}

	@JsonProperty
	public void setAppliedOn(final Date appliedOn) {
		if ((this.appliedOn == null && appliedOn != null) || (this.appliedOn != null && appliedOn == null)
				|| (this.appliedOn != null && appliedOn != null && !this.appliedOn.equals(appliedOn))) {
			this.appliedOn = appliedOn;
			updated = true;
		}
	}

	@JsonProperty
	public Date getAppliedOn() {
		return appliedOn;
	}

	@Override
	@JsonProperty
	public void setLocalCreated(long localCreated) {
		// The value goes through DateUtils.stripMillis before it is stored, and updated is raised
		// on every call, even when the stored value does not change.
		localCreated = DateUtils.stripMillis(localCreated);
		this.localCreated = localCreated;
		updated = true;
	}

	@Override
	@JsonIgnore
	public void setLocalCreated() {
		// Stamps the request with the current clock time.
		setLocalCreated(new Date().getTime());
	}

	@Override
	@JsonProperty
	public long getLocalCreated() {
		return localCreated;
	}

	@Override
	@JsonIgnore
	public long getLocalCreatedElapsed() {
		final long now = new Date().getTime();
		final long elapsed = now - localCreated;
		// The result is clamped at zero: if localCreated lies 5000 ms in the future, the raw
		// difference is -5000 and 0 is returned.
		return elapsed > 0 ? elapsed : 0;
	}

	public void addRecipient(final User user) {
		synchronized (recipients) {
			// put returns the entry previously held for that id, so only a new id raises updated.
			if (recipients.put(user.getId(), user) == null) {
				updated = true;
			}
		}
	}

	public void addRecipients(final Collection<User> users) {
		// The lock is held across the whole loop, so the users are added as one block;
		// addRecipient takes the same monitor again, which Java allows because monitors are
		// reentrant.
		synchronized (recipients) {
			for (final User user : users) {
				addRecipient(user);
			}
		}
	}

	public boolean removeRecipient(final User user) {
		boolean removed = false;
		synchronized (recipients) {
			// Removal goes by id, so any User object with the same id removes the stored entry.
			removed = recipients.remove(user.getId()) != null;
			if (removed) {
				updated = true;
			}
		}
		return removed;
	}

	public boolean isRecipient(final User user) {
		boolean match = false;
		synchronized (recipients) {
			// Matching is by user id only, as in the long overload below.
			match = !recipients.isEmpty() && recipients.containsKey(user.getId());
		}
		return match;
	}

	public boolean isRecipient(final long userId) {
		boolean match = false;
		synchronized (recipients) {
			match = recipients.containsKey(userId);
		}
		return match;
	}

	@JsonIgnore
	public int getRecipientCount() {
		return recipients.size();
	}

	@JsonIgnore
	public Collection<User> getRecipients() {
		synchronized (recipients) {
			// HashMap.values() is a view, not a copy, so the returned collection reflects later
			// changes to the recipients.
			return recipients.values();
		}
	}

	public void addPermission(final String permission) {
		synchronized (permissions) {
			// add returns false for a name already present, so a duplicate does not raise updated.
			if (permissions.add(permission)) {
				updated = true;
			}
		}
	}

	public void addPermissions(final Collection<String> newPermissions) {
		synchronized (permissions) {
			// The passed collection is changed in place: names already held are removed from it,
			// and whatever remains is added. For example, holding {A} and passing [A, B] leaves
			// the argument as [B], adds B and raises updated, while passing [A] alone changes
			// nothing. The argument must therefore support removeAll.
			newPermissions.removeAll(permissions);
			if (!newPermissions.isEmpty()) {
				permissions.addAll(newPermissions);
				updated = true;
			}
		}
	}

	public boolean removePermission(final String permission) {
		boolean removed = false;
		synchronized (permissions) {
			removed = permissions.remove(permission);
			if (removed) {
				updated = true;
			}
		}
		return removed;
	}

	public boolean contains(final String permission) {
		boolean match = false;
		synchronized (permissions) {
			match = permissions.contains(permission);
		}
		return match;
	}

	/**
	 * This overload looks in the params, not in the permission set: it is true only when key has a
	 * non-null value equal to value.
	 */
	public boolean contains(final String key, final String value) {
		boolean match = false;
		synchronized (permissions) {
			final String paramValue = getParam(key);
			match = paramValue != null && paramValue.equals(value);
		}
		return match;
	}

	@JsonIgnore
	public int getPermissionCount() {
		return permissions.size();
	}

	@JsonProperty
	@SuppressWarnings("unchecked")
	public HashSet<String> getPermissions() {
		synchronized (permissions) {
			// A shallow clone is returned, so adding to or removing from the result does not
			// affect this request.
			return (HashSet<String>) permissions.clone();
		}
	}

	@JsonProperty
	public void setPermissions(final HashSet<String> newPermissions) {
		// Replaces the whole set. updated is set when permissions were held or the new set is
		// non-empty.
		synchronized (permissions) {
			if (!permissions.isEmpty()) {
				updated = true;
			}
			// Replacing {A} with an equal {A} still raises updated, because the old set was
			// non-empty.
			permissions.clear();
			if (!newPermissions.isEmpty()) {
				permissions.addAll(newPermissions);
				updated = true;
			}
		}
	}

	public String addParam(final String key, final String value) {
		// Params.addParam returns the previous value, and updated is raised for a new key or a
		// changed value.
		final String oldValue = params.addParam(key, value);

		if (oldValue == null || !oldValue.equals(value)) {
			updated = true;
		}

		return oldValue;
	}

	public String removeParam(final String key) {
		final String value = params.removeParam(key);

		// Only a key that actually had a value counts as a change.
		if (value != null) {
			updated = true;
		}

		return value;
	}

	@JsonIgnore
	public Date getParamDateUpdated() {
		return params.getParamDateUpdated();
	}

	public void addTransientParam(final String key, final String value) {
		// Unlike addParam, this raises updated on every call, even when the same value is already
		// stored.
		params.addTransientParam(key, value);
		updated = true;
	}

	public void removeTransientParam(final String key) {
		if (params.removeTransientParam(key) != null) {
			updated = true;
		}
	}

	@JsonIgnore
	public Date getTransientParamDateUpdated() {
		return params.getTransientParamDateUpdated();
	}

	@JsonIgnore
	public Set<String> getParamKeys() {
		return params.getParamKeys();
	}

	public Set<String> getParamKeys(final String key) {
		return params.getParamKeys(key);
	}

	@JsonIgnore
	public Set<String> getParamKeySet() {
		return params.getParamKeySet();
	}

	public Set<String> getParamKeySet(final String key) {
		return params.getParamKeySet(key);
	}

	public String getParam(final String key) {
		return params.getParam(key);
	}

	public Set<String> getTransientParamKeys() {
		return params.getTransientParamKeys();
	}

	public Set<String> getTransientParamKeys(final String key) {
		return params.getTransientParamKeys(key);
	}

	public String getTransientParam(final String key) {
		return params.getTransientParam(key);
	}

	public boolean equalsRecipients(final AuthRequest authRequest) {
		return recipients.equals(authRequest.recipients);
	}

	public boolean equalsPermissions(final AuthRequest authRequest) {
		return permissions.equals(authRequest.permissions);
	}

	public boolean equalsParams(final Params params) {
		// A null argument matches only when this request has no params; in every other case the
		// result comes from this.params.equals(params).
		return ((params == null && this.params.isEmpty()) || this.params.equals(params));
	}

	public boolean equalsParams(final HashMap<String, String> params) {
		return ((params == null && this.params.isEmpty()) || this.params.equalsParams(params));
	}

	public boolean equalsParams(final AuthRequest authRequest) {
		// Compares against the other request's Params object through the overload above.
		return equalsParams(authRequest.params);
	}

	public String getDescription(final Store store) {
		final ResourceBundle resource = ResourceBundle.getInstance();
		// Uses the default bundle and no response, so the result is plain text.
		return getDescription(store, resource, null);
	}

	public String getDescription(final Store store, final HttpServletResponse response) {
		final ResourceBundle resource = ResourceBundle.getInstance();
		return getDescription(store, resource, response);
	}

	public String getDescription(final Store store, final HttpServletResponse response, final String locale) {
		// Uses a locale-specific bundle, and the response decides whether the output is HTML.
		final ResourceBundle resource = ResourceBundle.getInstance(locale);
		return getDescription(store, resource, response);
	}

	public String getDescription(final Store store, final String locale) {
		final ResourceBundle resource = ResourceBundle.getInstance(locale);
		return getDescription(store, resource, null);
	}

	/**
	 * Builds one sentence for each permission from the params. The text is plain when response is
	 * null, and HTML with encoded Order.jsp links otherwise.
	 */
	public String getDescription(final Store store, final ResourceBundle resource, final HttpServletResponse response) {
		final StringBuffer description = new StringBuffer();
		// remaining counts the permissions still to come, so every sentence except the last ends
		// with ". " and the last ends with "."; two permissions give "X. Y.". HashSet iteration
		// order is not defined, so the sentence order can vary.
		int remaining = permissions.size();
		for (final String permission : permissions) {
			remaining--;
			if (permission.equals("REMOVE_ITEM")) {
				final String orderRemoteId = getParam("ORDER_REMOTE_ID");
				final String selectionRemoteId = getParam("SELECTION_REMOTE_ID");
				final String preparationId = getParam("PREPARATION_ID");
				final String ingredientId = getParam("INGREDIENT_ID");

				// Nothing is described without ORDER_REMOTE_ID. When a selection is given,
				// PREPARATION_ID takes priority over INGREDIENT_ID, and if neither is present the
				// item itself is described; with no selection, the whole order is described as
				// void.
				if (orderRemoteId != null) {
					if (selectionRemoteId != null) {
						if (preparationId != null) {
							description.append(getRemovePreparationDescription(store, orderRemoteId, selectionRemoteId, preparationId, resource, response));
						} else if (ingredientId != null) {
							description.append(getRemoveIngredientDescription(store, orderRemoteId, selectionRemoteId, ingredientId, resource, response));
						} else {
							description.append(getRemoveItemDescription(store, orderRemoteId, selectionRemoteId, resource, response));
						}
					} else {
						description.append(getVoidOrderDescription(store, orderRemoteId, resource, response));
					}
				}
			} else if (permission.equals("COMPLIMENTARY")) {
				final String orderRemoteId = getParam("ORDER_REMOTE_ID");
				final String selectionRemoteId = getParam("SELECTION_REMOTE_ID");
				final String compId = getParam("COMP_ID");

				if (orderRemoteId != null) {
					// A comp on one selection needs both SELECTION_REMOTE_ID and COMP_ID; with
					// only COMP_ID the comp covers the whole order, and without COMP_ID nothing is
					// appended.
					if (selectionRemoteId != null && compId != null) {
						description.append(getCompItemDescription(store, orderRemoteId, selectionRemoteId, compId, resource, response));
					} else if (compId != null) {
						description.append(getCompOrderDescription(store, orderRemoteId, compId, resource, response));
					}
				}
			} else if (permission.equals("APPLY_PETTY_CASH")) {
				// PETTY_CASH_TYPE holds the type name written by getAuthParams; if it is missing,
				// an empty string is appended.
				final String pettyCashType = getParam("PETTY_CASH_TYPE");

				description.append(getPettyCashDescription(store, pettyCashType, resource, response));
			}

			description.append(remaining > 0 ? ". " : ".");
		}
		return description.toString();
	}

	public String getVoidOrderDescription(final Store store, final String orderRemoteId, final ResourceBundle resource, final HttpServletResponse response) {
		String description = "";
		// A null id yields an empty string, while an id the store cannot find reaches the overload
		// below as a null order and produces the bare label.
		if (orderRemoteId != null) {
			final CustomerOrder order = store.getOrder(orderRemoteId);
			description = getVoidOrderDescription(store, order, resource, response);
		}
		return description;
	}

	public String getVoidOrderDescription(final Store store, final CustomerOrder order, final ResourceBundle resource, final HttpServletResponse response) {
		final StringBuffer description = new StringBuffer();
		if (order != null) {
			// With a null response the output is plain text; otherwise the order name is
			// HTML-escaped inside a link to Order.jsp built with encodeURL.
			if (response == null) {
				description.append(resource.getString("VOID_ORDER") + ": " + order.getName());
			} else {
				description.append(resource.getString("VOID_ORDER") + ": <a href=\"" + response.encodeURL("Order.jsp?order_id=" + order.getId()) + "\">"
						+ escapeHtml(order.getName()) + "</a>");
			}
		} else {
			// The order could not be resolved, so only the localized label is shown.
			description.append(resource.getString("VOID_ORDER"));
		}
		return description.toString();
	}

	public String getCompOrderDescription(final Store store, final String orderRemoteId, final String compId, final ResourceBundle resource,
			final HttpServletResponse response) {
		String description = "";
		if (orderRemoteId != null && compId != null) {
			final CustomerOrder order = store.getOrder(orderRemoteId);
			// COMP_ID is parsed as a long, matching the Long.toString form written by
			// getAuthParams; text that is not numeric throws NumberFormatException here.
			final Comp comp = store.getComp(Long.parseLong(compId));
			description = getCompOrderDescription(store, order, comp, resource, response);
		}
		return description;
	}

	public String getCompOrderDescription(final Store store, final CustomerOrder order, final Comp comp, final ResourceBundle resource,
			final HttpServletResponse response) {
		final StringBuffer description = new StringBuffer();
		if (order != null && comp != null) {
			if (response == null) {
				// The percentage is shown with a leading minus, for example the COMP_ORDER label,
				// then " - Staff (-", the formatted percentage and "%): ", then the order name.
				description.append(resource.getString("COMP_ORDER") + " - " + comp.getName() + " (-" + Formatter.formatPercentage(comp.getPercentage()) + "%): "
						+ order.getName());
			} else {
				description.append(resource.getString("COMP_ORDER") + " - " + escapeHtml(comp.getName()) + " (-" + Formatter.formatPercentage(comp.getPercentage()) + "%): <a href=\""
						+ response.encodeURL("Order.jsp?order_id=" + order.getId()) + "\">" + escapeHtml(order.getName()) + "</a>");
			}
		} else {
			description.append(resource.getString("COMP_ORDER"));
		}
		return description.toString();
	}

	public String getRemoveItemDescription(final Store store, final String orderRemoteId, final String selectionRemoteId, final ResourceBundle resource,
			final HttpServletResponse response) {
		String description = "";
		if (orderRemoteId != null && selectionRemoteId != null) {
			final CustomerOrder order = store.getOrder(orderRemoteId);
			// The selection is looked up only when the order exists.
			final Selection selection = order == null ? null : order.getSelection(selectionRemoteId, true);
			description = getRemoveItemDescription(store, order, selection, resource, response);
		}
		return description;
	}

	public String getRemoveItemDescription(final Store store, final CustomerOrder order, final Selection selection, final ResourceBundle resource,
			final HttpServletResponse response) {
		final StringBuffer description = new StringBuffer();
		if (order != null) {
			if (selection != null) {
				// The text reads: label, absolute quantity, a hyphen, the selection name with
				// multiplier and prefix, then the order name in parentheses.
				if (response == null) {
					description.append(resource.getString("REMOVE_ITEM") + ": " + selection.getAbsoluteQuantity() + "-" + selection.getNameIncludingMultiplierAndPrefix()
							+ " (" + order.getName() + ")");
				} else {
					description.append(resource.getString("REMOVE_ITEM") + ": <a href=\"" + response.encodeURL("Order.jsp?order_id=" + order.getId()) + "\">"
							+ selection.getAbsoluteQuantity() + "-" + escapeHtml(selection.getNameIncludingMultiplierAndPrefix()) + " (" + escapeHtml(order.getName()) + ")" + "</a>");
				}
			} else {
				// The order was found but the selection was not, so the ITEM_REMOVED label with
				// the order name is used instead.
				if (response == null) {
					description.append(resource.getString("ITEM_REMOVED") + ": " + order.getName());
				} else {
					description.append(resource.getString("ITEM_REMOVED") + ": <a href=\"" + response.encodeURL("Order.jsp?order_id=" + order.getId()) + "\">"
							+ escapeHtml(order.getName()) + "</a>");
				}
			}
		} else {
			description.append(resource.getString("REMOVE_ITEM"));
		}
		return description.toString();
	}

	public String getRemovePreparationDescription(final Store store, final String orderRemoteId, final String selectionRemoteId, final String preparationId,
			final ResourceBundle resource, final HttpServletResponse response) {
		String description = "";
		if (orderRemoteId != null && selectionRemoteId != null) {
			final CustomerOrder order = store.getOrder(orderRemoteId);
			final Selection selection = order == null ? null : order.getSelection(selectionRemoteId, true);
			// The preparation id is parsed only when the order exists; on this path getDescription
			// always supplies a non-null PREPARATION_ID.
			final Preparation preparation = order == null ? null : store.getPreparation(Long.parseLong(preparationId));
			description = getRemovePreparationDescription(store, order, selection, preparation, resource, response);
		}
		return description;
	}

	public String getRemovePreparationDescription(final Store store, final CustomerOrder order, final Selection selection, final Preparation preparation,
			final ResourceBundle resource, final HttpServletResponse response) {
		final StringBuffer description = new StringBuffer();
		if (order != null) {
			if (selection != null && preparation != null) {
				// The preparation name fills the REMOVE_PREPARATION_X template argument; the HTML
				// branch escapes the name before it is substituted.
				final String params[] = { preparation.getName() };
				if (response == null) {
					description.append(resource.getString("REMOVE_PREPARATION_X", params) + " " + selection.getAbsoluteQuantity() + "-"
							+ selection.getNameIncludingMultiplierAndPrefix() + " (" + order.getName() + ")");
				} else {
					description.append(resource.getString("REMOVE_PREPARATION_X", new String[] { escapeHtml(preparation.getName()) }) + " <a href=\"" + response.encodeURL("Order.jsp?order_id=" + order.getId())
							+ "\">" + selection.getAbsoluteQuantity() + "-" + escapeHtml(selection.getNameIncludingMultiplierAndPrefix()) + " (" + escapeHtml(order.getName()) + ")" + "</a>");
				}
			} else {
				if (response == null) {
					description.append(resource.getString("PREPARATION_REMOVED") + ": " + order.getName());
				} else {
					description.append(resource.getString("PREPARATION_REMOVED") + ": <a href=\"" + response.encodeURL("Order.jsp?order_id=" + order.getId()) + "\">"
							+ escapeHtml(order.getName()) + "</a>");
				}
			}
		} else {
			// With no order, the template still receives its one argument, here an empty string.
			final String params[] = { "" };
			description.append(resource.getString("REMOVE_PREPARATION_X", params));
		}
		return description.toString();
	}

	public String getRemoveIngredientDescription(final Store store, final String orderRemoteId, final String selectionRemoteId, final String ingredientId,
			final ResourceBundle resource, final HttpServletResponse response) {
		String description = "";
		if (orderRemoteId != null && selectionRemoteId != null) {
			final CustomerOrder order = store.getOrder(orderRemoteId);
			final Selection selection = order == null ? null : order.getSelection(selectionRemoteId, true);
			// As with preparations, the ingredient id is parsed only when the order exists.
			final Ingredient ingredient = order == null ? null : store.getIngredient(Long.parseLong(ingredientId));
			description = getRemoveIngredientDescription(store, order, selection, ingredient, resource, response);
		}
		return description;
	}

	public String getRemoveIngredientDescription(final Store store, final CustomerOrder order, final Selection selection, final Ingredient ingredient,
			final ResourceBundle resource, final HttpServletResponse response) {
		final StringBuffer description = new StringBuffer();
		if (order != null) {
			// Both the selection and the ingredient must resolve for the detailed text; otherwise
			// INGREDIENT_REMOVED with the order name is used.
			if (selection != null && ingredient != null) {
				final String params[] = { ingredient.getName() };
				if (response == null) {
					description.append(resource.getString("REMOVE_INGREDIENT_X", params) + " " + selection.getAbsoluteQuantity() + "-"
							+ selection.getNameIncludingMultiplierAndPrefix() + " (" + order.getName() + ")");
				} else {
					description.append(resource.getString("REMOVE_INGREDIENT_X", new String[] { escapeHtml(ingredient.getName()) }) + " <a href=\"" + response.encodeURL("Order.jsp?order_id=" + order.getId())
							+ "\">" + selection.getAbsoluteQuantity() + "-" + escapeHtml(selection.getNameIncludingMultiplierAndPrefix()) + " (" + escapeHtml(order.getName()) + ")" + "</a>");
				}
			} else {
				if (response == null) {
					description.append(resource.getString("INGREDIENT_REMOVED") + ": " + order.getName());
				} else {
					description.append(resource.getString("INGREDIENT_REMOVED") + ": <a href=\"" + response.encodeURL("Order.jsp?order_id=" + order.getId()) + "\">"
							+ escapeHtml(order.getName()) + "</a>");
				}
			}
		} else {
			final String params[] = { "" };
			description.append(resource.getString("REMOVE_INGREDIENT_X", params));
		}
		return description.toString();
	}

	public String getCompItemDescription(final Store store, final String orderRemoteId, final String selectionRemoteId, final String compId,
			final ResourceBundle resource, final HttpServletResponse response) {
		String description = "";
		if (orderRemoteId != null && selectionRemoteId != null) {
			final CustomerOrder order = store.getOrder(orderRemoteId);
			final Selection selection = order == null ? null : order.getSelection(selectionRemoteId, true);
			// Here the comp is looked up only when the order exists, whereas
			// getCompOrderDescription always parses compId.
			final Comp comp = order == null ? null : store.getComp(Long.parseLong(compId));
			description = getCompItemDescription(store, order, selection, comp, resource, response);
		}
		return description;
	}

	public String getCompItemDescription(final Store store, final CustomerOrder order, final Selection selection, final Comp comp, final ResourceBundle resource, final HttpServletResponse response) {
		final StringBuffer description = new StringBuffer();
		// All three of order, selection and comp must resolve; if any one is missing, only the
		// COMP_ITEM label remains.
		if (order != null && selection != null && comp != null) {
			if (response == null) {
				description.append(resource.getString("COMP_ITEM") + " - " + comp.getName() + " (-" + Formatter.formatPercentage(comp.getPercentage()) + "%): "
						+ selection.getAbsoluteQuantity() + "-" + selection.getNameIncludingMultiplierAndPrefix() + " (" + order.getName() + ")");
			} else {
				description.append(resource.getString("COMP_ITEM") + " - " + escapeHtml(comp.getName()) + " (-" + Formatter.formatPercentage(comp.getPercentage()) + "%): <a href=\""
						+ response.encodeURL("Order.jsp?order_id=" + order.getId()) + "\">" + selection.getAbsoluteQuantity() + "-" + escapeHtml(selection.getNameIncludingMultiplierAndPrefix())
						+ " (" + escapeHtml(order.getName()) + ")" + "</a>");
			}
		} else {
			description.append(resource.getString("COMP_ITEM"));
		}
		return description.toString();
	}

	/**
	 * Replaces the five characters that are special in HTML text and attributes, so Tom & "Jo"
	 * becomes Tom &amp; &quot;Jo&quot;. Null is returned as is, and string concatenation then
	 * renders it as "null".
	 */
	private static String escapeHtml(final String text) {
		if (text == null) {
			return null;
		}
		final StringBuilder escaped = new StringBuilder(text.length());
		for (int i = 0; i < text.length(); i++) {
			final char c = text.charAt(i);
			switch (c) {
			case '&': escaped.append("&amp;"); break;
			case '<': escaped.append("&lt;"); break;
			case '>': escaped.append("&gt;"); break;
			case '"': escaped.append("&quot;"); break;
			case '\'': escaped.append("&#39;"); break;
			default: escaped.append(c);
			}
		}
		return escaped.toString();
	}

	public String getPettyCashDescription(final Store store, final String pettyCashType, final ResourceBundle resource, final HttpServletResponse response) {
		String description = "";
		if (pettyCashType != null) {
			// The same plain text is returned whether or not a response is given.
			description = resource.getString("PETTY_CASH") + " - " + pettyCashType;
		}
		return description;
	}

	@Override
	public int compareTo(final Object obj) {
		int match = 0;

		// Objects that are equal compare as 0; any other argument that is not an AuthRequest
		// throws ClassCastException.
		if (!this.equals(obj)) {
			if (!(obj instanceof AuthRequest))
				throw new ClassCastException();

			if (creator != null && ((AuthRequest) obj).getCreator() != null) {

				// The sort key is the creator name, ten spaces, then the remote id, compared
				// ignoring case, so creators sort first and the remote id breaks ties. A space
				// sorts before letters, so "Ann" comes before "Anna".
				match = (creator.getName() + "          " + this.getRemoteId()).compareToIgnoreCase(((AuthRequest) obj).getCreator().getName() + "          "
						+ ((AuthRequest) obj).getRemoteId());
			}

			if (match == 0) {
				// Reached when either creator is null or the keys are equal, in which case the
				// hash codes decide the order.
				match = new Integer(this.hashCode()).compareTo(obj.hashCode());
			}
		}
		return match;
	}

	public void send(final Store store) {
		throw new RuntimeException("AuthRequest.send not implemented.");
	}

	@JsonIgnore
	public boolean isExpired() {
		// The comparison is strict, so at exactly localCreated + 3600000 the request is not yet
		// expired; a request whose localCreated is still 0 counts as expired at any current time.
		final Date now = new Date();
		// requests expire one hour after creation
		return now.getTime() > (localCreated + 3600000L);
	}

	public boolean isDisplayable(final Store store) {
		// A request without ORDER_REMOTE_ID is always displayable; one with that param is hidden
		// once the store no longer returns the order.
		boolean displayable = true;
		final String orderRemoteId = getParam("ORDER_REMOTE_ID");
		if (orderRemoteId != null) {
			if (store.getOrder(orderRemoteId) == null) {
				displayable = false;
			}
		}
		return displayable;
	}

	/**
	 * The getAuthParams builders produce the param maps that getDescription reads back, and the
	 * keys present select its branch: order plus selection plus comp, for example, gives a
	 * COMP_ITEM description. Numeric ids are stored with Long.toString so the description code can
	 * parse them with Long.parseLong.
	 */
	public static HashMap<String, String> getAuthParams(final CustomerOrder order) {
		final HashMap<String, String> params = new HashMap<String, String>();
		params.put("ORDER_REMOTE_ID", order.getRemoteId());
		return params;
	}

	public static HashMap<String, String> getAuthParams(final CustomerOrder order, final Selection selection) {
		final HashMap<String, String> params = new HashMap<String, String>();
		params.put("ORDER_REMOTE_ID", order.getRemoteId());
		params.put("SELECTION_REMOTE_ID", selection.getRemoteId());
		return params;
	}

	public static HashMap<String, String> getAuthParams(final CustomerOrder order, final Selection selection, final Preparation preparation) {
		final HashMap<String, String> params = new HashMap<String, String>();
		params.put("ORDER_REMOTE_ID", order.getRemoteId());
		params.put("SELECTION_REMOTE_ID", selection.getRemoteId());
		params.put("PREPARATION_ID", Long.toString(preparation.getId()));
		return params;
	}

	public static HashMap<String, String> getAuthParams(final CustomerOrder order, final Selection selection, final Ingredient ingredient) {
		final HashMap<String, String> params = new HashMap<String, String>();
		params.put("ORDER_REMOTE_ID", order.getRemoteId());
		params.put("SELECTION_REMOTE_ID", selection.getRemoteId());
		params.put("INGREDIENT_ID", Long.toString(ingredient.getId()));
		return params;
	}

	public static HashMap<String, String> getAuthParams(final CustomerOrder order, final Comp comp) {
		final HashMap<String, String> params = new HashMap<String, String>();
		params.put("ORDER_REMOTE_ID", order.getRemoteId());
		params.put("COMP_ID", Long.toString(comp.getId()));
		return params;
	}

	public static HashMap<String, String> getAuthParams(final CustomerOrder order, final Selection selection, final Comp comp) {
		final HashMap<String, String> params = new HashMap<String, String>();
		params.put("ORDER_REMOTE_ID", order.getRemoteId());
		params.put("SELECTION_REMOTE_ID", selection.getRemoteId());
		params.put("COMP_ID", Long.toString(comp.getId()));
		return params;
	}

	/**
	 * Stores the type's name, which getPettyCashDescription shows directly.
	 */
	public static HashMap<String, String> getAuthParams(final CashInOutPettyCashType pettyCashType) {
		final HashMap<String, String> params = new HashMap<String, String>();
		params.put("PETTY_CASH_TYPE", pettyCashType.getName());
		return params;
	}

	/*
	 * Jackson serialization
	 */
	@JsonProperty("creator")
	private Long getCreatorId() {
		// The creator is written as its id; null stays null and is omitted from the JSON by
		// NON_NULL.
		return creator == null ? null : creator.getId();
	}

	@JsonProperty("creator")
	private void setCreatorId(final Long id) {
		// On read, the id is resolved to a User through ObjectFactoryImpl with the store id from
		// ThreadContext.get(), so deserialization needs a ThreadContext available on the current
		// thread.
		setCreator(id == null ? null : ObjectFactoryImpl.getInstance().getUser(ThreadContext.get().getStoreId(), id));
	}

	@JsonProperty("decisionMaker")
	private Long getDecisionMakerId() {
		return decisionMaker == null ? null : decisionMaker.getId();
	}

	@JsonProperty("decisionMaker")
	private void setDecisionMakerId(final Long id) {
		setDecisionMaker(id == null ? null : ObjectFactoryImpl.getInstance().getUser(ThreadContext.get().getStoreId(), id));
	}

	@JsonProperty("recipients")
	private Set<Long> getRecipientIds() {
		// Recipients are written as the key set of user ids.
		return recipients.keySet();
	}

	@JsonProperty("recipients")
	private void setRecipientIds(final Set<Long> ids) {
		// Ids are added to the existing recipients without clearing them first, and each id is
		// resolved to a User the same way as the creator.
		for (Long id : ids)
			addRecipient(ObjectFactoryImpl.getInstance().getUser(ThreadContext.get().getStoreId(), id));
	}
}
