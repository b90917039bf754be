package oracle.adfmf.framework.contract.adf;

/**
 * A name and its value, sent to the other side as a bean.
 */
public class NameValuePair {
    private String name;
    private Object value;

    public NameValuePair() {
    }

    public NameValuePair(String name, Object value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Object getValue() {
        return value;
    }

    public void setValue(Object value) {
        this.value = value;
    }
}
