package com.brarono.gifticon.widget.base;

import androidx.fragment.app.Fragment;
import android.util.SparseArray;

/**
 * 메인 화면에서 사용하는 컨텐츠 Fragment를 관리한다.
 */
public abstract class GifticonMainContentFragmentManager {

    /**
     * Content fragments keyed by integer ID. Subclasses fill this map and look fragments up in it.
     */
    protected SparseArray<Fragment> mFragments = new SparseArray<Fragment>();

    /**
     * ID에 해당하는 Fragment를 반환한다.
     * 
     * @param id
     *            Fragment ID
     * @return Fragment
     */
    public abstract Fragment getFragmentById(final int id);

    public abstract void release();
}
