// Stand-in for the maker's framework interface (not available): marks a class whose public methods a
// foreign host calls by name.
package com.selrorix.framework.provider.intf;

public interface IProguardMethods {
}
