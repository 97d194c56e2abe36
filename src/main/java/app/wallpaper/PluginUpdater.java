package app.wallpaper;

import java.util.ArrayList;
import java.util.List;

/**
 * Answers a shell's plug-in queries. The plug-ins a shell needs are the module kinds it enables
 * but can't build itself (they come as plug-in modules built for that shell's version). Each
 * answer is given on the executor, never on the asking thread.
 */
public class PluginUpdater {
    private final Logger logger = LoggerFactory.getLogger(PluginUpdater.class);

    /**
     * Returns true once the query is queued.
     */
    public boolean toQuery(final QueryRequest request, final QueryCallback callback) {
        logger.debug("toQuery shellVersion={}", request.getShellVersion());
        ModuleSwitch.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                List<String> plugins = neededPlugins();
                logger.info("query for shell {} answered: {}", request.getShellVersion(), plugins);
                callback.onQueryResult(request, plugins);
            }
        });
        return true;
    }

    private List<String> neededPlugins() {
        List<String> plugins = new ArrayList<String>();
        for (ModuleKind kind : ModuleKind.values()) {
            if (ModuleSwitch.isEnabled(kind) && ModuleSwitch.getModule(kind) == null) {
                plugins.add(kind.name());
            }
        }
        return plugins;
    }
}
