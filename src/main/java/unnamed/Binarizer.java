/*
 * Abstract base that turns a LuminanceSource into black-and-white bit data, either one row at a
 * time or as a whole matrix; width and height always come straight from the wrapped source.
 */
package unnamed;

public abstract class Binarizer {

  private final LuminanceSource source;

  protected Binarizer(LuminanceSource source) {
    this.source = source;
  }

  public abstract Binarizer createBinarizer(LuminanceSource source);

  public abstract BitArray getBlackRow(int y, BitArray row) throws NotFoundException;

  public final LuminanceSource getLuminanceSource() {
    return source;
  }

  public abstract BitMatrix getBlackMatrix() throws NotFoundException;

  public final int getWidth() {
    return source.getWidth();
  }

  public final int getHeight() {
    return source.getHeight();
  }
}
