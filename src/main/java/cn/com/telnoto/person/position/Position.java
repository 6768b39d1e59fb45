package cn.com.telnoto.person.position;

/**
 * A position: its name and its code.
 */
public class Position {
    private String name;
    private String code;

    public Position(String name, String code) {
        this.name = name;
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public String getCode() {
        return code;
    }
}
