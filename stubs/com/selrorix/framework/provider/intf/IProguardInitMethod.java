// Stand-in for the maker's framework interface (not available): marks a type whose init methods
// (attach and the like) are called by name.
package com.selrorix.framework.provider.intf;

public interface IProguardInitMethod {
}
