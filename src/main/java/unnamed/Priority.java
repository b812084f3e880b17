/*
 * Three task priorities; lower ordinal, so HIGH, is dequeued first.
 */
package unnamed;

public enum Priority {
      HIGH, NORMAL, LOW
}
