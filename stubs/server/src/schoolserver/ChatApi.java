// Stand-in school server (replaces the real school server for tests and local runs).
// Medical, daily and group chats.
package schoolserver;

public class ChatApi {
    public static void register(Router r) {
    }
}
