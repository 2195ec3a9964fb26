/*
 * Checks Facebook sharing and game requests. share and shareInvitationCode post the link and
 * answer type "fbShare" with error "0" and a post id. An empty link answers error "2" with a
 * message. sendGameRequestToFriend answers type "fbInvite" with a request id and its recipients.
 */
package org.cocos2dx.lua;

import static org.junit.Assert.assertEquals;

import com.facebook.share.widget.ShareDialog;

import org.json.JSONObject;
import org.junit.Test;

public class FaceBookShareUtilsTest extends AppActivityTestCase {
    @Test
    public void shareAndShareInvitationCodePostTheLink() throws Exception {
        // Both calls are posted before idle, so their answers arrive in the order they were
        // called.
        AppActivity.share("https://example.com/game", 5);
        AppActivity.shareInvitationCode("https://example.com/invite?code=ABC123", 6);
        idle();
        assertShared(lua().get(0), "5:", "https://example.com/game");
        assertShared(lua().get(1), "6:", "https://example.com/invite?code=ABC123");
    }

    @Test
    public void anEmptyLinkAnswersError2() throws Exception {
        AppActivity.share("", 9);
        idle();
        // The "id:" prefix is cut off before the rest is parsed as JSON.
        JSONObject answer = new JSONObject(lua().get(0).substring("9:".length()));
        assertEquals("2", answer.getString("error"));
        assertEquals("The content has no link to share", answer.getString("errorMsg"));
    }

    @Test
    public void sendGameRequestToFriendAnswersTheRequest() throws Exception {
        AppActivity.sendGameRequestToFriend(11);
        idle();
        String delivery = lua().get(0);
        JSONObject answer = new JSONObject(delivery.substring("11:".length()));
        assertEquals("fbInvite", answer.getString("type"));
        assertEquals("0", answer.getString("error"));
        assertEquals(true, answer.getString("id").startsWith("request_"));
        // Recipients are sent as the text of a JSON array, here empty.
        assertEquals("[]", answer.getString("recipients"));
    }

    private static void assertShared(String delivery, String id, String link) throws Exception {
        JSONObject answer = new JSONObject(delivery.substring(id.length()));
        assertEquals("fbShare", answer.getString("type"));
        assertEquals("0", answer.getString("error"));
        // ShareDialog.posts maps each post id to the content posted, so the link can be checked
        // through that id.
        assertEquals(link, ShareDialog.posts.get(answer.getString("id")).toString());
    }
}
