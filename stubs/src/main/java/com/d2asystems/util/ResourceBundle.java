// Replacement of the maker's library written from its callers.
package com.d2asystems.util;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Properties;

/**
 * Texts by key, read from .properties files (UTF-8) at the class path root:
 * {@code <baseName>_<locale>.properties}, then {@code <baseName>.properties}. The base name and
 * locale used by getInstance() are set with init(); the base name starts as "ValvaZa". A key found
 * in neither file is returned as it is. getString(key, params) fills the placeholders {0}, {1}, ...
 */
public class ResourceBundle {

    public static final String DEFAULT_BASE_NAME = "ValvaZa";

    private static String currentBaseName = DEFAULT_BASE_NAME;
    private static String currentLocale = null;
    private static final HashMap<String, ResourceBundle> instances = new HashMap<String, ResourceBundle>();

    private final String baseName;
    private final String locale;
    private final Properties localeTexts;
    private final Properties baseTexts;

    protected ResourceBundle(String baseName, String locale) {
        this.baseName = baseName;
        this.locale = locale;
        this.baseTexts = load(baseName + ".properties");
        this.localeTexts = (locale == null || locale.length() == 0) ? new Properties() : load(baseName + "_" + locale + ".properties");
    }

    /**
     * Sets the base name and locale that getInstance() uses from now on.
     */
    public static synchronized void init(String baseName, String locale) {
        currentBaseName = baseName == null ? DEFAULT_BASE_NAME : baseName;
        currentLocale = locale;
    }

    /**
     * The bundle of the current base name and locale.
     */
    public static ResourceBundle getInstance() {
        return getInstance(currentBaseName, currentLocale);
    }

    /**
     * The bundle of the current base name in the given locale; null means the current locale.
     */
    public static ResourceBundle getInstance(String locale) {
        return getInstance(currentBaseName, locale == null ? currentLocale : locale);
    }

    /**
     * The bundle of the current base name without a locale: only {@code <baseName>.properties}.
     */
    public static ResourceBundle getDefaultInstance() {
        return getInstance(currentBaseName, null);
    }

    private static synchronized ResourceBundle getInstance(String baseName, String locale) {
        String key = baseName + "_" + (locale == null ? "" : locale);
        ResourceBundle bundle = instances.get(key);
        if (bundle == null) {
            bundle = new ResourceBundle(baseName, locale);
            instances.put(key, bundle);
        }
        return bundle;
    }

    public String getString(String key) {
        if (key == null)
            return null;
        String text = localeTexts.getProperty(key);
        if (text == null)
            text = baseTexts.getProperty(key);
        return text == null ? key : text;
    }

    /**
     * The text of key with {0} replaced by params[0], {1} by params[1], and so on; as in
     * MessageFormat patterns, a doubled apostrophe stands for one.
     */
    public String getString(String key, String[] params) {
        String text = getString(key);
        if (text == null || params == null)
            return text;
        StringBuilder sb = new StringBuilder(text.length() + 16);
        int i = 0;
        while (i < text.length()) {
            char c = text.charAt(i);
            if (c == '\'' && i + 1 < text.length() && text.charAt(i + 1) == '\'') {
                sb.append('\'');
                i += 2;
                continue;
            }
            if (c == '{') {
                int close = text.indexOf('}', i);
                if (close > i + 1) {
                    String number = text.substring(i + 1, close);
                    if (number.matches("\\d{1,3}")) {
                        int n = Integer.parseInt(number);
                        if (n < params.length) {
                            sb.append(params[n]);
                            i = close + 1;
                            continue;
                        }
                    }
                }
            }
            sb.append(c);
            i++;
        }
        return sb.toString();
    }

    private static Properties load(String name) {
        Properties properties = new Properties();
        ClassLoader loader = Thread.currentThread().getContextClassLoader();
        if (loader == null)
            loader = ResourceBundle.class.getClassLoader();
        InputStream in = loader.getResourceAsStream(name);
        if (in == null && loader != ResourceBundle.class.getClassLoader())
            in = ResourceBundle.class.getClassLoader().getResourceAsStream(name);
        if (in != null) {
            try {
                properties.load(new InputStreamReader(in, StandardCharsets.UTF_8));
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                try {
                    in.close();
                } catch (IOException e) {
                }
            }
        }
        return properties;
    }
}
