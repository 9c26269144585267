/*
 * JUnit 3 tests for the vehicle entities and the shared adapter registry. setUp builds a fresh
 * vehicle, car and plane and registers the vehicle adapter factory with the registry singleton.
 * tearDown clears the fields and makes registry calls with the same factory. Tests adapt objects
 * to ILabel and IAfford and check that a repeated adaptation returns the identical adapter. Other
 * tests attach anonymous adapters whose notifyChanged counts events by type, which checks how many
 * notifications setters, generic access and seat-list changes produce.
 */
package oracle.dp.test.entity.junit;

import java.util.ArrayList;
import java.util.List;

import junit.framework.TestCase;
import junit.framework.TestResult;

import oracle.dp.adapter.AbstractAdapter;
import oracle.dp.adapter.Adapter;
import oracle.dp.adapter.AdapterRegistry;
import oracle.dp.notify.Notification;
import oracle.dp.test.entity.IBike;
import oracle.dp.test.entity.ICar;
import oracle.dp.test.entity.IPlane;
import oracle.dp.test.entity.ISeat;
import oracle.dp.test.entity.IVehicle;
import oracle.dp.test.entity.Vehicles;
import oracle.dp.test.entity.adapters.VehicleAdapterFactory;
import oracle.dp.test.entity.api.IAfford;
import oracle.dp.test.entity.api.ILabel;
import oracle.dp.test.entity.impl.BikeImpl;
import oracle.dp.test.entity.impl.CarImpl;
import oracle.dp.test.entity.impl.PlaneImpl;
import oracle.dp.test.entity.impl.SeatImpl;
import oracle.dp.test.entity.impl.VehicleImpl;

public class EntityTest extends TestCase {
    IVehicle vehicle;
    ICar car;
    IPlane plane;
    
    /**
     * Only delegates to the superclass, so it changes nothing about how results are collected.
     */
    protected TestResult createResult() {
        return super.createResult();    
    }
    
    protected void setUp() throws Exception {
        super.setUp();        
           vehicle = new VehicleImpl();
           car = new CarImpl();
           plane = new PlaneImpl();
           // Registration goes to the shared INSTANCE, so it outlives this test object and is seen
           // by every test in the run.
           AdapterRegistry.INSTANCE.registerAdapterFactory(VehicleAdapterFactory.INSTANCE);
           AdapterRegistry.INSTANCE.registerAdapterFactory(VehicleAdapterFactory.INSTANCE);
           AdapterRegistry.INSTANCE.registerAdapterFactory(VehicleAdapterFactory.INSTANCE);

    }
              
    /**
     * Nulling the fields lets the entities be collected between tests, since JUnit 3 keeps each
     * TestCase instance alive for the whole run.
     */
    protected void tearDown() throws Exception {
        vehicle = null;
        car = null;
        plane = null;
        AdapterRegistry.INSTANCE.unregisterAdapterFactory(VehicleAdapterFactory.INSTANCE);
        AdapterRegistry.INSTANCE.registerAdapterFactory(VehicleAdapterFactory.INSTANCE);
    }
    
    /**
     * Each interface is adapted twice, and the == checks require the registry to return the very
     * same adapter instance the second time, not an equal new one.
     */
    public void testCarAdapters() {
        car.setName("740i");
        car.setPrice(45000);
        car.setMake("BMW");
        
        // Adapt Car on demand
        ILabel label = AdapterRegistry.INSTANCE.adapt(car, ILabel.class);
        assertEquals("Car connot adapt to ILabel", true, label != null);
        IAfford afford = AdapterRegistry.INSTANCE.adapt(car, IAfford.class);
        assertEquals("Car connot adapt to IAfford", true, afford != null);
        
        assertEquals("Not the same adapter [ILabel] !", 
            AdapterRegistry.INSTANCE.adapt(car, ILabel.class) == label, true);
        assertEquals("Not the same adapter [IAfford] !", 
            AdapterRegistry.INSTANCE.adapt(car, IAfford.class) == afford, true);
        
        
        System.out.println(label + " [ILabel] on car is: " + label.getLabel());
        // Prints whatever the adapter answers for 24999 against the 45000 price set above; nothing
        // about that answer is asserted.
        System.out.println(afford + " [IAfford] on car is: " + afford.canAfford(24999));            
    }

    /**
     * A mutable int box, so the anonymous adapters below, which may only capture final locals, can
     * still change a shared count.
     */
    class Counter {
        int value = 0;
    };
    
    /**
     * Checks only that adaptation succeeds and prints the results; 500000000 is well above the
     * 4500000 price.
     */
    public void testPlaneAdapters() {
        plane.setName("LearJet 4000");
        plane.setPrice(4500000);

        // Adapt Plane on demand
        ILabel label = AdapterRegistry.INSTANCE.adapt(plane, ILabel.class);
        assertEquals("Plane connot adapt to ILabel", true, label != null);
        
        IAfford afford = AdapterRegistry.INSTANCE.adapt(plane, IAfford.class);
        assertEquals("Plane connot adapt to IAfford", true, afford != null);
        
        System.out.println(label + " [ILabel] on plane is: " + label.getLabel());
        System.out.println(afford + " [IAfford] on plane is: " + afford.canAfford(500000000));            
    }
    
    /**
     * Uses the same adapters as testPlaneAdapters, but asserts the identity of repeated
     * adaptations instead of printing.
     */
    public void testSameAdaptersOnPlane() {
        plane.setName("LearJet 4000");
        plane.setPrice(4500000);

        // Adapt Plane on demand
        ILabel label = AdapterRegistry.INSTANCE.adapt(plane, ILabel.class);
        assertEquals("Plane connot adapt to ILabel", true, label != null);
        
        IAfford afford = AdapterRegistry.INSTANCE.adapt(plane, IAfford.class);
        assertEquals("Plane connot adapt to IAfford", true, afford != null);
        
        assertEquals("Not the same adapter !", 
            AdapterRegistry.INSTANCE.adapt(plane, ILabel.class) == label, true);
        assertEquals("Not the same adapter !", 
            AdapterRegistry.INSTANCE.adapt(plane, IAfford.class) == afford, true);       
    }
    
    public void testAdapterRemoval() {
        plane.setName("LearJet 4000");
        plane.setPrice(4500000);
  
        // The baseline is taken before adapting, so the final size check passes only if the ILabel
        // and IAfford adapters end up off the plane's adapter list again.
        int planeAdapters = plane.emAdapters().size();
        
        ILabel label = AdapterRegistry.INSTANCE.adapt(plane, ILabel.class);
        assertEquals("Plane connot adapt to ILabel", true, label != null);
        
        IAfford afford = AdapterRegistry.INSTANCE.adapt(plane, IAfford.class);
        assertEquals("Plane connot adapt to IAfford", true, afford != null);
        
        final Counter counter = new Counter();
        Adapter adapter  = new AbstractAdapter() {
            public void notifyChanged(Notification notification) {
                System.out.println("Notification: " + notification);
                // event type 8: adapter removed from its notifier
                if (notification.getEventType() == 8)
                counter.value++;
            }          
        }; 
        
        // Only this adapter's own removal can reach its counter; label and afford are removed
        // after it has left the list, so exactly one type 8 event is expected.
        plane.emAdapters().add(adapter);
        plane.emAdapters().remove(adapter);

        plane.emAdapters().remove(label);
        plane.emAdapters().remove(afford);
        assertEquals("Wrong number of adapters after removal!", planeAdapters, plane.emAdapters().size());
        assertEquals("Did not get adapter removal message!", 1, counter.value);
    }
    
    public void testNotificationSet() {
        final Counter counter = new Counter();
        // Size is recorded before adding, so the check below measures only the one adapter added
        // here, whatever was attached already.
        final int adapterCount = plane.emAdapters().size();
        plane.emAdapters().add(new AbstractAdapter() {
            public void notifyChanged(Notification notification) {
                System.out.println("Notification: " + notification);
                // event type 1: a set
                if (notification.getEventType() == 1)
                counter.value++;
            }          
        });

        assertEquals("More then 1 'added' adapter found !", 1, plane.emAdapters().size() - adapterCount);
        
        // Three setters must give three type 1 events: name and price go through their holders,
        // and capacity goes through PlaneImpl's own emNotify.
        plane.setName("My Plane");
        plane.setPrice(55000);
        plane.setCapacity(234);
        
        assertEquals("Notifications not reached", 3, counter.value);
    }
    
    public void testGetAndSet() {
        String nameToSet = "LearJet";
        plane.setName(nameToSet);
        // emGet by feature id must return what the typed setter stored, and emSet must then be
        // visible through getName, so both paths reach the same value.
        String name = (String)plane.emGet(Vehicles.VEHICLE__NAME);
        assertEquals("Name not the same after set !", nameToSet, name);
        
        nameToSet = "SomeOtherJet";
        plane.emSet(Vehicles.VEHICLE__NAME, nameToSet);
        assertEquals("Name not the same after set !", nameToSet, plane.getName());
    }

    public void testBadGetAndSet() {
        String nameToSet = "LearJet";
        plane.setName(nameToSet);
        // Trying to getting of invalid feature !
        String name = (String)plane.emGet(Vehicles.CAR__MAKE);
        assertEquals("Name not the same after set !", null, name);
        
        plane.emSet(Vehicles.CAR__MAKE, "SomeOtherJet");
        assertEquals("Name not the same after set !", nameToSet, plane.getName());
    }
    
    public void testNotifierListAddRemove() {
        final Counter counter = new Counter();
        plane.emAdapters().add(new AbstractAdapter() {
            public void notifyChanged(Notification notification) {
                System.out.println("Notification: " + notification);
                // event types 3 and 4: single add and single remove
                if (notification.getEventType() == 3)
                counter.value++;
                else if (notification.getEventType() == 4)
                counter.value--;
            }          
        });
        
        // Each single add must raise one type 3 event, so after four adds the counter matches the
        // list size of 4.
        plane.getSeats().add(new SeatImpl());
        plane.getSeats().add(new SeatImpl());        
        plane.getSeats().add(new SeatImpl());
        plane.getSeats().add(new SeatImpl());

        assertEquals("# seats don't add up", plane.getSeats().size(), counter.value);
        // Removing index 0 four times empties the list from the front; each type 4 event
        // decrements, bringing the counter back to 0 to match the empty list.
        plane.getSeats().remove(0);
        plane.getSeats().remove(0);
        plane.getSeats().remove(0);
        plane.getSeats().remove(0);
        assertEquals("# seats don't add up", plane.getSeats().size(), counter.value);
    }

    public void testNotifierListAddManyRemoveMany() {
        final Counter counter = new Counter();
        plane.emAdapters().add(new AbstractAdapter() {
            public void notifyChanged(Notification notification) {
                System.out.println("Notification: " + notification);
                // event types 5 and 6: add many and remove many
                if (notification.getEventType() == 5) {
                    // Only batch events with a new value and no old value count, so one addAll of
                    // three seats adds 1, not 3.
                    if (notification.getNewValue() != null && notification.getOldValue() == null)
                    counter.value++;
                }  
                else if (notification.getEventType() == 6) {
                    if (notification.getOldValue() != null && notification.getNewValue() == null)
                    counter.value--;
                }
            }          
        });
        
        List<ISeat> aList = new ArrayList<ISeat>();
        aList.add(new SeatImpl());
        aList.add(new SeatImpl());        
        aList.add(new SeatImpl());

        // addAll of three seats must produce a single type 5 event rather than three single adds
        // for the counter to read 1.
        plane.getSeats().addAll(aList);
        assertEquals("# notifications don't add up !", 1, counter.value);
        assertEquals("# seats don't add up ! ", aList.size(), plane.getSeats().size());            

        // removeAll of the same three seats must produce one type 6 event, taking the counter from
        // 1 back to 0.
        plane.getSeats().removeAll(aList);
        assertEquals("# seats don't add up", 0, counter.value);
        assertEquals("# seats don't add up ! ", 0, plane.getSeats().size());            
    }
    
    
    /**
     * registerAdapterFactory(null) must throw something whose message contains "no-null" at an
     * index above 0; a message starting with that text, or no exception at all, leaves the flag
     * false.
     */
    public void testBadAdapterFactoryRegistration() {
        plane.setName("LearJet");
        boolean bExceptionOK = false;
        try {
        AdapterRegistry.INSTANCE.registerAdapterFactory(null);
        }
        catch (Throwable t) {
            bExceptionOK = t.getMessage().indexOf("no-null") > 0;
        }
        assertEquals("Exception was not thrown !!", true, bExceptionOK);
    }

    public void testExternalObjectsAdaptedToNotifier() {
        // BikeImpl does not extend EmObjectImpl, so this checks that the registry can also adapt
        // objects outside the entity base class.
        IBike bike = new BikeImpl();
        bike.setName("Schwinn");
        bike.setPrice(4999);
        ILabel label = AdapterRegistry.INSTANCE.adapt(bike, ILabel.class);
        assertEquals("Bike connot adapt to ILabel", true, label != null);
        IAfford afford = AdapterRegistry.INSTANCE.adapt(bike, IAfford.class);
        assertEquals("Bike connot adapt to IAfford", true, afford != null);
    }
    
    /**
     * Identity of repeated adaptations must hold for a bike too, even though it is not an
     * EmObjectImpl.
     */
    public void testExternalObjectsAdapterIsSame() {
        IBike bike = new BikeImpl();
        bike.setName("Schwinn");
        bike.setPrice(4999);
        ILabel label = AdapterRegistry.INSTANCE.adapt(bike, ILabel.class);
        assertEquals("Bike connot adapt to ILabel", true, label != null);
        IAfford afford = AdapterRegistry.INSTANCE.adapt(bike, IAfford.class);
        assertEquals("Bike connot adapt to IAfford", true, afford != null);
        
        assertEquals("Not the same adapter !", 
            AdapterRegistry.INSTANCE.adapt(bike, ILabel.class) == label, true);
        assertEquals("Not the same adapter !", 
            AdapterRegistry.INSTANCE.adapt(bike, IAfford.class) == afford, true);       
    }

}
