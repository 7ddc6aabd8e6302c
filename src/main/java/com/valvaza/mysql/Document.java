/*
 * Writing walks the object graph recursively through value(), tagging each JSON object by a marker
 * key (@n, @d, @c, ...) and numbering each object written in full in the order first met. Reading
 * mirrors this in object(), registering each new array, collection, map or object under its number
 * before reading its contents, so that back-references and cycles resolve to the same instance.
 * Collections and maps are filled only after the whole tree is read, through the fills list. The
 * per-class field lists are cached across all documents.
 */
package com.valvaza.mysql;

import com.d2asystems.db.Serializer;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.JsonNodeFactory;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.valvaza.Store;

import java.lang.reflect.Array;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.atomic.DoubleAdder;
import java.util.concurrent.atomic.LongAdder;

/**
 * One kept object as a JSON document of its fields, written and read by reflection. An object
 * that a store or the System keeps (a user, terminal, recipe, ...) and a store itself go in as a
 * reference (class, store, id) and come back as the kept instance; any other object is written
 * out in full the first time it is met, and later mentions point back to it. Serializers are
 * left out. JDK objects other than values, arrays, collections and maps come back as new
 * instances of their class when it has a public no-argument constructor, else as null.
 */
class Document {

	private static final ObjectMapper mapper = new ObjectMapper();
	private static final JsonNodeFactory nodes = JsonNodeFactory.instance;
	/**
	 * Shared by all documents and threads, hence concurrent; filled on first use of each class and
	 * never cleared.
	 */
	private static final Map<Class, List<Field>> fieldCache = new ConcurrentHashMap<Class, List<Field>>();

	/**
	 * The object being written; it goes out in full even when it is itself kept, so a kept
	 * object's own document holds its fields.
	 */
	private final Object root;
	private final Store store;
	/**
	 * Keyed by identity, not equals, so two equal but distinct objects each get their own number.
	 */
	private final IdentityHashMap<Object, Integer> written = new IdentityHashMap<Object, Integer>();
	private final HashMap<Integer, Object> read = new HashMap<Integer, Object>();
	/**
	 * Deferred collection and map fills, run in order after the whole tree is read.
	 */
	private final List<Runnable> fills = new ArrayList<Runnable>();

	private Document(Object root, Store store) {
		this.root = root;
		this.store = store;
	}

	static String write(Object root, Store store) {
		// Starting from Object.class means a root of any type, boxed values included, is tagged
		// rather than written bare.
		return new Document(root, store).value(root, Object.class).toString();
	}

	static Object read(String json, Store store) throws java.sql.SQLException {
		try {
			Document document = new Document(null, store);
			Object root = document.object(mapper.readTree(json), Object.class);
			// Fills run only once every object exists, so by then the elements have their fields
			// set.
			for (Runnable fill : document.fills) {
				fill.run();
			}
			return root;
		} catch (Exception e) {
			// Any parse, reflection or class-loading failure is reported as one SQLException
			// carrying the cause.
			throw new java.sql.SQLException("Unreadable document: " + e, e);
		}
	}

	//
	// Writing
	//

	private JsonNode value(Object v, Class declared) {
		if (v == null) {
			return nodes.nullNode();
		}
		// A primitive field's type is known again on reading, so its value goes bare; a char
		// becomes a one-letter string because JSON has no char.
		if (declared.isPrimitive()) {
			return v instanceof Character ? nodes.textNode(v.toString()) : mapper.valueToTree(v);
		}
		if (v instanceof String) {
			return nodes.textNode((String) v);
		}
		if (v instanceof Boolean) {
			return nodes.booleanNode((Boolean) v);
		}
		ObjectNode n = nodes.objectNode();
		// Boxed numbers and chars in reference-typed slots keep their class name so reading
		// restores the exact type; for example an Integer 5 in an Object field becomes
		// {"@n":"java.lang.Integer","v":"5"}.
		if (v instanceof Number || v instanceof Character) {
			return n.put("@n", v.getClass().getName()).put("v", v.toString());
		}
		if (v instanceof Date) {
			// Holds the milliseconds and the concrete class, so a Date subclass comes back as
			// itself.
			return n.put("@d", ((Date) v).getTime()).put("c", v.getClass().getName());
		}
		if (v instanceof byte[]) {
			return n.put("@b", Base64.getEncoder().encodeToString((byte[]) v));
		}
		if (v instanceof Enum) {
			return n.put("@en", ((Enum) v).getDeclaringClass().getName()).put("v", ((Enum) v).name());
		}
		if (v instanceof TimeZone) {
			return n.put("@tz", ((TimeZone) v).getID());
		}
		if (v instanceof Locale) {
			return n.put("@lc", ((Locale) v).toLanguageTag());
		}
		// Stores go only by id and come before the seen check, so a store is never written in full
		// or numbered.
		if (v instanceof Store) {
			return n.put("@s", ((Store) v).getId());
		}
		// A repeat of an object already written points back by its number, which also ends cycles.
		Integer seen = written.get(v);
		if (seen != null) {
			return n.put("@r", seen);
		}
		// Kept objects other than the root go as class, store id and id; s is -1 when the document
		// has no store.
		if (v != root && v instanceof com.d2asystems.db.Serializable && System.isKept(store, v)) {
			return n.put("@e", v.getClass().getName()).put("s", store == null ? -1 : store.getId()).put("id", ((com.d2asystems.db.Serializable) v).getId());
		}
		Class c = v.getClass();
		// A JDK object that is neither an array nor a collection or map with a public no-argument
		// constructor keeps only its class name; for example a Thread goes as @x, while an
		// ArrayList is written with its elements.
		if (isJdk(c) && !c.isArray() && !((v instanceof Collection || v instanceof Map) && hasPublicConstructor(c))) {
			return n.put("@x", c.getName());
		}
		// Numbered and recorded before its contents are written, so a path back to this object
		// meets the seen check instead of recursing forever; numbers run 0, 1, 2 in the order
		// objects are first met.
		int number = written.size();
		written.put(v, number);
		ArrayNode a = nodes.arrayNode();
		if (c.isArray()) {
			n.put("@a", c.getComponentType().getName()).put("@o", number).set("v", a);
			for (int i = 0; i < Array.getLength(v); i++) {
				// Elements use the component type as declared, so an int[] holds bare numbers.
				a.add(value(Array.get(v, i), c.getComponentType()));
			}
		}
		else if (v instanceof Collection) {
			n.put("@l", c.getName()).put("@o", number).set("v", a);
			// Iterates a snapshot of the elements, not the live collection.
			for (Object e : new ArrayList((Collection) v)) {
				a.add(value(e, Object.class));
			}
		}
		else if (v instanceof Map) {
			n.put("@m", c.getName()).put("@o", number).set("v", a);
			for (Object o : new ArrayList(((Map) v).entrySet())) {
				Map.Entry e = (Map.Entry) o;
				// Each entry becomes a two-element [key, value] array, so keys of any type
				// survive, not only strings.
				a.add(nodes.arrayNode().add(value(e.getKey(), Object.class)).add(value(e.getValue(), Object.class)));
			}
		}
		else {
			ObjectNode f = nodes.objectNode();
			n.put("@c", c.getName()).put("@o", number).set("f", f);
			for (Field field : fields(c)) {
				try {
					// Each field goes under its key with its declared type, so primitive fields
					// are bare and the rest tagged.
					f.set(key(field, c), value(field.get(v), field.getType()));
				} catch (IllegalAccessException e) {
					// Rethrown unchecked because value() declares no checked exceptions.
					throw new IllegalStateException(e);
				}
			}
		}
		return n;
	}

	//
	// Reading
	//

	private Object object(JsonNode n, Class declared) throws Exception {
		if (n == null || n.isNull()) {
			// A missing or null value for a primitive slot gives that type's default (0, false or
			// the zero char), read from a fresh one-element array.
			return declared.isPrimitive() ? Array.get(Array.newInstance(declared, 1), 0) : null;
		}
		if (n.isTextual()) {
			// For a char slot only the first letter of the text is used.
			return declared == char.class || declared == Character.class ? Character.valueOf(n.asText().charAt(0)) : n.asText();
		}
		if (n.isBoolean()) {
			return n.asBoolean();
		}
		if (n.isNumber()) {
			// Bare numbers are bound to the primitive's wrapper, so 5 read into a long field gives
			// a Long; in any other slot Jackson picks the Number subtype.
			return mapper.treeToValue(n, declared.isPrimitive() ? box(declared) : Number.class);
		}
		if (n.has("@n")) {
			String type = n.get("@n").asText();
			String v = n.get("v").asText();
			// Types without a static valueOf(String) are built here by hand; the rest, such as
			// Integer or Long, go through their valueOf.
			switch (type) {
				case "java.lang.Character": return Character.valueOf(v.charAt(0));
				case "java.math.BigDecimal": return new BigDecimal(v);
				case "java.math.BigInteger": return new BigInteger(v);
				case "java.util.concurrent.atomic.AtomicInteger": return new AtomicInteger(Integer.parseInt(v));
				case "java.util.concurrent.atomic.AtomicLong": return new AtomicLong(Long.parseLong(v));
				case "java.util.concurrent.atomic.LongAdder": {
					LongAdder adder = new LongAdder();
					adder.add(Long.parseLong(v));
					return adder;
				}
				case "java.util.concurrent.atomic.DoubleAdder": {
					DoubleAdder adder = new DoubleAdder();
					adder.add(Double.parseDouble(v));
					return adder;
				}
				default: return Class.forName(type).getMethod("valueOf", String.class).invoke(null, v);
			}
		}
		if (n.has("@d")) {
			// Needs a public constructor taking a long, which Date and its java.sql subclasses
			// have.
			return Class.forName(n.get("c").asText()).getConstructor(long.class).newInstance(n.get("@d").asLong());
		}
		if (n.has("@b")) {
			return Base64.getDecoder().decode(n.get("@b").asText());
		}
		if (n.has("@en")) {
			return Enum.valueOf((Class<Enum>) Class.forName(n.get("@en").asText()), n.get("v").asText());
		}
		if (n.has("@tz")) {
			return TimeZone.getTimeZone(n.get("@tz").asText());
		}
		if (n.has("@lc")) {
			return Locale.forLanguageTag(n.get("@lc").asText());
		}
		if (n.has("@s")) {
			long id = n.get("@s").asLong();
			// The document's own store is reused; any other id is looked up through the System's
			// shell for it.
			return store != null && store.getId() == id ? store : System.getInstance().getShell(id);
		}
		if (n.has("@r")) {
			// Resolves only objects read earlier in document order, which is the order numbers
			// were handed out when writing.
			return read.get(n.get("@r").asInt());
		}
		if (n.has("@e")) {
			long storeId = n.get("s").asLong();
			// -1 means the object was written without a store, so it is read back against the
			// current one.
			Store s = storeId == -1 || store != null && store.getId() == storeId ? store : System.getInstance().getShell(storeId);
			return System.getKept(s, Class.forName(n.get("@e").asText()), n.get("id").asLong());
		}
		if (n.has("@x")) {
			try {
				// A class that cannot be built this way comes back as null rather than as an
				// error.
				return Class.forName(n.get("@x").asText()).getConstructor().newInstance();
			} catch (Exception e) {
				return null;
			}
		}
		int number = n.path("@o").asInt();
		JsonNode v = n.get("v");
		if (n.has("@a")) {
			Class component = type(n.get("@a").asText());
			Object array = Array.newInstance(component, v.size());
			// Registered before the elements are read, so an element pointing back at this array
			// gets this instance.
			read.put(number, array);
			for (int i = 0; i < v.size(); i++) {
				Array.set(array, i, object(v.get(i), component));
			}
			return array;
		}
		if (n.has("@l")) {
			Collection collection = (Collection) Class.forName(n.get("@l").asText()).getConstructor().newInstance();
			// Registered empty at once for back-references; its elements are added later by a
			// fill.
			read.put(number, collection);
			List elements = new ArrayList();
			for (JsonNode e : v) {
				elements.add(object(e, Object.class));
			}
			// Deferred because an element may still be half-read through a cycle, and adding it
			// now to a hash-based collection would hash it before its fields are set.
			fills.add(() -> collection.addAll(elements));
			return collection;
		}
		if (n.has("@m")) {
			Map map = (Map) Class.forName(n.get("@m").asText()).getConstructor().newInstance();
			read.put(number, map);
			List keys = new ArrayList();
			List values = new ArrayList();
			for (JsonNode e : v) {
				keys.add(object(e.get(0), Object.class));
				values.add(object(e.get(1), Object.class));
			}
			// Keys and values are put in the order written, for the same reason as the collection
			// fill.
			fills.add(() -> {
				for (int i = 0; i < keys.size(); i++) {
					map.put(keys.get(i), values.get(i));
				}
			});
			return map;
		}
		Class c = Class.forName(n.get("@c").asText());
		// Registered before its fields are read, so fields that refer back to it get this same
		// instance.
		Object o = instantiate(c);
		read.put(number, o);
		JsonNode f = n.get("f");
		for (Field field : fields(c)) {
			JsonNode value = f.get(key(field, c));
			// Fields absent from the document keep the value the constructor gave them.
			if (value != null) {
				Object x = object(value, field.getType());
				// Null is never assigned to a primitive field; the field keeps its current value.
				if (x != null || !field.getType().isPrimitive()) {
					field.set(o, x);
				}
			}
		}
		return o;
	}

	/**
	 * A new instance made by the no-argument constructor when the class has one, else without
	 * running a constructor.
	 */
	static Object instantiate(Class c) throws Exception {
		try {
			Constructor constructor = c.getDeclaredConstructor();
			constructor.setAccessible(true);
			return constructor.newInstance();
		} catch (NoSuchMethodException e) {
			// Without a no-argument constructor the instance is made the way Java deserialization
			// does, running only Object's constructor, so every field starts at its default.
			return sun.reflect.ReflectionFactory.getReflectionFactory().newConstructorForSerialization(c, Object.class.getDeclaredConstructor()).newInstance();
		}
	}

	//
	// Fields
	//

	/**
	 * The instance fields of c and its superclasses up to the first JDK class, serializers and
	 * transient fields left out.
	 */
	static List<Field> fields(Class c) {
		List<Field> result = fieldCache.get(c);
		if (result == null) {
			result = new ArrayList<Field>();
			// Walks from c upward and stops at the first JDK class, so fields inherited from JDK
			// bases are not listed.
			for (Class k = c; k != null && !isJdk(k); k = k.getSuperclass()) {
				for (Field field : k.getDeclaredFields()) {
					int m = field.getModifiers();
					// Synthetic fields are skipped except the this$ link to an enclosing instance,
					// so inner-class objects keep their outer object.
					if (!Modifier.isStatic(m) && !Modifier.isTransient(m) && (!field.isSynthetic() || field.getName().startsWith("this$")) && !Serializer.class.isAssignableFrom(field.getType())) {
						field.setAccessible(true);
						result.add(field);
					}
				}
			}
			// Two threads may both build the list for a class; they build equal lists, so the
			// later put changes nothing.
			fieldCache.put(c, result);
		}
		return result;
	}

	/**
	 * The field's name, followed by its class when a subclass has a field of the same name.
	 */
	private static String key(Field field, Class c) {
		// fields(c) lists the subclass's fields first, so only the most derived field of a name
		// keeps the bare name; for a field name declared in both B and its superclass A, B's is
		// "name" and A's is "name@" plus A's class name.
		for (Field other : fields(c)) {
			if (other == field) {
				return field.getName();
			}
			if (other.getName().equals(field.getName())) {
				return field.getName() + "@" + field.getDeclaringClass().getName();
			}
		}
		return field.getName();
	}

	static boolean isJdk(Class c) {
		String name = c.getName();
		// An array counts as JDK when its element type does, so String[] does and Store[] does
		// not; primitives always do.
		return name.startsWith("java.") || name.startsWith("javax.") || name.startsWith("sun.") || name.startsWith("jdk.") || name.startsWith("com.sun.") || c.isArray() && isJdk(c.getComponentType()) || c.isPrimitive();
	}

	private static boolean hasPublicConstructor(Class c) {
		try {
			c.getConstructor();
			return true;
		} catch (NoSuchMethodException e) {
			return false;
		}
	}

	private static Class box(Class c) {
		// The wrapper class is read off the boxed default, so int gives Integer.
		return Array.get(Array.newInstance(c, 1), 0).getClass();
	}

	private static Class type(String name) throws ClassNotFoundException {
		// Class.forName cannot load primitive names, so they are mapped here for array component
		// types.
		switch (name) {
			case "boolean": return boolean.class;
			case "byte": return byte.class;
			case "char": return char.class;
			case "short": return short.class;
			case "int": return int.class;
			case "long": return long.class;
			case "float": return float.class;
			case "double": return double.class;
			default: return Class.forName(name);
		}
	}
}
