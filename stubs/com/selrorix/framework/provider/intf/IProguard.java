// Stand-in for the maker's framework interface (not available): marks a class whose name and public
// members a foreign host calls by name, so they are kept as written.
package com.selrorix.framework.provider.intf;

public interface IProguard {
}
