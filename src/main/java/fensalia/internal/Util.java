package fensalia.internal;

/**
 * Small helpers of the network library.
 */
public final class Util {

    private Util() {
    }

    /**
     * The simple name of a class name or of an object's toString ("a.b.Foo@1a2b" gives "Foo"; "a.b.Outer$Inner"
     * gives "Inner").
     */
    public static String fixClassName(String name) {
        if (name == null) {
            return "";
        }
        int at = name.indexOf('@');
        if (at >= 0) {
            name = name.substring(0, at);
        }
        int cut = Math.max(name.lastIndexOf('.'), name.lastIndexOf('$'));
        return cut >= 0 ? name.substring(cut + 1) : name;
    }
}
