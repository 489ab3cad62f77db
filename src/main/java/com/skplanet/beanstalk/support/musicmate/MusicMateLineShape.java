/*
 * Draws a horizontal line chart with three guide lines and grows each point in with an overshoot
 * when playing starts. When that appear motion ends, a smile drawable pops up on the point at
 * smileIndex, and a text bubble then shows that point's key label. startRollingSmile moves the
 * smile one point per SmileDrawable run. Each run ends in onSmileEnd, which advances smileIndex
 * and either starts the next hop or, at the target, shows the bubble and shakes the point.
 * direction and pausedDirection are shared with SmileDrawable's rotation and let a paused roll
 * resume toward a new target.
 */
package com.skplanet.beanstalk.support.musicmate;

import android.animation.TimeInterpolator;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.skplanet.beanstalk.motion.animation.Motion;
import com.skplanet.beanstalk.motion.animation.MotionPlayer;
import com.skplanet.beanstalk.motion.graph.GraphAdapter;
import com.skplanet.beanstalk.motion.graph.LineHChartShape;
import com.skplanet.beanstalk.motion.graph.MotionGraphView;

import java.util.ArrayList;

public class MusicMateLineShape extends LineHChartShape {
    private float density;

    /**
     * 점이 이동진행하는 방향 : direction
     */
    protected static final int DIRECTION_NONE = 0;
    protected static final int DIRECTION_LEFT = -1;
    protected static final int DIRECTION_RIGHT = 1;

    /**
     * 그래프를 실행시 보여지는 웃는표시 : smile
     */
    private SmileDrawable smile = null;

    /**
     * 풍선의 메세지: textBubble
     */
    private TextBubbleDrawable textBubble = null;

    /**
     * 그래프에 덧붙이는 라인 : linePoints
     */
    private ArrayList linePoints;

    /**
     * 등장모션: appearMotion
     */
    private Motion appearMotion;

    /**
     * 그래프의 최고 값: maxValue
     * (그리기 구간에서 사용함)
     */
    private float maxValue;

    /**
     * 웃는표시가 위치한 포인트 인덱스
     * (최초 위치는 setSmileInitialIndex로 지정됨)
     */
    private int smileIndex = -1;

    /**
     * 현재 실행할 모션이 어디로 가는지 알려줌
     * (startRollingSmile이라는 메서드에서 설정됨)
     */
    private int targetIndex = -1;


    /**
     * textBubble의 등장여부 플래그
     */
    private boolean bubbleVisible = false;

    /**
     * smile의 등장여부 플래그
     */
    private boolean smileVisible = false;

    /**
     * 상황에 따라 설정될 수 있는 이동 방향
     * ex) direction = -1 (왼쪽)
     * ex) direction = 0 (멈춤)
     * ex) direction = 1 (오른쪽)
     */
    private int direction;
    /**
     * Holds the direction the roll had when pauseRollingSmile stopped it; it is reset to
     * DIRECTION_NONE once startRollingSmile or onSmileEnd uses it.
     */
    private synchronized int getPausedDirection() {
        return pausedDirection;
    }
    private synchronized void resetPausedDirection() {
        pausedDirection = DIRECTION_NONE;
    }

    /**
     * SmileDrawable reads this while drawing to pick its spin sign: anything other than
     * DIRECTION_LEFT spins clockwise.
     */
    public synchronized int getDirection() {
        return direction;
    }

    public synchronized void setDirection(int direction) {
        this.direction = direction;
    }

    /**
     * 가이드 라인을 그리는 페인트
     */
    private Paint guideLinePaint;

    // 일시정지 시점의 이동 방향
    private int pausedDirection; // for stop-and-resume

    public MusicMateLineShape(MotionGraphView graphView) {
        super(graphView);
        this.setMode(0);
        // density turns dp values, such as the guide line width and the bubble sizes, into pixels.
        density = graphView.getResources().getDisplayMetrics().density;
    }

    @Override
    public void startPlayingMotion() {

        // A second call while the player is running is ignored, so the appear motion is never
        // queued twice.
        if(this.isRunningMotionPlayer()) {
            return;
        }

        setInitDataValue(false);
        GraphAdapter dataSet = getGraphView().getGraphAdapter();
        // maxValue is cached here because AppearMotion divides it by each point's value on every
        // frame.
        this.maxValue = dataSet.getMaxValue();

        // 애니메이션 등장 모션
        MotionPlayer player = this.getMotionPlayer();
        // When the appear motion ends, its onEnd makes the smile visible and pops it in.
        player.addMotion(this.appearMotion = new AppearMotion(getGraphView()));
        player.enableHWAccelerated(false);
        player.start();
    }

    public boolean isRollingSmile() {
        // True only while a rolling bit is set and the smile's animation is running.
        if (smile.checkState(SmileDrawable.SMILE_STATE_ROLLING)) {
            return smile.isRunning();
        }
        return false;
    }

    public void onSmileEnd() {
        if (smile.checkState(SmileDrawable.SMILE_STATE_ROLLING)) {
            // Each rolling run covers one hop. When the smile was one step from the target, this
            // was the last hop: smileIndex moves onto the target, the drawn end becomes the new
            // start, direction and paused state clear, ROLLING is dropped, and the bubble and
            // shake follow. Example: smileIndex 3 and targetIndex 4 give smileIndex 4.
            if (Math.abs(targetIndex - smileIndex) <= 1) {
                smileIndex = (targetIndex > smileIndex) ? (smileIndex + 1) : (smileIndex - 1);
                smile.setStartPosition(smile.getLastPosition());

                setDirection(DIRECTION_NONE);
                resetPausedDirection();

                smile.removeMask(SmileDrawable.SMILE_STATE_ROLLING);

                // 텍스트 등장 모션
                layoutTextBubble(true);

                if (shakeRunnable != null) {
                    shakeRunnable.run();
                }
            } else {
                // Otherwise the finished hop is recorded and the next one in the same direction
                // starts. Example: smileIndex 1, target 4, direction right: smileIndex becomes 2
                // and the next hop aims at point 3.
                int direction = getDirection();
                smileIndex = (direction == DIRECTION_RIGHT) ? (smileIndex + 1) : (smileIndex - 1);
                prepareRollingSmile(direction);
                smile.start();
            }
        }

        // The popup run started by AppearMotion.onEnd ends here; clearing POPUP stops the scale
        // effect, and the bubble appears over the smile.
        if (smile.checkState(SmileDrawable.SMILE_STATE_POPUP)) {
            smile.removeMask(SmileDrawable.SMILE_STATE_POPUP);
            // 텍스트 등장 모션
            layoutTextBubble(true);
        }
    }

    /**
     * Stops a roll mid-hop and remembers its direction, so startRollingSmile can tell whether the
     * half-finished hop must be counted.
     */
    public void pauseRollingSmile() {
        if (isRollingSmile()) {
            smile.stop();
            pausedDirection = getDirection();
        }
    }

    @Override
    protected void postDraw(Canvas canvas) {

        // Smile and bubble are drawn after the chart so they sit on top; each is wrapped in
        // save/restore so canvas state left by one cannot shift the next.
        if (smileVisible) {
            int saveCount = canvas.save();
            smile.draw(canvas);
            canvas.restoreToCount(saveCount);
        }

        if (bubbleVisible) {
            int saveCount = canvas.save();
            textBubble.draw(canvas);
            canvas.restoreToCount(saveCount);
        }
    }

    @Override
    protected void preDraw(Canvas canvas) {
        // 위, 중간, 아래 세 개의 가이드 라인을 처음 한 번만 준비한다.
        if (guideLinePaint == null || linePoints == null) {
            // Built once and then cached; the positions are not recomputed if the graph rect
            // changes later.
            RectF maxRect = getGraphMaxRect();
            View graphView = getGraphView();
            int hRatio = graphView.getPaddingLeft();
            int vRatio = graphView.getPaddingTop();
            float width = maxRect.width();
            float left = hRatio;
            float top = vRatio;
            float bottom = top + maxRect.height();
            // Guide lines sit at the top, middle and bottom of the graph rect. For example, top 10
            // and height 100 give y 10, 60 and 110.
            float[] pts = {
                top, // 시작점
                (top + bottom) * 0.5f, // 중간점
                bottom // 마지막 점
            };
            // Points are stored as start/end pairs, one pair per line, which is why the draw loop
            // below steps by two.
            linePoints = new ArrayList();

            for (int i = 0 ; i < 3; i++) {
                PointF p1 = new PointF(left, pts[i]);
                PointF p2 = new PointF(left + width, pts[i]);
                linePoints.add(p1);
                linePoints.add(p2);
            }

            // setting line's paint
            int lineWidth = (int)(1.0f * density);
            guideLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            guideLinePaint.setStyle(Paint.Style.STROKE);

            guideLinePaint.setStrokeWidth(lineWidth);
            // An alpha of 102 out of 255 makes the lines about 40% opaque.
            int c = Color.argb(102, 96, 160, 133);
            guideLinePaint.setColor(c);
        }


        int pointCount = linePoints.size();
        int saveCount = canvas.save();

        for (int i = 0; i < pointCount; i = i + 2) {
            PointF sx = (PointF)linePoints.get(i + 0); //시작 지점
            PointF ex = (PointF)linePoints.get(i + 1); //종료 지점
            canvas.drawLine(sx.x, sx.y, ex.x, ex.y, guideLinePaint);
        }

        canvas.restoreToCount(saveCount);
    }

    /**
     * This must be a valid point index before the appear motion ends, because AppearMotion.onEnd
     * looks up that path point.
     */
    public void setSmileInitialIndex(int idx) {
        smileIndex = idx;
    }


    public void setSpecialPointDrawable(BitmapDrawable smileDrawable) {
        // The graph view is the callback so the smile's frames invalidate it, and the back
        // reference lets the smile read direction and call onSmileEnd.
        smile = new SmileDrawable(smileDrawable);
        smile.setCallback(getGraphView());
        smile.setReference(this);
    }

    public void setTextBubble(Drawable bubbleBody, Drawable tailLeft, Drawable tailRight,
                              Drawable tailCenter) {
        textBubble = new TextBubbleDrawable(density);
        textBubble.setCallback(getGraphView());
        textBubble.setBubbleDrawables(bubbleBody, tailLeft, tailRight, tailCenter);
    }

    public void startRollingSmile(int targetIndex) {
        // Targets that are negative or at least the point count are ignored, as is any call made
        // before the smile drawable is set.
        if (targetIndex + 1 > getGraphView().getGraphAdapter().getCount() || targetIndex < 0) {
            return;
        }

        if (smile == null) {
            return;
        }

        int direction = DIRECTION_NONE;
        // A roll paused mid-hop leaves smileIndex on the point it left, while the smile sits
        // part-way to the next point. Reversing counts that hop first. Example: paused moving
        // right from 2 toward 3, new target 1: smileIndex becomes 3 and the direction becomes
        // left, so the next hop heads back to 2 from where the smile stopped.
        final int pausedDirection = getPausedDirection();

        switch (pausedDirection) {
            case DIRECTION_RIGHT:
                if (targetIndex <= smileIndex) {
                    this.smileIndex += 1;
                    direction = DIRECTION_LEFT;
                } else {
                    direction = DIRECTION_RIGHT;
                }
                resetPausedDirection();
                break;
            case DIRECTION_LEFT:
                if (targetIndex >= smileIndex) {
                    this.smileIndex -= 1;
                    direction = DIRECTION_RIGHT;
                } else {
                    direction = DIRECTION_LEFT;
                }
                resetPausedDirection();
                break;
            case DIRECTION_NONE:
            default:
                // With no paused roll, the side the target lies on picks the direction; an equal
                // target gives LEFT but returns just below.
                if (targetIndex > smileIndex) {
                    direction = DIRECTION_RIGHT;
                } else {
                    direction = DIRECTION_LEFT;
                }
                break;
        }

        setDirection(direction);

        if (smileIndex == targetIndex) {
            return;
        }

        // Before the smile is shown, while the appear motion is still running, the index jumps
        // straight to the target so the popup appears there.
        if (smileVisible) {
            this.targetIndex = targetIndex;
            prepareRollingSmile(direction);
            smile.removeMask(SmileDrawable.SMILE_STATE_POPUP);
            smile.addMask(SmileDrawable.SMILE_STATE_ROLLING);
            // The bubble stays hidden for the whole roll and reappears in onSmileEnd.
            layoutTextBubble(false);
            smile.start();
        } else {
            this.smileIndex = targetIndex;
            layoutTextBubble(false);
        }

    }

    private void prepareRollingSmile(int direction) {
        if (smile != null) {
            int targetIndex = (direction == DIRECTION_RIGHT) ? (smileIndex + 1) : (smileIndex - 1);
            PointF targetPoint = getPathPoints().get(targetIndex);
            PointF lastPoint = smile.getLastPosition();

            RectF graphMaxRect = getGraphMaxRect();
            float graphWidth = graphMaxRect.width();
            float graphHeight = graphMaxRect.height();

            // One column's width is the graph width divided by the point count.
            int symbolCountForOneRound = getGraphView().getGraphAdapter().getCount();
            float unitHorizontalWidth = graphWidth / symbolCountForOneRound;

            float maxSizeBetween2Points = (float)Math.sqrt(Math.pow(unitHorizontalWidth, 2) + Math.pow(graphHeight, 2));

            float differenceX = targetPoint.x - lastPoint.x;
            float differenceY = targetPoint.y - lastPoint.y;
            float distBetween2Points = (float)Math.sqrt(Math.pow(differenceX, 2) + Math.pow(differenceY, 2));

            // The duration is the hop length relative to the diagonal of one column by the full
            // graph height, times 700ms, clamped to 200–700ms. Example: column 60 and height 80
            // give a diagonal of 100; a 50px hop takes 350ms and a 10px hop takes 200ms. Hops
            // longer than 1.5 columns spin twice.
            int duration = (int)Math.max(Math.min(distBetween2Points / maxSizeBetween2Points * 700.0f, 700.0f), 200.0f);

            // smile 회전횟수를 지정
            smile.mRotateCount = (distBetween2Points > (unitHorizontalWidth * 1.5f)) ? 2 : 1;

            // 목표 지점까지 한 칸만 남았을 때 감속하도록 useDecelerate 필드값을 결정함
            smile.useDecelerate = Math.abs(this.targetIndex - smileIndex) == 1;

            smile.setDuration(duration);
            // The start is the smile's last drawn position, not the path point, so a hop resumed
            // after a pause continues from where the smile stopped.
            smile.setStartPosition(lastPoint);
            smile.setEndPosition(targetPoint);


        }
    }

    /**
     * With show false, or no bubble set, this only hides the bubble. Otherwise it places the
     * bubble over the smile at smileIndex, labels it with that point's key label and restarts its
     * pop animation.
     */
    private void layoutTextBubble(boolean show) {
        if (show && textBubble != null) {
            SmileDrawable smileDrawable = smile;
            // 현재 포인트를 스마일의 좌상단 좌표로 옮긴다.
            PointF point = getPathPoints().get(smileIndex);
            // Example: a 40x40 smile centred at (100,200) gives a top-left corner of (80,180).
            point.x -= smileDrawable.mWidth * 0.5f;
            point.y -= smileDrawable.mHeight * 0.5f;

            Editable keyLabel = getGraphView().getGraphAdapter().getData(smileIndex).getKeyLabel();
            textBubble.setText(keyLabel.toString());

            int w = getGraphView().getMeasuredWidth();
            int h = getGraphView().getMeasuredHeight();
            // The bounds cover the whole view because the bubble draws at absolute positions taken
            // from mSmileInfo.
            textBubble.setBounds(0, 0, w, h);

            RectF smileInfo = textBubble.mSmileInfo;
            float x = point.x;
            float y = point.y;
            smileInfo.set(x, y, smileDrawable.mWidth + x, smileDrawable.mHeight + y);

            // 그래프 오른쪽 끝을 넘으면 꼬리를 오른쪽에 둔다.
            int graphWidth = (int) getGraphMaxRect().width();
            // The tail goes right when a bubble starting at the smile's left edge would reach the
            // graph width, and the bubble then aligns to the smile's right edge. Example: width
            // 300, smile left 250 and bubble 80 give 330, so RIGHT.
            textBubble.setBubbleTailType(point.x + textBubble.mBubbleWidth >= graphWidth
                    ? TextBubbleDrawable.BUBBLE_TAIL_RIGHT : TextBubbleDrawable.BUBBLE_TAIL_LEFT);

            bubbleVisible = true;
            textBubble.start();
            return;
        }
        bubbleVisible = false;
    }

    /**
     * Run from onSmileEnd after the last hop, shaking the point the smile rolled to.
     */
    private Runnable shakeRunnable = new Runnable() {
        @Override
        public void run() {
            startShake(targetIndex);
        }
    };

    public void startShake(int targetIndex) {
        MotionPlayer player = getMotionPlayer();
        Motion shakeMotion = new ShakePointMotion(getGraphView(), targetIndex, 10.0F);
        // Clearing the list first means the shake replaces whatever the player holds instead of
        // queuing after it.
        player.clearMotionList();
        player.addMotion(shakeMotion);
        player.enableHWAccelerated(false);
        player.start();
    }

    public boolean verifyDrawable(Drawable drawable) {
        // Lets the graph view accept invalidations from the smile and bubble, since both use it as
        // their callback.
        return drawable == smile || drawable == textBubble;
    }

    /**
     * 등장모션
     */
    class AppearMotion extends Motion {
        // 보간기
        private TimeInterpolator interpolator = new LinearInterpolator();
        // 장력: 모션 끝에서 모션이 얼마나 부드럽게 끝날껀지 설정
        private float overshootTension = 2.0f;

        public AppearMotion(View motionScene) {
            // A 750ms motion that invalidates the graph view on every frame.
            super(motionScene, 750);
            setViewToInvalidate(motionScene);
        }

        /**
         * 모션, 보간기 정의
         */
        @Override
        protected TimeInterpolator getInterpolator() {
            return interpolator;
        }

        /**
         * 모션 종료후 꼭 호출됨
         */
        @Override
        protected void onEnd() {
            // smileVisible turns on only here, after the chart has grown in, so a roll requested
            // earlier only moves the index.
            smileVisible = smile != null;

            // 웃는 Smile Photo를 등장 시킴
            if (smile != null) {
                // SmileDrawable의 bounds를 그래프 뷰 크기로 지정함
                final int w = getGraphView().getMeasuredWidth();
                final int h = getGraphView().getMeasuredHeight();
                smile.setBounds(0, 0, w, h);

                // Start and end are the same point, so this 500ms POPUP run scales the smile in
                // place; its end reaches onSmileEnd.
                PointF startPoint = getPathPoints().get(smileIndex);
                smile.setStartPosition(startPoint);
                smile.setEndPosition(startPoint);
                smile.addMask(SmileDrawable.SMILE_STATE_POPUP);
                smile.setDuration(500);
                smile.start();
            }
        }

        /**
         * 매프레임마다 호출됨
         * 지정한 moment(0.0~1.0)에 따른 계산을 수행한다.
         */
        @Override
        public void onMakeAMotion(View motionScene, float moment) {
            // 그래프 데이터를 가져옴
            GraphAdapter dataSet = getGraphView().getGraphAdapter();

            // 포인트들의 현재 높이값을 참조함.
            float[] valuesRate = getValueRates();

            // moment 값을 적용하여 모션의 flow를 Overshoot effect를 적용하며 계산수행함.
            float bounce = maxValue;

            // Each rate is the overshoot curve (c-1)²((m+1)(c-1)+m)+1 applied to c =
            // min(maxValue/value·moment, 1), so smaller values finish sooner. Example: max 100 and
            // value 50 give c = 2·moment, reaching 1 at moment 0.5. With m = 2, c = 0.5 gives
            // 1.125 and c = 1 gives 1.
            int pointCount = dataSet.getCount();
            for (int i = 0; i < pointCount; i++) {
                float goal = dataSet.getData(i).getValue();
                float c = 0.0f;
                // A zero value would divide by zero, so c stays 0 and the curve keeps that point's
                // rate at 0.
                if (goal != 0) {
                    c = (bounce / goal * moment);
                }

                c = Math.min(c, 1.0f);
                float m = overshootTension;
                c = ((c - 1.0f) * (c - 1.0f) * ((m + 1.0f) * (c - 1.0f) + m) + 1.0f);
                valuesRate[i] = c;
            }

            updateGraph(dataSet);
        }
    }

    class ShakePointMotion extends Motion {
        // 흔들림 변위
        private final float[] offsets = new float[5];
        // 요동칠 point index
        private int pointIndex;

        /**
         * The offsets form a damped swing: with stride 10 they are 0, 10, -8, 4, 0.
         */
        public ShakePointMotion(View motionScene, int idx, float stride) {
            super(motionScene, 500);
            this.setViewToInvalidate(motionScene);
            this.pointIndex = idx;
            offsets[0] = 0.0f;
            offsets[1] = stride;
            offsets[2] = -(stride - stride * 0.2f);
            offsets[3] = stride * 0.4f;
            offsets[4] = 0.0f;
        }

        /**
         * 매프레임마다 호출됨
         * 지정한 moment(0.0~1.0)에 따른 계산을 수행한다.
         */
        @Override
        public void onMakeAMotion(View motionScene, float moment) {

            GraphAdapter graphAdapter = getGraphView().getGraphAdapter();
            float[] addedAmounts = getValueAddedAmounts();
            // moment is spread over four segments and interpolated linearly. Example: moment 0.3
            // gives f 1.2, between offsets 10 and -8, so 10 + (-18)·0.2 = 6.4. At moment 1, i is 4
            // and to is clamped to 4.
            int size = offsets.length - 1;
            float f = moment * size;
            int i = (int)f;

            int from = i;
            int to = Math.min(size, i + 1);

            float o_from = offsets[from];
            float o_to = offsets[to];
            float sf = o_from + (o_to - o_from) * (f - i);
            addedAmounts[pointIndex] = sf;
            updateGraph(graphAdapter);

            // If the smile sits on the shaken point, its start follows the point so it moves with
            // it.
            if (pointIndex == smileIndex) {
                smile.setStartPosition(getPathPoints().get(pointIndex));
            }
        }
    }
}
