/*
 * Records a shape as an ordered list of line and arc segments and, alongside it, a list of shadow
 * operations that trace the same outline. lineTo and addArc each append a segment and a shadow op.
 * Before each op, turnTo adds a zero-size corner arc to the shadow list when the heading changes
 * by at most 180 degrees. The current point, the heading in degrees (angle) and the closing
 * heading (endAngle) are shared state that every append reads and updates, so calls must come in
 * drawing order after moveTo or reset. addToPath replays the segments into an Android Path, and
 * createShadow packages the shadow ops into one drawable op.
 */
package app.shape;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.RectF;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

import shadow.ShadowDrawer;

/** Records path segments and the shadow operations drawn along them. */
public class ShapePath {
  /**
   * 270 degrees points toward negative y, which is up in screen coordinates where y grows
   * downward; moveTo starts every outline with this heading.
   */
  private static final float ANGLE_UP = 270;

  public ShapePath() {
    // Starts at the origin heading up, so lineTo and addArc can be called without an explicit
    // moveTo.
    moveTo(0, 0);
  }

  /** A shadow drawing operation. */
  abstract static class ShadowOp {
    /**
     * Shared by every op; render passes it so the op draws in its own coordinates with no extra
     * transform.
     */
    static final Matrix identityMatrix = new Matrix();

    /**
     * Scratch matrix owned by each op and overwritten on every draw call.
     */
    final Matrix matrix = new Matrix();

    public abstract void draw(Matrix transform, ShadowDrawer shadowDrawer, int shadowElevation, Canvas canvas);

    public final void render(ShadowDrawer shadowDrawer, int shadowElevation, Canvas canvas) {
      draw(identityMatrix, shadowDrawer, shadowElevation, canvas);
    }
  }

  static class LineShadowOp extends ShadowOp {
    /**
     * The segment holds only the end point, so the start point is kept here, captured from the
     * path's current point when the op is built.
     */
    private final LineSegment line;
    private final float startX;
    private final float startY;

    public LineShadowOp(LineSegment line, float startX, float startY) {
      this.line = line;
      this.startX = startX;
      this.startY = startY;
    }

    @Override
    public void draw(
        Matrix transform, @NonNull ShadowDrawer shadowDrawer, int shadowElevation, @NonNull Canvas canvas) {
      // The edge shadow is drawn along the x axis, then moved to the start point and rotated to the line's direction.
      float length = (float) Math.hypot(line.lineY - startY, line.lineX - startX);
      // Zero-height rectangle from the origin along x; for a start of (0,0) and an end of (3,4),
      // hypot gives length 5, so the rect spans 0 to 5.
      RectF lRect = new RectF(0, 0, length, 0);

      // Copying the caller's transform first keeps rotations from earlier draws from piling up in
      // the reused matrix.
      matrix.set(transform);
      // With pre-concatenation the rotate, added last, is applied to points first, then this
      // translate, then the caller's transform.
      matrix.preTranslate(startX, startY);
      matrix.preRotate(getAngle());
      shadowDrawer.drawEdge(canvas, matrix, lRect, shadowElevation);
    }

    float getAngle() {
      // Uses the slope dy/dx, so the result lies between -90 and 90 degrees; a line from (0,0) to
      // (3,3) gives 45.
      return (float) Math.toDegrees(Math.atan((line.lineY - startY) / (line.lineX - startX)));
    }
  }

  static class ArcShadowOp extends ShadowOp {
    private final ArcSegment arc;

    public ArcShadowOp(ArcSegment arc) {
      this.arc = arc;
    }

    @Override
    public void draw(
        Matrix transform, @NonNull ShadowDrawer shadowDrawer, int shadowElevation, @NonNull Canvas canvas) {
      float startAngle = arc.getStartAngle();
      float sweepAngle = arc.getSweepAngle();
      // The arc's own rectangle and angles are passed through unchanged; only the caller's
      // transform positions them.
      shadowDrawer.drawCorner(
          canvas,
          transform,
          new RectF(arc.getLeft(), arc.getTop(), arc.getRight(), arc.getBottom()),
          shadowElevation,
          startAngle,
          sweepAngle);
    }
  }

  /**
   * Does not actually draw based on Paint/Path but records a line segment to the given point,
   * updates the current point and direction and adds the associated shadow.
   */
  public void lineTo(float x, float y) {
    LineSegment line = new LineSegment();
    line.lineX = x;
    line.lineY = y;

    segments.add(line);
    // Built before the current point moves, so the op's start is the previous point.
    LineShadowOp op = new LineShadowOp(line, getCurrentX(), getCurrentY());
    // A line keeps one heading from start to end, its slope angle plus 270; a rightward horizontal
    // line has slope angle 0 and heading 270, equal to ANGLE_UP, so no corner is added after
    // moveTo.
    addOperation(op, op.getAngle() + 270, op.getAngle() + 270);

    setCurrentX(x);
    setCurrentY(y);
  }

  /**
   * Does not actually do any rendering like {@link Path#moveTo} but indicates the origin of the
   * associated shadows along this path.
   */
  public void moveTo(float x, float y) {
    // A sweep of 0 makes the closing heading ANGLE_UP as well.
    reset(x, y, ANGLE_UP, 0);
  }

  /**
   * Clears all recorded segments and shadow ops and restarts at the given point. endAngle is start
   * plus sweep modulo 360, so 270 and 180 give 90, and createShadow turns to it before handing out
   * the ops.
   */
  public void reset(float startX, float startY, float startAngle, float sweepAngle) {
    setStartX(startX);
    setStartY(startY);
    setCurrentX(startX);
    setCurrentY(startY);
    setAngle(startAngle);
    setEndAngle((startAngle + sweepAngle) % 360);
    segments.clear();
    shadowOps.clear();
    closed = false;
  }

  /**
   * Adds a corner shadow at the current point turning from the current direction to the given one.
   */
  private void turnTo(float direction) {
    if (getAngle() == direction) {
      // no turn required
      return;
    }

    // Normalizes the clockwise turn into 0 to 359; from heading 270 to 0, (0 - 270 + 360) % 360 =
    // 90, so a 90 degree corner is recorded.
    float angle = (direction - getAngle() + 360) % 360;
    // When the turn is skipped, the heading is left as it was; addOperation still sets it to the
    // op's end heading afterwards.
    if (angle > 180) {
      // turns longer than 180 degrees are not drawn
      return;
    }

    // The corner's rectangle collapses to the current point, and the arc goes only into shadowOps,
    // not segments, so it shapes the shadow but adds nothing to the Path.
    ArcSegment arc = new ArcSegment(getCurrentX(), getCurrentY(), getCurrentX(), getCurrentY());
    arc.setStartAngle(getAngle());
    arc.setSweepAngle(angle);
    shadowOps.add(new ArcShadowOp(arc));
    setAngle(direction);
  }

  /**
   * The corner is recorded before the op so that shadows draw in outline order, and the heading
   * ends at endAngle for the next append.
   */
  private void addOperation(ShadowOp op, float startAngle, float endAngle) {
    turnTo(startAngle);
    shadowOps.add(op);
    setAngle(endAngle);
  }

  private float getAngle() {
    return angle;
  }

  private float getEndAngle() {
    return endAngle;
  }

  private void setAngle(float angle) {
    this.angle = angle;
  }

  private void setEndAngle(float endAngle) {
    this.endAngle = endAngle;
  }

  /**
   * Parallel but of unequal length: segments feed addToPath, while shadowOps also hold the corner
   * arcs from turnTo.
   */
  private final List<PathSegment> segments = new ArrayList<>();
  private final List<ShadowOp> shadowOps = new ArrayList<>();
  /**
   * Public, but this class writes them only through the private setters below.
   */
  @Deprecated public float startX;
  @Deprecated public float startY;
  @Deprecated public float currentX;
  @Deprecated public float currentY;
  @Deprecated public float angle;
  @Deprecated public float endAngle;

  private void setCurrentX(float currentX) {
    this.currentX = currentX;
  }

  private void setCurrentY(float currentY) {
    this.currentY = currentY;
  }

  private void setStartX(float startX) {
    this.startX = startX;
  }

  private void setStartY(float startY) {
    this.startY = startY;
  }

  /**
   * Does not actually do any rendering like {@link Path#arcTo}, but records an arc segment inside
   * the given rectangle and the shadow drawn along it. Does not close the shape. The end position
   * of the arc becomes the new current position.
   */
  public void addArc(
      float left, float top, float right, float bottom, float startAngle, float sweepAngle) {
    ArcSegment arc = new ArcSegment(left, top, right, bottom);
    arc.setStartAngle(startAngle);
    arc.setSweepAngle(sweepAngle);

    segments.add(arc);
    ArcShadowOp op = new ArcShadowOp(arc);
    float endAngle = (startAngle + sweepAngle);
    // A negative sweep sets drawClockwise, and both headings are then turned by 180 modulo 360;
    // start 0 with sweep -90 gives headings 180 and 90.
    boolean drawClockwise = sweepAngle < 0;
    addOperation(
        op,
        drawClockwise ? (180 + startAngle) % 360 : startAngle,
        drawClockwise ? (180 + endAngle) % 360 : endAngle);
    // The end point on the oval is the center plus half-width times cos and half-height times sin
    // of the end angle; rect 0,0,10,10 with start 0 and sweep 90 gives end angle 90 and point
    // (5,10).
    setCurrentX(
        (left + right) * .5f
            + ((right - left) / 2) * (float) Math.cos(Math.toRadians(endAngle)));
    setCurrentY(
        (top + bottom) * .5f
            + ((bottom - top) / 2) * (float) Math.sin(Math.toRadians(endAngle)));
  }

  public void addToPath(Matrix transform, Path path) {
    // Segments are applied in recording order, each continuing the path from where the previous
    // one ended.
    int numSegments = segments.size();

    for (int i = 0; i < numSegments; i++) {
      PathSegment segment = segments.get(i);
      segment.applyTo(transform, path);
    }
  }

  /**
   * Cleared by reset and reported by isClosed.
   */
  private boolean closed;

  boolean isClosed() {
    return closed;
  }

  @NonNull
  ShadowOp createShadow(Matrix transform) {
    // Changes the recorded ops: the closing corner toward endAngle is appended before copying, and
    // a repeat call adds nothing once the heading already matches.
    turnTo(getEndAngle());
    // Copies of the transform and the op list mean that later appends or a reset leave the
    // returned op unchanged; the op objects inside are still shared.
    final Matrix shadowMatrix = new Matrix(transform);
    final List<ShadowOp> ops = new ArrayList<>(shadowOps);
    return new ShadowOp() {
      @Override
      public void draw(Matrix transform, ShadowDrawer shadowDrawer, int shadowElevation, Canvas canvas) {
        for (ShadowOp op : ops) {
          op.draw(shadowMatrix, shadowDrawer, shadowElevation, canvas);
        }
      }
    };
  }

  float getCurrentX() {
    return currentX;
  }

  float getCurrentY() {
    return currentY;
  }

  float getStartX() {
    return startX;
  }

  float getStartY() {
    return startY;
  }

  public static abstract class PathSegment {
    /**
     * Scratch for the inverted transform, overwritten on each applyTo.
     */
    protected final Matrix matrix = new Matrix();

    public abstract void applyTo(Matrix transform, Path path);
  }

  public static class LineSegment extends PathSegment {
    private float lineX;
    private float lineY;

    @Override
    public void applyTo(@NonNull Matrix transform, @NonNull Path path) {
      Matrix inverse = this.matrix;
      // Maps the path back into segment coordinates, appends the line there, then maps everything
      // forward again; with a translate of (10,0) and a path ending at (10,0), lineTo(5,0) ends at
      // (15,0).
      transform.invert(inverse);
      path.transform(inverse);
      path.lineTo(lineX, lineY);
      path.transform(transform);
    }
  }

  public static class ArcSegment extends PathSegment {
    @Deprecated public float startAngle;
    @Deprecated public float sweepAngle;
    @Deprecated public float left;
    @Deprecated public float top;
    @Deprecated public float right;
    @Deprecated public float bottom;

    /**
     * One rectangle shared by every ArcSegment and rewritten on each applyTo.
     */
    private static final RectF rect = new RectF();

    public ArcSegment(float left, float top, float right, float bottom) {
      this.setLeft(left);
      this.setTop(top);
      this.setRight(right);
      this.setBottom(bottom);
    }

    private float getBottom() {
      return bottom;
    }

    private float getLeft() {
      return left;
    }

    private float getRight() {
      return right;
    }

    private float getStartAngle() {
      return startAngle;
    }

    private float getSweepAngle() {
      return sweepAngle;
    }

    private float getTop() {
      return top;
    }

    private void setBottom(float bottom) {
      this.bottom = bottom;
    }

    private void setLeft(float left) {
      this.left = left;
    }

    private void setRight(float right) {
      this.right = right;
    }

    private void setStartAngle(float startAngle) {
      this.startAngle = startAngle;
    }

    private void setSweepAngle(float sweepAngle) {
      this.sweepAngle = sweepAngle;
    }

    private void setTop(float top) {
      this.top = top;
    }

    @Override
    public void applyTo(@NonNull Matrix transform, @NonNull Path path) {
      Matrix inverse = this.matrix;
      transform.invert(inverse);
      path.transform(inverse);
      rect.set(getLeft(), getTop(), getRight(), getBottom());
      // With forceMoveTo false, a gap between the path's last point and the arc start is bridged
      // by a straight line.
      path.arcTo(rect, getStartAngle(), getSweepAngle(), false); // does moveTo if isEmpty
      path.transform(transform);
    }
  }
}
