/*
 * Part of the backend stand-in (see Backend): match-making reports.
 */
package backend;

class MatchMaking {

    static void register(Backend b) {
    }
}
