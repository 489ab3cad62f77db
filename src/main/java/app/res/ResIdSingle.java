package app.res;

/**
 * 단일 리소스 ID 값
 */
public abstract class ResIdSingle {
    /**
     * This is a literal number, not an R reference, so it does not follow changes to the
     * resources.
     */
    public final static int resIdSingle = 2131689676;
}
