/*
 * Checks Facebook login as Lua calls it. A valid current token answers at once with its user id
 * and token. Otherwise the dialog opens, and its result is answered as the signed-in user or as
 * "cancel". A user-info request that returns no object answers "error". Each answer goes to the
 * callback id given to login, and that id is then released.
 */
package org.cocos2dx.lua;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.facebook.AccessToken;
import com.facebook.login.A;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

import java.util.Date;

public class FaceBookLoginTest extends AppActivityTestCase {
    /**
     * 24 × 3600 × 1000 = 86,400,000 ms. The L suffix makes the product a long.
     */
    private static final long DAY = 24 * 3600 * 1000L;

    @Test
    public void loginThroughTheDialogAnswersTheUserAndLogoutEndsIt() {
        A.a().signInAs("1001");
        AppActivity.login(7);
        idle();
        String token = AccessToken.c().k();
        // Every answer has the form {"type":"fbLogin","id":...,"token":...}.
        assertEquals("7:{\"type\":\"fbLogin\",\"id\":\"1001\",\"token\":\"" + token + "\"}", lua().get(0));
        assertTrue(Cocos2dxLuaJavaBridge.released.contains(7));

        AppActivity.logout();
        // logout clears the token at once, with no idle needed.
        assertNull(AccessToken.c());
        A.a().signInAs(null);
        AppActivity.login(8);
        idle();
        // A cancelled dialog answers with an empty id and the token "cancel".
        assertEquals("8:{\"type\":\"fbLogin\",\"id\":\"\",\"token\":\"cancel\"}", lua().get(1));
    }

    @Test
    public void aCurrentTokenAnswersAtOnceAndAnExpiredOneOpensTheDialog() {
        // Valid for one more day, so login answers without a dialog.
        AccessToken.b(new AccessToken("live", "42", new Date(System.currentTimeMillis() + DAY)));
        AppActivity.login(3);
        idle();
        assertEquals("3:{\"type\":\"fbLogin\",\"id\":\"42\",\"token\":\"live\"}", lua().get(0));

        // Expired a day ago, so the dialog opens. With nobody signed in, the result is cancel.
        AccessToken.b(new AccessToken("old", "42", new Date(System.currentTimeMillis() - DAY)));
        AppActivity.login(4);
        idle();
        assertEquals("4:{\"type\":\"fbLogin\",\"id\":\"\",\"token\":\"cancel\"}", lua().get(1));
    }

    @Test
    public void aMeAnswerWithNoObjectAnswersAnError() {
        // getLoginInfo is called directly here, so the callback id that login would set is set by
        // hand.
        FaceBookLogin.sginCallBackId = 5;
        FaceBookLogin login = ReflectionHelpers.getField(activity, "faceBookLogin");
        login.getLoginInfo(new AccessToken("old", "42", new Date(System.currentTimeMillis() - DAY)));
        idle();
        assertEquals("5:{\"type\":\"fbLogin\",\"id\":\"\",\"token\":\"error\"}", lua().get(0));
    }
}
