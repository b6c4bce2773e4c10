// Stand-in for the host platform's filter operators (see README).
package kd.bos.orm.query;

public class QCP {

    public static final String equals = "=";
}
