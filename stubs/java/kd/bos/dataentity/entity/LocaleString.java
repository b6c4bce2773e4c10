// Stand-in for the host platform's multi-language text (see README): one text per language code.
package kd.bos.dataentity.entity;

import java.util.LinkedHashMap;

public class LocaleString extends LinkedHashMap<String, String> implements ILocaleString {

    public static final String DEFAULT_LOCALE = "zh_CN";

    @Override
    public String get(String localeId) {
        return super.get(localeId);
    }

    public void setItem(String localeId, String value) {
        put(localeId, value);
    }

    /** The text of the default language, else the first one given. */
    @Override
    public String toString() {
        String value = get(DEFAULT_LOCALE);
        return value != null || isEmpty() ? value : values().iterator().next();
    }
}
