// Stand-in for the host platform's request context (see README): set by the host.
package kd.bos.context;

public class RequestContext {

    private static RequestContext current;

    private final long userId;

    private final String tenantId;

    private final String accountId;

    public RequestContext(long userId, String tenantId, String accountId) {
        this.userId = userId;
        this.tenantId = tenantId;
        this.accountId = accountId;
    }

    public static RequestContext get() {
        return current;
    }

    /**
     * This stub keeps one static context shared by every thread, whereas the platform binds each
     * context to its own request thread.
     */
    public static void set(RequestContext context) {
        current = context;
    }

    public String getUserId() {
        return String.valueOf(userId);
    }

    public long getCurrUserId() {
        return userId;
    }

    public String getTenantId() {
        return tenantId;
    }

    public String getAccountId() {
        return accountId;
    }
}
