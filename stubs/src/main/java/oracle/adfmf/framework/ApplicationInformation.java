// Stand-in for the container's application information.
package oracle.adfmf.framework;

public class ApplicationInformation {
    private final String name;
    private final String version;

    public ApplicationInformation(String name, String version) {
        this.name = name;
        this.version = version;
    }

    public String getName() {
        return name;
    }

    public String getVersion() {
        return version;
    }
}
