/*
 * JUnit 3 tests for SmartList. Each test fills a String list and a Date list over fLevel rounds,
 * then checks the size, or checks the exception thrown under a setConstraint value (1, 2, 2+4 or
 * 8). setUp builds both lists with initial capacity 4, so the loops force them to grow, and
 * tearDown clears both lists.
 */
package oracle.dp.collections.junit;

import java.util.Date;
import java.util.ListIterator;
import java.util.Random;

import junit.framework.TestCase;

import oracle.dp.collections.SmartList;

public class SmartListTest extends TestCase
{
    SmartList<String> smartList1 = null;
    SmartList<Date>   smartList2 = null;
    int fLevel;

    @Override
    protected void setUp() throws Exception {
        smartList1 = new SmartList<String>(4);
        smartList2 = new SmartList<Date>(4);
        // nextInt(16) yields 0 to 15, so fLevel is between 16 and 31.
        fLevel = (new Random()).nextInt(16) + 16;
    }

    @Override
    protected void tearDown() throws Exception {
        smartList1.clear();
        smartList2.clear();
    }

    /**
     * With no constraint, duplicates and nulls are kept and each round adds 3 elements, so fLevel
     * 20 gives 60.
     */
    public void testNormalList () {
        for (int i = 0; i < fLevel; i++) {
            smartList1.add("Item " + i);
            smartList1.add("Item " + i);
            smartList1.add(null);
            smartList2.add(new Date(i));
            smartList2.add(new Date(i));
            smartList2.add(null);
        }
        assertEquals("String 'list' has unexpected size", 3*fLevel, smartList1.size());
        assertEquals("Date 'list' has unexpected size", 3*fLevel, smartList2.size());
    }

    /**
     * Under constraint 2, equal elements are dropped: each round adds one new item, and null is
     * kept only once overall, so fLevel 20 gives 21 for both lists.
     */
    public void testUniqueConstraint () {
        smartList1.setConstraint(2);
        smartList2.setConstraint(2);
        for (int i = 0; i < fLevel; i++) {
            smartList1.add("Item " + i);
            smartList1.add("Item " + i);
            smartList1.add("Item " + i);
            smartList1.add(null);
            smartList2.add(new Date(i));
            smartList2.add(new Date(i));
            smartList2.add(new Date(i));
            smartList2.add(new Date(i));
            smartList2.add(null);
        }
        assertEquals("String 'list' has unexpected size when unique constraint is ON", fLevel+1, smartList1.size());
        assertEquals("Date 'list' has unexpected size when unique constraint is ON",   fLevel+1, smartList2.size());
    }

   /**
    * Interned strings are the same object each time, so one survives per round; the expected
    * 2*fLevel Dates count d1 and d2 as distinct even though two new Date() values made in the same
    * millisecond are equal, so the assertion relies on the 4 bit.
    */
   public void testUniqueAndIdenticalConstraint () {
        smartList1.setConstraint(2+4);
        smartList2.setConstraint(2+4);
        for (int i = 0; i < fLevel; i++) {
            smartList1.add(("Item " + i).intern());
            smartList1.add(("Item " + i).intern());
            smartList1.add(("Item " + i).intern());
            Date d1 = new Date(); Date d2 = new Date();
            smartList2.add(d1);
            smartList2.add(d2);
            smartList2.add(d1);
            smartList2.add(d2);
            smartList2.add(d1);
        }
        assertEquals(fLevel, smartList1.size());
        assertEquals(2*fLevel, smartList2.size());
    }

    public void testReadOnly () {
        for (int i = 0; i < fLevel; i++) {
            smartList1.add("Hello" + i);
        }
        smartList1.setConstraint(8); // ReadOnly
        assertEquals("String 'list' does not have element '5'", true, smartList1.contains("Hello5"));
        int size = smartList1.size();
        boolean bGotException = false;
        try {
            smartList1.add("Foobar");
        } catch (IllegalArgumentException iae) {
            // indexOf must be above 0, so the message has to contain "read-only" somewhere after
            // its first character.
            bGotException = (iae.getMessage().indexOf("read-only") > 0);
        }
        assertEquals("String 'list' did not check read-only constraint", bGotException, true);
        // The rejected add must leave the size untouched.
        assertEquals("String 'list' grew !", size, smartList1.size());
    }

    public void testNonNullConstraint () {
        for (int i = 0; i < fLevel; i++) {
            smartList1.add("Hello" + i);
        }
        smartList1.setConstraint(1); // NonNull
        int size = smartList1.size();
        boolean bGotException = false;
        try {
            smartList1.add(null);
        } catch (IllegalArgumentException iae) {
            // As with read-only, "no-null" must appear after the start of the message.
            bGotException = (iae.getMessage().indexOf("no-null") > 0);
        }
        assertEquals("String 'list' did not check no-null constraint", bGotException, true);
        assertEquals("String 'list' grew !", size, smartList1.size());
    }

    public void testIterator () {
        for (int i = 0; i < fLevel; i++) {
            smartList1.add("Hello" + i);
        }
        int count = 0;
        ListIterator<String> it = smartList1.listIterator();
        // The forward pass leaves the iterator at the end, so the backward pass walks all elements
        // again, giving 2*fLevel.
        while (it.hasNext()) {
            count++;
            it.next();
        }
        while (it.hasPrevious()) {
            count++;
            it.previous();
        }
        assertEquals("Iterator did not match list size", 2*fLevel, count);
        // Test the enhanced for loop
        count = 0;
        // The enhanced for loop goes through iterator() and must visit each element once.
        for (String s : smartList1) {
            count++;
        }
        assertEquals("for() loop did not yield the same list size", fLevel, count);
    }
}
