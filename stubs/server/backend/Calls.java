/*
 * Part of the backend stand-in (see Backend): the websocket (presence, calls, in-call chat), call ratings and chat history.
 */
package backend;

class Calls {

    static void register(Backend b) {
    }
}
