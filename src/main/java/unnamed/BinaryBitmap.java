/*
 * Wraps a Binarizer and exposes its black rows and black matrix, building the matrix only on first
 * request and reusing it afterwards. Width, height and the d and e calls are all forwarded through
 * the binarizer and its luminance source.
 */
package unnamed;

public final class BinaryBitmap {

  private final Binarizer binarizer;
  private BitMatrix cachedMatrix;

  public BinaryBitmap(Binarizer binarizer) {
    if (binarizer == null) {
      throw new IllegalArgumentException("Binarizer must be non-null.");
    }
    this.binarizer = binarizer;
  }

  public int getWidth() {
    return binarizer.getWidth();
  }

  public int getHeight() {
    return binarizer.getHeight();
  }

  /**
   * Only a successful result is cached; if the binarizer throws, the field stays null and the next
   * call tries again.
   */
  public BitMatrix getBlackMatrix() throws NotFoundException {
    if (cachedMatrix == null) {
      cachedMatrix = binarizer.getBlackMatrix();
    }
    return cachedMatrix;
  }

  public BitArray getBlackRow(int y, BitArray row) throws NotFoundException {
    return binarizer.getBlackRow(y, row);
  }

  public boolean d() {
    return binarizer.getLuminanceSource().d();
  }

  /**
   * The new bitmap wraps the source returned by e(), binarized by a binarizer that createBinarizer
   * makes, so it starts with no cached matrix of its own.
   */
  public BinaryBitmap e() {
    LuminanceSource newSource = binarizer.getLuminanceSource().e();
    return new BinaryBitmap(binarizer.createBinarizer(newSource));
  }

  @Override
  public String toString() {
    // An image in which no matrix can be found prints as an empty string.
    try {
      return getBlackMatrix().toString();
    } catch (NotFoundException ignored) {
      return "";
    }
  }

}
