// Stand-in for the platform's server: the endpoints of messaging (conversations, chat, reply templates, chat history, system messages).
package backend;

final class MessageApi {

    private MessageApi() {
    }

    static void routes(Backend b) {
    }
}
