package app.wallpaper;

import android.content.Intent;

/**
 * Hands out the handler for each content type. A handled content is announced to whoever shows
 * content of that type (the app's client) by the "HANDLE_CONTENT" broadcast with its type and id.
 */
public class RequestCallFactory {
    static final String ACTION_HANDLE_CONTENT = "com.selrorix.intent.action.HANDLE_CONTENT";

    private final Logger logger = LoggerFactory.getLogger(RequestCallFactory.class);

    public ContentHandler getContentHandler(final ContentType type) {
        return new ContentHandler() {
            @Override
            public void handle(String id) {
                logger.info("handle content type={} id={}", type, id);
                Intent intent = new Intent(ACTION_HANDLE_CONTENT);
                intent.putExtra("type", type.name());
                intent.putExtra("id", id);
                IntentLauncher.sendBroadcastDefault(intent);
            }
        };
    }

    /**
     * Runs a client's request (clientCallWallpaper) on the content of a type named by id and
     * answers it; "handle" runs the type's content handler. An unknown type or operation is refused.
     */
    public String handleClientRequest(String id, String operation, ContentType type) {
        logger.info("handleClientRequest id={} operation={} type={}", id, operation, type);
        if (type == null || !"handle".equals(operation)) {
            throw new IllegalArgumentException("unknown request " + operation + " for " + type);
        }
        getContentHandler(type).handle(id);
        return String.valueOf(true);
    }
}
