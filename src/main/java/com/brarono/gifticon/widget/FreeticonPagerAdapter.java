/*
 * Pager adapter with one FreeticonItemListWidget per category, all created up front in the
 * constructor and kept for the adapter's life. Page 0 loads its products when first instantiated.
 * Other pages load only when displayCurrentPosition is called for them.
 */
package com.brarono.gifticon.widget;

import android.content.Context;
import androidx.viewpager.widget.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.brarono.gifticon.dto.FreeticonCategoryItemDto;

import java.util.ArrayList;
import java.util.List;

public class FreeticonPagerAdapter extends PagerAdapter {

	private Context context;
	private ArrayList<FreeticonItemListWidget> freeticonList = new ArrayList<FreeticonItemListWidget>();
	private List<FreeticonCategoryItemDto> itemList;

	public FreeticonPagerAdapter(List<FreeticonCategoryItemDto> itemList, Context context){
		this.itemList = itemList;
		this.context = context;
		freeticonList.clear();
		if(itemList != null){
	        for(int i = 0; i < itemList.size(); i++){
	        	FreeticonItemListWidget item = new FreeticonItemListWidget(context);
	        	item.setData(itemList.get(i));
	        	freeticonList.add(item);
	        }
		}
	}

    public void displayCurrentPosition(int position){
    	FreeticonItemListWidget item = freeticonList.get(position);
    	item.displayWidget();
    }

    @Override
    public CharSequence getPageTitle(int position) {
    	return itemList.get(position).getCategoryName();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
    	// The same widget instance is reused each time a page is instantiated, and the widget's
    	// own guard stops a second request once its items are loaded.
    	FreeticonItemListWidget item = freeticonList.get(position);
    	// 첫 페이지는 생성 시점에 바로 데이터를 요청한다
		if(position == 0){
	    	item.displayWidget();
		}
		container.addView(item);
		return item;
    }

	@Override
	public int getCount() {
		return itemList == null ? 0 : itemList.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// Identity works because instantiateItem returns the page view itself.
		return view == object;
	}

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

	public void onDestroy() {
		// After this, displayCurrentPosition and instantiateItem can no longer be used, because
		// the widget list is null.
		if(freeticonList != null){
			freeticonList.clear();
			freeticonList = null;
		}
	}
}
