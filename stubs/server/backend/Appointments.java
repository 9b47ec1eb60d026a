/*
 * Part of the backend stand-in (see Backend): slots and bookings.
 */
package backend;

class Appointments {

    static void register(Backend b) {
    }
}
