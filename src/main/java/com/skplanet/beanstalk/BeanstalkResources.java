/*
 * Re-exports the library's generated Android resource identifiers under one holder, with a nested
 * class per resource kind (id, raw, drawable, layout, attr, styleable) named after the matching
 * class in R. Each field is set by reading the matching R field when its nested class is first
 * loaded, so call sites can write BeanstalkResources.drawable.x where they would otherwise write
 * R.drawable.x. Nothing here holds resources themselves, only their integer ids and attribute
 * index arrays, and no field changes after initialization.
 */
package com.skplanet.beanstalk;

/**
 * Final with a private constructor, so it can be neither subclassed nor instantiated; it serves
 * only to group the nested constant classes, each of which repeats the same private-constructor
 * pattern.
 */
public final class BeanstalkResources {
    private BeanstalkResources(){}
    /**
     * View id constants, usable with calls such as findViewById or setId; they are plain ints, not
     * views.
     */
    public static final class id{
        private id(){}
        /**
         * Each value is copied from R when this nested class initializes, and the holder adds no
         * ids of its own, so an id that is absent from the resources fails to compile here rather
         * than at each call site.
         */
        public static final int auto_fit =  R.id.auto_fit;
        public static final int icon =  R.id.icon;
        public static final int title =  R.id.title;
        public static final int match_parent =  R.id.match_parent;
    }
    /**
     * Raw resource ids, which are read as raw data through the platform's raw-resource calls
     * rather than inflated like layouts or drawables.
     */
    public static final class raw{
        private raw(){}
        public static final int spin = R.raw.spin;
    }
    /**
     * Drawable ids; the check box, radio button and switch entries are grouped by prefix, each
     * group having two state-named entries (_nor and _sel, or _off and _on) plus one further
     * entry.
     */
    public static final class drawable{
        private drawable(){}
        public static final int checkbox_bg_a_nor = R.drawable.checkbox_bg_a_nor;
        public static final int checkbox_bg_a_sel = R.drawable.checkbox_bg_a_sel;
        public static final int checkbox_bg_b_nor = R.drawable.checkbox_bg_b_nor;
        public static final int checkbox_bg_b_sel = R.drawable.checkbox_bg_b_sel;
        public static final int checkbox_check = R.drawable.checkbox_check;
        public static final int radiobtn_bg_nor = R.drawable.radiobtn_bg_nor;
        public static final int radiobtn_bg_sel = R.drawable.radiobtn_bg_sel;
        public static final int radiobtn_dot = R.drawable.radiobtn_dot;
        public static final int switch_bg_off = R.drawable.switch_bg_off;
        public static final int switch_bg_on = R.drawable.switch_bg_on;
        public static final int switch_ob = R.drawable.switch_ob;
        /**
         * The loading_ ids run from 0000 to 0068 with four-digit, zero-padded suffixes, 69 fields
         * in all. They are separate fields rather than an array, so a caller that needs them in
         * sequence must list them in order itself, and adding one means adding both the drawable
         * and a field here.
         */
        public static final int loading_0000 = R.drawable.loading_0000;
        public static final int loading_0001 = R.drawable.loading_0001;
        public static final int loading_0002 = R.drawable.loading_0002;
        public static final int loading_0003 = R.drawable.loading_0003;
        public static final int loading_0004 = R.drawable.loading_0004;
        public static final int loading_0005 = R.drawable.loading_0005;
        public static final int loading_0006 = R.drawable.loading_0006;
        public static final int loading_0007 = R.drawable.loading_0007;
        public static final int loading_0008 = R.drawable.loading_0008;
        public static final int loading_0009 = R.drawable.loading_0009;
        public static final int loading_0010 = R.drawable.loading_0010;
        public static final int loading_0011 = R.drawable.loading_0011;
        public static final int loading_0012 = R.drawable.loading_0012;
        public static final int loading_0013 = R.drawable.loading_0013;
        public static final int loading_0014 = R.drawable.loading_0014;
        public static final int loading_0015 = R.drawable.loading_0015;
        public static final int loading_0016 = R.drawable.loading_0016;
        public static final int loading_0017 = R.drawable.loading_0017;
        public static final int loading_0018 = R.drawable.loading_0018;
        public static final int loading_0019 = R.drawable.loading_0019;
        public static final int loading_0020 = R.drawable.loading_0020;
        public static final int loading_0021 = R.drawable.loading_0021;
        public static final int loading_0022 = R.drawable.loading_0022;
        public static final int loading_0023 = R.drawable.loading_0023;
        public static final int loading_0024 = R.drawable.loading_0024;
        public static final int loading_0025 = R.drawable.loading_0025;
        public static final int loading_0026 = R.drawable.loading_0026;
        public static final int loading_0027 = R.drawable.loading_0027;
        public static final int loading_0028 = R.drawable.loading_0028;
        public static final int loading_0029 = R.drawable.loading_0029;
        public static final int loading_0030 = R.drawable.loading_0030;
        public static final int loading_0031 = R.drawable.loading_0031;
        public static final int loading_0032 = R.drawable.loading_0032;
        public static final int loading_0033 = R.drawable.loading_0033;
        public static final int loading_0034 = R.drawable.loading_0034;
        public static final int loading_0035 = R.drawable.loading_0035;
        public static final int loading_0036 = R.drawable.loading_0036;
        public static final int loading_0037 = R.drawable.loading_0037;
        public static final int loading_0038 = R.drawable.loading_0038;
        public static final int loading_0039 = R.drawable.loading_0039;
        public static final int loading_0040 = R.drawable.loading_0040;
        public static final int loading_0041 = R.drawable.loading_0041;
        public static final int loading_0042 = R.drawable.loading_0042;
        public static final int loading_0043 = R.drawable.loading_0043;
        public static final int loading_0044 = R.drawable.loading_0044;
        public static final int loading_0045 = R.drawable.loading_0045;
        public static final int loading_0046 = R.drawable.loading_0046;
        public static final int loading_0047 = R.drawable.loading_0047;
        public static final int loading_0048 = R.drawable.loading_0048;
        public static final int loading_0049 = R.drawable.loading_0049;
        public static final int loading_0050 = R.drawable.loading_0050;
        public static final int loading_0051 = R.drawable.loading_0051;
        public static final int loading_0052 = R.drawable.loading_0052;
        public static final int loading_0053 = R.drawable.loading_0053;
        public static final int loading_0054 = R.drawable.loading_0054;
        public static final int loading_0055 = R.drawable.loading_0055;
        public static final int loading_0056 = R.drawable.loading_0056;
        public static final int loading_0057 = R.drawable.loading_0057;
        public static final int loading_0058 = R.drawable.loading_0058;
        public static final int loading_0059 = R.drawable.loading_0059;
        public static final int loading_0060 = R.drawable.loading_0060;
        public static final int loading_0061 = R.drawable.loading_0061;
        public static final int loading_0062 = R.drawable.loading_0062;
        public static final int loading_0063 = R.drawable.loading_0063;
        public static final int loading_0064 = R.drawable.loading_0064;
        public static final int loading_0065 = R.drawable.loading_0065;
        public static final int loading_0066 = R.drawable.loading_0066;
        public static final int loading_0067 = R.drawable.loading_0067;
        public static final int loading_0068 = R.drawable.loading_0068;
    }
    /**
     * Layout resource ids, suitable for inflating with a LayoutInflater.
     */
    public static final class layout{
        private layout(){}
        public static final int default_motion_menu_item = R.layout.default_motion_menu_item;
    }
    /**
     * Attribute resource ids. These are the ids of the attributes themselves, not positions in a
     * TypedArray; to read values returned by obtainStyledAttributes, use the index constants in
     * styleable instead.
     */
    public static final class attr
    {
        private attr(){}
        public static final int columnWidth = R.attr.columnWidth;
        public static final int horizontalSpacing = R.attr.horizontalSpacing;
        public static final int numColumns = R.attr.numColumns;
        public static final int verticalSpacing = R.attr.verticalSpacing;
        public static final int HSpacing = R.attr.HSpacing;
        public static final int VSpacing = R.attr.VSpacing;
        public static final int pageHeight = R.attr.pageHeight;
        public static final int pageHeightPadding = R.attr.pageHeightPadding;
        public static final int pageWidth = R.attr.pageWidth;
        public static final int pageWidthPadding = R.attr.pageWidthPadding;
        public static final int pageScrollInterpolator = R.attr.pageScrollInterpolator;
        public static final int targetHeight = R.attr.targetHeight;
        public static final int targetWidth = R.attr.targetWidth;
        public static final int resizePolicy = R.attr.resizePolicy;
        public static final int simpleLayout_x = R.attr.simpleLayout_x;
        public static final int simpleLayout_y = R.attr.simpleLayout_y;
    }
    /**
     * Each int[] here lists attribute ids and is what gets passed to obtainStyledAttributes; each
     * int constant with the same prefix is the position of one attribute in that array, and
     * therefore in the TypedArray it produces.
     */
    public static final class styleable
    {
        private styleable(){}
        public static final int[] MotionGridView = R.styleable.MotionGridView;
        public static final int[] MotionPageScrollView = R.styleable.MotionPageScrollView;
        public static final int[] MotionViewPager = R.styleable.MotionViewPager;
        public static final int[] SimpleLayout = R.styleable.SimpleLayout;
        /**
         * These indices belong to the MotionGridView array only: a TypedArray obtained with
         * MotionGridView is read at MotionGridView_numColumns, while using that index on a
         * TypedArray from another array would read whatever attribute sits at the same position
         * there.
         */
        public static final int MotionGridView_columnWidth = R.styleable.MotionGridView_columnWidth;
        public static final int MotionGridView_horizontalSpacing = R.styleable.MotionGridView_horizontalSpacing;
        public static final int MotionGridView_numColumns = R.styleable.MotionGridView_numColumns;
        public static final int MotionGridView_verticalSpacing = R.styleable.MotionGridView_verticalSpacing;
        public static final int MotionPageScrollView_HSpacing = R.styleable.MotionPageScrollView_HSpacing;
        public static final int MotionPageScrollView_VSpacing = R.styleable.MotionPageScrollView_VSpacing;
        public static final int MotionPageScrollView_pageHeight = R.styleable.MotionPageScrollView_pageHeight;
        public static final int MotionPageScrollView_pageHeightPadding = R.styleable.MotionPageScrollView_pageHeightPadding;
        public static final int MotionPageScrollView_pageWidth = R.styleable.MotionPageScrollView_pageWidth;
        public static final int MotionPageScrollView_pageWidthPadding = R.styleable.MotionPageScrollView_pageWidthPadding;
        public static final int MotionViewPager_pageScrollInterpolator = R.styleable.MotionViewPager_pageScrollInterpolator;
        public static final int SimpleLayout_targetHeight = R.styleable.SimpleLayout_targetHeight;
        public static final int SimpleLayout_targetWidth = R.styleable.SimpleLayout_targetWidth;
        /**
         * A second array, distinct from SimpleLayout above; its values are read with the three
         * SimpleLayout_Layout_ indices below, not with SimpleLayout_targetHeight or
         * SimpleLayout_targetWidth.
         */
        public static final int[] SimpleLayout_Layout = R.styleable.SimpleLayout_Layout;
        public static final int SimpleLayout_Layout_resizePolicy = R.styleable.SimpleLayout_Layout_resizePolicy;
        public static final int SimpleLayout_Layout_simpleLayout_x = R.styleable.SimpleLayout_Layout_simpleLayout_x;
        public static final int SimpleLayout_Layout_simpleLayout_y = R.styleable.SimpleLayout_Layout_simpleLayout_y;
    }
}
