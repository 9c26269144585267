/*
 * Declares an entity node that is a Notifier and iterates over its child EmObjects. It adds
 * navigation to its container and contents, proxy checks and resolution, get and set keyed by
 * EmAspect, and cloning.
 */
package oracle.dp.entity;

import java.util.Iterator;

import oracle.dp.notify.Notifier;

public interface EmObject extends Notifier, Iterable<EmObject>
{
  public boolean                 emIsProxy ();
  public EmObject                emContainer ();

  public Iterator<EmObject>      emContents ();
  public TreeIterator<EmObject>  emAllContents ();

  public Object                  emResolveProxy (EmObject aObject);

  public Object                  emGet (EmAspect aAspect);
  public void                    emSet (EmAspect aAspect, Object aValue);
  public Object                  emResolve ();

  public <T extends EmObject> T  emClone ();
}
