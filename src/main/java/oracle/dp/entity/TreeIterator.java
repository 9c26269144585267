package oracle.dp.entity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.Stack;

/**
 * Walks the tree depth first in preorder. iterator() returns this same object, so it can be
 * iterated only once.
 */
public class TreeIterator<T extends EmObject> implements Iterable<T>, Iterator<T>
{
	Stack<T> fStack = new Stack<T>();
	T        fNext = null;

	public TreeIterator(T aRoot) {
		fStack.push(aRoot);
	}

	public Iterator<T> iterator() {
		return this;
	}

	void fetchNext() {
		if (fNext != null) {
			return; // fetched
		}
		// Popping a null leaves fNext null, so null entries are skipped until a non-null one or an
		// empty stack.
		while (!fStack.isEmpty() && fNext == null) {
			fNext = fStack.pop(); // Will cause an exit from the loop
		}
		if (fNext != null) { // We found something
			// Push order matters here: otherwise some interesting effects.
			ArrayList<T> t = new ArrayList<T>();
			// Push order matters: reversing puts the first child on top of the stack. For example,
			// children a, b, c are pushed as c, b, a, so a is returned next.
			for (EmObject n : fNext) { // Empty list won't cause an execution
				t.add((T)n); // We are getting objects from our own container, must be T
			}
			// Must reverse the insertion order here:
			Collections.reverse(t);
			fStack.addAll(t);
		}
	}

	public boolean hasNext() {
		if (fNext != null) {
			return true; 
		}
		fetchNext();
		return (fNext != null);
	}

	public T next() {
		// When exhausted this returns null instead of throwing.
		if (fNext == null) {
			fetchNext();
		}
		T n = fNext;
		fNext = null;
		return n;
	}

	public void remove() {
		throw new IllegalStateException("Modifications not supported");
	}
}
