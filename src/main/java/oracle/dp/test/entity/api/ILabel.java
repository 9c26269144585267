/*
 * Declares one method that yields a text label for an object.
 */
package oracle.dp.test.entity.api;

public interface ILabel {
 public String getLabel();
}
