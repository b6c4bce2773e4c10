// Stand-in for the host platform property kind of the same name (see README).
package kd.bos.entity.property;

import kd.bos.dataentity.entity.LocaleString;

public class MuliLangTextProp extends TextProp {

    public MuliLangTextProp(String name, String maxLength) {
        super(name, maxLength);
    }

    @Override
    public Object getDefaultValue() {
        return new LocaleString();
    }

    /** Plain text becomes the default language's item. */
    @Override
    public Object convert(Object value) {
        if (value == null || value instanceof LocaleString) {
            return value;
        }
        LocaleString text = new LocaleString();
        text.setItem(LocaleString.DEFAULT_LOCALE, value.toString());
        return text;
    }
}
