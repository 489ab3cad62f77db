/*
 * Builds one screen in code on a SimpleLayout and places each widget at a fixed pixel rectangle
 * within a 480 px wide design. It keeps references to the widgets in package-private fields so a
 * test can inspect them after onCreate. Adapters supply the content: a PagerAdapter of text
 * banners, a BaseAdapter of nine grid labels, a GraphArrayAdapter of three pie shares, and an
 * MIChartAdapter that reads the shared sales list. The helpers label() and place() build the
 * coloured text views and the layout params used throughout.
 */
package com.skplanet.beanstalk.example;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;

import java.util.ArrayList;

import com.skplanet.beanstalk.SimpleLayout;
import com.skplanet.beanstalk.motion.MotionGridView;
import com.skplanet.beanstalk.motion.MotionViewPager;
import com.skplanet.beanstalk.motion.graph.GraphAdapter;
import com.skplanet.beanstalk.motion.graph.MotionPieGraphView;
import com.skplanet.beanstalk.motionidentity.chart.MIBarChart;
import com.skplanet.beanstalk.motionidentity.chart.MIBarChartItemData;
import com.skplanet.beanstalk.motionidentity.chart.MIChartAdapter;
import com.skplanet.beanstalk.motionidentity.chart.MIChartItemData;
import com.skplanet.beanstalk.motionidentity.chart.MIChartView;
import com.skplanet.beanstalk.motionidentity.mi.MIWeatherView;
import com.skplanet.beanstalk.visualidentity.VISwitchView;

/**
 * The example of the beanstalk library: a screen as a program would build it, designed for 480 px
 * of width, with a looping banner pager, a grid of items and a pie graph of shares; below them a
 * bar chart of sales, an on/off switch and a rainy weather view.
 */
public class BeanstalkExampleActivity extends Activity {

    /**
     * The number of banner texts is the pager's page count, and each text's index also tints its
     * page.
     */
    static final String[] BANNERS = {"Coffee", "Cake", "Movie"};

    MotionViewPager pager;
    MotionGridView grid;
    MotionPieGraphView pie;
    MIChartView chart;
    MIBarChart bars;
    /**
     * Created along with the activity, so the chart adapter and the tests use this same list; the
     * adapter reads it on every call rather than keeping its own copy.
     */
    final ArrayList<MIChartItemData> sales = new ArrayList<>();
    VISwitchView switchView;
    MIWeatherView weather;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SimpleLayout root = new SimpleLayout(this);
        // Every rectangle given to place() below lies within this 480 px width.
        root.targetWidth = 480;

        pager = new MotionViewPager(this);
        pager.setAdapter(new PagerAdapter() {
            public int getCount() {
                return BANNERS.length;
            }

            public Object instantiateItem(ViewGroup container, int position) {
                // The green channel rises with position, 120, 160 and 200 for the three banners,
                // so the pages run from orange towards yellow.
                View page = label(BANNERS[position], Color.rgb(255, 120 + 40 * position, 0));
                // The page view itself is the key object: it is added here, removed in
                // destroyItem, and matched by identity in isViewFromObject.
                container.addView(page);
                return page;
            }

            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }

            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }
        });
        // Lets paging wrap past the last and first banners, as the pager tests check with next and
        // prev.
        pager.setLoopInfinite(true);
        pager.setPageTransformer(new MotionViewPager.ComeAndGoTransformer());
        root.addView(pager, place(0, 0, 480, 200));

        grid = new MotionGridView(this);
        grid.setColumnCount(3);
        grid.setAdapter(new BaseAdapter() {
            public int getCount() {
                return 9;
            }

            public Object getItem(int position) {
                return position;
            }

            public long getItemId(int position) {
                return position;
            }

            public View getView(int position, View convertView, ViewGroup parent) {
                View item = label("Item " + (position + 1), Color.LTGRAY);
                // Each item is 80 px high and spans its column, so 9 items in 3 columns make three
                // rows of 80 px.
                item.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 80));
                return item;
            }
        });
        root.addView(grid, place(0, 210, 480, 300));

        pie = new MotionPieGraphView(this);
        // The pie is drawn in a 200 x 200 rect, the same size as the view's place below.
        pie.setPieBounds(new Rect(0, 0, 200, 200));
        pie.setOutlineParams(2, Color.WHITE);
        GraphAdapter.GraphArrayAdapter shares = new GraphAdapter.GraphArrayAdapter();
        // The three shares add up to 1.0.
        float[] pieValues = {0.5f, 0.3f, 0.2f};
        int[] colors = {Color.RED, Color.GREEN, Color.BLUE};
        // Values and colours are paired by index, so the two arrays must have the same length.
        for (int i = 0; i < pieValues.length; i++) {
            GraphAdapter.GraphData data = new GraphAdapter.GraphData();
            data.setValue(pieValues[i]);
            data.setDrawable(new ColorDrawable(colors[i]));
            shares.add(data);
        }
        pie.setGraphAdapter(shares);
        root.addView(pie, place(140, 520, 200, 200));

        // Index 1 holds the largest sale, 300, which is the top of the display range set below;
        // the test expects that bar to reach the chart's full height.
        float[] barValues = {120, 300, 210, 90};
        for (int i = 0; i < barValues.length; i++) {
            MIBarChartItemData data = new MIBarChartItemData(i, barValues[i]);
            data.setPointDrawable(new ColorDrawable(Color.rgb(0, 150, 136)));
            sales.add(data);
        }
        // The adapter reads the sales list directly; getIndex uses indexOf, which compares with
        // equals and gives -1 for an item not in the list.
        bars = new MIBarChart(new MIChartAdapter() {
            public int getCount() {
                return sales.size();
            }

            public MIChartItemData getData(int position) {
                return sales.get(position);
            }

            public int getIndex(MIChartItemData item) {
                return sales.indexOf(item);
            }
        }, 60);
        // A range of 0 to 300 makes the largest sale, 300, the top of the scale.
        bars.setDisplayValueRange(0, 300);
        chart = new MIChartView(this);
        chart.addChart(bars);
        root.addView(chart, place(0, 730, 480, 200));

        switchView = new VISwitchView(this);
        // Placed at x 20, y 940, 78 x 48, to the left of the weather view, which starts at x 120
        // on the same row.
        root.addView(switchView, place(20, 940, 78, 48));

        weather = new MIWeatherView(this);
        weather.setRainAmount(60);
        weather.setCloudAmount(40);
        // The weather motion is started here in onCreate, before the view is added to the layout.
        weather.startMotion();
        root.addView(weather, place(120, 940, 360, 200));

        // The root becomes the content view only after all six children are added.
        setContentView(root);
    }

    /**
     * Builds a centred text on a solid background, used for both the banner pages and the grid
     * items.
     */
    private View label(String text, int color) {
        TextView label = new TextView(this);
        label.setText(text);
        label.setGravity(Gravity.CENTER);
        label.setBackgroundColor(color);
        return label;
    }

    /**
     * All three flags are joined with bitwise OR, so every child gets WIDTH_FLEXIBLE,
     * LEFT_FLEXIBLE and RIGHT_FLEXIBLE; none of the flags refers to height or top.
     */
    private static SimpleLayout.LayoutParams place(int x, int y, int width, int height) {
        SimpleLayout.LayoutParams params = new SimpleLayout.LayoutParams(width, height);
        params.x = x;
        params.y = y;
        params.resizePolicy = SimpleLayout.LayoutParams.WIDTH_FLEXIBLE | SimpleLayout.LayoutParams.LEFT_FLEXIBLE
                | SimpleLayout.LayoutParams.RIGHT_FLEXIBLE;
        return params;
    }
}
