/*
 * Integer item kinds, compared with a request's RequestType when the bill is built.
 */
package drarano.ostriaresortspa.enums;

public class ItemKindEnum {
    public static final int REQUEST = 0;
    public static final int SHOP = 1;
    public static final int ROOM = 2;
    public static final int RESERVE_REQUEST = 3;
}
