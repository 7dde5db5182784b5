/*
 * Stand-in for netx's PropertyDesc: one system property of a JNLP's resources.
 */
package netx.jnlp;

public class PropertyDesc {
    private final String key;
    private final String value;

    public PropertyDesc(String key, String value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }
}
