/*
 * Declares a generic single-value holder, plus two event codes.
 */
package oracle.dp.entity;

public interface EmHolder<T>
{
  public static final int EVENT_UNSET     = 1000;
  public static final int EVENT_PROXIFY   = 1001;

  public T       get ();
  public void    set (T aNew);

  public boolean isSet ();
}
