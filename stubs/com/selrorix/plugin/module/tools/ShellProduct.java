// Stand-in for the maker's plug-in tools (not available): the shell this plug-in runs in, i.e. the
// product name, the plug-in's own package and the host package that loaded it. Nothing in this app
// reads the shell back, so init keeps nothing.
package com.selrorix.plugin.module.tools;

public final class ShellProduct {

    private ShellProduct() {
    }

    public static void init(String product, String pluginPackage, String hostPackage) {
    }
}
