/*
 * Integer request statuses. The bill skips requests whose Status equals CANCELED.
 */
package drarano.ostriaresortspa.enums;

public class StatusEnum {
    public final static int PENDING = 0;
    public final static int COMPLETE = 1;
    public final static int CANCELED = 2;
}
