/*
 * Configures and paints one chart element on an Android Canvas. The public setters only store
 * values in fields, and nothing reaches the renderer until draw runs. draw then prepares the
 * shared CodeTables context and builds a fresh component from chartType through ComponentFactory.
 * It pushes the matching settings into that component and the context port, lets applyLayout
 * validate and size the AxisLayout, and has drawFrame paint a white background before the layout
 * draws itself. scaleToUnits turns physical measurements into pixels according to scaleMode and
 * digits, and getWidth, getHeight and the measure methods read the resulting sizes back from the
 * layout.
 */
package com.brivelio.core.api;

import layout.AxisLayout;

import codes.CodeTables;

import component.ComponentFactory;
import component.Stats;

import aligned.AlignedComponent;
import aligned.ValueLabelComponent;

import symbol.SymbolComponent;

import scale.ScaleComponent;

import grid.GridComponent;

import barcode.LineComponent;
import barcode.ValueComponent;

import datamatrix.EncoderSettings;

import units.Units;

import app.paint.FontMetricsUtil;
import app.paint.PaintColor;
import app.paint.TextStyle;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import java.io.Serializable;

public class ChartAxis implements Serializable
{
	/**
	 * Three strings filled in by the static block: index 2 names the default fonts, index 1 is
	 * fontName and index 0 is valueText.
	 */
	private static final String[] encodedStrings;

	private boolean enabled;
	/**
	 * Selects the component that ComponentFactory builds in draw; it stays -1 until setChartType
	 * is called.
	 */
	private int chartType;
	private String text;
	private String format;
	private AxisLayout layout;
	/**
	 * Context shared with the component and the layout; draw loads text and format into it, and
	 * several settings reach it as port writes.
	 */
	private CodeTables drawContext;
	/**
	 * Null until draw creates it, so the autoScale branch in computeLayout cannot fire from the
	 * constructor.
	 */
	private Stats component;
	private boolean showValue;
	private float ratio;
	private char prefixChar;
	private char suffixChar;
	private float barWidth;
	private boolean fillEnabled;
	private float gap;
	private float margin;
	private float padding;
	private int alignment;
	private float spacing;
	private float labelWidth;
	private boolean autoFit;
	private int lineCount;
	private boolean hidden;
	private int anchorIndex;
	private int offset;
	private int depth;
	private int level;
	private boolean reversed;
	private boolean drawBorder;
	private int borderWidth;
	private int colorIndex;
	private int fontSize;
	private int fontStyle;
	private boolean showGrid;
	private int gridColor;
	private int gridWidth;
	private int gridStyle;
	private int gridStep;
	private int tickCount;
	private int tickStyle;
	private int lineMode;
	private int lineWidth;
	/**
	 * Values 1 and 2 select the two Units conversions in scaleToUnits and in the measure methods;
	 * scaleToUnits sends any other value to truncateMinOne, and the measure methods return 0 for
	 * values other than 0, 1 and 2.
	 */
	private int scaleMode;
	private float totalWidth;
	private float totalHeight;
	private float startAngle;
	private float sweepAngle;
	private float innerSpacing;
	private float labelGapX;
	private float labelGapY;
	/**
	 * Subtracted from totalWidth together with paddingLeft in computeLayout and added back in
	 * getWidth, while labelGapY and labelGapX are taken off totalHeight.
	 */
	private float paddingLeft;
	private float paddingTop;
	/**
	 * The default of -10000 is below the -1000 cutoff in applyComponentSettings, so that method
	 * falls back to a size of 5.
	 */
	private float minValue;
	private boolean autoScale;
	private int scaleFactor;
	private PaintColor fillStyle;
	private PaintColor strokeStyle;
	private PaintColor shadowStyle;
	private TextStyle font;
	private PaintColor borderStyle;
	private int textAlign;
	private String fontName;
	private TextStyle titleFont;
	private PaintColor titleStyle;
	private int labelMode;
	/**
	 * Passed as the first argument of every Units conversion; defaults to 72.
	 */
	private int digits;
	/**
	 * In drawFrame, 0 and 2 keep the background rectangle in width-by-height orientation, and
	 * other values swap the two.
	 */
	private int justify;
	private int rotation;
	private int labelRotation;
	private boolean drawLabels;
	private TextStyle labelFont;
	private boolean drawValues;
	private int valueAlign;
	private String valueText;
	private TextStyle tickFont;
	private PaintColor tickFill;
	private int tickSize;
	/**
	 * Static, so every instance shares it; when it is set, the constructor increments
	 * Stats.instanceCount.
	 */
	public static boolean debugMode = false;

	/**
	 * Sets the defaults, then runs computeLayout so the layout already holds unit-converted
	 * margins and paddings before any draw. Inner width and height stay unset here because
	 * totalWidth and totalHeight start at zero, which fails the positive checks.
	 */
	public ChartAxis()
	{
		this.chartType = -1;
		this.text = "";
		this.format = "";
		this.layout = new AxisLayout();
		this.drawContext = new CodeTables();
		this.component = null;
		this.showValue = true;
		this.ratio = 0.4F;
		this.prefixChar = 65;
		this.suffixChar = 65;
		this.barWidth = 1.0F;
		this.fillEnabled = true;
		this.gap = 2.0F;
		this.margin = 1.0F;
		this.padding = 1.0F;
		this.alignment = 0;
		this.spacing = 0.8F;
		this.labelWidth = 15.0F;
		this.autoFit = false;
		this.lineCount = 2;
		this.hidden = false;
		this.anchorIndex = 1;
		this.offset = 2;
		this.depth = 3;
		this.level = 5;
		this.reversed = false;
		this.drawBorder = false;
		this.borderWidth = 0;
		this.colorIndex = 0;
		this.fontSize = 0;
		this.fontStyle = 0;
		this.showGrid = false;
		this.gridColor = 1;
		this.gridWidth = 1;
		this.gridStyle = 0;
		this.gridStep = 0;
		this.tickCount = 1;
		this.tickStyle = 3;
		this.lineMode = 0;
		this.lineWidth = 0;
		this.scaleMode = 0;
		this.totalWidth = 0.0F;
		this.totalHeight = 0.0F;
		this.startAngle = 0.0F;
		this.sweepAngle = 0.0F;
		this.innerSpacing = 0.0F;
		this.labelGapX = 0.0F;
		this.labelGapY = 0.0F;
		this.paddingLeft = 0.0F;
		this.paddingTop = 0.0F;
		this.minValue = -10000.0F;
		this.autoScale = false;
		this.scaleFactor = 1;

		this.fillStyle = PaintColor.BLACK;
		this.strokeStyle = PaintColor.WHITE;
		this.shadowStyle = PaintColor.BLACK;
		this.font = new TextStyle(encodedStrings[2], 0, 12);
		this.borderStyle = PaintColor.BLACK;
		this.textAlign = 2;
		this.fontName = encodedStrings[1];
		this.titleFont = new TextStyle(encodedStrings[2], 0, 12);
		this.titleStyle = PaintColor.BLACK;
		this.labelMode = 1;
		this.digits = 72;
		this.justify = 0;
		this.rotation = -1;
		this.labelRotation = 0;
		this.drawLabels = true;
		this.labelFont = new TextStyle(encodedStrings[2], 0, 24);
		this.drawValues = false;
		this.valueAlign = 3;
		this.valueText = encodedStrings[0];
		this.tickFont = new TextStyle(encodedStrings[2], 0, 12);
		this.tickFill = PaintColor.RED;
		this.tickSize = 0;
		computeLayout();
		if (debugMode)
			Stats.instanceCount += 1;
	}

	/**
	 * Binds the component into the layout and runs the layout checks in sequence. The first check
	 * that returns non-zero aborts with a ChartException carrying errorMessage, so later layout
	 * steps never run against a component that failed. Returns 0 when it completes.
	 */
	private int applyLayout()
			throws ChartException
	{
		this.layout.bindComponent(this.component);
		if (this.component.validate(this.drawContext) != 0)
		{
			throw new ChartException(ChartException.errorMessage);
		}
		if (this.component.checkHeight(this.drawContext) != 0)
		{
			throw new ChartException(ChartException.errorMessage);
		}
		this.layout.labelFont = this.labelFont;
		this.layout.font = this.font;
		this.layout.setup(this.enabled, this.rotation, this.labelRotation, this.drawLabels);
		if (this.layout.checkBounds(this.drawContext) != 0)
		{
			throw new ChartException(ChartException.errorMessage);
		}
		// The label check is needed only when the component has text and the context title is
		// non-empty.
		if ((this.component.hasText()) && (this.drawContext.getTitle().length() > 0) && (this.layout.checkLabels(this.drawContext.getSpec(false)) != 0))
		{
			throw new ChartException(ChartException.errorMessage);
		}
		this.layout.setLabels(this.drawContext.getSpec(true), this.drawContext.getSpec(false));
		this.layout.setFillStyle(this.fillStyle);
		this.layout.setStrokeStyle(this.strokeStyle);
		this.layout.shadowStyle = this.shadowStyle;
		this.layout.borderStyle = this.borderStyle;
		this.layout.computeSizes();
		// Runs again after computeSizes so the unit-converted inner sizes and spacings are written
		// onto the layout before rotation. Because component is non-null at this point, autoScale
		// forces the scaled width and height to 1.
		computeLayout();
		this.layout.applyRotation(this.enabled, this.rotation, this.labelRotation, this.drawLabels);
		this.layout.finish();
		// A layout smaller than one pixel in either direction after finish is reported with
		// warningMessage rather than errorMessage.
		if ((this.layout.scaledWidth < 1) || (this.layout.scaledHeight < 1))
		{
			throw new ChartException(ChartException.warningMessage);
		}
		this.layout.applyScale(this.autoScale, this.scaleFactor);
		return 0;
	}

	/**
	 * Converts a measurement to pixels: scaleMode 1 and 2 pass digits and the flag to the matching
	 * Units method, and any other mode uses truncateMinOne.
	 */
	private int scaleToUnits(float value, boolean scale)
	{
		int result;

		if (this.scaleMode == 1)
			result = Units.scaleToPixels(this.digits, value, scale);
		else if (this.scaleMode == 2)
			result = Units.cmToPixels(this.digits, value, scale);
		else
			result = Units.truncateMinOne(value, scale);

		return result;
	}

	/**
	 * Paints a white rectangle at the region's top-left corner sized to the whole axis, copies the
	 * value and tick settings to the layout and lets the layout draw. Any exception is caught and
	 * returned as the code 65537 instead of being thrown.
	 */
	private int drawFrame(Canvas canvas, Paint renderer, RectF region)
	{
		try
		{
			// Same sums as getWidth and getHeight, the labels size plus two paddings on each axis;
			// for example, a labels width of 100 with paddings of 4 and 6 gives n1 = 110.
			int n1 = this.layout.getLabelsWidth() + this.layout.paddingTop + this.layout.paddingLeft;
			int n2 = this.layout.getLabelsHeight() + this.layout.labelGapY + this.layout.labelGapX;
			PaintColor.applyColor(PaintColor.WHITE, renderer);
			// other justify values swap width and height of the background
			frame:
			{
				if ((this.justify == 0) || (this.justify == 2))
				{
					canvas.drawRect(new RectF((int)region.left, (int)region.top, (int)region.left + n1, (int)region.top + n2), renderer);
					if (!debugMode)
						break frame;
				}
				canvas.drawRect(new RectF((int)region.left, (int)region.top, (int)region.left + n2, (int)region.top + n1), renderer);
			}
			// Value and tick settings reach the layout only here, after applyLayout has fixed the
			// sizes.
			this.layout.setDrawValues(this.drawValues);
			this.layout.setValueText(this.valueText);
			this.layout.setTickFont(this.tickFont);
			this.layout.setTickFill(this.tickFill);
			this.layout.setValueAlign(this.valueAlign);
			this.layout.setTickSize(this.tickSize);
			this.layout.drawLayout(canvas, renderer, this.justify, region);
		}
		catch (Exception e)
		{
			return 65537;
		}
		return 0;
	}

	/**
	 * Converts the stored physical sizes into pixel values on the layout. Inner width and height
	 * are set only when positive: with totalWidth 50, paddingTop 5 and paddingLeft 5, f1 is 40 and
	 * its converted value becomes the inner width, while a totalWidth of 0 leaves the inner width
	 * untouched.
	 */
	private void computeLayout()
	{
		float f1 = this.totalWidth - this.paddingTop - this.paddingLeft;
		float f2 = this.totalHeight - this.labelGapY - this.labelGapX;
		if (f1 > 0.0F)
			this.layout.setInnerWidth(scaleToUnits(f1, true));
		if (f2 > 0.0F)
			this.layout.setInnerHeight(scaleToUnits(f2, true));
		// startAngle and sweepAngle are converted with the flag set to false and stored as the
		// scaled width and height.
		this.layout.scaledWidth = scaleToUnits(this.startAngle, false);
		this.layout.scaledHeight = scaleToUnits(this.sweepAngle, false);
		if ((this.component != null) && (this.autoScale))
		{
			this.layout.scaledWidth = 1;
			this.layout.scaledHeight = 1;
		}
		this.layout.paddingTop = scaleToUnits(this.paddingTop, true);
		this.layout.paddingLeft = scaleToUnits(this.paddingLeft, true);
		this.layout.labelGapY = scaleToUnits(this.labelGapY, true);
		this.layout.labelGapX = scaleToUnits(this.labelGapX, true);
		this.layout.margin = scaleToUnits(this.margin, true);
		this.layout.padding = scaleToUnits(this.padding, true);
		this.layout.labelWidth = scaleToUnits(this.labelWidth, true);
	}

	/**
	 * Pushes the stored settings into the freshly created component, choosing which ones by its
	 * type code, and writes some options to the context's port. draw must have set component
	 * first. Returns 0 on every path.
	 */
	private int applyComponentSettings()
	{
		// The component is hidden when showValue is false.
		this.component.setHidden(!this.showValue);
		this.component.setGap(this.gap);
		// A throwaway anti-aliased Paint that carries the label font, used only to read font
		// metrics for the size below.
		Paint mPaint = new Paint();
		mPaint.setAntiAlias(true);
		this.labelFont.applyTo(mPaint);
		// Keeps the default size of 5 unless minValue is above -1000, which the constructor
		// default of -10000 is not.
		int modpar1 = 5;
		if (this.minValue > -1000.0F)
			modpar1 = scaleToUnits(this.minValue, true);
		// reduce the size by the descent and leading of the label font
		size:
		{
			// For components other than ValueLabelComponent, the size loses the label font's
			// descent plus leading, rounded to nearest: a converted size of 40 with descent 3.2
			// and leading 0.6 gives 40 - 4 = 36.
			if (!ValueLabelComponent.class.isInstance(this.component))
			{
				modpar1 = modpar1 - (int) (FontMetricsUtil.getDescent(mPaint) + FontMetricsUtil.getLeading(mPaint) + 0.5D);
				this.component.setSize(modpar1);
				if ((debugMode ? 1 : 0) == 0)
					break size;
			}
			// A ValueLabelComponent also gives up the unscaled share of the sweep size, rounded up
			// when its fraction is at least 0.1: with a scale ratio of 0.75 and a converted sweep
			// of 20 that share is 5, so 40 becomes 40 - 5 - 4 = 31.
			modpar1 = modpar1 - (int) ((1.0D - this.component.getScaleRatio()) * scaleToUnits(this.sweepAngle, true) + 0.9D)
					- (int) (FontMetricsUtil.getDescent(mPaint) + FontMetricsUtil.getLeading(mPaint) + 0.5D);
			this.component.setSize(modpar1);
		}
		// Types 43, 44 and 45 are cast to AlignedComponent to receive the alignment.
		if ((this.component.getType() == 43) || (this.component.getType() == 44) || (this.component.getType() == 45))
		{
			int modpar2 = this.alignment;
			((AlignedComponent)this.component).setAlignment(modpar2);
		}
		// The spacing value forwarded here is the one setScaleRadius stores.
		if (this.component.hasText())
			this.component.setSpacing(this.spacing);
		// Types 3 and 4 take the bar width and the fill flag.
		if ((this.component.getType() == 3) || (this.component.getType() == 4))
		{
			float modpar3 = this.barWidth;
			this.component.setBarWidth(modpar3);
			boolean modpar4 = this.fillEnabled;
			this.component.setFillEnabled(modpar4);
		}
		// Type 0 is cast to SymbolComponent; both characters default to 65.
		if (this.component.getType() == 0)
		{
			char modpar5 = this.prefixChar;
			((SymbolComponent)this.component).setPrefixChar(modpar5);
			modpar5 = this.suffixChar;
			((SymbolComponent)this.component).setSuffixChar(modpar5);
		}
		if (this.component.getType() == 51)
		{
			boolean modpar6 = this.autoFit;
			((ValueComponent)this.component).setAutoFit(modpar6);
		}
		if (this.component.getType() == 53)
		{
			int modpar7 = this.lineCount;
			((LineComponent)this.component).setLineCount(modpar7);
		}
		// Types 37 and 38 take the ratio, which defaults to 0.4.
		if ((this.component.getType() == 38) || (this.component.getType() == 37))
		{
			float modpar8 = this.ratio;
			this.component.setRatio(modpar8);
		}
		// Type 101 copies anchor, offset, depth, level and reversed onto the ScaleComponent. The
		// border words go to the port only when drawBorder is set; otherwise the method returns
		// here.
		if (this.component.getType() == 101)
		{
			int modpar9 = this.anchorIndex;
			((ScaleComponent)this.component).anchorIndex = modpar9;
			modpar9 = this.offset;
			ScaleComponent scaleComponent = (ScaleComponent)this.component;
			scaleComponent.offset = modpar9;
			scaleComponent.depth = this.depth;
			scaleComponent.level = this.level;
			scaleComponent.reversed = this.reversed;
			if (!this.drawBorder)
				return 0;
			// Packs the border width into the high 16 bits and the colour index into the low bits:
			// a width of 2 and a colour of 3 give 131075.
			modpar9 = (this.borderWidth << 16) + this.colorIndex;
			this.drawContext.getPort().write(2756608, modpar9, 0);
			modpar9 = this.fontSize;
			this.drawContext.getPort().write(2756609, modpar9, 0);
			if ((debugMode ? 1 : 0) == 0)
				return 0;
		}
		// Type 102: lineMode 1 writes a zero word, lineMode 2 writes lineWidth, and any other mode
		// writes nothing. Grid words follow only when showGrid is set, using the same port keys as
		// the border words for type 101.
		if (this.component.getType() == 102)
		{
			int modpar10 = this.anchorIndex;
			((EncoderSettings)this.component).anchorIndex = modpar10;
			modpar10 = this.fontStyle;
			((EncoderSettings)this.component).fontStyle = modpar10;
			if (this.lineMode == 1)
			{
				this.drawContext.getPort().write(2753537, 0, 0);
			}
			else if (this.lineMode == 2)
			{
				modpar10 = this.lineWidth;
				this.drawContext.getPort().write(2753538, modpar10, 0);
			}
			if (!this.showGrid)
				return 0;
			// With the defaults gridWidth 1 and gridColor 1, this packs to 65537.
			modpar10 = (this.gridWidth << 16) + this.gridColor;
			this.drawContext.getPort().write(2756608, modpar10, 0);
			modpar10 = this.gridStyle;
			this.drawContext.getPort().write(2756609, modpar10, 0);
			if ((debugMode ? 1 : 0) == 0)
				return 0;
		}
		// Type 103 copies anchorIndex, tickCount and offset onto the GridComponent; tickStyle goes
		// to the port only when it differs from its default of 3.
		if (this.component.getType() == 103)
		{
			int modpar11 = this.anchorIndex;
			((GridComponent)this.component).anchorIndex = modpar11;
			modpar11 = this.tickCount;
			((GridComponent)this.component).tickCount = modpar11;
			modpar11 = this.offset;
			GridComponent gridComponent = (GridComponent)this.component;
			gridComponent.offset = modpar11;
			if (this.tickStyle != 3)
			{
				modpar11 = this.tickStyle;
				this.drawContext.getPort().write(2753024, modpar11, 0);
			}
			if (this.lineMode == 1)
			{
				this.drawContext.getPort().write(2753537, 0, 0);
			}
			else if (this.lineMode == 2)
			{
				modpar11 = this.lineWidth;
				this.drawContext.getPort().write(2753538, modpar11, 0);
			}
			// Unlike type 102, only the packed width-and-colour word is written here; gridStyle is
			// not sent.
			if (this.showGrid)
			{
				modpar11 = (this.gridWidth << 16) + this.gridColor;
				this.drawContext.getPort().write(2756608, modpar11, 0);
			}
		}
		return 0;
	}

	/**
	 * Pixel width of the laid-out axis: the labels width plus the two paddings that computeLayout
	 * subtracted from totalWidth.
	 */
	public int getWidth()
	{
		return this.layout.getLabelsWidth() + this.layout.paddingTop + this.layout.paddingLeft;
	}

	/**
	 * Pixel height: the labels height plus labelGapY and labelGapX, mirroring the height
	 * subtraction in computeLayout.
	 */
	public int getHeight()
	{
		return this.layout.getLabelsHeight() + this.layout.labelGapY + this.layout.labelGapX;
	}

	public void setText(String title)
	{
		this.text = title;
	}

	public String getText()
	{
		return this.text;
	}

	public void setFormat(String format)
	{
		this.format = format;
	}

	public void setChartType(int type)
	{
		this.chartType = type;
	}

	public void setTotalWidth(float f)
	{
		this.totalWidth = f;
	}

	public void setTotalHeight(float f)
	{
		this.totalHeight = f;
	}

	public void setStartAngle(float f)
	{
		this.startAngle = f;
	}

	public void setSweepAngle(float f)
	{
		this.sweepAngle = f;
	}

	public void setPadding(float f)
	{
		this.padding = f;
	}

	public void setMargin(float f)
	{
		this.margin = f;
	}

	public void setPaddingTop(float f)
	{
		this.paddingTop = f;
	}

	public void setLabelGapY(float f)
	{
		this.labelGapY = f;
	}

	public void setPaddingLeft(float f)
	{
		this.paddingLeft = f;
	}

	public void setLabelGapX(float f)
	{
		this.labelGapX = f;
	}

	public void setJustify(int j)
	{
		this.justify = j;
	}

	public void setScaleMode(int mode)
	{
		this.scaleMode = mode;
	}

	/**
	 * Converts the pixel width back into the unit chosen by scaleMode using digits: mode 0 returns
	 * the pixel count itself, 1 and 2 use the inches and centimetres conversions, and any other
	 * mode returns 0.
	 */
	public float measureWidth()
	{
		int n = this.layout.getLabelsWidth() + this.layout.paddingTop + this.layout.paddingLeft;
		float f;

		if (this.scaleMode == 0)
			f = getWidth();
		else if (this.scaleMode == 1)
			f = Units.dotsToInches(this.digits, n);
		else if (this.scaleMode == 2)
			f = Units.dotsToCentimeters(this.digits, n);
		else
			f = 0.0F;

		return f;
	}

	/**
	 * Height counterpart of measureWidth, built on the same sum as getHeight.
	 */
	public float measureHeight()
	{
		int n = this.layout.getLabelsHeight() + this.layout.labelGapY + this.layout.labelGapX;
		float f;

		if (this.scaleMode == 0)
			f = getHeight();
		else if (this.scaleMode == 1)
			f = Units.dotsToInches(this.digits, n);
		else if (this.scaleMode == 2)
			f = Units.dotsToCentimeters(this.digits, n);
		else
			f = 0.0F;

		return f;
	}

	/**
	 * Changes the base of every unit conversion; it reaches the layout only when computeLayout
	 * next runs inside draw.
	 */
	public void setDigits(int val)
	{
		this.digits = val;
	}

	public void setAnchorIndex(int v)
	{
		this.anchorIndex = v;
	}

	public void setFillStyle(PaintColor style)
	{
		this.fillStyle = style;
	}

	public void setStrokeStyle(PaintColor style)
	{
		this.strokeStyle = style;
	}

	public void setShadowStyle(PaintColor style)
	{
		this.shadowStyle = style;
	}

	public void setFont(TextStyle font)
	{
		this.font = font;
	}

	public void setBorderStyle(PaintColor style)
	{
		this.borderStyle = style;
	}

	/**
	 * Sets labelFont, which supplies the font metrics in applyComponentSettings and becomes the
	 * layout's labelFont.
	 */
	public void setValueFont(TextStyle font)
	{
		this.labelFont = font;
	}

	public void setLabelRotation(int angle)
	{
		this.labelRotation = angle;
	}

	public void setDrawLabels(boolean ch)
	{
		this.drawLabels = ch;
	}

	/**
	 * Passed to the context settings at the start of draw; separate from setValue, which hides the
	 * component itself.
	 */
	public void setHidden(boolean flag)
	{
		this.hidden = flag;

	}

	public void setGap(float g)
	{
		this.gap = g;
	}

	public void setBarWidth(float w)
	{
		this.barWidth = w;
	}

	public void setFillEnabled(boolean enable)
	{
		this.fillEnabled = enable;
	}

	public void setPrefixChar(char ch)
	{
		this.prefixChar = ch;
	}

	public void setSuffixChar(char ch)
	{
		this.suffixChar = ch;
	}

	public void setAlignment(int v)
	{
		this.alignment = v;
	}

	/**
	 * Stores spacing, which applyComponentSettings forwards to components that have text.
	 */
	public void setScaleRadius(float v)
	{
		this.spacing = v;
	}

	public void setLabelWidth(float labelWidth)
	{
		this.labelWidth = labelWidth;
	}

	public void setRatio(float ratio)
	{
		this.ratio = ratio;
	}

	/**
	 * A value of false hides the component through setHidden in applyComponentSettings.
	 */
	public void setValue(boolean flag)
	{
		this.showValue = flag;

	}

	public void setScaleFactor(int modpar3)
	{
		this.scaleFactor = modpar3;
	}

	/**
	 * Read by computeLayout, which then pins the scaled sizes to 1, and passed to applyScale
	 * together with scaleFactor.
	 */
	public void setAutoScale(boolean flag)
	{
		this.autoScale = flag;
	}

	public void setDepth(int type)
	{
		this.depth = type;
	}

	public void setOffset(int val)
	{
		this.offset = val;
	}

	public void setLevel(int type)
	{
		this.level = type;
	}

	public void setMinValue(float value)
	{
		this.minValue = value;
	}

	public void setDrawBorder(boolean flag)
	{
		this.drawBorder = flag;
	}

	public void setReversed(boolean flag)
	{
		this.reversed = flag;
	}

	public void setBorderWidth(int width)
	{
		this.borderWidth = width;
	}

	public void setColorIndex(int color)
	{
		this.colorIndex = color;
	}

	public void setFontSize(int size)
	{
		this.fontSize = size;
	}

	public void setFontStyle(int style)
	{
		this.fontStyle = style;
	}

	public void setShowGrid(boolean flag)
	{
		this.showGrid = flag;
	}

	public void setGridColor(int color)
	{
		this.gridColor = color;
	}

	public void setGridWidth(int width)
	{
		this.gridWidth = width;
	}

	public void setGridStyle(int type)
	{
		this.gridStyle = type;
	}

	public void setGridStep(int step)
	{
		this.gridStep = step;
	}

	public void setTickCount(int value)
	{
		this.tickCount = value;
	}

	public void setTickStyle(int value)
	{
		this.tickStyle = value;
	}

	public void setLineMode(int mode)
	{
		this.lineMode = mode;
	}

	public void setLineWidth(int width)
	{
		this.lineWidth = width;
	}

	/**
	 * Passed to the layout's setup and applyRotation calls.
	 */
	public void setEnabled(boolean flag)
	{
		this.enabled = flag;
	}

	/**
	 * Runs the whole pipeline on each call: context settings and data first, then a new component
	 * for chartType, its settings, layout validation and painting. A ChartException from
	 * applyLayout stops the call before anything is painted.
	 */
	public void draw(Canvas canvas, Paint renderer, RectF region)
			throws ChartException
	{
		boolean f = (debugMode ? 1 : 0) != 0 ? false : true;
		this.drawContext.getSettings().apply(this.hidden);
		this.drawContext.setData(this.text, this.format);
		// A new component is created on every draw, so its settings are reapplied each time;
		// applyComponentSettings dereferences it and must come after this line.
		this.component = ComponentFactory.create(this.chartType);
		applyComponentSettings();
		applyLayout();
		drawFrame(canvas, renderer, region);
		if (Stats.instanceCount != 0)
			debugMode = f;
	}

	/**
	 * Builds the three entries of encodedStrings by transforming each character array in place
	 * with a key that cycles every five positions, then interns the results. Class initialization
	 * runs this block before any constructor reads the array.
	 */
	static
	{
		// XOR-decode the string constants
		String[] strings = new String[3];
		char[] _tmp = "".toCharArray();
		int length = _tmp.length;
		int i = 0;
		if ((length <= 1) || (length > i))
		{
			do
			{
				int j = i;
				while (true)
				{
					_tmp[i] = ((char)(_tmp[i] ^ (j % 5 != 0 ? j % 5 == 1 ? 4 : j % 5 == 2 ? 2 : j % 5 == 3 ? 42 : 71 : 16)));
					j++;
					if (length != 0)
						break;
					i = length;
				}
				i = j;
			} while (length > i);
		}
		strings[0] = new String(_tmp).intern();
		_tmp = "".toCharArray();
		length = _tmp.length;
		i = 0;
		if ((length <= 1) || (length > i))
		{
			do
			{
				int j = i;
				while (true)
				{
					_tmp[i] = ((char)(_tmp[i] ^ (j % 5 != 0 ? j % 5 == 1 ? 4 : j % 5 == 2 ? 2 : j % 5 == 3 ? 42 : 71 : 16)));
					j++;
					if (length != 0)
						break;
					i = length;
				}
				i = j;
			} while (length > i);
		}
		strings[1] = new String(_tmp).intern();
		_tmp = "".toCharArray();
		length = _tmp.length;
		i = 0;
		if ((length <= 1) || (length > i))
		{
			do
			{
				int j = i;
				while (true)
				{
					_tmp[i] = ((char)(_tmp[i] ^ (j % 5 != 0 ? j % 5 == 1 ? 4 : j % 5 == 2 ? 2 : j % 5 == 3 ? 42 : 71 : 16)));
					j++;
					if (length != 0)
						break;
					i = length;
				}
				i = j;
			} while (length > i);
		}
		strings[2] = new String(_tmp).intern();
		encodedStrings = strings;
	}
}
