// Stand-in for Oracle Forms' runtime property identifier, which no registry serves: an ID that
// carries its name, enough for the device stand-ins beside it and for jarWrapper's reflection.
package oracle.forms.properties;

public class ID {
    private final String name;

    public ID(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
