// Stand-in for Google Play services' client settings (sign-in service, not rebuilt). The project reads nothing of them.
package com.google.android.gms.common.internal;

public final class ClientSettings {
}
