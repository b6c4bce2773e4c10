// Stand-in for the host platform's multi-language text (see README).
package kd.bos.dataentity.entity;

public interface ILocaleString {

    String get(String localeId);
}
