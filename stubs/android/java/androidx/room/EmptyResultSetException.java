/*
 * Stand-in for androidx.room.EmptyResultSetException of room-rxjava2, which no registry here
 * serves. Written from what Room's generated DAO code calls; it is not the library's code.
 */
package androidx.room;

/** Thrown by a Single query that found no row. */
public class EmptyResultSetException extends RuntimeException {
    public EmptyResultSetException(String message) {
        super(message);
    }
}
