// Stand-in for the platform's query comparison operators: only equality is used.
package kd.bos.orm.query;

public class QCP {
    public static final String equals = "=";
}
