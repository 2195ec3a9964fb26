// Stand-in for the Facebook SDK's Graph API response (sign-in service, not rebuilt). The project
// reads nothing of it.
package com.facebook;

public final class E {
    E() {
    }
}
