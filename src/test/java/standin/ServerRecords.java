package standin;

/** Lets tests read what the stand-in server keeps but never sends back to the app. */
public class ServerRecords {

    public static String pushToken(StandInServer server, String userId) {
        synchronized (server.store) {
            return server.store.users.get(userId).fToken;
        }
    }
}
