package cn.com.telnoto.person.rank;

/**
 * A rank: its name and its code.
 */
public class Rank {
    private String name;
    private String code;

    public Rank(String name, String code) {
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
