// Plain stand-in for the operation (ad) SDK's partner (SDK not available): what a loaded operation
// dex offers the app; the self-kill manager asks it whether to hold the process.
package org.apache.http.entity.sdk;

public interface IOperationPartner {
    boolean blockKill();
}
