// jshell --class-path target/classes examples/entity.jsh
import oracle.dp.adapter.*;
import oracle.dp.entity.EmObject;
import oracle.dp.notify.Notification;
import oracle.dp.test.entity.*;
import oracle.dp.test.entity.adapters.VehicleAdapterFactory;
import oracle.dp.test.entity.api.*;
import oracle.dp.test.entity.impl.*;

PlaneImpl plane = new PlaneImpl();
plane.setName("LearJet");
plane.setPrice(4500000);
plane.getSeats().add(new SeatImpl());
plane.getSeats().add(new SeatImpl());

CarImpl car = new CarImpl();
car.setName("740i");
car.setPrice(45000);
car.setMake("BMW");
EngineImpl engine = new EngineImpl();
engine.setCylinders(8);
car.setEngine(engine);

plane.emAdapters().add(new AbstractAdapter() {
    public void notifyChanged(Notification n) {
        System.out.println("notification " + n.getEventType() + " at " + n.getPosition() + ": "
            + n.getOldValue() + " -> " + n.getNewValue());
    }
});
plane.setCapacity(12);                      // SET (1)
SeatImpl extra = new SeatImpl();
plane.getSeats().add(extra);                // ADD (3)
plane.getSeats().remove(extra);             // REMOVE (4)

AdapterRegistry.INSTANCE.registerAdapterFactory(VehicleAdapterFactory.INSTANCE);
for (IVehicle v : List.of(plane, car)) {
    System.out.println(AdapterRegistry.INSTANCE.adapt(v, ILabel.class).getLabel()
        + ", affordable for 50000: " + AdapterRegistry.INSTANCE.adapt(v, IAfford.class).canAfford(50000));
}

System.out.println("make: " + car.emGet(Vehicles.CAR__MAKE) + ", engine: " + car.getEngine().getCylinders() + " cylinders");
car.emSet(Vehicles.VEHICLE__NAME, "750i");
System.out.println("name after emSet: " + car.getName());

for (EmObject o : plane.emAllContents()) System.out.println("contents: " + o.getClass().getSimpleName());
/exit
