/*
 * Part of the backend stand-in (see Backend): notifications, referrals, support and the event log.
 */
package backend;

class Messages {

    static void register(Backend b) {
    }
}
