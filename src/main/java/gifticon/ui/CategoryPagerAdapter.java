/*
 * Supplies a ViewPager with one CategoryProductView per category item. The views are built up
 * front in the constructor and reused whenever pages are instantiated and destroyed. Pages load
 * their products lazily: the first page loads when it is instantiated, and any other page loads
 * when selectPage is called for it. Page count and titles are read straight from the category
 * list.
 */
package gifticon.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import com.brarono.gifticon.dto.FreeticonCategoryItemDto;

import java.util.ArrayList;
import java.util.List;

public class CategoryPagerAdapter extends PagerAdapter {

    private Context context;
    private List shortcuts;
    private ArrayList<CategoryProductView> views = new ArrayList<CategoryProductView>();
    private int selectedPosition = 0;

    public CategoryPagerAdapter(List menuShortcuts, Context ctx) {
        this.shortcuts = menuShortcuts;
        this.context = ctx;
        views.clear();
        if (menuShortcuts != null) {
            for (int i = 0; i < menuShortcuts.size(); i++) {
                CategoryProductView newView = new CategoryProductView(ctx);
                // Each list element must be a FreeticonCategoryItemDto, or this cast throws.
                newView.setData((FreeticonCategoryItemDto) menuShortcuts.get(i));
                views.add(newView);
            }
        }
    }

    /**
     * loadProducts returns early once a view has products, so selecting the same page again does
     * not send a new request.
     */
    public void selectPage(int position) {
        views.get(position).loadProducts();
        selectedPosition = position;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        View view = (View) object;
        container.removeView(view);
    }

    @Override
    public int getCount() {
        return shortcuts.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return ((FreeticonCategoryItemDto) shortcuts.get(position)).getCategoryName();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Views are cached rather than created here, so destroyItem only detaches them and any
        // products they loaded survive until the page is re-added.
        CategoryProductView view = views.get(position);
        if (position == 0) {
            view.loadProducts();
        }
        container.addView(view);
        return view;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
