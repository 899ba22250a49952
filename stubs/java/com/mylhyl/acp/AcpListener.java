/*
 * Stand-in for the runtime-permission library com.mylhyl.acp (not served on Maven Central):
 * the callback of Acp.request.
 */
package com.mylhyl.acp;

import java.util.List;

public interface AcpListener {
    void onGranted();

    void onDenied(List<String> permissions);
}
