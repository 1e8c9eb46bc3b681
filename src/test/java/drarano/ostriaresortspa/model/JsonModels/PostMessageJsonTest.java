package drarano.ostriaresortspa.model.JsonModels;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;

import org.junit.Test;

/** The chat list as the server sends it, parsed as MessageTabFragment parses it. */
public class PostMessageJsonTest {

    @Test
    public void parsesTheChatListAndRefusesAnErrorReply() {
        ArrayList<PostMessageJson> list = PostMessageJson.ParseList("["
                + "{\"Outbox\":true,\"Message\":\"Two towels please\",\"Sender\":\"guest@mail.example\",\"Recipient\":\"79\","
                + "\"Time\":1367389200000,\"PropertyID\":79,\"MessageID\":3},"
                + "{\"Outbox\":false,\"Message\":\"On their way\",\"Sender\":\"79\",\"Time\":1367389260000,\"MessageID\":4,\"Read\":false}]");

        assertEquals(2, list.size());
        assertTrue(list.get(0).Outbox);
        assertEquals("Two towels please", list.get(0).Message);
        assertEquals(1367389200000L, list.get(0).Time);
        assertEquals(79, list.get(0).PropertyID);
        assertFalse(list.get(1).Outbox);
        assertEquals(4, list.get(1).MessageID);

        // Services hands "ERROR" on a failed call: no list, so callers skip it
        assertNull(PostMessageJson.ParseList("ERROR"));
    }
}
