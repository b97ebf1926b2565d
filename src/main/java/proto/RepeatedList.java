package proto;

import java.util.AbstractList;

/** The base type of the lists that hold a repeated field's values. */
public abstract class RepeatedList<E> extends AbstractList<E> {
}
