/*
 * Checks entity helpers against one NotifierImpl with a Recorder attached in setUp: holders and
 * proxy holders, the resolving list, aspect lookup through a superinterface, adapter targets, and
 * tree iteration. Each change is expected as one notification in the recorder, in order, and
 * delivery can be switched off. Proxies are Node instances with fResolved set; every check expects
 * them to be resolved once and announced by a single RESOLVE.
 */
package oracle.dp.entity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import junit.framework.TestCase;

import oracle.dp.adapter.AbstractAdapter;
import oracle.dp.entity.impl.EmHolderImpl;
import oracle.dp.entity.impl.EmObjectImpl;
import oracle.dp.entity.impl.EmProxyHolderImpl;
import oracle.dp.notify.Notification;
import oracle.dp.notify.impl.NotificationImpl;
import oracle.dp.notify.impl.NotifierImpl;
import oracle.dp.test.entity.ICar;
import oracle.dp.test.entity.Vehicles;
import oracle.dp.test.entity.impl.CarImpl;

public class EntityLibraryTest extends TestCase {

    /** A tree node, or a proxy that resolves to fResolved. */
    static class Node extends EmObjectImpl {
        /**
         * Name used only to check iteration order.
         */
        final String fName;
        final List<EmObject> fChildren = new ArrayList<EmObject>();
        /**
         * When set, this node counts as a proxy for that node.
         */
        Node fResolved;

        Node(String aName, Node... aChildren) {
            fName = aName;
            fChildren.addAll(List.of(aChildren));
        }
        public boolean emIsProxy() {
            return fResolved != null;
        }
        public Object emResolve() {
            return fResolved != null ? fResolved : this;
        }
        /**
         * Children come back in constructor argument order, which fixes the expected tree order.
         */
        public Iterator<EmObject> iterator() {
            return fChildren.iterator();
        }
    }

    /**
     * Adapter that keeps every notification it receives, in arrival order.
     */
    static class Recorder extends AbstractAdapter {
        final List<Notification> fGot = new ArrayList<Notification>();

        public void notifyChanged(Notification aNotification) {
            fGot.add(aNotification);
        }
        /**
         * Just the event types, so whole sequences can be compared in one assertion.
         */
        List<Integer> types() {
            List<Integer> types = new ArrayList<Integer>();
            for (Notification n : fGot) {
                types.add(n.getEventType());
            }
            return types;
        }
    }

    /**
     * JUnit 3 builds a new instance for each test method, so every test gets a fresh notifier and
     * recorder.
     */
    NotifierImpl fNotifier = new NotifierImpl();
    Recorder fRecorder = new Recorder();

    protected void setUp() {
        // Attaching the recorder is expected to make fNotifier its target.
        fNotifier.emAdapters().add(fRecorder);
    }

    Node proxyOf(Node aReal) {
        Node proxy = new Node("proxy");
        proxy.fResolved = aReal;
        return proxy;
    }

    public void testHolders() {
        EmHolder<String> holder = new EmHolderImpl<String>(fNotifier, Vehicles.VEHICLE__NAME);
        holder.set("a");
        // Setting the same value again is expected to send no second SET.
        holder.set("a");
        assertEquals(List.of(Notification.SET), fRecorder.types());
        Notification set = fRecorder.fGot.get(0);
        assertSame(Vehicles.VEHICLE__NAME, set.getFeature());
        assertEquals("a", set.getNewValue());
        // The unset goes straight through the notifier, so the holder is expected to react to
        // events on its notifier.
        fNotifier.emNotify(new NotificationImpl(EmHolder.EVENT_UNSET, null, null, -1));
        assertFalse(holder.isSet());

        fRecorder.fGot.clear();
        Node real = new Node("real");
        Node proxy = proxyOf(real);
        EmHolder<EmObject> proxyHolder = new EmProxyHolderImpl<EmObject>(fNotifier, Vehicles.CAR__ENGINE);
        proxyHolder.set(proxy);
        assertSame(real, proxyHolder.get());
        // The second get sends no further RESOLVE, so the proxy is replaced after the first
        // resolution.
        assertSame(real, proxyHolder.get());
        assertEquals(List.of(Notification.SET, Notification.RESOLVE), fRecorder.types());
        assertSame(proxy, fRecorder.fGot.get(1).getOldValue());
    }

    public void testLists() {
        EmResolvingList<Object> list = new EmResolvingList<Object>(fNotifier, Vehicles.VEHICLE__SEATS);
        list.add("a");
        list.add("b");
        // Arguments are new index then old, so the element at 1 moves to 0.
        list.move(0, 1);
        assertEquals(List.of("b", "a"), list);
        list.set(1, "c");
        list.clear();
        // clear is expected to be reported as one UNSET, not as removals.
        assertEquals(List.of(Notification.ADD, Notification.ADD, Notification.MOVE, Notification.SET, Notification.UNSET),
            fRecorder.types());
        Notification set = fRecorder.fGot.get(3);
        assertEquals(1, set.getPosition());
        assertEquals("a", set.getOldValue());

        fRecorder.fGot.clear();
        // With delivery off, neither the add nor the clear is expected to reach the recorder.
        fNotifier.emSetDeliver(false);
        list.add("x");
        list.clear();
        assertEquals(List.of(), fRecorder.types());
        fNotifier.emSetDeliver(true);

        Node real = new Node("real");
        list.add(proxyOf(real));
        assertSame(real, list.get(0));
        // As with the proxy holder, only the first get resolves and notifies.
        assertSame(real, list.get(0));
        assertEquals(List.of(Notification.ADD, Notification.RESOLVE), fRecorder.types());
    }

    public void testAspectOfASuperinterface() {
        // The aspect is looked up on ICar and expected to work on a CarImpl.
        EmAspect name = Vehicles.INSTANCE.lookup(ICar.class, "name");
        ICar car = new CarImpl();
        car.emSet(name, "750i");
        assertEquals("750i", car.emGet(name));
    }

    public void testAdapterTarget() {
        assertSame(fNotifier, fRecorder.getTarget());
        // Removal is expected to clear the target and send REMOVING_ADAPTER to the adapter being
        // removed.
        fNotifier.emAdapters().remove(fRecorder);
        assertNull(fRecorder.getTarget());
        assertEquals(List.of(Notification.REMOVING_ADAPTER), fRecorder.types());
    }

    public void testTreeIterator() {
        // Expected order is depth first with each parent before its children, the root included.
        Node root = new Node("root", new Node("a", new Node("a1"), new Node("a2")), new Node("b"));
        List<String> names = new ArrayList<String>();
        for (EmObject o : root.emAllContents()) {
            names.add(((Node) o).fName);
        }
        assertEquals(List.of("root", "a", "a1", "a2", "b"), names);
    }
}
