package oracle.adfmf.config.client;

/**
 * A configuration artifact of a given type (e.g. "amd", the application metadata) in a given
 * version. A null version stands for the latest published version.
 */
public class Artifact {
    private final String _name;
    private final String _type;
    private String _version;

    public Artifact(String name, String type, String version) {
        _name = name;
        _type = type;
        _version = version;
    }

    public String getName() {
        return _name;
    }

    public String getVersion() {
        return _version;
    }

    public void setVersion(String version) {
        _version = version;
    }

    @Override
    public String toString() {
        return _type + ":" + _name + "@" + _version;
    }
}
