package listener;

/**
 * 무료티콘 탭 선택 리스너
 */
public interface FreeticonSelectListener {
    void onFreeticonSelected(int index);
}
