package app.view;

/**
 * Implement when an owner must free held resources explicitly.
 */
public interface Releasable {
    /**
     * 자원을 해제한다.
     */
    void release();
}
