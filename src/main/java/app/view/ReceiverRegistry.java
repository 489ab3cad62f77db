package app.view;

import android.content.BroadcastReceiver;

/**
 * Receiver 등록 메소드를 가지고 있는 인터페이스
 */
public interface ReceiverRegistry {
    /**
     * Receiver 등록 메소드
     */
    void registerReceiver(BroadcastReceiver receiver);

    /**
     * Receiver 해제 메소드
     */
    void unregisterReceiver(BroadcastReceiver receiver);
}
