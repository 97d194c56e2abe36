// Stand-in for the maker's plug-in tools (not available): the shell this plug-in runs in, i.e. the
// product name, the plug-in's own package and the host package that loaded it.
package com.selrorix.plugin.module.tools;

public final class ShellProduct {
    private static String product;
    private static String pluginPackage;
    private static String hostPackage;

    private ShellProduct() {
    }

    public static synchronized void init(String product, String pluginPackage, String hostPackage) {
        ShellProduct.product = product;
        ShellProduct.pluginPackage = pluginPackage;
        ShellProduct.hostPackage = hostPackage;
    }
}
