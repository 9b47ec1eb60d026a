/*
 * Part of the backend stand-in (see Backend): birth charts and saved kundalis.
 */
package backend;

class Kundali {

    static void register(Backend b) {
    }
}
