package fragment;

import android.util.SparseArray;

import androidx.fragment.app.Fragment;

/**
 * 메뉴 id별 화면(Fragment)을 만들어 주는 adapter의 기본 클래스
 */
public abstract class FragmentPagerBase {
	protected SparseArray fragments = new SparseArray();

	public abstract void clear();

	public abstract Fragment getFragment(int position);

	public void release() {
		clear();
	}
}
