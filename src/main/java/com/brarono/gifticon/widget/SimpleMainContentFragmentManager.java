/*
 * Maps main-screen content ids to fragments: id 1 gets a gifticon fragment, and ids 2 through 5
 * share one web-content fragment instance. Lookups read the inherited mFragments container.
 */
package com.brarono.gifticon.widget;

import androidx.fragment.app.Fragment;

import com.brarono.gifticon.widget.base.GifticonMainContentFragmentManager;

public class SimpleMainContentFragmentManager extends GifticonMainContentFragmentManager {

    public SimpleMainContentFragmentManager() {
        mFragments.put(1, new SimpleGifticonFragment());
        // 웹 페이지 컨텐트 표시를 위한 프래그먼트 (테마샵, 브랜드샵, 기프트몰, 검색 공용)
        WebContentFragment webFragment = new WebContentFragment();
        mFragments.put(2, webFragment);
        mFragments.put(3, webFragment);
        mFragments.put(4, webFragment);
        mFragments.put(5, webFragment);
    }

    @Override
    public Fragment getFragmentById(int contentId) {
        return mFragments.get(contentId);
    }

    @Override
    public void release() {
        // 리소스 해제
        if (mFragments != null) {
            mFragments.clear();
            // Once released, mFragments is null, so getFragmentById must not be called after
            // release.
            mFragments = null;
        }
    }
}
