// Stand-in for the Facebook SDK's callback manager (sign-in service, not rebuilt). The login and
// share stand-ins answer their registered callbacks themselves, so it carries nothing.
package com.facebook;

public interface j {
    final class a_2 {
        public static j a() {
            return new j() { };
        }
    }
}
