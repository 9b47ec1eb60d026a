/*
 * Part of the backend stand-in (see Backend): the home lists, banners and the pending-transaction check.
 */
package backend;

class Home {

    static void register(Backend b) {
    }
}
