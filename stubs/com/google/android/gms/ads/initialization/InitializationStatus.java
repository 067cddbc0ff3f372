// Stand-in for the mobile ads SDK (not served here): the status handed to the init listener.
package com.google.android.gms.ads.initialization;

public interface InitializationStatus {
}
