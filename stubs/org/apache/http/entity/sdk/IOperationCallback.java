// Plain stand-in for the operation (ad) SDK's load callback (SDK not available): the host hands it
// to LoadPyramidney.loadDex through its EngineConfig.
package org.apache.http.entity.sdk;

public interface IOperationCallback {
}
